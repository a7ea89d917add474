/*
 * Shows the comment thread of one article and lets the user post, reply, edit, like, unlike,
 * delete and flag comments through CommentsService. Startup runs in a chain: onCreate calls
 * fetchCommentsData, which reads the page count and collection id from the metadata. It then calls
 * liveFyreAdminCall, which looks up the user's profile id, loads the highest-numbered page and
 * hands it to buildCommentList to build the adapter. Scrolling calls onLoadMore, which walks page
 * numbers down to 0. Post, edit, like, delete and stream callbacks all change mCommentsArray in
 * place and notify mCommentsAdapter. Stream polling runs between onStart and onStop, and the
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.sylavel.api.article.comments.activities;

import comments.params.CommentParams;
import comments.params.ReplyParams;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LivefyreConfig;
import com.sylavel.api.article.comments.adapters.CommentsAdapter;
import com.sylavel.api.article.component.InfiniteRecyclerViewOnScrollListener;
import com.sylavel.api.article.events.AuthEvent;
import com.sylavel.api.article.events.LoginEvent;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.livefyre.comments.listeners.DataUpdateListener;
import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.parser.CommentParser;
import com.sylavel.livefyre.comments.services.CommentsService;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps as numeric action codes through onCommentAction, and receives stream changes
 * through onDataUpdate, which the parser calls because buildCommentList and onLoadMore register
 * this activity as its update listener.
 */
