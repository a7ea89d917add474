/*
 * Shows a tweet inside an inflated layout together with retweet, like and share texts. addTweet
 * replaces the embedded TweetView, stores the tweet's permalink and wires the click listeners, so
 * it must run before those texts respond to clicks. The share text starts a plain-text send intent
 * built from the tweet's author and id. Both count texts open the stored permalink.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.twitter.sdk.android.core.IntentUtils;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

import java.util.Locale;

public class TweetRetweetView extends RelativeLayout {

    /**
     * The doubled percent sign becomes one literal percent in the output, so the query keeps its
     * encoded value; %s takes the screen name and %d the tweet id.
     */
    private static final String PERMALINK_FORMAT = "https://twitter.com/%s/status/%d?ref_src=twsrc%%5Etwitterkit";
    /**
     * Used in place of the screen name when that name is null or empty.
     */
    private static final String UNKNOWN_SCREEN_NAME = "twitter_unknown";

    private Context mContext;
    private TweetView mTweetView;
    private FrameLayout mTweetHolderLayout;
    private TextView mRetweetCountText;
    private TextView mLikedCountText;

    private TextView mShareText;
    private Uri mPermaLink;

    /**
     * Each constructor stores the context for later intents and resources, then inflates the
     * layout and finds its children.
     */
    public TweetRetweetView(Context context) {
        super(context);
        this.mContext = context;
        inflateView(context);
    }

    public TweetRetweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflateView(context);
    }

    public TweetRetweetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        inflateView(context);
    }

    /**
     * Replaces any listeners set by an earlier addTweet, so the share action always uses the
     * latest tweet.
     */
    private void setClickListners(final Tweet tweet) {
        mShareText.setOnClickListener((view) -> IntentUtils.safeStartActivity(mContext, getShareIntent(tweet))
        );

        // Both count texts share one listener that reads mPermaLink at click time, not when the
        // listener is set.
        View.OnClickListener permalinkClickListener = v -> launchPermalink();

        mRetweetCountText.setOnClickListener(permalinkClickListener);
        mLikedCountText.setOnClickListener(permalinkClickListener);

    }

    private Intent getShareIntent(Tweet tweet) {

        // When tweet.user is null, empty strings take its place in both format arguments.
        final String shareSubject = mContext.getResources().getString(
                R.string.tweet_share_subject_format, tweet.user == null ? "" : tweet.user.name,
                tweet.user == null ? "" : tweet.user.screenName);
        final String shareContent = mContext.getResources().getString(
                R.string.tweet_share_content_format,
                tweet.user == null ? "" : tweet.user.screenName, tweet.id);

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    private void inflateView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view puts the layout's root children directly under this
        // RelativeLayout, so findView can look them up here.
        layoutInflater.inflate(R.layout.tweet_retweet_layout, TweetRetweetView.this, true);
        findView();
    }

    private void findView() {
        mTweetHolderLayout = findViewById(R.id.tweetHolder);
        mRetweetCountText = (TextView) findViewById(R.id.twitter_retweet_count);
        mLikedCountText = (TextView) findViewById(R.id.twitter_like_count);
        mShareText = (TextView) findViewById(R.id.twitter_share);
    }


    /**
     * A null tweet leaves the view unchanged.
     */
    public void addTweet(Tweet tweetModel) {
        if (tweetModel == null) {
            return;
        }
        TweetView article_tweet = new TweetView(mContext, tweetModel);

        if (mTweetHolderLayout != null) {
            mTweetHolderLayout.removeAllViews();
            mTweetHolderLayout.addView(article_tweet);
        }
        if (tweetModel.user != null) {
            // mPermaLink is only updated here. If tweet.user is null, it keeps its previous value or
            // stays null.
            mPermaLink = getPermalink(tweetModel.user.screenName, tweetModel.id);
        }
        setClickListners(tweetModel);
        // A count of zero or less leaves whatever text the view already shows.
        if (tweetModel.retweetCount > 0) {
            mRetweetCountText.setText(String.valueOf(tweetModel.retweetCount));
        }
        if (tweetModel.favoriteCount > 0) {
            mLikedCountText.setText(String.valueOf(tweetModel.favoriteCount));
        }

    }

    /**
     * Returns null for an id of zero or less; otherwise it formats with Locale.US, so the id is
     * written with ASCII digits.
     */
    static Uri getPermalink(String userScreenName, long tweetId) {
        if (tweetId <= 0) {
            return null;
        }

        return Uri.parse(
                TextUtils.isEmpty(userScreenName) ?
                        String.format(Locale.US, PERMALINK_FORMAT, UNKNOWN_SCREEN_NAME, tweetId) :
                        String.format(Locale.US, PERMALINK_FORMAT, userScreenName, tweetId));
    }

    void launchPermalink() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, mPermaLink);
        IntentUtils.safeStartActivity(getContext(), intent);
    }

}
