/*
 * Shows one news article as a vertical list of rows in a RecyclerView, taking its settings from a
 * Bundle that ArticleFragmentBuilder writes and that onSaveInstanceState writes again. When a
 * story is passed in, it is laid out at once; otherwise it is fetched by product key and article
 * id, then laid out. getRowList walks the orderer's sequence of row types and turns each part of
 * the story into Row objects. It can insert an ad row and, for rolling coverage, start a chain
 * that adds key-event rows and then live-feed rows into the adapter at tracked indices. The host
 * activity must implement RendererModuleCallback and may implement several optional listener
 * interfaces, each found by an instanceof check, while connectivity broadcasts are forwarded to
 * listening rows between onResume and onPause.
 */
package com.sylavel.api.article.fragment;

import livefyre.network.LivefyreNetworkSetup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LivefyreConfig;
import com.sylavel.api.article.component.ArticleOrderer;
import com.sylavel.api.article.component.ArticleTheme;
import com.sylavel.api.article.component.DefaultArticleOrderer;
import com.sylavel.api.article.component.IframeHandler;
import com.sylavel.api.article.component.NetworkChangedListner;
import com.sylavel.api.article.component.NextArticleClickListener;
import com.sylavel.api.article.component.RolcovUpdateListner;
import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.RowAdvertisement;
import com.sylavel.api.article.component.RowByline;
import com.sylavel.api.article.component.RowComments;
import com.sylavel.api.article.component.RowEmpty;
import com.sylavel.api.article.component.RowHero;
import com.sylavel.api.article.component.RowImage;
import com.sylavel.api.article.component.RowLogoBylinewithTime;
import com.sylavel.api.article.component.RowNativeTwitter;
import com.sylavel.api.article.component.RowNextArticle;
import com.sylavel.api.article.component.RowQuote;
import com.sylavel.api.article.component.RowRolcovHeader;
import com.sylavel.api.article.component.RowRolcovKeyevents;
import com.sylavel.api.article.component.RowRolcovLivefeed;
import com.sylavel.api.article.component.RowText;
import com.sylavel.api.article.component.RowTimePosted;
import com.sylavel.api.article.component.RowTitle;
import com.sylavel.api.article.component.RowVideo;
import com.sylavel.api.article.component.RowWebview;
import com.sylavel.api.article.component.RowYoutubeNative;
import com.sylavel.api.article.component.SectionRow;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.article.util.StringUtils;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.HTMLText;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.Promo;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.service.ContentService;
import com.sylavel.api.content.service.tcog.TcogService;
import com.sylavel.api.content.utils.NetworkUtils;
import com.sylavel.livefyre.comments.parser.CommentParser;
import com.sylavel.livefyre.comments.listeners.DataUpdateListener;
import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.services.CommentsPager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class implements DataUpdateListener, but its onDataUpdate body is empty, so that callback
 * has no effect here.
 */
public class TcogArticleFragment extends Fragment implements DataUpdateListener {

    //Bundle keys
    private static final String API_KEY = "API_KEY";
    /**
     * These keys are shared by build, onCreate and onSaveInstanceState. If a value is written
     * under one key and read under another, the read gives null, false or 0 with no error.
     */
    private static final String ARTICLE_ID = "Article_ID";
    private static final String SEARCH_ENDPOINT = "SEARCH_ENDPOINT";
    private static final String NEWSSTORY = "newsstory";
    private static final String ARTICLE_THEME = "article_theme";
    private static final String AD_UNIT_ID = "ad_unit_id";
    private static final String ARTICLE_ORDERER = "article_orderer";
    private static final String SUBSCRIBER_ONLY = "subscriber_only";
    private static final String SECTION = "section_name";
    private static final String PRE_ROLL_AD_URL = "preroll_ad_url";
    private static final String PRODUCT_KEY = "product_key";
    private static final String LIVE_FYRE = "life_fyre";
    private static final String SLUG = "section_slug";
    private static final String USE_TABLET_LAYOUT = "tablet_layout";
    private static final String TESTING_MODE = "testing_mode";
    /**
     * This is the message for the IllegalArgumentException that the builder's listener setters
     * throw when the listener is not an Activity.
     */
    private static final String NOT_HOST_ACTIVITY = "This listener should be the host activity";
    private static final String LIVEFYRE_TOKEN = "livefyre_token";
    private static final String LIVEFYRE_SITE_ID = "livefyre_site_id";
    private static final String LIVEFYRE_KEY = "livefyre_key";
    private static final String IS_DEEP_LINKED_ARTICLE = "is_deep_linked_article";


    /**
     * displayStory passes LIST_PRECACHE_MIN or LIST_PRECACHE_MAX to PreFetchLinearLayoutManager.
     * It uses the larger value when the story has web views or is rolling coverage.
     */
    private static final int LIST_PRECACHE_MIN = 500;
    private static final int LIST_PRECACHE_MAX = 5000;
    /**
     * This is the item view cache size for rolling coverage stories. Other stories with web views
     * cache one view per row instead.
     */
    private static final int ITEMS_TO_CACHE = 100;
    public static final int DISPLAY_AD_PARAGRAPHS = 8;

    private ProgressBar mProgressBar;
    private RecyclerView mArticleRecyclerView;
    /**
     * This adapter is created in displayStory. The rolling coverage callbacks insert rows into it
     * later through addToRowList.
     */
    private ArticlePageAdapter mArticlePageAdapter;
    /**
     * This is the host activity, set in onAttach. It is handed to the hero, video, image and
     * webview rows.
     */
    private RendererModuleCallback mListener;
    private ContentService mContentService;

    private String mEndPoint;
    private String mKey;
    private String mArticleId;

    /**
     * This field is non-null only when a story came in through the arguments or saved state. A
     * story fetched by loadTcogArticle is never stored here, so a recreated fragment fetches it
     * again.
     */
    private NewsStory mStory;
    /**
     * This is the last hero row that getRowList built. The scroll listener in displayStory calls
     * startTranslation on it.
     */
    private RowHero mRowHero;