public class CommentsActivity extends AppCompatActivity implements CommentsAdapter.CommentActionListner,
        DataUpdateListener {
    /**
     * Public extra key for the article id. The other keys are private, so callers set them only
     * through getIntent.
     */
    public final static String ARTICLE_ID_CAPI = "capi_article_id";
    private static final String ENABLE_ROTATION = "enable_rotation";
    private static final String LIVEFYRE_TOKEN = "livefyre_token";
    private static final String LIVEFYRE_API_KEY = "livefyre_api_key";
    private static final String LIVEFYRE_SITE_ID = "livefyre_site_id";
    private static final String ZERO_COMMENTS = "zero_comments";
    private String mArticleIdCapi;
    private RecyclerView mRecyclerView;
    private TextView mNoCommentsMessage;
    private ProgressBar mProgressBar;
    private String mCollectionId;
    /**
     * Number of the page that was last requested. fetchCommentsData sets it to totalPages - 1, so
     * the last page is shown first and onLoadMore counts down. For example, with 3 pages the first
     * load is page 2, then scrolling loads page 1 and then page 0, after which onLoadMore stops.
     */
    private int currentPageNumber;
    /**
     * Rows shown by mCommentsAdapter. buildCommentList sets it from the parser; postComment, the
     * edit, like and delete callbacks and onDataUpdate change it in place and then call a notify
     * method on the adapter.
     */
    private ArrayList<Comment> mCommentsArray;
    private SwipeRefreshLayout mSwipeView;
    /**
     * Null until the first page is built, and set back to null by a swipe refresh. onDataUpdate
     * and the page callbacks check for null before using it.
     */
    private CommentsAdapter mCommentsAdapter;
    /**
     * When true, onCreate puts focus on the comment box and forces the keyboard open.
     */
    private boolean mNoComments;
    private EditText mEditComment;
    private ImageView mSubmitButton;
    private CommentsService mCommentService;
    /**
     * Scroll listener that triggers onLoadMore. fetchCommentsData adds it to the RecyclerView on
     * every call, including each refresh.
     */
    private InfiniteRecyclerViewOnScrollListener mListener;
    private String mSiteId;
    private String mApiKey;
    /**
     * Parser of the most recently built page. startStreaming passes stream data to it, and it
     * reports changes back through onDataUpdate.
     */
    private CommentParser mContentParser;
    /**
     * Profile id read in liveFyreAdminCall. While it is null, reply, edit, like and unlike do
     * nothing. Like and unlike compare it with the comment's author id to refuse likes on the
     * user's own comments.
     */
    private String mUserLivefyreId;
    /**
     * Set together with mEditedCommentId when an edit is submitted. This stops onDataUpdate from
     * removing the edited row when an update arrives whose visibility is not "1". Both are cleared
     * after that update or when the edit request fails.
     */
    private boolean mCommentEdited;
    private String mEditedCommentId;

    /**
     * Packs the arguments into the extras that onCreate reads. enableRotation false locks the
     * screen to portrait, noComments true opens the keyboard at start, and siteId, apiKey and
     * articleIdCapi build the metadata URL.
     */
    @SuppressWarnings("unused")
    public static Intent getIntent(Context context, String articleIdCapi, String siteId,
                                   String apiKey, boolean enableRotation, String user,
                                   boolean noComments) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(ARTICLE_ID_CAPI, articleIdCapi);
        intent.putExtra(ENABLE_ROTATION, enableRotation);
        intent.putExtra(LIVEFYRE_TOKEN, user);
        intent.putExtra(ZERO_COMMENTS, noComments);
        intent.putExtra(LIVEFYRE_SITE_ID, siteId);
        intent.putExtra(LIVEFYRE_API_KEY, apiKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set. The article id is read further down but before
        // fetchCommentsData, which needs it.
        mNoComments = getIntent().getBooleanExtra(ZERO_COMMENTS, false);
        mSiteId = getIntent().getStringExtra(LIVEFYRE_SITE_ID);
        mApiKey = getIntent().getStringExtra(LIVEFYRE_API_KEY);
        setContentView(R.layout.activity_comments);
        // Registration lets onEvent(AuthEvent) fire on login. onDestroy removes it.
        EventBus.getDefault().register(this);
        // This sticky event is used only once, to check for a missing token near the end of
        // onCreate. The handlers below read the sticky event again each time they run.
        AuthEvent authEvent = EventBus.getDefault().getStickyEvent(AuthEvent.class);

        // The default is true, so rotation stays free unless the caller passes false.
        if (!getIntent().getBooleanExtra(ENABLE_ROTATION, true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.commentsLV);
        mSwipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mNoCommentsMessage = (TextView) findViewById(R.id.noCommentsMessage);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView title = (TextView) findViewById(R.id.comment_title);
        mEditComment = (EditText) findViewById(R.id.editComment);
        mSubmitButton = (ImageView) findViewById(R.id.submitButton);
        // Stays disabled until the metadata request succeeds in fetchCommentsData or
        // liveFyreAdminCall finishes a first non-refresh page load.
        mSubmitButton.setEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mCommentService = new CommentsService(this);
        if (mNoComments) {
            mEditComment.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
        }
        // Loads older pages as the list scrolls. Each call moves currentPageNumber one page down
        // and appends the result to the adapter.
        mListener = new InfiniteRecyclerViewOnScrollListener(
                linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Page 0 is the last page to load, so once it has been requested further scrolling
                // sends no request.
                if (currentPageNumber == 0) {
                    return;
                }
                // The decrement happens before the request, so currentPageNumber always names the
                // page that was last asked for.
                currentPageNumber--;
                if (mCommentsAdapter == null) {
                    return;
                }
                // Shows the adapter's loading state. Both callbacks turn it off again, if an
                // adapter still exists when the response arrives.
                mCommentsAdapter.setLoading(true);
                mCommentService.loadPage(currentPageNumber, new FetchCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        // Both outcomes call the listener's finishLoading so scrolling can trigger
                        // the next page.
                        finishLoading();
                        if (mCommentsAdapter != null) {
                            mCommentsAdapter.setLoading(false);
                        }
                        try {
                            // Each page gets its own parser, which also registers this activity
                            // for data updates.
                            final CommentParser commentParser = new CommentParser(
                                    responseObject);
                            commentParser.setDataUpdateListener(CommentsActivity.this);
                            if (mCommentsAdapter != null) {
                                final List<Comment> content = commentParser
                                        .getComments();
                                // if there are no comments on this page, load the next one.
                                if (content != null && content.size() == 0) {
                                    // The recursive call moves one page further down. It stops at
                                    // page 0 because of the check at the top of onLoadMore. The
                                    // empty list is still passed to addContent.
                                    onLoadMore();
                                }
                                mCommentsAdapter.addContent(content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        finishLoading();
                        if (mCommentsAdapter != null) {
                            mCommentsAdapter.setLoading(false);
                        }
                    }
                });
            }
        };
        Toolbar mToolbar = (Toolbar) findViewById(R.id.comments_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow behaves like the back key.
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        title.setTypeface(TypefacePool.getFont(this, getString(R.string.comments_page_title_font)));
        mNoCommentsMessage.setTypeface(TypefacePool.getFont(this, getString(R.string.comments_body_font)));
        mArticleIdCapi = getIntent().getStringExtra(ARTICLE_ID_CAPI);
        // Stays visible until a page load or a request failure hides it. When the metadata reports
        // zero pages, the metadata callback hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter makes onDataUpdate and onLoadMore ignore work during the
                // refresh, and makes buildCommentList create a fresh adapter even though
                // pIsRefresh is true.
                mSwipeView.setRefreshing(true);
                mCommentsAdapter = null;
                mCommentsArray = new ArrayList<>();
                // Runs the full metadata, profile and page chain again with pIsRefresh true, so a
                // successful page load does not touch the submit button.
                fetchCommentsData(true);
            }
        });
        mSubmitButton.setOnClickListener(view -> {
            // Without a logged-in sticky AuthEvent, a LoginEvent is posted instead of the comment.
            // onEvent reloads the page after a later login.
            if (!(EventBus.getDefault().getStickyEvent(AuthEvent.class) != null &&
                    EventBus.getDefault().getStickyEvent(AuthEvent.class).isLogin())) {
                LoginEvent loginEvent = new LoginEvent();
                EventBus.getDefault()
                        .post(loginEvent);
            } else {
                // The typed text is converted to HTML, so formatting is kept and the empty check
                // runs on the HTML string.
                String editCommentText = Html.toHtml(mEditComment.getText());
                if (TextUtils.isEmpty(editCommentText)) {
                    showErrorMessage(view, R.string.empty_comment_error);
                } else {
                    // The box is cleared and the keyboard hidden before the request is sent. If
                    // posting fails, the text is not put back.
                    mEditComment.setText("");
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
                    // A null reply id marks a top-level comment. postComment sends it as an empty
                    // string.
                    postComment(editCommentText, null);
                }
            }
        });
        // This disables submit only until the metadata callback in fetchCommentsData enables it.
        if (authEvent != null && authEvent.getLivefyreToken() == null) {
            mSubmitButton.setEnabled(false);
        }
        // The first load is not a refresh, so buildCommentList creates the adapter and submit is
        // enabled after the first page arrives.
        fetchCommentsData(false);
    }

    public void loadImage(String imageUrl) {

    }

    @Override
    protected void onStart() {
        // Restarts polling after onStop has stopped it. Before the collection id is known this
        // does nothing, and buildCommentList starts the stream once the first page is built.
        super.onStart();
        startStreaming();
    }

    private void postComment(String commentBody, String replyToId) {
        // Without a sticky AuthEvent nothing is sent and nothing is shown.
        AuthEvent authEvent = EventBus.getDefault().getStickyEvent(AuthEvent.class);
        if (authEvent == null) {
            return;
        }

        // Request body: the HTML text, the token under "lftoken", and the type "comment". The
        // token is also passed as its own argument, with "" when it is missing.
        HashMap<String, Object> content = new HashMap<>();
        content.put("body", commentBody);
        content.put("lftoken", EventBus.getDefault().getStickyEvent(AuthEvent.class).getLivefyreToken());
        content.put("type", "comment");
        mCommentService.postComment(
                mCollectionId, replyToId == null ? "" : replyToId,
                authEvent != null && authEvent.getLivefyreToken() != null ? authEvent.getLivefyreToken() : "", content,
                new FetchCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        // The success message is shown before parsing, so it also appears when the
                        // response cannot be parsed into a row.
                        Snackbar.make(mRecyclerView, R.string.comment_post_success, Snackbar.LENGTH_SHORT).show();
                        try {
                            // Expects the new comment as the first element of data.messages and
                            // the author data under data.authors. The authors are parsed before
                            // the comment is built from that same first message.
                            JSONObject livefyreEvent = responseObject.getJSONObject("data");
                            JSONArray eventMessages = livefyreEvent
                                    .getJSONArray("messages");
                            JSONObject authors = eventMessages
                                    .getJSONObject(0);

                            CommentParser parser = new CommentParser(eventMessages
                                    .getJSONObject(0));
                            parser.parseAuthors(livefyreEvent.getJSONObject("authors"));
                            Comment newComment = parser.parseComment(authors, null);

                            // A new comment goes right after the entry whose getId equals
                            // its getParentId. With an empty parent id it goes on top, and otherwise it
                            // is not added to a non-empty list. An empty or null list gets a fresh
                            // adapter holding just this comment.
                            if (mCommentsArray != null && mCommentsArray.size() != 0) {
                                // This could be a response to a comment
                                boolean isNewCommentReply = false;
                                // Example: with rows [A, B, C] and a new reply whose parent is B,
                                // the reply goes to index 2, between B and C. The static map is
                                // updated so later stream updates can find the reply by id.
                                for (int i = 0; i < mCommentsArray.size(); i++) {
                                    Comment comment = mCommentsArray.get(i);
                                    if (comment.getId().equals(
                                            newComment.getParentId())) {
                                        mCommentsArray.add(i + 1, newComment);
                                        CommentParser.commentsById.put(
                                                newComment.getId(),
                                                newComment);
                                        // Inserting in the middle shifts every later row, so the
                                        // whole list is refreshed.
                                        mCommentsAdapter.notifyDataSetChanged();
                                        isNewCommentReply = true;
                                        break;
                                    }
                                }

                                // if it isn't a reply, check its top level.
                                if (!isNewCommentReply
                                        && TextUtils.isEmpty(newComment.getParentId())) {
                                    mCommentsArray.add(0, newComment);
                                    CommentParser.commentsById.put(
                                            newComment.getId(),
                                            newComment);
                                    // The old first row moves to index 1 and is redrawn together
                                    // with the new top row.
                                    mCommentsAdapter.notifyItemInserted(0);
                                    mCommentsAdapter.notifyItemChanged(1);
                                }
                            } else {
                                // With no rows yet, a new adapter is built around a one-item list,
                                // using the user id already known at that point.
                                mCommentsArray = new ArrayList<>();
                                mCommentsArray.add(newComment);
                                mCommentsAdapter = new CommentsAdapter(
                                        CommentsActivity.this, mCommentsArray,
                                        CommentsActivity.this, mUserLivefyreId);
                                mRecyclerView.setAdapter(mCommentsAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        // The failure message ends with the exception's message text.
                        Snackbar.make(mRecyclerView, getString(R.string.comment_post_failure) + " " + e.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    // get the LiveFyre User Id
    private void liveFyreAdminCall(final boolean pIsRefresh) {
        // Uses postRequest to fetch the user's profile id for this collection, article and site.
        // The token is sent, or "" when there is none. The request's success and failure both then
        // load currentPageNumber, so comments appear even when no profile id is found. pIsRefresh
        // is passed on to buildCommentList and decides whether the submit button is enabled.
        try {
            AuthEvent authEvent = EventBus.getDefault().getStickyEvent(AuthEvent.class);
            mCommentService.postRequest(authEvent != null && authEvent.getLivefyreToken() != null ? authEvent.getLivefyreToken() : "",
                    mCollectionId, mArticleIdCapi,
                    LivefyreConfig.ROLLING_COV_SITE_ID, new FetchCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            try {
                                JSONObject livefyreEventData = responseObject
                                        .getJSONObject("data");
                                // mUserLivefyreId is set only when data.profile.id is present and
                                // not null. Otherwise it keeps its earlier value, which can be
                                // null.
                                if (!livefyreEventData.isNull("profile")) {
                                    JSONObject profileObject = livefyreEventData
                                            .getJSONObject("profile");
                                    if (!profileObject.isNull("id")) {
                                        mUserLivefyreId = profileObject.getString("id");
                                        if (mCommentsAdapter != null) {
                                            // An existing adapter gets the id right away. Adapters
                                            // created later receive it through their constructor.
                                            mCommentsAdapter.setUserLivefyreId(mUserLivefyreId);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The metadata handler sets currentPageNumber to -1 when there are
                            // zero pages (0 - 1), so this success path sends no page request.
                            if (currentPageNumber < 0) {
                                return;
                            }
                            mCommentService.loadPage(
                                    currentPageNumber, new FetchCallback() {
                                        @Override
                                        public void onSuccess(JSONObject responseObject) {
                                            if (mListener != null) {
                                                mListener.finishLoading();
                                            }
                                            // Replaces the rows with this single page. Older pages
                                            // are added later by onLoadMore.
                                            buildCommentList(responseObject, pIsRefresh);
                                            mSwipeView.setRefreshing(false);
                                            mProgressBar.setVisibility(View.GONE);
                                            // Only a non-refresh load, such as the first load or
                                            // the reload after login, enables the button.
                                            if (!pIsRefresh) {
                                                mSubmitButton.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            mSwipeView.setRefreshing(false);
                                            mProgressBar.setVisibility(View.GONE);
                                            showErrorMessage(mProgressBar, R.string.error_msg_unexpected);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failed profile lookup still loads the page, and mUserLivefyreId
                            // keeps its earlier value.
                            mCommentService.loadPage(
                                    currentPageNumber, new FetchCallback() {
                                        @Override
                                        public void onSuccess(JSONObject responseObject) {
                                            if (mListener != null) {
                                                mListener.finishLoading();
                                            }
                                            buildCommentList(responseObject, pIsRefresh);
                                            mSwipeView.setRefreshing(false);
                                            mProgressBar.setVisibility(View.GONE);
                                            if (!pIsRefresh) {
                                                mSubmitButton.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            mSwipeView.setRefreshing(false);
                                            mProgressBar.setVisibility(View.GONE);
                                            showErrorMessage(mProgressBar, R.string.error_msg_unexpected);
                                        }
                                    });
                        }
                    });
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    private void fetchCommentsData(final boolean pIsRefresh) {
        // Adds the scroll listener before fetching, so scrolling can page once the first page is
        // in place.
        mRecyclerView.addOnScrollListener(mListener);
        // Fetches the collection metadata using the network id and a URL built from the site id,
        // article id and API key.
        mCommentService.fetchMetaData(LivefyreConfig.LIVEFYRE_NETWORK_ID,
                LivefyreConfig.getCommentsUrl(mSiteId, mArticleIdCapi, mApiKey), new FetchCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        try {
                            // The page count sets the starting page. For example, 3 pages make
                            // currentPageNumber 2, and 0 pages make it -1.
                            int totalPages = new CommentParser(responseObject).getPageCount();
                            mSubmitButton.setEnabled(true);
                            currentPageNumber = totalPages - 1;
                            JSONObject settings;
                            // mCollectionId is taken from collectionSettings.collectionId when
                            // present. It must be set before liveFyreAdminCall, because the
                            // profile request, the page loads, streaming and every comment action
                            // use it.
                            if (responseObject != null && responseObject.has("collectionSettings")) {
                                settings = responseObject.getJSONObject("collectionSettings");
                                if (settings.has("collectionId")) {
                                    mCollectionId = settings.getString("collectionId");
                                }
                            }
                            liveFyreAdminCall(pIsRefresh);
                            // With zero pages the profile callback sends no page request, so the
                            // progress bar is hidden here.
                            if (totalPages == 0) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A metadata failure ends all loading states and shows a red error.
                        // Nothing else is requested, so the list stays as it was.
                        if (mListener != null) {
                            mListener.finishLoading();
                        }
                        mSwipeView.setRefreshing(false);
                        mProgressBar.setVisibility(View.GONE);
                        showErrorMessage(mProgressBar, R.string.error_msg_unexpected);
                    }
                }
        );
    }

    void buildCommentList(JSONObject responseObject, boolean pIsRefresh) {
        try {
            // A new parser becomes mContentParser, so stream data is applied from then on against
            // the state of the page built most recently.
            mContentParser = new CommentParser(responseObject);
            mContentParser.setDataUpdateListener(this);
            mCommentsArray = mContentParser.getComments();
            // Starts polling each time a page is built, now that mCollectionId is known.
            startStreaming();
            // A refresh with a live adapter reuses it through dataChanged. Every other case,
            // including a refresh whose adapter was cleared by onRefresh, creates a new adapter
            // with the current user id.
            if (pIsRefresh && mCommentsAdapter != null) {
                mCommentsAdapter.dataChanged(mCommentsArray);
            } else {
                mCommentsAdapter = new CommentsAdapter(
                        CommentsActivity.this, mCommentsArray, CommentsActivity.this,
                        mUserLivefyreId);
                mRecyclerView.setAdapter(mCommentsAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Swipe-to-refresh is turned back on even when parsing failed.
        mSwipeView.setEnabled(true);
    }

    private void startStreaming() {
        // Streaming needs the collection id, so calls made before the metadata arrives do nothing.
        if (mCollectionId == null) {
            return;
        }
        // Polls the collection's stream. Only JSON object responses are handled; the array and
        // string forms just call the superclass.
        mCommentService.pollStream(mCollectionId,
                CommentParser.STREAM_TYPE, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // Stream data that arrives before the first page is built has no
                            // parser to go to and is dropped.
                            if (mContentParser != null) {
                                mContentParser
                                        .processStreamData(response.getJSONObject("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Linear search by getId that returns the position, or -1 when absent. mCommentsArray
     * must not be null.
     */
    private int indexOfComment(String commentId) {
        for (int i = 0; i < mCommentsArray.size(); i++) {
            if (mCommentsArray.get(i).getId().equals(commentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the updated and moved sets are applied here; added and deleted ids are ignored. Each
     * updated id is looked up in CommentParser.commentsById. An entry whose getVisibility() equals "1" is
     * inserted or replaced, and any other value removes the matching row.
     */
    @Override
    public void onDataUpdate(HashSet<String> pAddedItems,
                             HashSet<String> pUpdatedItems,
                             HashSet<String> pDeletedItems,
                             HashSet<String> pMovedItems) {
        // While a refresh is rebuilding the list there is no adapter, and the reload brings the
        // current state.
        if (mCommentsAdapter == null) {
            // Every updated id is handled even when its row is not currently shown.
            return;
        }
        Iterator<String> iterator = pUpdatedItems.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            // Each id is looked up in the shared static map, so the row takes on the parser's
            // current version of the comment.
            Comment comment = CommentParser.commentsById.get(id);
            if (comment.getVisibility().equals("1")) {
                // A row that is already shown is replaced at the same position and redrawn.
                int position = indexOfComment(id);
                if (position >= 0) {
                    mCommentsArray.remove(position);
                    mCommentsArray.add(position, comment);
                    mCommentsAdapter.notifyItemChanged(position);
                } else {
                    boolean commentAdded = false;
                    // A comment not yet shown goes right after its parent row, or to the top when
                    // it has no parent id. For example, a reply to a comment on a page not loaded
                    // yet matches no row, has a parent id, and is not shown.
                    for (int i = 0; i < mCommentsArray.size(); i++) {
                        Comment currentComment = mCommentsArray.get(i);
                        if (currentComment.getId().equals(
                                comment.getParentId())) {
                            mCommentsArray.add(i + 1, comment);
                            mCommentsAdapter.notifyDataSetChanged();
                            commentAdded = true;
                            break;
                        }
                    }
                    if (!commentAdded
                            && TextUtils.isEmpty(comment.getParentId())) {
                        mCommentsArray.add(0, comment);
                        mCommentsAdapter.notifyItemInserted(0);
                        mCommentsAdapter.notifyItemChanged(1);
                    }
                }
            } else {
                // A hidden comment's row is removed, except for the one the user just edited. For
                // example, after editing X, an update for X that is not visible leaves the row
                // alone, and the flags are then cleared so later updates for X work as usual.
                if (!mCommentEdited
                        || mEditedCommentId == null
                        || !mEditedCommentId.equals(id)) {
                    for (int i = 0; i < mCommentsArray.size(); i++) {
                        if (mCommentsArray.get(i).getId().equals(id)) {
                            mCommentsArray.remove(i);
                            // After the row is removed, the row that moved up into position i is
                            // redrawn as well.
                            mCommentsAdapter.notifyItemRemoved(i);
                            mCommentsAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                if (mCommentEdited && mEditedCommentId.equals(id)) {
                    mCommentEdited = false;
                    mEditedCommentId = "";
                }
            }
        }

        // A moved comment is swapped for the map's version wherever its id appears. The loop does
        // not stop at the first match, and the next row is redrawn too.
        if (pMovedItems.size() > 0) {
            Iterator<String> moveIterator = pMovedItems.iterator();
            while (moveIterator.hasNext()) {
                String id = moveIterator.next();
                Comment movedComment = CommentParser.commentsById.get(id);
                if (movedComment == null) {
                    continue;
                }
                for (int i = 0; i < mCommentsArray.size(); i++) {
                    if (mCommentsArray.get(i).getId().equals(id)) {
                        mCommentsArray.remove(i);
                        mCommentsArray.add(i, movedComment);
                        mCommentsAdapter.notifyItemChanged(i);
                        mCommentsAdapter.notifyItemChanged(i + 1);
                    }
                }
            }
        }
    }

    // Reply and Edit Comment Dialog, based on action
    private Dialog getReplyEditDialog(final Comment comment, final int action) {
        // Builds one dialog for both reply (action 1) and edit (action 5). The text box starts
        // with the initial reply text containing the author's name, with the cursor at the end.
        // Edit then replaces that text with the comment's HTML body shown as formatted text.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        final EditText commentText = new EditText(this);
        commentText.setHint(R.string.type_reply_here);
        int padding = getResources().getDimensionPixelSize(R.dimen.reply_text_padding);
        commentText.setPadding(padding, padding, padding, padding);
        commentText.setText(getString(R.string.initial_reply_text,
                comment.getAuthor().getDisplayName()));
        commentText.setSelection(commentText.getText().length());
        builder.setView(commentText);
        // 5 is edit
        if (action == 5) {
            builder.setTitle(getString(R.string.edit_comment));
            commentText.setText(Html.fromHtml(comment.getBody()));
        } else {
            builder.setTitle(getString(R.string.replyto,
                    comment.getAuthor().getDisplayName()));
        }

        // Positive button: hides the keyboard, then replies through postComment or sends an edit
        // through submitComment. Both send the plain text from toString, unlike the main submit
        // button, which sends HTML.
        builder.setPositiveButton(R.string.post_comment, (dialog, button) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
            // 1 is reply
            if (action == 1) {
                postComment(commentText.getText().toString(),
                        comment.getId());
            } else if (action == 5) {
                RequestParams params = new RequestParams();
                params.put("body", commentText.getText().toString());
                params.put("collection_id", mCollectionId);
                // The flags are set before the request, so a stream update for this comment that
                // arrives while the edit is in flight is already covered.
                mCommentEdited = true;
                mEditedCommentId = comment.getId();
                AuthEvent authEvent = EventBus.getDefault().getStickyEvent(AuthEvent.class);
                mCommentService.submitComment(mCollectionId,
                        comment.getId(),
                        authEvent != null && authEvent.getLivefyreToken() != null ? authEvent.getLivefyreToken() : "",
                        CommentParams.EDIT, params,
                        new FetchCallback() {
                            @Override
                            public void onSuccess(JSONObject responseObject) {
                                try {
                                    JSONObject livefyreEvent = responseObject.getJSONObject("data");
                                    JSONArray eventMessages = livefyreEvent.getJSONArray("messages");
                                    JSONObject authors = eventMessages
                                            .getJSONObject(0);
                                    CommentParser parser = new CommentParser(eventMessages.getJSONObject(0));
                                    // The edited comment is read from the first element of
                                    // data.messages, and the row with the same id is replaced.
                                    Comment newComment = parser.parseComment(authors, null);
                                    // The edited comment replaces the entry with the same
                                    // getId. Parse errors and request failures show an
                                    // error, and a failed request clears mCommentEdited.
                                    for (int i = 0; i < mCommentsArray.size(); i++) {
                                        Comment comment = mCommentsArray.get(i);
                                        if (comment.getId().equals(
                                                newComment.getId())) {
                                            mCommentsArray.remove(i);
                                            mCommentsArray.add(i, newComment);
                                            CommentParser.commentsById.put(
                                                    newComment.getId(),
                                                    newComment);
                                            // The shared map is updated so later stream updates
                                            // for this id see the edited version.
                                            mCommentsAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    showErrorMessage(mRecyclerView, R.string.error_msg_unexpected);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Clearing the flags after a failure lets stream updates remove or
                                // change this row as usual again.
                                mCommentEdited = false;
                                mEditedCommentId = "";
                                showErrorMessage(mRecyclerView, R.string.error_msg_unexpected);
                            }
                        });
            }
            // The dialog closes right after the request starts, without waiting for the response.
            dialog.dismiss();
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, button) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public void onCommentAction(Comment comment, int action) {
        // Action codes: 1 reply, 5 edit, 2 like, 3 unlike, 6 delete, 7 flag; any other code does
        // nothing. Reply, edit, like and unlike need a logged-in sticky AuthEvent, and a
        // logged-out user gets a LoginEvent instead. A logged-in user without a token or profile
        // id gets no response at all. Delete and flag make no login check and send the token or
        // "".
        AuthEvent event = EventBus.getDefault().getStickyEvent(AuthEvent.class);
        switch (action) {
            // reply, edit
            case 1:
            case 5:
                if (event != null && event.isLogin()) {
                    if (event.getLivefyreToken() != null && mUserLivefyreId != null) {
                        getReplyEditDialog(comment, action).show();
                    }
                } else {
                    EventBus.getDefault().post(new LoginEvent());
                }
                break;
            // like, unlike
            case 2:
            case 3:
                if (event != null && event.isLogin()) {
                    if (event.getLivefyreToken() != null && mUserLivefyreId != null) {
                        // Liking or unliking your own comment is refused; the user id is compared
                        // against comment.getAuthorId().
                        if (mUserLivefyreId.equals(comment.getAuthorId())) {
                            Snackbar.make(mRecyclerView, R.string.own_comment_like_msg,
                                    Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        // Like or unlike is sent for the tapped comment's id, but the row is
                        // updated using the messageId returned in the response.
                        final String livefyreToken = event.getLivefyreToken();
                        mCommentService.submitComment(
                                mCollectionId, comment.getId(),
                                livefyreToken, action == 2
                                        ? CommentParams.LIKE
                                        : CommentParams.UNLIKE, null,
                                new FetchCallback() {
                                    @Override
                                    public void onSuccess(JSONObject responseObject) {
                                        try {
                                            // If the response has no messageId, msgId stays "", no
                                            // row matches, and the like count is not redrawn.
                                            String msgId = "";
                                            if (responseObject.has("data")) {
                                                JSONObject responseData = responseObject
                                                        .getJSONObject("data");
                                                if (responseData
                                                        .has("messageId")) {
                                                    msgId = responseData
                                                            .getString("messageId");
                                                }
                                            }
                                            if (mCommentsArray != null
                                                    && mCommentsArray.size() > 0) {
                                                for (int i = 0; i < mCommentsArray.size(); i++) {
                                                    Comment likeComment = mCommentsArray
                                                            .get(i);
                                                    if (likeComment
                                                            .getId()
                                                            .equals(msgId)) {
                                                        // The local like list is changed only after the
                                                        // server accepts the request, using the user's
                                                        // profile id.
                                                        if (action == 2) {
                                                            likeComment.addLikedBy(mUserLivefyreId);
                                                        } else {
                                                            likeComment.removeLikedBy(mUserLivefyreId);
                                                        }
                                                        mCommentsAdapter.notifyItemChanged(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        Snackbar.make(mRecyclerView, throwable.getMessage(), Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    EventBus.getDefault().post(new LoginEvent());
                }
                break;
            // delete
            case 6:
                mCommentService.submitComment(
                        mCollectionId, comment.getId(),
                        event != null && event.getLivefyreToken() != null ? event.getLivefyreToken() : "",
                        CommentParams.DELETE, null, new FetchCallback() {
                            @Override
                            public void onSuccess(JSONObject responseObject) {
                                try {
                                    // The row to remove is found by the comment_id in the
                                    // response. If it is missing, nothing is removed, but the
                                    // deleted message is still shown.
                                    String deletedCommentId = "";
                                    if (responseObject.has("data")) {
                                        JSONObject data = responseObject
                                                .getJSONObject("data");
                                        if (data.has("comment_id")) {
                                            deletedCommentId = data
                                                    .getString("comment_id");
                                        }
                                    }
                                    if (mCommentsArray != null
                                            && mCommentsArray.size() > 0) {
                                        for (int i = 0; i < mCommentsArray
                                                .size(); i++) {
                                            if (mCommentsArray
                                                    .get(i)
                                                    .getId()
                                                    .equals(deletedCommentId)) {
                                                mCommentsArray.remove(i);
                                                mCommentsAdapter
                                                        .notifyItemRemoved(i);
                                                break;
                                            }
                                        }
                                    }
                                    Snackbar.make(mRecyclerView, R.string.comment_deleted, Snackbar.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Snackbar.make(mRecyclerView, R.string.comment_delete_failed, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                break;
            // flag
            case 7:
                // Builds the flag dialog from a layout with a reason spinner, an email field and a
                // notes field.
                AlertDialog.Builder flagDialogBuilder = new AlertDialog.Builder(this);
                View flagDialogView = getLayoutInflater().inflate(
                        R.layout.flag_dialog, null);
                final Spinner spinnerFlag = (Spinner) flagDialogView
                        .findViewById(R.id.flag_comment_options);
                final TextView tvEmail = (TextView) flagDialogView
                        .findViewById(R.id.flag_comment_email);
                final TextView tvFlagNotes = (TextView) flagDialogView
                        .findViewById(R.id.flag_comment_notes);

                ArrayAdapter<CharSequence> adapterFlag = ArrayAdapter
                        .createFromResource(this, R.array.flag_options,
                                android.R.layout.simple_spinner_item);
                adapterFlag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerFlag.setAdapter(adapterFlag);
                flagDialogBuilder.setView(flagDialogView);
                flagDialogBuilder.setTitle(getString(R.string.flag_comment_title,
                        comment.getAuthor().getDisplayName()));
                flagDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    String flagEmail = tvEmail.getText().toString();
                    String flagNotes = tvFlagNotes.getText().toString();
                    // The spinner position picks the "flag" value and also indexes
                    // ReplyParams.values(). The order of the R.array.flag_options entries must
                    // therefore match both this switch and the order of the enum constants.
                    // Positions beyond 3 add no "flag" value.
                    int selectedPos = spinnerFlag.getSelectedItemPosition();
                    RequestParams requestParams = new RequestParams();
                    switch (selectedPos) {
                        case 0:
                            requestParams.put("flag", "spam");
                            break;
                        case 1:
                            requestParams.put("flag", "offensive");
                            break;
                        case 2:
                            requestParams.put("flag", "disagree");
                            break;
                        case 3:
                            requestParams.put("flag",
                                    "off-topic");
                            break;
                    }
                    // Notes and email are sent as typed, even when empty. Message and collection
                    // ids are added as parameters as well as passed as arguments.
                    requestParams.put("notes", flagNotes);
                    requestParams.put("email", flagEmail);
                    requestParams.put("message_id",
                            comment.getId());
                    requestParams.put("collection_id", mCollectionId);
                    mCommentService.flagComment(
                            mCollectionId, comment.getId(),
                            event != null && event.getLivefyreToken() != null ? event
                                    .getLivefyreToken() : "",
                            ReplyParams.values()[selectedPos],
                            requestParams, new FetchCallback() {
                                @Override
                                public void onSuccess(JSONObject responseObject) {
                                    Snackbar.make(mRecyclerView, R.string.comment_flag_success, Snackbar.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    Snackbar.make(mRecyclerView, getString(R.string.comment_flag_failure, throwable.getMessage()), Snackbar.LENGTH_SHORT).show();
                                }
                            });
                });
                flagDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, button) -> dialog.dismiss());
                flagDialogBuilder.show();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop the stream
        if (mCommentService != null) {
            // Stops polling while the activity is not visible. onStart restarts it.
            mCommentService.stopStream();
        }
    }

    @Subscribe
    public void onEvent(AuthEvent event) {
        // After login, the profile id is fetched and the current page is loaded again as a
        // non-refresh, so a new adapter is built. After scrolling from page 2 down to 1, for
        // example, only page 1 is shown again.
        if (event.isLogin()) {
            liveFyreAdminCall(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no AuthEvent reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a short Snackbar with a red background, anchored to the given view, for request and
     * parse errors.
     */
    private void showErrorMessage(View view, int messageResId) {
        Snackbar snackbar = Snackbar.make(view,
                getString(messageResId), Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        snackbar.show();
    }
}
