/*
 * Shows one tweet, fetched by id when the row is created, inside a native tweet view. The fetch
 * callback and bind meet through shared fields: the callback stores the tweet and fills the view
 * bound at that moment, while bind fills a newly bound view from the stored tweet, so the tweet
 * appears whichever of the two happens first. Each holder remembers its bound row, so that a
 * recycled view is detached from its previous row before reuse.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RowNativeTwitter extends Row {
    private long mTweetId;
    private Tweet mTweet;
    private TweetRetweetView mTweetView;
    /**
     * Set once a tweet has been placed into a view; prepare skips the network request when it is
     * true.
     */
    private boolean isLoaded;

    public RowNativeTwitter(Context context, Long tweetId, RowTheme rowTheme) {
        super(context, TypeList.ROW_NATIVE_TWITTER, R.layout.row_native_twitter, rowTheme);
        mTweetId = tweetId;
        prepare();
    }

    @Override
    public void prepare() {
        if (!isLoaded) {
            IframeHandler.getTwitterTweet(mTweetId, new Callback<Tweet>() {
                @Override
                public void onResponse(Call<Tweet> call, Response<Tweet> response) {
                    // The tweet is stored even when no view is bound yet, so a later bind can show
                    // it; a response with no body leaves the view as it is.
                    mTweet = response.body();
                    if (mTweetView != null && mTweet != null) {
                        mTweetView.setVisibility(View.VISIBLE);
                        mTweetView.addTweet(mTweet);
                        isLoaded = true;
                    }
                }

                @Override
                public void onFailure(Call<Tweet> call, Throwable t) {
                    // On failure the bound view is hidden; nothing retries the request.
                    if (mTweetView != null) {
                        mTweetView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        NativeTwitterHolder nativeTwitterHolder = ((NativeTwitterHolder) holder);
        // If this holder last served another row that still points at this same view, that row's
        // reference is cleared, so its late network callback cannot write into a view that now
        // shows this row.
        if (nativeTwitterHolder.mBoundRow != null && nativeTwitterHolder.mBoundRow != this
                && nativeTwitterHolder.mBoundRow.mTweetView == nativeTwitterHolder.itemView) {
            nativeTwitterHolder.mBoundRow.mTweetView = null;
        }
        nativeTwitterHolder.mBoundRow = this;
        // The cast requires the layout root to be a TweetRetweetView.
        mTweetView = (TweetRetweetView) nativeTwitterHolder.itemView;

        // Adds the tweet to whichever view this row is bound to, so a rebound row keeps it.
        if (mTweet != null) {
            nativeTwitterHolder.itemView.setVisibility(View.VISIBLE);
            mTweetView.addTweet(mTweet);
            isLoaded = true;
        } else {
            // The view stays hidden until the tweet arrives; the fetch callback then makes it
            // visible.
            nativeTwitterHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new NativeTwitterHolder(view);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class NativeTwitterHolder extends RecyclerView.ViewHolder {
        RowNativeTwitter mBoundRow;

        public NativeTwitterHolder(View layoutView) {
            super(layoutView);
        }
    }
}
