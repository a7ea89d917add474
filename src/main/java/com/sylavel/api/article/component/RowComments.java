/*
 * Comment-count bar for an article, fed by a comments metadata fetch. prepare starts the fetch;
 * its callbacks store the count, tell the listener and rebind the last holder, so the bar can
 * update after it was first bound. bind shows the count once loading ends, but network state
 * decides visibility: the bar stays hidden until networkChanged reports a connection, which also
 * retries the fetch if no load has succeeded. A tap opens the comments screen, or asks for login
 * first when there are no comments and no logged-in auth event is stored.
 */
package com.sylavel.api.article.component;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LivefyreConfig;
import com.sylavel.api.article.comments.activities.CommentsActivity;
import com.sylavel.api.article.events.AuthEvent;
import com.sylavel.api.article.events.LoginEvent;
import com.sylavel.api.article.views.ScaledTextSizeTextView;
import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.parser.CommentParser;
import com.sylavel.livefyre.comments.services.CommentsService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RowComments extends Row implements NetworkChangedListner{

    private String mCommentsString;
    private String mLivefyreToken;
    /**
     * Only set on success, so a failed fetch leaves it false and a later reconnect retries.
     */
    private boolean isCommentLoaded;
    private boolean mEnableRotation;
    private CommentsBarViewholder mHolder;
    /**
     * Starts false, so the bar is hidden until networkChanged(true) arrives.
     */
    private boolean isConnected;

    public interface CommentsListner {
        void onCommentsLoaded(ArticleMeta articleMeta, int count);
    }

    private int mCommentsCount;
    private CommentsListner mCommentsListner;
    private ArticleMeta mArticle;
    private String mLivefyreKey;
    private String mLivefyreSiteId;
    private boolean isLoading;

    public RowComments(Activity context, ArticleMeta article, RowTheme rowTheme, String lftoken, String siteId, String livefyreKey, CommentsListner commentsListner) {
        super(context, TypeList.COMMENTS_BUTTON,
                R.layout.row_comments, rowTheme);
        mCommentsString = context.getString(R.string.comments) + " ";
        mArticle = article;
        mCommentsListner = commentsListner;
        isCommentLoaded = false;
        mLivefyreKey = livefyreKey;
        mLivefyreSiteId = siteId;
        mLivefyreToken = lftoken;
        prepare();
    }

    @Override
    public void prepare() {
        // Marks loading so bind skips the count text until a callback clears it.
        isLoading = true;
        CommentsService commentsService = new CommentsService(mContext);
        commentsService.fetchMetaData(LivefyreConfig.LIVEFYRE_NETWORK_ID,
                LivefyreConfig.getCommentsUrl(mLivefyreSiteId, mArticle.id, mLivefyreKey),
                new FetchCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        isLoading = false;
                        isCommentLoaded = true;
                        CommentParser commentParser = new CommentParser(object);
                        try {
                            mCommentsCount = commentParser.getCommentCount();
                            if (mCommentsListner != null) {
                                mCommentsListner.onCommentsLoaded(mArticle, mCommentsCount);
                            }
                            if (mHolder != null) {
                                bind(mHolder);
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves the listener uninformed and the bar unbound,
                            // though loading is already marked done.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        isLoading = false;
                        // mHolder may still be null here, and bind then returns early. The count
                        // keeps its old value, 0 if never loaded, so the bar shows 0 and the
                        // first-comment text.
                        bind(mHolder);
                    }
                });

    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        CommentsBarViewholder commentsBarViewholder = (CommentsBarViewholder) viewHolder;
        // Keeps the latest holder so the fetch callbacks can rebind it later.
        mHolder = commentsBarViewholder;
        if (mHolder == null) {
            return;
        }
        if (!isLoading) {
            commentsBarViewholder.itemView.setVisibility(View.VISIBLE);

            ForegroundColorSpan countColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.comments_count_color));
            Spannable commentString = new SpannableString(mCommentsString + mCommentsCount);
            // The color span covers only the count after the label; with a label prefix of length
            // p and a count of 12, it spans p to p+2.
            commentString.setSpan(countColorSpan, mCommentsString.length(),
                    commentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentsBarViewholder.commentsTv.setText(commentString);
            if (mCommentsCount == 0) {
                commentsBarViewholder.showCommentsBar.setText(mContext.getString(R.string.be_the_first_to_comment));
            }
        }
        // Runs after the loaded branch, so being offline hides the bar even when a count is shown.
        if(isConnected) {
            commentsBarViewholder.itemView.setVisibility(View.VISIBLE);
        } else {
            commentsBarViewholder.itemView.setVisibility(View.GONE);
        }
        commentsBarViewholder.showCommentsBar.setOnClickListener((view) -> {
            onClick(RowComments.this, view);
        });
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new CommentsBarViewholder(view, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(Row row, View view) {
        if (view.getId() == R.id.showCommentsBar) {
            // A nonzero count opens the list directly; the final argument is false here and true
            // in the empty case below.
            if (mCommentsCount != 0) {
                Intent intent = CommentsActivity.getIntent(mContext, mArticle.id, mLivefyreSiteId, mLivefyreKey, mEnableRotation, mLivefyreToken,false);
                mContext.startActivity(intent);
            } else {

                // With no comments, a sticky AuthEvent that reports login is required; otherwise a
                // LoginEvent is posted instead of opening the screen.
                if (EventBus.getDefault().getStickyEvent(AuthEvent.class) != null && EventBus.getDefault().getStickyEvent(AuthEvent.class).isLogin()) {
                    Intent intent = CommentsActivity.getIntent(mContext, mArticle.id, mLivefyreSiteId, mLivefyreKey, mEnableRotation, mLivefyreToken,true);
                    mContext.startActivity(intent);
                } else {
                    EventBus.getDefault().post(new LoginEvent());
                }
            }
        }
    }

    public void setEnableRotation(boolean enableRotation) {
        mEnableRotation = enableRotation;
    }

    @Override
    public void networkChanged(boolean isConnected) {
        this.isConnected = isConnected;
        if(!isCommentLoaded && isConnected){
            prepare();
        }
    }

    public static class CommentsBarViewholder extends RecyclerView.ViewHolder {

        public ScaledTextSizeTextView commentsTv;
        public ScaledTextSizeTextView showCommentsBar;

        public CommentsBarViewholder(View itemView, RowTheme theme) {
            super(itemView);
            commentsTv = (ScaledTextSizeTextView) itemView.findViewById(R.id.comment_count_tv);
            showCommentsBar = (ScaledTextSizeTextView) itemView.findViewById(R.id.showCommentsBar);
            // Themes the text only for a comments-footer theme; any other or null theme leaves the
            // layout's styling.
            if (theme instanceof ArticleTheme.CommentsFooterTheme) {
                ArticleTheme.CommentsFooterTheme footerTheme = (ArticleTheme.CommentsFooterTheme) theme;
                footerTheme.getCommentsCountTheme().themeTextView(commentsTv, 0);
                footerTheme.getCommentsButtonTheme().themeTextView(showCommentsBar, 0);
            }
            // Starts hidden until bind sees a connection.
            itemView.setVisibility(View.GONE);
        }
    }
}