    /**
     * This is the same list that getRowList returns. onPause and onNetworkStateChanged walk it.
     */
    private List<Row> mArticleRows;
    private ArticleTheme mArticleTheme;
    private String mAdUnitId;
    private String mPreRollAdUrl;
    private ArticleOrderer mArticleOrderer;
    /**
     * This is true only when the Bundle carries a non-null ad unit id.
     */
    private boolean mDisplayAds = false;
    private String mProductKey;
    private String mSlug;
    private String mSection;
    private int mTestingMode;
    private boolean mIsTabletLayout;
    /**
     * getRowList sets this when an iframe turns into a native Twitter row, a YouTube embed row or
     * a webview row; loadRollingCoverage also sets it. displayStory reads it to choose the
     * prefetch size and the cache size, so getRowList must run first.
     */
    private boolean hasWebViews;
    private NextArticleClickListener mNextArticleClickListener;

    private int rolcov_liveblog_index;
    /**
     * rolcov_keyevents_index starts at the row count after the description section and advances as
     * key-event rows are inserted. rolcov_liveblog_index is where the live-feed rows go; while it
     * is still 0, it is copied from the key-events index.
     */
    private int rolcov_keyevents_index;
    private CommentsPager mRollingCoverageService;
    /**
     * buildYoutubeUrl replaces the YOUTUBE_URL placeholder in this template. The padding-bottom of
     * 56.25% keeps the box at a 16:9 ratio, since 9 / 16 = 0.5625.
     */
    private String youtubeUrl = "<style>.youtube-iframe {display: block;height: 0;overflow: hidden;padding: 0;padding-bottom: 56.25%;position: relative;margin-bottom: 20px;}.youtube-iframe iframe {border: 0;bottom: 0;height: 100%;left: 0;position: absolute;top: 0;width: 100%;}</style><div class=\"youtube-iframe\"><iframe src=\"YOUTUBE_URL\" frameborder=\"0\" allowfullscreen=\"\"></iframe></div>";

    private boolean mIsSubscriberOnly;

    private BroadcastReceiver mNetworkChangeReceiver;

    /**
     * This is set only when the host activity implements CommentToggleListener; otherwise it stays
     * null and comments are never toggled.
     */
    private CommentToggleListener mCommentSwitch;
    public View.OnClickListener commentListener;

    private String mLivefyreToken;
    private String mSiteId;
    private String mLivefyreKey;

    public int commentsCount = 0;
    private boolean mIsDeepLinkedArticle;
    /**
     * loadTcogArticle sets this from the fetched story. It stays false when the story was passed
     * in instead.
     */
    public boolean commentsAllowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over arguments, so a recreated fragment restores exactly
        // what onSaveInstanceState wrote. Those are the same keys that build writes.
        final Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();

        mArticleTheme = (ArticleTheme)bundle.getSerializable(ARTICLE_THEME);

        mContentService = ContentService.Factory.newInstance(getContext());
        mStory = (NewsStory) bundle.getSerializable(NEWSSTORY);
        // A story that was passed in supplies its own id. The ARTICLE_ID argument is used only
        // when there is no story and the article has to be fetched.
        if (mStory != null) {
            mArticleId = mStory.getId().getValue();
        } else {
            mArticleId = bundle.getString(ARTICLE_ID);
        }

        // build writes this key only after setAdUnitId received a non-null id. onSaveInstanceState
        // writes null when the id is absent, and null reads back here as ads off.
        if (bundle.getString(AD_UNIT_ID) != null) {
            mAdUnitId = bundle.getString(AD_UNIT_ID);
            mDisplayAds = true;
        }
        mEndPoint = bundle.getString(SEARCH_ENDPOINT);
        mKey = bundle.getString(API_KEY);
        mArticleOrderer = (ArticleOrderer) bundle.getSerializable(ARTICLE_ORDERER);
        mPreRollAdUrl = bundle.getString(PRE_ROLL_AD_URL);
        mProductKey = bundle.getString(PRODUCT_KEY);
        // Every boolean falls back to false when its key is missing.
        mIsSubscriberOnly = bundle.getBoolean(SUBSCRIBER_ONLY, false);
        mSlug = bundle.getString(SLUG);
        mSection = bundle.getString(SECTION);
        mIsTabletLayout = bundle.getBoolean(USE_TABLET_LAYOUT, false);
        // A missing key reads as 0 here. The builder always writes its own value, which defaults
        // to 0, the first entry of the Brightcove arrays.
        mTestingMode = bundle.getInt(TESTING_MODE);
        mLivefyreToken = bundle.getString(LIVEFYRE_TOKEN);
        mSiteId = bundle.getString(LIVEFYRE_SITE_ID);
        mLivefyreKey = bundle.getString(LIVEFYRE_KEY);
        mIsDeepLinkedArticle = bundle.getBoolean(IS_DEEP_LINKED_ARTICLE, false);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This writes every value that onCreate reads, under the same keys, so a restored fragment
        // takes the same path as a fresh one. mStory is saved only if it was passed in.
        outState.putSerializable(ARTICLE_THEME, mArticleTheme);
        outState.putSerializable(NEWSSTORY, mStory);
        outState.putString(ARTICLE_ID, mArticleId);
        outState.putString(AD_UNIT_ID, mAdUnitId);
        outState.putString(SEARCH_ENDPOINT, mEndPoint);
        outState.putString(API_KEY, mKey);
        outState.putSerializable(ARTICLE_ORDERER, mArticleOrderer);
        outState.putString(PRE_ROLL_AD_URL, mPreRollAdUrl);
        outState.putString(PRODUCT_KEY, mProductKey);
        outState.putBoolean(SUBSCRIBER_ONLY, mIsSubscriberOnly);
        outState.putString(SLUG, mSlug);
        outState.putString(SECTION, mSection);
        outState.putBoolean(USE_TABLET_LAYOUT, mIsTabletLayout);
        outState.putInt(TESTING_MODE, mTestingMode);
        outState.putString(LIVEFYRE_TOKEN, mLivefyreToken);
        outState.putString(LIVEFYRE_SITE_ID, mSiteId);
        outState.putString(LIVEFYRE_KEY, mLivefyreKey);
        outState.putBoolean(IS_DEEP_LINKED_ARTICLE, mIsDeepLinkedArticle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws for any host that does not implement RendererModuleCallback, and the
        // rethrow adds the activity to the message. The CommentToggleListener cast inside the try
        // cannot fail, because instanceof guards it.
        try {
            mListener = (RendererModuleCallback) activity;
            if (activity instanceof CommentToggleListener)
                mCommentSwitch = (CommentToggleListener) activity;

        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement RendererModuleCallback");
        }

        // When the host does not implement NextArticleClickListener, the field stays null and
        // RowNextArticle receives null.
        if (activity instanceof NextArticleClickListener) {
            mNextArticleClickListener = (NextArticleClickListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, null);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mArticleRecyclerView = (RecyclerView) view.findViewById(R.id.articleRecyclerView);
        // On tablets the list is centred by padding each side with half of the spare width. For
        // example, a screen 1280px wide with an articleWidth of 800px leaves 480px, so each side
        // gets 240px; when the screen is narrower than articleWidth, the margin stays 0.
        if (mIsTabletLayout) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);

            int frec  = (int) getResources().getDimension(R.dimen.articleWidth);
            int sideWidth = displayMetrics.widthPixels - frec;
            int sideMargin = 0;
            if (sideWidth > 0) {
                sideMargin = sideWidth / 2;
            }
            mArticleRecyclerView.setPadding(sideMargin, 0, sideMargin, 0);
            // With clip-to-padding turned off, rows are drawn into the side padding as well,
            // instead of being cut off at its edge.
            mArticleRecyclerView.setClipToPadding(false);
        }

