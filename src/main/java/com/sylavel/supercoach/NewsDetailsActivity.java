/*
 * Shows one news article. It reads a NewsStory from the launching intent, sets up the toolbar's
 * back arrow, and on first creation tracks an article view and adds a CapiArticleFragment built
 * with the app's theme and Livefyre site id. For rolling-coverage stories a live banner is shown,
 * and the fragment calls back into rollingCoverageUpdated to show the update time. Clicks on
 * embedded assets and videos inside the fragment come back through the RendererModuleCallback
 * methods and are sent to analytics.
 */
package com.sylavel.supercoach;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.analytics2.SectionInfo;
import com.sylavel.analytics2.VideoInfo;
import com.sylavel.api.article.comments.LiveFyreUtils;
import com.sylavel.api.article.comments.LivefyreConfig;
import com.sylavel.api.article.component.ArticleTheme;
import com.sylavel.api.article.component.RolcovUpdateListner;
import com.sylavel.api.article.fragment.CapiArticleFragment;
import com.sylavel.api.article.fragment.RendererModuleCallback;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.supercoach.util.CoachUtils;
import com.vapormedia.virtualsports.newsnrl.R;

/**
 * shows when a news article is selected. it handles back navigations arrow and rolling coverage
 */
public class NewsDetailsActivity extends AppCompatActivity implements RolcovUpdateListner, RendererModuleCallback {

    private FrameLayout rollingCoverageBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        rollingCoverageBanner = (FrameLayout) findViewById(R.id.rolcovBanner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.article_pager_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The intent must carry a NewsStory under this key, since it is dereferenced right away.
        NewsStory story = (NewsStory) getIntent().getSerializableExtra("extra_newsstory");

        if (story.isRollingCoverage()) {
            rollingCoverageBanner.setVisibility(View.VISIBLE);
            TextView title = (TextView) rollingCoverageBanner.findViewById(com.sylavel.api.article.R.id.liveText);
            title.setTypeface(TypefacePool.getFont(this, getString(R.string.font_guardian_bold)));
        }

        // These static Livefyre settings are written on every creation, before the restore check
        // below, so a restored activity also has them.
        LivefyreConfig.LIVEFYRE_NETWORK_ID = getString(R.string.livefyre_network_id);
        LivefyreConfig.ROLLING_COV_SITE_ID = getString(R.string.rollingCoverageSiteid);
        ArticleTheme theme = CoachUtils.buildArticleTheme(getApplicationContext());

        // On re-creation the fragment manager restores the fragment added earlier, so returning
        // here avoids adding a second fragment and tracking the view twice.
        if (savedInstanceState != null) {
            return;
        }

        // A missing byline or source is sent as an empty string, and the premium flag is true only
        // for the PREMIUM paid status.
        AnalyticsTracker.getInstance().trackArticleView(
            getApplicationContext(),
            getApplicationContext().getString(R.string.analytics_brand),
            getApplicationContext().getString(R.string.analytics_site),
            getApplicationContext().getString(R.string.analytics_page_name_prefix),
            new SectionInfo(
                getApplicationContext().getString(R.string.analytics_section_level_one),
                getApplicationContext().getString(R.string.analytics_section_level_two)
            ),
            new ArticleMeta(
                story.getTitle(),
                story.getId().getValue(),
                story.getByline() == null ? "" : story.getByline(),
                story.getOriginalSource() == null ? "" : story.getOriginalSource(),
                story.getDateLive(),
                story.getPaidStatus() == PaidStatus.PREMIUM
            ),
            getApplicationContext().getString(R.string.analytics_content_type),
            null
        );

        CapiArticleFragment fragment = new CapiArticleFragment.ArticleFragmentBuilder()
                .setNewsStory(story)
                .setArticleTheme(theme)
                .setRolcovUpdateListner(this)
                .setLivefyreSiteId(LivefyreConfig.ROLLING_COV_SITE_ID)
                .build();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }


    /**
     * when the live coverage has been updated we call this
     * to update the banner.
     */
    @Override
    public void rollingCoverageUpdated(String s, String date) {

        // Reveals the update time inside the rolling-coverage banner. The date is formatted by
        // LiveFyreUtils and prefixed with the localized updated string and a space.
        TextView timeUpdatedAt = (TextView) rollingCoverageBanner.findViewById(com.sylavel.api.article.R.id.timeUpdatedAt);
        timeUpdatedAt.setVisibility(View.VISIBLE);
        timeUpdatedAt.setTypeface(TypefacePool.getFont(this, getString(R.string.font_roboto_regular)));
        String time = LiveFyreUtils.getFormatedDate(date, false);
        timeUpdatedAt.setText(getString(R.string.updated) + " " + time);
    }

    @Override
    public void onEmbeddedAssetClicked(String type, String url) {

        // Forwards the asset's type and URL to analytics under the app's brand and site.
        AnalyticsTracker.getInstance().trackEmbeddedAsset(
            getApplicationContext(),
            getApplicationContext().getString(R.string.analytics_brand),
            getApplicationContext().getString(R.string.analytics_site),
            type,
            url,
            null
        );
    }

    @Override
    public void onEmbeddedVideoClicked(String type, String name, String id, String source) {

        // The video's name, id and source are wrapped in VideoInfo and tracked as a video view
        // under the app's brand and site.
        AnalyticsTracker.getInstance().trackVideoView(
            getApplicationContext(),
            getApplicationContext().getString(R.string.analytics_brand),
            getApplicationContext().getString(R.string.analytics_site),
            null,
            new VideoInfo(
                name,
                id,
                source
            ),
            null
        );
    }
}
