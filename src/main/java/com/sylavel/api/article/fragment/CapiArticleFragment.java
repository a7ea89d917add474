/*
 * Shows one news story as a vertical list of rows in a RecyclerView. The story either comes in
 * through the arguments or is fetched by id from ContentService. ArticleFragmentBuilder packs the
 * settings into an arguments Bundle, and onCreate reads them back from that Bundle or from saved
 * state. getRowList turns the story into rows in the order an ArticleOrderer gives, splitting the
 * body into paragraphs and placing linked images, videos, embeds and a limited number of ad rows
 * among them. For rolling coverage stories, key events and then a live feed are fetched one after
 * the other and inserted into the adapter at positions recorded while the rows were built.
 */
package com.sylavel.api.article.fragment;

import livefyre.network.LivefyreNetworkSetup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sylavel.api.article.component.RolcovUpdateListner;
import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.Row.TypeList;
import com.sylavel.api.article.component.RowAdvertisement;
import com.sylavel.api.article.component.RowByline;
import com.sylavel.api.article.component.RowComments;
import com.sylavel.api.article.component.RowEmpty;
import com.sylavel.api.article.component.RowHero;
import com.sylavel.api.article.component.RowImage;
import com.sylavel.api.article.component.RowLogoBylinewithTime;
import com.sylavel.api.article.component.RowRolcovHeader;
import com.sylavel.api.article.component.RowRolcovKeyevents;
import com.sylavel.api.article.component.RowRolcovLivefeed;
import com.sylavel.api.article.component.RowText;
import com.sylavel.api.article.component.RowTimePosted;
import com.sylavel.api.article.component.RowTitle;
import com.sylavel.api.article.component.RowVideo;
import com.sylavel.api.article.component.RowWebview;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.article.util.StringUtils;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.search.SearchCallback;
import com.sylavel.api.content.search.SearchResult;
import com.sylavel.api.content.service.ContentError;
import com.sylavel.api.content.service.ContentService;
import com.sylavel.api.content.utils.NetworkUtils;
import com.sylavel.livefyre.comments.parser.CommentParser;
import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.services.CommentsPager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CapiArticleFragment extends Fragment{

    /**
     * Keys shared by the builder's arguments Bundle, onCreate and onSaveInstanceState; a value
     * written under one key must be read under the same key, or it comes back null.
     */
    private static final String ARTICLE_ID = "Article_ID";
    private static final String SEARCH_ENDPOINT = "SEARCH_ENDPOINT";
    private static final String API_KEY = "api_key";
    private static final String ARTICLE_ORDERER = "article_orderer";
    private static final String ARTICLE_THEME = "article_theme";
    private static final String HTML_KEY = "html";
    /**
     * Default content level sent as the "html" retrieve parameter, both by loadArticle and by the
     * builder's getRetrieveParams.
     */
    private static final String sHtmlContentLevel = "body,full";
    private static final String NEWSSTORY = "newsstory";
    private static final String AD_UNIT_ID = "ad_unit_id";
    private static final String PRE_ROLL_AD_URL = "preroll_ad_url";
    private static final String SUBSCRIBER_ONLY = "subscriber_only";
    private static final String LIVE_FYRE = "life_fyre";
    private static final String LIVEFYRE_TOKEN = "livefyre_token";
    private static final String LIVEFYRE_SITE_ID = "livefyre_site_id";
    private static final String LIVEFYRE_KEY = "livefyre_site_key";
    private static final String NOT_HOST_ACTIVITY = "This listener should be the host activity";
    /**
     * An ad row follows every eighth qualifying paragraph, up to TOTAL_AD_COUNT rows: with 20 long
     * paragraphs, ads land after the 8th and the 16th and none after that.
     */
    public static final int DISPLAY_AD_PARAGRAPHS = 8;
    public static final int TOTAL_AD_COUNT = 2; //maximum advertisement row count
    /**
     * Passed to PreFetchLinearLayoutManager when web views or rolling coverage are present;
     * ITEMS_TO_CACHE is the RecyclerView view cache size used for rolling coverage stories.
     */
    private static final int LIST_PRECACHE_MAX = 5000;
    private static final int ITEMS_TO_CACHE = 100;

    private String mArticleId;
    private String mEndPoint;
    private String mKey;
    private ArticleOrderer mArticleOrderer;
    private ContentService mContentService;
    private RecyclerView mArticleRecyclerView;
    private ProgressBar mProgressBar;
    private NewsStory mStory;
    private ArticleTheme mArticleTheme;
    /**
     * Host Activity cast in onAttach; handed to the hero, image, video and web view rows.
     */
    private RendererModuleCallback mListener;
    private String mAdUnitId;
    private String mPreRollAdUrl;
    private boolean mIsSubscriberOnly;
    private ArticleFragmentBuilder mBuilder;
    /**
     * Kept so the scroll listener can move the hero; set only when the order contains a HERO
     * entry.
     */
    private RowHero mRowHero;
    private String mLivefyreToken;
    private String mLivefyreSiteId;
    private String mLivefyreKey;

    /**
     * Created on first use and reused by both the key events and the live feed requests.
     */
    private CommentsPager mRollingCoverageService;
    /**
     * Adapter position just after the key events header, where key event rows are inserted;
     * rolcov_liveblog_index is where the live feed header goes and stays 0 until key events have
     * been inserted.
     */
    private int rolcov_keyevents_index;
    private int rolcov_liveblog_index;


    private ArticlePageAdapter mArticlePageAdapter;
    private boolean hasWebViews; //true when webview or rolling coverage rows are present
    /**
     * True only when an ad unit id was supplied; it gates the ad row logic in getRowList.
     */
    private boolean mDisplayAds  = false;
    private boolean mPageViewQueued = false;


    /**
     * HTML template for a responsive video embed, with YOUTUBE_URL replaced by the iframe source
     * in buildYoutubeUrl. Zero height plus bottom padding of 56.25% of the width gives a 16:9 box
     * (9 / 16 = 0.5625), and the iframe fills that box absolutely.
     */
    private String youtubeUrl = "<style>" +
            ".youtube-iframe {" +
            "display: block;" +
            "height: 0;" +
            "overflow: hidden;" +
            "padding: 0;" +
            "padding-bottom: 56.25%;" +
            "position: relative;" +
            "margin-bottom: 20px;" +
            "}" +
            ".youtube-iframe iframe {" +
            "border: 0;" +
            "bottom: 0;" +
            "height: 100%;" +
            "left: 0;" +
            "position: absolute;" +
            "top: 0;" +
            "width: 100%;" +
            "}" +
            "</style>" +
            "<div class=\"youtube-iframe\">" +
            "<iframe src=\"YOUTUBE_URL\" frameborder=\"0\" allowfullscreen=\"\"></iframe>" +
            "</div>";


    /**
     * Collects the fragment's settings through chained setters, and build writes them into the
     * arguments Bundle so they survive fragment recreation. The fragment reads its settings from
     * that Bundle, not from the builder object.
     */
    public static class ArticleFragmentBuilder{

        private String mArticleId;
        private String mSearchEndpoint;
        private String mApiKey;
        private ArticleOrderer mArticleOrder;
        private String mHtmlContentLevel = sHtmlContentLevel;
        private NewsStory mNewsStory;
        private ArticleTheme mArticleTheme;
        private boolean isSubscriberOnly;
        private String mSection;
        private boolean mEnableAds = false;
        private String mAdUnitId;
        private String mPreRollAdUrl;
        private RolcovUpdateListner mRolcovUpdateListner;
        private String mLivefyreToken;
        private String mSiteId;
        private String mLivefyreKey;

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

        public ArticleFragmentBuilder setSearchEndpoint(String SearchEndpoint) {
            this.mSearchEndpoint = SearchEndpoint;
            return this;
        }

        public String getApiKey() {
            return mApiKey;
        }

        /**
         * Builds the same two retrieve parameters that loadArticle sends: the API key and the
         * content level, which defaults to sHtmlContentLevel.
         */
        public Map<String, String> getRetrieveParams() {
            final Map<String, String> retrieveParams = new HashMap<>();
            retrieveParams.put(API_KEY, mApiKey);
            retrieveParams.put(HTML_KEY, mHtmlContentLevel);
            return retrieveParams;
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
            this.mNewsStory = newsStory;
            return this;
        }

        public ArticleFragmentBuilder setArticleTheme(ArticleTheme articleTheme) {
            this.mArticleTheme = articleTheme;
            return this;
        }

        public ArticleFragmentBuilder setSubscriberOnly(boolean subscriberOnly) {
            isSubscriberOnly = subscriberOnly;
            return this;
        }

        public ArticleFragmentBuilder setSection(String mSection) {
            this.mSection = mSection;
            return this;
        }

        /**
         * A null id is ignored, so this setter never turns ads off; a non-null id enables ads, and
         * build then stores it under AD_UNIT_ID.
         */
        public ArticleFragmentBuilder setAdUnitId(String mAdUnitId) {
            if (mAdUnitId != null) {
                this.mAdUnitId = mAdUnitId;
                this.mEnableAds = true;
            }
            return this;
        }

        public ArticleFragmentBuilder setPreRollAdUrl(String mPreRollAdUrl) {
            this.mPreRollAdUrl = mPreRollAdUrl;
            return this;
        }

        public ArticleFragmentBuilder setRolcovUpdateListner(RolcovUpdateListner rolcovUpdateListner) {
           // The listener must be the hosting Activity; any other object is rejected with
           // IllegalArgumentException before it is stored. Later the fragment reaches it through
           // getActivity.
           if(!(rolcovUpdateListner instanceof Activity)){
               throw new IllegalArgumentException(NOT_HOST_ACTIVITY);
           }
            this.mRolcovUpdateListner = rolcovUpdateListner;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreToken(String livefyreToken) {
            mLivefyreToken = livefyreToken;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreSiteId(String siteId) {
            mSiteId = siteId;
            return this;
        }

        public ArticleFragmentBuilder setLivefyreKey(String livefyreKey) {
            mLivefyreKey = livefyreKey;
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

        public boolean getAdsEnabled(){
            return this.mEnableAds;
        }

        public String getAdUnitId(){
            return this.mAdUnitId;
        }

        public String getPreRollAdUrl(){
            return this.mPreRollAdUrl;
        }

        public String getLivefyreToken() {
            return mLivefyreToken;
        }

        /**
         * The ad unit id goes in only when ads were enabled, and the pre-roll URL only when it is
         * non-null, so onCreate finds those keys absent otherwise; the other values are written
         * even when null.
         */
        public CapiArticleFragment build() {
            final CapiArticleFragment capiFragment = new CapiArticleFragment();

            final Bundle args = new Bundle();
            args.putString(ARTICLE_ID, mArticleId);
            args.putString(SEARCH_ENDPOINT, mSearchEndpoint);
            args.putString(API_KEY, mApiKey);
            if (this.getAdsEnabled()){
                args.putString(AD_UNIT_ID, this.getAdUnitId());
            }
            if (this.getPreRollAdUrl()!= null){
                args.putString(PRE_ROLL_AD_URL, this.getPreRollAdUrl());
            }
            args.putSerializable(ARTICLE_ORDERER, mArticleOrder);
            args.putSerializable(NEWSSTORY, mNewsStory);
            args.putSerializable(ARTICLE_THEME, mArticleTheme);
            args.putBoolean(SUBSCRIBER_ONLY, isSubscriberOnly);
            args.putString(LIVEFYRE_TOKEN, mLivefyreToken);
            args.putString(LIVEFYRE_SITE_ID, mSiteId);
            args.putString(LIVEFYRE_KEY, mLivefyreKey);

            capiFragment.setArguments(args);
            return capiFragment;
        }
    }

    /**
     * Saved state takes priority over the original arguments; both Bundles use the same keys, so
     * either source restores the same fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if (savedInstanceState== null){
            args = getArguments();
        } else {
            args = savedInstanceState;
        }
        mArticleTheme = (ArticleTheme) args.getSerializable(ARTICLE_THEME);
        mContentService = ContentService.Factory.newInstance(getContext());
        mStory = (NewsStory) args.getSerializable(NEWSSTORY);
        // A supplied story's own id wins over any ARTICLE_ID argument.
        if (mStory != null) {
            mArticleId = mStory.getId().getValue();
        } else {
            mArticleId = args.getString(ARTICLE_ID);
        }
        //AdRow Setup
        if (args.getString(AD_UNIT_ID) != null) {
            // Ads are enabled only when an id is present. onSaveInstanceState writes this key even
            // when it is null, and this check keeps ads off on restore in that case.
            mAdUnitId = args.getString(AD_UNIT_ID);
            mDisplayAds = true;
        }
        if (args.getString(PRE_ROLL_AD_URL) != null) {
            mPreRollAdUrl = args.getString(PRE_ROLL_AD_URL);
        }
        mIsSubscriberOnly = args.getBoolean(SUBSCRIBER_ONLY, false);
        mEndPoint = args.getString(SEARCH_ENDPOINT);
        mKey = args.getString(API_KEY);
        mArticleOrderer = (ArticleOrderer) args.getSerializable(ARTICLE_ORDERER);
        mLivefyreToken = args.getString(LIVEFYRE_TOKEN);
        mLivefyreSiteId = args.getString(LIVEFYRE_SITE_ID);
        mLivefyreKey = args.getString(LIVEFYRE_KEY);
    }

    /**
     * Writes every field under the keys onCreate reads. A story fetched by loadArticle is not kept
     * in mStory, so after recreation it is fetched again.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString(ARTICLE_ID, mArticleId);
        outState.putString(SEARCH_ENDPOINT, mEndPoint);
        outState.putString(API_KEY, mKey);
        outState.putSerializable(NEWSSTORY, mStory);
        outState.putSerializable(ARTICLE_ORDERER, mArticleOrderer);
        outState.putSerializable(ARTICLE_THEME, mArticleTheme);
        outState.putString(AD_UNIT_ID, mAdUnitId);
        outState.putString(PRE_ROLL_AD_URL, mPreRollAdUrl);
        outState.putString(LIVEFYRE_TOKEN, mLivefyreToken);
        outState.putBoolean(SUBSCRIBER_ONLY, mIsSubscriberOnly);
        outState.putString(LIVEFYRE_SITE_ID, mLivefyreSiteId);
        outState.putString(LIVEFYRE_KEY, mLivefyreKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_article, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mArticleRecyclerView = (RecyclerView) view.findViewById(R.id.articleRecyclerView);
        // A story passed in is shown at once; otherwise rows appear only when loadArticle's
        // request returns, and the progress bar stays until then.
        if (mStory != null) {
            displayStory(mStory);
        } else {
            loadArticle();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (RendererModuleCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RendererModuleCallback");
        }
    }

    /**
     * Fetches the story by id with the API key and content level. Both callbacks first check that
     * the fragment is still added and has a view, since the response can arrive after the
     * fragment's view is gone. A first result that is not a NewsStory leaves the screen unchanged.
     */
    private void loadArticle() {
        final Map<String, String> retrieveParams = new HashMap<>();
        retrieveParams.put(API_KEY, mKey);
        retrieveParams.put(HTML_KEY, sHtmlContentLevel);
        mContentService.retrieve(mArticleId, retrieveParams, new SearchCallback() {
            @Override
            public void success(final SearchResult result) {
                if (isAdded() && getView() != null && result.getResults().get(0) instanceof NewsStory) {
                    displayStory((NewsStory) result.getResults().get(0));
                }
            }
            @Override
            public void failure(final ContentError error) {
                if (isAdded() && getView() != null) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "An unexpected error occurred.", Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }


    private void displayStory(final NewsStory story) {
        mProgressBar.setVisibility(View.GONE);

        // getRowList must run before the layout manager is chosen below, because building an embed
        // row is what sets hasWebViews.
        List<Row> list = getRowList(story);
        mArticlePageAdapter = new ArticlePageAdapter(list);

        /*
            Give advertisement rows a reference to the adapter
         */
        for ( Row row : list ){
            // Ad rows get the adapter only after it exists, since the adapter is created from this
            // same list.
            if ( row instanceof RowAdvertisement) {
                ((RowAdvertisement) row).setAdapter(mArticlePageAdapter);
            }
        }

        /*
            Web views and rolling coverage use a prefetching layout manager with a larger view cache
         */
        if( hasWebViews || story.isRollingCoverage() ){
            // For rolling coverage the view cache holds ITEMS_TO_CACHE rows, because rows keep
            // arriving later. Otherwise it holds as many rows as the list has, so rows scrolled
            // off screen are kept instead of recycled.
            final PreFetchLinearLayoutManager ll = new PreFetchLinearLayoutManager(getContext(), LIST_PRECACHE_MAX);
            mArticleRecyclerView.setLayoutManager(ll);
            mArticleRecyclerView.setItemViewCacheSize(story.isRollingCoverage() ? ITEMS_TO_CACHE : list.size() );
        } else {
            mArticleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mArticleRecyclerView.setAdapter(mArticlePageAdapter);

        //Hero Image Scroll Listener
        mArticleRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event asks the hero row to update its translation; the null check
                // covers orders that have no HERO entry.
                if ( mRowHero != null ) mRowHero.startTranslation();
            }
        } );
    }


    /**
     * Builds the full row list in the orderer's order and fills articleImages with the hero image
     * and each inline image, and at the end every hero and image row shares that list. Media ids
     * are found in the formatted body before div and script blocks are stripped, so ids inside
     * those blocks are mapped even though their text is removed.
     */
    private List<Row> getRowList(final NewsStory story) {
        List<Row> list = new ArrayList<>();

        List<Image> articleImages = new ArrayList<>();

        String body = StringUtils.getFormattedBody(story.getBody(), true);
        Map<String, Content> map = extractCapiIds(story, body);
        //strip tabs, div and script blocks
        final String mBodyString = body
                .replace("\t", "")
                .replaceAll("\\<div.*?\\>.*?\\<\\/div\\>", "")
                .replaceAll("\\<script.*\\>.*\\</script\\>", "");

        // Ad Row Reference
        int paragraphCount = 0;
        // paragraphCount counts paragraphs longer than 25 characters since the last ad; adCount
        // counts the ads placed so far.
        int adCount = 0;
        //build the rows in order
        ArticleOrderer orderer = mArticleOrderer == null ? new DefaultArticleOrderer() : mArticleOrderer;
        // Without a supplied orderer, DefaultArticleOrderer decides which rows appear and in what
        // order; a type absent from the order produces no row.
        for (TypeList type : orderer.getArticleOrderer()) {
            switch (type) {

                case TITLE:
                    // The title row shows the story's subtitle, while the hero row carries the
                    // main title and kicker.
                    list.add(new RowTitle(getContext(), story.getSubTitle(), mArticleTheme.getTitleTheme()));
                    break;

                case HERO:
                    // A primary video is preferred over the primary image. Only an Image hero is
                    // added to articleImages, so it takes index 0 when HERO comes before
                    // DESCRIPTION.
                    Content content = getHeroContent(story, map.keySet());
                    if (content instanceof Image) {
                        articleImages.add((Image) content);
                    }
                    mRowHero = new RowHero(getContext(), story.getTitle(),
                            story.getKicker(), "", content, mArticleTheme.getHeroTheme(), mPreRollAdUrl, mListener);
                    list.add(mRowHero);
                    break;

                case TIME_POSTED:
                    String dateString = DateUtils.getFormattedDateString(story.getDateUpdated(), false);
                    list.add(new RowTimePosted(getContext(), dateString, mArticleTheme.getBylineTheme()));
                    break;

                case LOGO_BYLINE_TIME_POSTED:
                    String bylineString;
                    // Without a byline the line is the original source alone; otherwise it reads
                    // byline, comma, source, so "A" and "B" give "A, B".
                    if (story.getByline() == null) {
                        bylineString = story.getOriginalSource();
                    } else {
                        bylineString = story.getByline() + ", " + story.getOriginalSource();
                    }

                    String updatedDateString = DateUtils.h2oDateFormat(story.getDateUpdated());
                    RowLogoBylinewithTime rowLogoBylineTime =
                            new RowLogoBylinewithTime(getContext(), bylineString, updatedDateString,
                                    mArticleTheme.getLogoBylineDateTheme(), mIsSubscriberOnly);
                    list.add(rowLogoBylineTime);
                    break;

                case BYLINE:
                    // Null and empty bylines produce no row at all rather than an empty one.
                    if (story.getByline() != null && !story.getByline().equals("")) {
                        list.add(new RowByline(getContext(), story.getByline(), mArticleTheme.getBylineTheme()));
                    }
                    break;

                case DESCRIPTION:
                    // The body is split on newlines and blank lines are skipped, so each remaining
                    // line becomes one paragraph row. Media linked inside a paragraph goes in
                    // before that paragraph's text row, and when several ids match one paragraph
                    // they come in HashMap iteration order, not in text order.
                    for (String s : mBodyString.split("\n")) {
                        if (s.trim().length() != 0) {
                            for (String capiId : map.keySet()) {
                                if (s.contains(capiId)) {
                                    //remove the linked capi tag from the paragraph
                                    s = s.replaceAll("<a([^>]+)capi[iI]d=\"" + capiId + "\"></a>", "");
                                    // The anchor is already gone from the text here; the mapped
                                    // content decides which media row goes in front of the
                                    // paragraph.
                                    Content value = map.get(capiId);
                                    if (value.getType() == ContentType.IMAGE) {
                                        Image image = (Image) value;
                                        if (image.getImageType() == ImageType.EMBEDDED
                                                || image.getImageType() == ImageType.IMAGE) {
                                            // Each image row gets its position in articleImages
                                            // before the image is appended. With a hero image at
                                            // 0, the first inline image gets 1 and the next gets
                                            // 2. Images of other types produce no row.
                                            list.add(new RowImage(getContext(), articleImages.size(), (Image) value,
                                                    mArticleTheme.getRowImageTheme(), mListener));
                                            articleImages.add((Image) value);
                                        }
                                    } else if (value.getType() == ContentType.VIDEO) {
                                        Video youtubeVideo = (Video) value ;
                                        list.add(new RowVideo(getContext(), youtubeVideo, "", mArticleTheme.getVideoTheme(), mPreRollAdUrl, mListener));
                                    } else if (value.getType() == ContentType.IFRAME) {
                                        IFrame thisIframe = (IFrame) value;
                                        String html = thisIframe.getBody();
                                        if (html != null) {
                                            // Each embed is wrapped into a full HTML page with a
                                            // mobile viewport, and the two social embed markers
                                            // also get their platform script appended.
                                            // Protocol-relative links to one resource host are
                                            // rewritten to https before wrapping. The iframe type
                                            // check calls equalsIgnoreCase on getIframeType, so
                                            // that value must not be null on this path.
                                            if (html.contains("twitter-tweet")) {
                                                html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.00, user-scalable=yes\" /></head><body>" + html + "<script async=\"true\" defer src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script></body></html>";
                                            } else if (html.contains("instagram-media")) {
                                                html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.00, user-scalable=yes\" /></head><body>" + html + "<script async defer src=\"https://platform.instagram.com/en_US/embeds.js\"></script></body></html>";
                                            } else if (html.contains("resources.newscdn.com.au")) {
                                                html = html.replace("//resources.newscdn.com.au", "https://resources.newscdn.com.au");
                                                html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.00, user-scalable=yes\" /></head><body>" + html + "</body></html>";
                                            } else if (thisIframe.getIframeType().equalsIgnoreCase("youtube")) {
                                                html = buildYoutubeUrl(html);
                                            } else {
                                                html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.00, user-scalable=yes\" /></head><body>" + html + "</body></html>";
                                            }

                                            /*
                                                Disable vine autoplay
                                             */
                                            if (html.contains("vine.co")){
                                                // Checked after wrapping, so it applies to every
                                                // branch, the video template included.
                                                html = IframeHandler.setVineAutoplayDisabled(html);
                                            }

                                            // Each embed becomes a web view row keyed by the
                                            // embed's id, and hasWebViews then makes displayStory
                                            // use the prefetching layout manager.
                                            list.add(new RowWebview(getContext(), html, false, null, String.valueOf(thisIframe.getId().getValue()), mListener));
                                            hasWebViews = true;
                                        }
                                    }
                                }
                            }
                            // The text row is added even when removing the anchors leaves only
                            // whitespace or nothing in the paragraph.
                            list.add(new RowText(getContext(), s, mArticleTheme.getBodyTheme(), TypeList.DESCRIPTION));
                            //Ad Row logic

                            if (s.length() > 25) {
                                // Only paragraphs over 25 characters count toward ad spacing, so
                                // short lines do not bring an ad closer.
                                paragraphCount++;
                            }

                            // Offline, no ad row is added but the count keeps rising. Because the
                            // test is for equality, an ad goes in only on a paragraph where the
                            // count is exactly 8 and the device is online.
                            if (NetworkUtils.isConnectedToInternet(getContext())) {

                                if (mDisplayAds && paragraphCount == DISPLAY_AD_PARAGRAPHS && adCount < TOTAL_AD_COUNT) {
                                    list.add(new RowAdvertisement(this.getContext(), TypeList.ADVERTISEMENT, mAdUnitId));
                                    // Resetting the count starts the next gap of eight; adCount
                                    // stops placement after the second ad.
                                    paragraphCount = 0;
                                    adCount += 1;
                                }
                            }

                        }
                    }

                    if ( story.isRollingCoverage() ) {
                        // The key events header is added now, and rolcov_keyevents_index records
                        // the position just after it: with 10 rows including the header, key
                        // events are inserted from index 10. The rows themselves arrive later
                        // through the callbacks in loadKeyEvents.
                        list.add(new RowRolcovHeader(getContext(), getString(R.string.key_events)));
                        rolcov_keyevents_index = list.size();
                        try {
                           loadKeyEvents();
                       } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                       }
                   }

                    break;

                case STANDFIRST:
                    // Inner newlines are dropped and exactly one is appended, so the standfirst is
                    // always a single line followed by a newline.
                    String normalized = story.getDescription().replaceAll("\n", "") + "\n";
                    list.add(new RowText(getContext(), normalized, mArticleTheme.getStandFirstTheme(), TypeList.STANDFIRST));
                    break;

                case COMMENTS_BUTTON:
                    final ArticleMeta articleMeta;

                    // A comments row is built only for stories that allow comments and already
                    // have at least one. The metadata replaces a null byline or source with an
                    // empty string and flags premium stories from the paid status.
                    if ( story.isCommentsAllowed() && story.getCommentCount() > 0 ) {
                         articleMeta = new ArticleMeta(story.getTitle(),
                               story.getId().getValue(),
                               story.getByline() == null ? "" : story.getByline(),
                               story.getOriginalSource() == null ? "" : story.getOriginalSource(),
                               story.getDateLive(),
                               story.getPaidStatus() == PaidStatus.PREMIUM ? true : false);

                        RowComments rowComments = new RowComments(getActivity(), articleMeta, mArticleTheme.getCommentsFooterTheme(), mLivefyreToken, mLivefyreSiteId, mLivefyreKey, null );
                        // The bar shows only once the row has been told it is online.
                        rowComments.networkChanged(NetworkUtils.isConnectedToInternet(getContext()));
                        list.add(rowComments);
                    } else {
                        /*
                          Placeholder row when comments are unavailable
                         */
                        list.add(new RowEmpty(getContext()));
                    }
                    break;

                case BULLET_LIST:
                    if (story.getBulletList() != null && story.getBulletList().size() > 0) {
                        // A null or empty list gives no row; otherwise the items are joined as
                        // HTML and rendered with the body theme.
                        String bulletedList = convertBulletListtoString(story.getBulletList());
                        list.add(new RowText(getContext(), bulletedList, mArticleTheme.getBodyTheme(), TypeList.BULLET_LIST));
                    }
                    break;

                default:
                    break;
            }
        }

        // Runs after all rows exist, so every hero and image row receives the same complete list,
        // including images added after that row.
        for (Row row : list) {
            if (row instanceof RowHero) {
                ((RowHero) row).setArticleImages(articleImages);
            } else if (row instanceof RowImage) {
                ((RowImage) row).setmArticleImages(articleImages);
            }
        }
        return list;
    }

    /**
     * Wraps each item in li tags inside one ul without escaping, so ["a", "b"] gives
     * "<ul><li>a</li><li>b</li></ul>".
     */
    private String convertBulletListtoString(List<String> bulletList) {
        StringBuilder sb = new StringBuilder();
        sb.append("<ul>");
        for (String bullet : bulletList) {
            sb.append("<li>");
            sb.append(bullet);
            sb.append("</li>");
        }
        sb.append("</ul>");
        return sb.toString();

    }

    /**
     * Finds each capiId="..." attribute in the body and maps the id to the related image, video or
     * iframe with the same id. For capiId="abc_1" the match text is capiId="abc_1", and the part
     * between its first and last quote gives abc_1. Ids with no matching related content are left
     * out, so only mapped ids produce media rows.
     */
    private Map<String, Content> extractCapiIds(final NewsStory story, String body) {
        final Pattern p = Pattern.compile("capi[iI]d\\s*=\\s*\"([A-Za-z0-9_]*)\"");
        final Matcher m = p.matcher(body);

        final Map<String, Content> map = new HashMap<>();
        while (m.find()) {
            String thisId = m.group();
            String contentId = thisId.substring(thisId.indexOf("\"") + 1, thisId.lastIndexOf("\""));
            final List<Content> relatedContent = story.getRelatedContent();
            if ( relatedContent != null ) {
                for (Content content : relatedContent) {
                    if (content.getType() == ContentType.IMAGE
                            || content.getType() == ContentType.VIDEO
                            || content.getType() == ContentType.IFRAME)
                        if (content.getId().getValue().equals(contentId)) {
                            // Removes paragraph breaks directly around the anchor in this method's
                            // own body copy; only the map is returned, so the caller's body does
                            // not see this rewrite.
                            final Matcher tagMatcher = Pattern.compile("(</p><p>)*(<a([^>]+)capi[iI]d=\"" + contentId + "\"></a>)(</p><p>)*")
                                    .matcher(body);
                            if (tagMatcher.find()) {
                                body = body.replace(tagMatcher.group(), tagMatcher.group(2));
                            }
                            // An id found twice overwrites the same entry with the same content.
                            map.put(contentId, content);
                        }
                }
            }
        }
        return map;
    }

    /**
     * A primary video wins, and without one the story's primary image is used.
     */
    private Content getHeroContent(NewsStory story, Set<String> capiKeys) {
        Content content = getPrimaryVideo(story);
        // Fallback to story primary image
        if ( content == null ) content = story.getPrimaryImage();

        return content;
    }

    /**
     * Returns the first related video whose reference type is "PRIMARY" in any letter case, or
     * null when there is none or no related content. getReferenceType must be non-null for each
     * video checked.
     */
    private Content getPrimaryVideo( final NewsStory story ){
       if( story.getRelatedContent() != null ){
           for (Content item : story.getRelatedContent()) {
               if (item.getType() == ContentType.VIDEO &&
                       ((Video) item).getReferenceType().equalsIgnoreCase("PRIMARY")) {
                   return item;
               }
           }
       }
        return null;
    }

    public void setArticleBuilder( final ArticleFragmentBuilder mArticleFragmentBuilder ) {
     this.mBuilder = mArticleFragmentBuilder;
    }

    /**
     * A URL containing "embed" goes into the template unchanged. Any other URL is split at "v=",
     * and the part after the first occurrence becomes the id, so "watch?v=abc" becomes an embed
     * URL ending in "/embed/abc". A string without "v=" yields a one-element array, and reading
     * urlString[1] throws ArrayIndexOutOfBoundsException.
     */
    private String buildYoutubeUrl(String HTMLString){
        String outUrlString;
        String splitter = "v=";
        //check type of youtube url and build them out here
        if (HTMLString.contains("embed")) {
            outUrlString = youtubeUrl.replace("YOUTUBE_URL", HTMLString);
        } else {

            String[] urlString = HTMLString.split(splitter);
            String videoIDString = urlString[1];
            outUrlString = youtubeUrl.replace("YOUTUBE_URL", "https://youtube.com/embed/" + videoIDString);

        }
        return outUrlString;
    }

    /**
     * Fetches the live feed and inserts a header plus feed rows into the adapter below the key
     * events. It is called only from loadKeyEvents, once the key events attempt has finished,
     * whether it succeeded or failed.
     */
    private void loadRollingCoverage() throws UnsupportedEncodingException {


        if (!isAdded()) return;
        hasWebViews = true; //switch RV to prefetch web views
        LivefyreNetworkSetup.setup(LivefyreConfig.LIVEFYRE_NETWORK_ID);

        if (mRollingCoverageService == null)
            mRollingCoverageService = new CommentsPager();

        mRollingCoverageService.loadAllComments(LivefyreConfig.ROLLING_COV_SITE_ID,mArticleId,
                new FetchCallback() {
                    @Override
                    public void onSuccess(List<Comment> comments) {
                        // The adapter and attachment are checked because this callback can run
                        // after the fragment has been detached.
                        if( mArticlePageAdapter != null && isAdded() ) {
                            List<Row> rows = new ArrayList<Row>();
                            List<Row> header = new ArrayList<Row>(1);

                            header.add(new RowRolcovHeader(getContext(),getString(R.string.key_livefeed)));
                            // When no key event rows were inserted, the feed goes straight after
                            // the key events header. With key events at 10 and 3 key event rows,
                            // the live feed header sits at 13 and generateLivefeed is given 14,
                            // the position after that header.
                            if (rolcov_liveblog_index == 0 ) rolcov_liveblog_index = rolcov_keyevents_index;

                            rows.addAll(header);
                            rows.addAll(
                                    RowRolcovLivefeed.generateLivefeed(
                                            getContext(), rolcov_liveblog_index + 1, mArticlePageAdapter, comments));

                           mArticlePageAdapter.addToRowList(rolcov_liveblog_index,rows);

                            // The host is told only when at least one comment arrived. It receives
                            // the first comment's creation time.
                            if (getActivity() instanceof RolcovUpdateListner && comments.size() > 0)
                                ((RolcovUpdateListner) getActivity()).rollingCoverageUpdated(mArticleId,comments.get(0).getCreatedAt());
                        }
                    }

                    // JSON responses and failures leave the row list as it is.
                    @Override
                    public void onSuccess(JSONObject response) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }


    /**
     * Fetches featured comments as key events, sorts them newest first and inserts them at
     * rolcov_keyevents_index, then starts the live feed load. The live feed is requested after a
     * successful response even when parsing fails, and after a failed request too, as long as the
     * fragment is still added.
     */
    private void loadKeyEvents() throws UnsupportedEncodingException {

        if ( !isAdded() ) return;

        if (mRollingCoverageService == null)
            mRollingCoverageService = new CommentsPager();

        LivefyreNetworkSetup.setup(LivefyreConfig.LIVEFYRE_NETWORK_ID);

        mRollingCoverageService.loadFeatured(
                LivefyreConfig.ROLLING_COV_SITE_ID, mArticleId, new FetchCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if ( isAdded() ) {
                            CommentParser parser = new CommentParser(response);
                            try {
                                final List<Comment> comments = parser.getComments();
                                if (comments != null) {
                                    // newest first
                                    Collections.sort(comments, (s1, s2) -> {
                                        // Comments are ordered by their creation time read as a long.
                                        // Each one must parse as a number, or parseLong throws.
                                        // Comparing dt2 to dt1 sorts in descending order.
                                        final Long dt1 = Long.parseLong(s1.getCreatedAt());
                                        final Long dt2 = Long.parseLong(s2.getCreatedAt());
                                        return dt2.compareTo(dt1);
                                    });

                                    List<RowRolcovKeyevents> rows = RowRolcovKeyevents.generateKeyEvents(
                                            getActivity(), comments);

                                    mArticlePageAdapter.addToRowList(rolcov_keyevents_index, rows);
                                    // Marks where the key events end; loadRollingCoverage uses
                                    // this as the live feed position.
                                    rolcov_liveblog_index = rolcov_keyevents_index + rows.size();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                loadRollingCoverage();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        try {
                            if ( isAdded() ) {
                                loadRollingCoverage();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
        );
    }
}