        // A story that was passed in is shown at once. Otherwise the progress bar stays visible
        // until the fetch returns a story.
        if (mStory != null) {
            displayStory(mStory);
        } else {
            loadTcogArticle();
        }

        return view;
    }

    /**
     * This passes the application context rather than the activity to the request. The callback
     * reaches the fragment again through isAdded and getActivity.
     */
    private void loadTcogArticle() {
        final Context context = getActivity().getApplicationContext();

        TcogService.getArticleContent(context, mProductKey, mArticleId, new Callback<NewsStory>() {
            @Override
            public void onResponse(Call<NewsStory> call, Response<NewsStory> response) {
                // Retrofit gives a null body for unsuccessful responses. This case is treated like
                // a failure: a toast appears if the fragment is still added, and nothing is laid
                // out.
                NewsStory story = response.body();
                if (story == null) {
                    if (isAdded()) {
                        Toast.makeText(TcogArticleFragment.this.getContext(), "An unexpected error occurred.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The host learns about the story before it is displayed. getActivity is null once
                // the fragment is detached, and then the instanceof check is false.
                if (getActivity() instanceof OnArticleLoadedListner) {
                    ((OnArticleLoadedListner) getActivity()).onArticleLoaded(story);
                }

                // isAdded guards the layout step, so a response that arrives after detaching does
                // not touch views or the context.
                if (isAdded()) {
                    displayStory(story);
                }
                // Comments are hidden through the host only when the fetched story disallows them.
                // Nothing in this code switches them back on.
                commentsAllowed = story.isCommentsAllowed();
                if (mCommentSwitch != null && !commentsAllowed) {
                    mCommentSwitch.showComment(false);
                }
            }

            @Override
            public void onFailure(Call<NewsStory> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(TcogArticleFragment.this.getContext(), "An unexpected error occurred.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This builds the rows, wraps them in a new adapter, then chooses the layout manager and cache
     * before attaching the adapter. Building the rows first matters, because getRowList sets
     * hasWebViews.
     */
    private void displayStory(NewsStory story) {
        mProgressBar.setVisibility(View.GONE);
        List<Row> items = getRowList(story);

        mArticlePageAdapter = new ArticlePageAdapter(items);

        // Advertisement rows get the adapter only here, because it did not exist yet while
        // getRowList was creating them.
        for (Row row: items) {
            if(row instanceof RowAdvertisement){
                ((RowAdvertisement) row).setAdapter(mArticlePageAdapter);
            }
        }
        // Use a larger recyclable pool if there is a webview or the story is a rolling coverage
        if (hasWebViews || story.isRollingCoverage()) {
            // Implicity pass ref to activity as context
            PreFetchLinearLayoutManager mLayoutManager = new PreFetchLinearLayoutManager(getContext(), LIST_PRECACHE_MAX);
            mArticleRecyclerView.setLayoutManager(mLayoutManager);
            // Rolling coverage caches 100 views because more rows are added later. Other stories
            // with web views cache every row, so 40 rows means 40 cached views, and rows that
            // scroll off keep their views instead of being rebound.
            mArticleRecyclerView.setItemViewCacheSize(story.isRollingCoverage() ? ITEMS_TO_CACHE : items.size());
        } else {
            // pass ref to activity as context
            PreFetchLinearLayoutManager mLayoutManager = new PreFetchLinearLayoutManager(this.getContext(), LIST_PRECACHE_MIN);
            mArticleRecyclerView.setLayoutManager(mLayoutManager);
        }

        mArticleRecyclerView.setAdapter(mArticlePageAdapter);

        // The hero's startTranslation is called on every scroll event, whatever its size or
        // direction.
        mArticleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRowHero != null) {
                    mRowHero.startTranslation();
                }
            }
        });
    }

    /**
     * This turns the story into rows in the order that the orderer lists row types; each type adds
     * zero or more rows, so final positions depend on which parts the story has. Along the way it
     * collects images for the gallery list, records the key-event insert index, sets hasWebViews
     * and starts the rolling coverage fetch.
     */
    private List<Row> getRowList(NewsStory story) {
        final List<Row> list = new ArrayList<>();
        List<Image> articleImages = new ArrayList<>();
        // Capi ids are collected only when the story has a body. Otherwise includedCapiIds stays
        // null, and getPrimaryVideo then prefers the story's own primary video.
        String body = StringUtils.getFormattedBody(story.getBody(), true);
        Map<String, Content> includedCapiIds = null;

        if (story.getBody() != null) {
            includedCapiIds = extractCapiIds(story, body);
            // Remove unnecessary html style tags for proper formatting
            body = body.replace("\t", "")
                    .replaceAll("\\<div.*?\\>.*?\\<\\/div\\>", "")
                    .replaceAll("\\<script.*\\>.*\\</script\\>", "")
                    .replaceAll("<p></p>", "")
                    .replaceAll("</p>", "\n")
                    .replaceAll("<p>", "");
        }

        //Provide default article order if null
        final ArticleOrderer articleOrderer = mArticleOrderer != null ? mArticleOrderer : new DefaultArticleOrderer();

        List<String> tempQuotes;

        // This counts every paragraph in the description, including ones that produced no row. The
        // ad position is derived from it.
        int tempCount = 0;

        for (Row.TypeList type : articleOrderer.getArticleOrderer()) {
            switch (type) {
                case TITLE:
                    list.add(new RowTitle(getContext(), story.getSubTitle(), mArticleTheme.getTitleTheme()));
                    break;
                case STANDFIRST:
                    String standFirst = story.getDescription();
                    if (standFirst != null) {
                        // Line breaks inside the standfirst are removed and exactly one is
                        // appended at the end, so "a\nb" becomes "ab\n".
                        standFirst = standFirst.replaceAll("\n", "") + "\n";
                        list.add(new RowText(getContext(), standFirst, mArticleTheme.getStandFirstTheme(), Row.TypeList.STANDFIRST));
                    }
                    break;
                case HERO:
                    // The ids already referenced in the body are passed along so that
                    // getPrimaryVideo can skip videos the body already includes.
                    Content heroContent = getHeroContent(story, includedCapiIds == null ? null : includedCapiIds.keySet());
                    // A hero image goes into articleImages first, so when a hero image exists, the
                    // inline images get indices starting at 1.
                    if(heroContent instanceof Image){
                        articleImages.add((Image) heroContent);
                    }
                    mRowHero =
                            new RowHero(getContext(), story.getSubtitle(), mSection, mSlug,
                                heroContent,
                                    mArticleTheme.getHeroTheme(), mPreRollAdUrl, mListener);
                    mRowHero.setTestingMode(mTestingMode);
                    list.add(mRowHero);
                    break;
                case BYLINE:
                    // A null or empty byline adds no byline row.
                    if ((story.getByline() != null) && !story.getByline().equals("")) {
                        list.add(new RowByline(getContext(), story.getByline(), mArticleTheme.getBylineTheme()));
                    }
                    break;
                case TIME_POSTED:
                    String timePosted = DateUtils.getFormattedDateString(story.getDateUpdated(), false);
                    list.add(new RowTimePosted(getContext(), timePosted, mArticleTheme.getBylineTheme()));
                    break;
                case LOGO_BYLINE_TIME_POSTED:
                    // Without a byline, only the original source is shown. With one, a byline
                    // "Staff" and a source "Wire" give "Staff, Wire".
                    String articleTitle;
                    if (story.getByline() == null) {
                        articleTitle = story.getOriginalSource();
                    } else {
                        articleTitle = story.getByline() + ", " + story.getOriginalSource();
                    }

                    String date = DateUtils.h2oDateFormat(story.getDateUpdated());
                    list.add(new RowLogoBylinewithTime(getContext(), articleTitle, date, mArticleTheme.getLogoBylineDateTheme(), mIsSubscriberOnly));
                    break;
                case DESCRIPTION:
                    // A null paragraph list breaks out of this case early. That skips the ad row
                    // and the rolling coverage fetch as well.
                    List<Content> content = story.getParagraphs();

                    if (content == null) {
                        break;
                    }

                    // Paragraphs carry only references. The full video, iframe, image and promo
                    // objects are looked up by id among story.getRelated(), and a paragraph whose
                    // id is not found adds no row.
                    Map<String, Content> storyRelatedMap = new HashMap<>();
                    if (story.getRelated() != null) {
                        for (Content contentArray : story.getRelated()) {
                            storyRelatedMap.put(contentArray.getId().getValue(), contentArray);
                        }
                    }

                    for (Content rawContent : content) {
                        if (rawContent instanceof HTMLText) {
                            // extractQuotesFromBody splits each HTML paragraph. The first element
                            // becomes a text row and any further elements become quote rows after
                            // it, so remove(0) needs the result to have at least one element.
                            tempQuotes = StringUtils.extractQuotesFromBody(((HTMLText) rawContent).getHtml());
                            list.add(new RowText(getContext(), tempQuotes.remove(0), mArticleTheme.getBodyTheme(), Row.TypeList.DESCRIPTION));

                            for (String quote : tempQuotes) {
                                list.add(new RowQuote(getContext(), quote, null));
                            }
                        } else if (rawContent instanceof Video) {
                            Video video = (Video) storyRelatedMap.get(rawContent.getId().getValue());
                            if (video != null) {
                                RowVideo rowVideo = new RowVideo(this.getContext(), video, mSlug, mArticleTheme.getVideoTheme(), mPreRollAdUrl, mListener);
                                rowVideo.setTestingMode(mTestingMode);
                                list.add(rowVideo);
                            }
                        } else if (rawContent instanceof IFrame && NetworkUtils.isConnectedToInternet(getContext())) {
                            IFrame iFrame = (IFrame) storyRelatedMap.get(rawContent.getId().getValue());

                            if (iFrame == null) {
                                continue;
                            }

                            // This is true for any iframe that has a URL and is not typed YouTube.
                            // It goes to RowWebview as that row's autoplay flag.
                            boolean autoplayVine = iFrame != null && iFrame.getIframeUrl() != null
                                    && !"youtube".equalsIgnoreCase(iFrame.getIframeType());

                            // An iframe typed YouTube becomes a native YouTube row when an id can
                            // be extracted from its URL. This branch does not set hasWebViews.
                            if ("youtube".equalsIgnoreCase(iFrame.getIframeType())) {
                                String url = iFrame.getIframeUrl();
                                if (url != null) {
                                    final String extractedYoutubeVideoId = IframeHandler.extractVideoIdFromUrl(url);
                                    if (extractedYoutubeVideoId != null) {
                                        RowYoutubeNative rowYoutube = new RowYoutubeNative(getContext(), extractedYoutubeVideoId, null);
                                        list.add(rowYoutube);
                                    }
                                }
                            } else {
                                String videoUrl = null;
                                if (iFrame != null) {
                                    // A null result from IframeHandler.handleIframe adds no row
                                    // and leaves hasWebViews unchanged.
                                    videoUrl = IframeHandler.handleIframe(iFrame);
                                }

                                if (videoUrl != null) {
                                    String videoId = null;
                                    // Tweet and Twitter video URLs become native Twitter rows. The
                                    // id from getTweetId goes through String.valueOf and back
                                    // through Long.valueOf, so it has to print as a plain number.
                                    if (videoUrl.contains(IframeHandler.TWITTER_TWEET) || videoUrl.contains(IframeHandler.TWITTER_VIDEO)) {
                                        //Handle Twitter videos
                                        videoId = String.valueOf(IframeHandler.getTweetId(videoUrl));
                                        list.add(new RowNativeTwitter(getContext(), Long.valueOf(videoId), null));
                                    } else if (videoUrl.contains("youtube.com")) {
                                        // A value that starts with http is read as a URL. Anything
                                        // else is treated as iframe markup, and the YouTube URL is
                                        // pulled out of it before the id is extracted.
                                        if (videoUrl.startsWith("http")) {
                                            videoId = IframeHandler.extractVideoIdFromUrl(videoUrl);
                                        } else {
                                            videoId = IframeHandler.extractVideoIdFromUrl(IframeHandler.getYoutubeVideoURLFromIframe(videoUrl));
                                        }

                                        RowYoutubeNative rowYoutubeEmbed = new RowYoutubeNative(getContext(), videoId, null);
                                        list.add(rowYoutubeEmbed);
                                    } else {
                                        // Vine URLs have autoplay switched off before they reach
                                        // the webview row; every other URL passes through
                                        // unchanged.
                                        if (videoUrl.contains("vine.co")) {
                                            videoUrl = IframeHandler.setVineAutoplayDisabled(videoUrl);
                                        }

                                        RowWebview rowWebview = new RowWebview(getContext(), videoUrl, autoplayVine, null, String.valueOf(iFrame.getId().getValue()), mListener);
                                        list.add(rowWebview);
                                    }

                                    hasWebViews = true;
                                }

                            }
                        } else if (rawContent instanceof Image) {
                            Image image = (Image) storyRelatedMap.get(rawContent.getId().getValue());
                            if (image != null) {
                                // The row's index is the number of images recorded before it,
                                // which is its position in articleImages, since the image is
                                // appended right after.
                                RowImage rowImage = new RowImage(this.getContext(), articleImages.size(),image, mArticleTheme.getRowImageTheme(), mListener);
                                list.add(rowImage);
                                articleImages.add(image);
                            }
                        } else if (rawContent instanceof Promo){
                            Promo promo = (Promo) storyRelatedMap.get(rawContent.getId().getValue());
                        }

                        // The count increases for every paragraph, whatever its type, including
                        // ones skipped with continue before this line. The iframe branch's
                        // continue jumps past this line, so those skipped paragraphs are not
                        // counted.
                        tempCount++;

                    }

                    // inject advertisement row within content

                    if (NetworkUtils.isConnectedToInternet(getContext()) && mDisplayAds) {
                        // Half the paragraph count is used as an index into the whole list, so
                        // rows added before the description count too; 10 counted paragraphs put
                        // the ad at list position 5. Math.min keeps the index within bounds when
                        // there are few rows.
                        list.add(Math.min(tempCount / 2, list.size()), new RowAdvertisement(getContext(), Row.TypeList.ADVERTISEMENT, mAdUnitId));
                    }

                    // Load and insert rolling coverage
                    if (story.isRollingCoverage()) {
                        // Key events go right after the rows built so far, including any ad row.
                        // The fetch starts while rows are still being built, and its callback
                        // inserts into the adapter.
                        rolcov_keyevents_index = list.size();
                        try {
                            loadKeyEvents();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case BULLET_LIST:
                    // A null or empty bullet list adds no row. Otherwise the bullets become one
                    // HTML list in a single text row.
                    if (story.getBulletList() != null && story.getBulletList().size() > 0) {
                        String bulletList = convertBulletListtoString(story.getBulletList());
                        list.add(new RowText(getContext(), bulletList, mArticleTheme.getBodyTheme(), Row.TypeList.BULLET_LIST));
                    }
                    break;
                case COMMENTS_BUTTON:
                    // The comments row appears only when the story allows comments. The host is
                    // passed as its listener only if it implements RowComments.CommentsListner.
                    if (story.isCommentsAllowed()) {

                        // A missing byline or source becomes an empty string. The premium flag is
                        // true only for PaidStatus.PREMIUM.
                        ArticleMeta articleMeta = new ArticleMeta(story.getTitle(),
                                story.getId().getValue(),
                                story.getByline() == null ? "" : story.getByline(),
                                story.getOriginalSource() == null ? "" : story.getOriginalSource(),
                                story.getDateLive(),
                                story.getPaidStatus() == PaidStatus.PREMIUM);

                        RowComments rowComments = new RowComments(getActivity(), articleMeta, mArticleTheme
                                .getCommentsFooterTheme(), mLivefyreToken, mSiteId, mLivefyreKey, getActivity() instanceof RowComments.CommentsListner ? (RowComments.CommentsListner) getActivity() : null);
                        rowComments.setEnableRotation(mIsTabletLayout);
                        list.add(rowComments);
                    }

                    break;

                case NEXT_ARTICLE:
                    // Deep-linked articles get no next-article row.
                    if (!mIsDeepLinkedArticle) {
                        list.add(new RowNextArticle(getContext(), null, mSection, story.getNextStory(), mNextArticleClickListener));
                    }
                    break;
                case EMPTY:
                    list.add(new RowEmpty(getContext()));
                    break;
                default:
                    break;
            }
        }
        // Once all rows exist, each hero and image row receives the same complete articleImages
        // list. That list was still growing while those rows were being created.
        for(Row row: list){
            if(row instanceof RowHero){
                ((RowHero) row).setArticleImages(articleImages);
            } else if(row instanceof RowImage){
                ((RowImage) row).setmArticleImages(articleImages);
            }
        }
        mArticleRows = list;
        return list;


    }

    /**
     * Each bullet is wrapped in li tags inside a single ul; ["a", "b"] becomes
     * "<ul><li>a</li><li>b</li></ul>". Bullet text is inserted as it is, so any markup inside it
     * is kept.
     */
    private String convertBulletListtoString(List<String> bulletList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<ul>");
        for (String bullet : bulletList) {
            stringBuilder.append("<li>");
            stringBuilder.append(bullet);
            stringBuilder.append("</li>");
        }

        stringBuilder.append("</ul>");

        return stringBuilder.toString();
    }

    /**
     * This finds every capiId or capiid attribute in the body and maps each id to the related
     * image, video or iframe that has it. Ids with no such item are left out, and an id that
     * appears twice maps only once.
     */
    private Map<String, Content> extractCapiIds(NewsStory story, String body) {
        String regex = "capi[iI]d\\s*=\\s*\"([A-Za-z0-9_]*)\"";
        String capiId, matchedString, cleanWebViewHtml;

        Pattern replacementRegex = Pattern.compile(regex);
        Matcher regexMatcher = replacementRegex.matcher(body);
        Map<String, Content> includedCapiIds = new HashMap<>();

        while (regexMatcher.find()) {
            matchedString = regexMatcher.group();

            // The id is the text between the first and last double quote of the match; capiId =
            // "abc_1" gives abc_1.
            capiId = matchedString.substring(matchedString.indexOf("\"") + 1,
                    matchedString.lastIndexOf("\""));

            // When there is no related content, every match is skipped and the map comes back
            // empty.
            List<Content> storyRelatedContent = story.getRelatedContent();
            if (storyRelatedContent == null) {
                continue;
            }

            for (Content content : storyRelatedContent) {
                if ((content.getType() == ContentType.IMAGE || content.getType() == ContentType.VIDEO || content.getType() == ContentType.IFRAME) && content.getId().getValue().equals(capiId)) {
                    // The id is put into the pattern as it is. The first regex limits ids to
                    // letters, digits and underscores, none of which have special meaning in a
                    // pattern.
                    Matcher anchorMatcher = Pattern.compile("(</p><p>)*(<a([^>]+)capi[iI]d=\"" + capiId + "\"></a>)(</p><p>)*").matcher(body);

                    // Only the first anchor with this id is rewritten. Any runs of "</p><p>"
                    // around it are dropped and the bare anchor is kept.
                    if (anchorMatcher.find()) {
                        cleanWebViewHtml = anchorMatcher.group(2);

                        body = body.replace(anchorMatcher.group(), cleanWebViewHtml);
                    }

                    includedCapiIds.put(capiId, content);
                }
            }

        }

        return includedCapiIds;
    }

    /**
     * The order of preference is a related video the body does not reference, then the primary
     * image. A story that is an ImageGallery overrides both with its section image.
     */
    private Content getHeroContent(NewsStory story, Set<String> ids) {
        Content heroContent = null;
        heroContent = getPrimaryVideo(story, ids);
        if (heroContent == null) {
            heroContent = story.getPrimaryImage();
        }

        if (story instanceof ImageGallery) {
            heroContent = SectionRow.getSectionImageFromImageGallery(story);
        }

        return heroContent;
    }

    /**
     * When there are no body ids and the story has a primary video, that video wins. Otherwise the
     * first related VIDEO whose id is not in ids is chosen, or null when there is none or there is
     * no related content.
     */
    private Content getPrimaryVideo(NewsStory story, Set<String> ids) {
        Content primaryVideo = null;
        if (ids == null && story.getPrimaryVideo() != null) {
            primaryVideo = story.getPrimaryVideo();
        } else if (story.getRelatedContent() == null) {
            primaryVideo = null;
        } else {
            for (Content content : story.getRelatedContent()) {
                if (content.getType() == ContentType.VIDEO && (ids == null || !ids.contains(content.getId().getValue()))) {
                    primaryVideo = content;
                    break;
                }
            }
        }
        return primaryVideo;
    }


    private String buildYoutubeUrl(String yotubeUrl) {
        String iframeViewportLock = "";

        if(yotubeUrl.contains("embed")) {
            iframeViewportLock = youtubeUrl.replace("YOUTUBE_URL", yotubeUrl);
        }else{
            String[] videoIdSplit = yotubeUrl.split("v=");
            String videoId = videoIdSplit[1];
            iframeViewportLock = youtubeUrl.replace("YOUTUBE_URL", "http://youtube.com/embed/"+videoId);
        }


        return iframeViewportLock;
    }


    /**
     * This is the second step of the rolling coverage chain that loadKeyEvents starts. It loads
     * every comment for the article and inserts a header plus live-feed rows into the adapter, and
     * it returns early when the fragment is detached.
     */
    private void loadRollingCoverage() throws UnsupportedEncodingException {
        if(!isAdded()) {
            return;
        }

        hasWebViews=true;

        // Both load methods run this network setup before each request.
        LivefyreNetworkSetup.setup(LivefyreConfig.LIVEFYRE_NETWORK_ID);

        // One pager is shared by the key-event load and the live-feed load.
        if (mRollingCoverageService == null) {
            mRollingCoverageService = new CommentsPager();
        }
        mRollingCoverageService.loadAllComments(LivefyreConfig.ROLLING_COV_SITE_ID, mArticleId, new FetchCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                //no use
            }

            @Override
            public void onSuccess(List<Comment> comments) {
                if(mArticlePageAdapter!=null && isAdded() ){
                    List<Row> items = new ArrayList<>();
                    List<Row> header = new ArrayList<>(1);
                    header.add(new RowRolcovHeader(getContext(), getString(R.string.key_livefeed)));

                    // An index of 0 means key events did not set it, either because the fetch
                    // failed or because it returned no comments. The live feed then goes where key
                    // events would have gone.
                    if(rolcov_liveblog_index == 0){
                        rolcov_liveblog_index = rolcov_keyevents_index;
                    }

                    items.addAll(header);
                    // Live-feed rows are numbered from the slot after the header, and the
                    // generator is given the adapter.
                    items.addAll(RowRolcovLivefeed.generateLivefeed(getContext(),
                            rolcov_liveblog_index + 1, mArticlePageAdapter,
                            comments));

                    // The header and the live-feed rows are inserted together at one index, with
                    // the header first.
                    mArticlePageAdapter.addToRowList(rolcov_liveblog_index, items);

                    // The host is told about the update only when at least one comment arrived. It
                    // receives the first comment's getCreatedAt value.
                    if(comments.size() > 0 && getActivity() instanceof RolcovUpdateListner) {

                        ((RolcovUpdateListner) getActivity())
                                .rollingCoverageUpdated(mArticleId, comments.get(0).getCreatedAt());

                    }
                }
            }

            // A failed live-feed load adds no rows and reports nothing.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * This fetches the featured comments. On success or failure, while the fragment is added, it
     * goes on to loadRollingCoverage, so the live-feed rows are inserted after any key-event rows.
     */
    private void loadKeyEvents() throws UnsupportedEncodingException {
        if(!isAdded()) {
            return;
        }

        if (mRollingCoverageService == null) {
            mRollingCoverageService = new CommentsPager();
        }
        LivefyreNetworkSetup.setup(LivefyreConfig.LIVEFYRE_NETWORK_ID);

        mRollingCoverageService.loadFeatured(LivefyreConfig.ROLLING_COV_SITE_ID, mArticleId, new FetchCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(isAdded()) {
                    CommentParser commentParser = new CommentParser(jsonObject);
                    List<Comment> comments;
                    try {
                        comments = commentParser.getComments();
                        if (comments != null) {

                            // Newest first: each comment's getCreatedAt value is parsed as a long
                            // and sorted descending, so every value must parse as a long.
                            Collections.sort(comments, (left, right) ->
                                    Long.valueOf(Long.parseLong(right.getCreatedAt()))
                                            .compareTo(Long.parseLong(left.getCreatedAt())));

                            List<RowRolcovKeyevents> keyevents = RowRolcovKeyevents
                                    .generateKeyEvents(getActivity(), comments);
                            // The header is inserted first and the index is moved past it, so the
                            // events land right after it. An index of 12 puts the header at 12 and
                            // the events from 13.
                            if (keyevents != null && keyevents.size() > 0) {

                                RowRolcovHeader header = new RowRolcovHeader(getContext(), getString(R.string.key_events));
                                List<Row> items = new ArrayList<>();
                                items.add(header);
                                mArticlePageAdapter.addToRowList(rolcov_keyevents_index++, items);
                            }
                            mArticlePageAdapter.addToRowList(rolcov_keyevents_index,
                                    keyevents);

                            // Live-feed rows then start after the last key event; three events
                            // from 13 give an index of 16.
                            rolcov_liveblog_index = rolcov_keyevents_index + keyevents.size();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Here we load live feeds
                    try {
                        loadRollingCoverage();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(List<Comment> list) {
                //no use
            }

            // When the featured load fails, key events are skipped and the live feed is loaded at
            // the key-events index.
            @Override
            public void onFailure(Throwable t) {

                try {
                    if (isAdded()) {
                        loadRollingCoverage();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mArticleRows != null){
            for (Row row: mArticleRows) {
                row.onPause();
            }
        }

        unregisterNetworkChangeReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkChangeReceiver();
    }

    /**
     * Each row that implements NetworkChangedListner is told the new state. Its position in
     * mArticleRows is then used as the adapter position for notifyItemChanged.
     */
    public void onNetworkStateChanged(boolean isConnected) {
        if (mArticleRows != null && mArticleRows.size() > 0) {
            for (int ii = 0; ii < mArticleRows.size(); ii++) {
                Row row = mArticleRows.get(ii);
                if (row instanceof NetworkChangedListner) {
                    ((NetworkChangedListner) row).networkChanged(isConnected);
                    if (mArticlePageAdapter != null) {
                        mArticlePageAdapter.notifyItemChanged(ii);
                    }
                }
            }
        }
    }

    private void registerNetworkChangeReceiver() {
        mNetworkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_NO_CONNECTIVITY is true only when no network remains. A missing extra is
                // therefore read as connected.
                onNetworkStateChanged(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        };
        // A new receiver is created on every resume and kept in the field, so
        // unregisterNetworkChangeReceiver removes that same instance.
        getContext().registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterNetworkChangeReceiver() {
        if (mNetworkChangeReceiver != null) {
            // The field is cleared so that a second call finds null and does nothing.
            getContext().unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
    }

    public void loadImage(String imageUrl){

    }

    @Override
    public void onDataUpdate(HashSet<String> likes, HashSet<String> dislikes, HashSet<String> helpful, HashSet<String> report) {

    }

    /**
     * This is an optional host interface, found by an instanceof check on the activity. It is
     * called with every story that loadTcogArticle fetches successfully.
     */
    public interface OnArticleLoadedListner {

        void onArticleLoaded(NewsStory article);

    }

    /**
     * The builder collects settings and writes them into the fragment's argument Bundle in build.
     * Its listener setters only check that the listener is an Activity; the listeners are not put
     * in the Bundle, and the fragment finds them on its host by instanceof.
     */
    public static class ArticleFragmentBuilder {

        private String mArticleId;
        private String mSearchEndpoint;
        private String mApiKey;
        private String mAdUnitId;
        private String mPreRollAdUrl;

        private ArticleOrderer mArticleOrder;
        private NewsStory mNewsStory;
        private ArticleTheme mArticleTheme;
        private boolean isSubscriberOnly;
        private String mProductKey;
        private String mSection;
        private String mSlug;

        private RolcovUpdateListner mRolcovUpdateListner;
        private RowComments.CommentsListner mCommentsListner;
        private OnArticleLoadedListner mArticleLoadedListner;

        /**
         * getRetrieveParams always sends this fixed value as the html query parameter.
         */
        private String mHtmlContentLevel = "body,full";
        private boolean mEnableAds = false;
        private boolean useTabletLayout;

        private int mTestingMode = 0;

        private String mLivefyreToken;
        private String mSiteId;
        private String mLivefyreKey;

        private boolean mIsDeepLinkedArticle;

        public int getTestingMode() {
            return mTestingMode;
        }

        public ArticleFragmentBuilder setTestingMode(int testingMode) {
            mTestingMode = testingMode;
            return this;
        }

        public String getArticleId() {
            return mArticleId;
        }

        public ArticleFragmentBuilder setArticleId(String mArticleId) {
            this.mArticleId = mArticleId;
            return this;
        }


        public String getSearchEndpoint() {
            return mSearchEndpoint;
        }

        public ArticleFragmentBuilder setSearchEndpoint(String mSearchEndpoint) {
            this.mSearchEndpoint = mSearchEndpoint;
            return this;
        }

        public String getApiKey() {
            return mApiKey;
        }

        /**
         * This puts the api key and the html level into a new map. A null key is stored as a null
         * value.
         */
        public Map<String, String> getRetrieveParams() {
            Map<String, String> queryParams;
            queryParams = new HashMap<>();
            queryParams.put("api_key", mApiKey);
            queryParams.put("html", mHtmlContentLevel);
            return queryParams;
        }

        public ArticleFragmentBuilder setApiKey(String mApiKey) {
            this.mApiKey = mApiKey;
            return this;
        }

        public ArticleOrderer getArticleOrder() {
            return mArticleOrder;
        }

        public ArticleFragmentBuilder setArticleOrder(ArticleOrderer mArticleOrder) {
            this.mArticleOrder = mArticleOrder;
            return this;
        }

        public NewsStory getNewsStory() {
            return mNewsStory;
        }

        public ArticleFragmentBuilder setNewsStory(NewsStory newsStory) {
            mNewsStory = newsStory;
            return this;
        }

        public ArticleFragmentBuilder setArticleTheme(ArticleTheme theme) {
            mArticleTheme = theme;
            return this;
        }

        public ArticleFragmentBuilder setSubscriberOnly(boolean subscriberOnly) {
            isSubscriberOnly = subscriberOnly;
            return this;
        }

        public ArticleFragmentBuilder setSection(String section) {
            mSection = section;
            return this;
        }

        /**
         * A null id leaves the current settings unchanged, while a non-null id turns ads on. Once
         * ads are on, they stay on for this builder.
         */
        public ArticleFragmentBuilder setAdUnitId(String adUnitId) {
            if (adUnitId != null) {
                mAdUnitId = adUnitId;
                mEnableAds = true;
            }
            return this;
        }

        public ArticleFragmentBuilder setPreRollAdUrl(String prerollAdUrl){
            mPreRollAdUrl = prerollAdUrl;
            return this;
        }

        /**
         * This throws for any listener that is not an Activity, including null, because instanceof
         * is false for null.
         */
        public ArticleFragmentBuilder setRolcovUpdateListner(RolcovUpdateListner listner) {
            if (!(listner instanceof Activity)) {
                throw new IllegalArgumentException(NOT_HOST_ACTIVITY);
            }

            mRolcovUpdateListner = listner;
            return this;
        }

        public ArticleFragmentBuilder setProductKey(String productKey) {
            mProductKey = productKey;
            return this;
        }

        /**
         * The same Activity check applies here. The stored listener is never written into the
         * Bundle.
         */
        public ArticleFragmentBuilder setCommentsListner(RowComments.CommentsListner commentsListner) {
            if (!(commentsListner instanceof Activity)) {
                throw new IllegalArgumentException(NOT_HOST_ACTIVITY);
            }

            mCommentsListner = commentsListner;
            return this;
        }

        public ArticleFragmentBuilder setSlug(String slug) {
            mSlug = slug;
            return this;
        }

        public ArticleFragmentBuilder setUseTabletLayout(boolean isTablet) {
            useTabletLayout = isTablet;
            return this;
        }

        public ArticleFragmentBuilder setOnArticleLoadedListner(OnArticleLoadedListner listner) {
            if (!(listner instanceof Activity)) {
                throw new IllegalArgumentException(NOT_HOST_ACTIVITY);
            }

            mArticleLoadedListner = listner;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreToken(String livefyreToken) {
            mLivefyreToken = livefyreToken;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreSiteId(String livefyreSiteId) {
            mSiteId = livefyreSiteId;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreKey(String livefyreKey) {
            mLivefyreKey = livefyreKey;
            return this;
        }

        public ArticleFragmentBuilder setDeepLinkedArticle(boolean articleOpenedFromDeeplink) {
            mIsDeepLinkedArticle = articleOpenedFromDeeplink;
            return this;
        }

        public boolean isSubscriberOnly() {
            return isSubscriberOnly;
        }

        public ArticleTheme getArticleTheme() {
            return mArticleTheme;
        }

        public String getSection() {
            return mSection;
        }

        public boolean getAdsEnabled() {
            return mEnableAds;
        }

        public String getAdUnitId() {
            return mAdUnitId;
        }

        public String getPreRollAdUrl() {
            return mPreRollAdUrl;
        }

        public String getProductKey() {
            return mProductKey;
        }

        public String getSlug() {
            return mSlug;
        }

        public boolean isUseTabletLayout() {
            return useTabletLayout;
        }

        public OnArticleLoadedListner getArticleLoadedListner() {
            return mArticleLoadedListner;
        }

        public String getLivefyreToken() {
            return mLivefyreToken;
        }

        /**
         * This creates the fragment with every setting as an argument. AD_UNIT_ID is written only
         * when ads are enabled, which is how onCreate decides mDisplayAds, and the story, orderer
         * and theme are stored as Serializable values.
         */
        public TcogArticleFragment build() {
            final TcogArticleFragment fragment = new TcogArticleFragment();
            final Bundle bundle = new Bundle();
            bundle.putString(ARTICLE_ID,mArticleId);
            bundle.putString(SEARCH_ENDPOINT, this.mSearchEndpoint);
            bundle.putString(API_KEY, this.mApiKey);
            if (mEnableAds) {
                bundle.putString(AD_UNIT_ID, this.mAdUnitId);
            }
            bundle.putSerializable(ARTICLE_ORDERER, this.mArticleOrder);
            bundle.putSerializable(NEWSSTORY, this.mNewsStory);
            bundle.putSerializable(ARTICLE_THEME, this.mArticleTheme);
            bundle.putBoolean(SUBSCRIBER_ONLY, this.isSubscriberOnly);
            bundle.putString(PRODUCT_KEY, this.mProductKey);
            bundle.putString(SECTION,this.mSection);
            bundle.putString(SLUG, this.mSlug);
            bundle.putString(PRE_ROLL_AD_URL, this.mPreRollAdUrl);
            bundle.putBoolean(USE_TABLET_LAYOUT, this.useTabletLayout);
            bundle.putInt(TESTING_MODE, this.mTestingMode);
            bundle.putString(LIVEFYRE_TOKEN, this.mLivefyreToken);
            bundle.putString(LIVEFYRE_SITE_ID, this.mSiteId);
            bundle.putString(LIVEFYRE_KEY, this.mLivefyreKey);
            bundle.putBoolean(IS_DEEP_LINKED_ARTICLE, this.mIsDeepLinkedArticle);
            fragment.setArguments(bundle);

            return fragment;
        }

    }

}
