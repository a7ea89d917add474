/*
 * Shows article fragments and scorecard pages inside ArticleHostActivity and checks the text they
 * put on screen. Text is read through Screens.texts and waited on with Screens.waitFor. The class
 * runs under a 2000dp-tall screen configuration. Before each test, setUp prepares Fresco, calls
 * StandInControl.reset, sets the comments network id and builds a new host, which the helpers
 * shown and page read from. Each article test either fetches the story first through
 * ContentService or TcogService and passes it to the fragment builder, or gives the builder only
 * an id so the fragment loads the story itself. The scorecard tests build fixtures from JSON with
 * Gson and check paging and recreation.
 */
package com.sylavel.api.article.fragment;

import static com.sylavel.api.article.Screens.texts;
import static com.sylavel.api.article.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LivefyreConfig;
import com.sylavel.api.article.component.ArticleThemeBuilder;
import com.sylavel.api.article.component.ShadowRetrofitPlatform;
import com.sylavel.api.article.model.ScorecardFixture;
import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.search.SearchResult;
import com.sylavel.api.content.service.ContentService;
import com.sylavel.api.content.service.tcog.TcogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInControl;

/**
 * The article fragments in a host screen, against the content and comments stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h2000dp")
public class ArticleFragmentsTest {

    private ArticleHostActivity host;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        StandInControl.reset("feeds.example");
        // The network id is a static field, so it is set before the host or any fragment reads it.
        LivefyreConfig.LIVEFYRE_NETWORK_ID = "livefyre.example";
        host = Robolectric.setupActivity(ArticleHostActivity.class);
    }

    /**
     * The story is read through the content layer and handed over, as the app's article screen does:
     * under Robolectric, Retrofit answers the fragments' own loads off the main thread.
     */
    @Test
    public void showsACapiArticle() {
        // The story is taken as the first result of the search answer and cast to NewsStory before
        // it goes to the builder.
        Answer<SearchResult> answer = new Answer<>();
        Map<String, String> options = new HashMap<>();
        options.put("api_key", "key");
        options.put("html", "body,full");
        ContentService.Factory.newInstance(host).retrieve("story_1001", options, answer, false);
        host.show(new CapiArticleFragment.ArticleFragmentBuilder()
                .setNewsStory((NewsStory) answer.await().getResults().get(0))
                .setArticleTheme(new ArticleThemeBuilder().setContext(host).createArticleTheme()).build());
        // Idling lets the fragment build its views before their text is read.
        ShadowLooper.idleMainLooper();
        // Joining every shown text with newlines lets each check find a phrase anywhere on screen,
        // whichever view holds it.
        String screen = String.join("\n", shown());
        assertTrue(screen.contains("Halfback shines as Storm edge Broncos in golden point"));
        assertTrue(screen.contains("Sam Reporter & Alex Writer, Sylavel Sport"));
        assertTrue(screen.contains("The Storm won 19-18 after a field goal in the 83rd minute."));
        // The comments bar shows once the row knows the device is online.
        waitFor(() -> shown().contains("Comments 0"));
    }

    @Test
    public void showsATcogArticle() {
        Answer<NewsStory> answer = new Answer<>();
        // Here the answer holds the story itself, so no result list is unwrapped before building
        // the fragment.
        TcogService.getArticleContent(host, "nrl", "story_1001", answer);
        host.show(new TcogArticleFragment.ArticleFragmentBuilder().setNewsStory(answer.await())
                .setArticleTheme(new ArticleThemeBuilder().setContext(host).createArticleTheme()).build());
        ShadowLooper.idleMainLooper();
        String screen = String.join("\n", shown());
        assertTrue(screen.contains("Round 5 wrap"));
        assertTrue(screen.contains("Sam Reporter & Alex Writer, Sylavel Sport"));
        assertTrue(screen.contains("The halfback finished with 112 fantasy points."));
        assertTrue(screen.contains("We kept believing."));
    }

    /** The fragments load the story themselves, and their answers come on the main thread, as on a device. */
    @Test
    @Config(instrumentedPackages = "retrofit2", shadows = ShadowRetrofitPlatform.class)
    public void anArticleThatIsNotFoundShowsAnError() {
        host.show(new TcogArticleFragment.ArticleFragmentBuilder().setArticleId("story_missing").setProductKey("nrl")
                .setArticleTheme(new ArticleThemeBuilder().setContext(host).createArticleTheme()).build());
        // The failed load is reported through a toast, and the test waits until the latest toast
        // carries the generic error text.
        waitFor(() -> "An unexpected error occurred.".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toast record means the second wait can only match a toast from the second
        // fragment, not the one left by the first.
        ShadowToast.reset();
        Fragment capi = new CapiArticleFragment.ArticleFragmentBuilder().setArticleId("story_missing").setApiKey("key")
                .setArticleTheme(new ArticleThemeBuilder().setContext(host).createArticleTheme()).build();
        host.show(capi);
        waitFor(() -> "An unexpected error occurred.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress bar is expected to be gone rather than left over an
        // empty page.
        assertEquals(View.GONE, capi.getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void scorecardPagerShowsEachMatchAndRebuildsOnlyUnfinishedOnes() {
        // Fragment pages are attached to their container by view id, so the pager needs one before
        // the adapter is set.
        ViewPager pager = new ViewPager(host);
        pager.setId(android.R.id.list);
        host.setContentView(pager);
        // The first fixture is a finished match and the second is in progress in period 2 at
        // 63:10. Gson's fromJson reads leniently, so single quotes and unquoted keys parse.
        ScorecardPagerAdapter adapter = new ScorecardPagerAdapter(host.getSupportFragmentManager(), Arrays.asList(
                fixture("{sport: 'league', match_status: 'Full Time', venue: {name: 'Suncorp'},"
                        + " team_A: {code: 'STO', score: 19}, team_B: {code: 'BRO', score: 18}}"),
                fixture("{sport: 'league', match_status: 'In Progress', period: 2, match_time: '63:10',"
                        + " venue: {name: 'AAMI'}, team_A: {code: 'MEL', score: 12}, team_B: {code: 'SYD', score: 6}}")));
        // Every team gets the same built-in star drawable as its flag, so no flag lookup runs.
        adapter.setFlagGetterFunction((sport, team) -> android.R.drawable.star_on);
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        // A finished match shows FINAL between the two teams' codes and scores.
        assertEquals(Arrays.asList("STO", "19", "FINAL", "BRO", "18"), page(0));

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // An unfinished match shows its period as 2nd and its clock in place of FINAL.
        assertEquals(Arrays.asList("MEL", "12", "2nd", "63:10", "SYD", "6"), page(1));
        // The checks below read index 0 as the finished match's page and index 1 as the live one.
        List<Fragment> pages = host.getSupportFragmentManager().getFragments();
        // POSITION_UNCHANGED keeps the finished page across a data change, while POSITION_NONE
        // makes the pager drop and rebuild the live one.
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(pages.get(0)));
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(pages.get(1)));
    }

    @Test
    public void aScorecardPageSurvivesItsScreenBeingRecreated() {
        // The controller is kept, rather than the activity alone, so the test can recreate the
        // activity later.
        ActivityController<ArticleHostActivity> screen = Robolectric.buildActivity(ArticleHostActivity.class).setup();
        screen.get().show(ScorecardFragment.newInstance(fixture("{sport: 'league', match_status: 'Full Time',"
                + " team_A: {code: 'STO', score: 19}, team_B: {code: 'BRO', score: 18}}"), (sport, team) -> android.R.drawable.star_on));
        // After recreate, the fragment manager restores the scorecard fragment; a null view would
        // mean it could not rebuild after restoration.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().getFragments().get(0).getView());
    }

    private List<String> shown() {
        // Only text under the activity window's decor view is read, so dialogs and toasts, which
        // have their own windows, are not included.
        return texts(host.getWindow().getDecorView());
    }

    private List<String> page(int position) {
        return texts(host.getSupportFragmentManager().getFragments().get(position).getView());
    }

    private static ScorecardFixture fixture(String json) {
        // Parses the lenient JSON into a ScorecardFixture with a new Gson each call.
        return new Gson().fromJson(json, ScorecardFixture.class);
    }
}
