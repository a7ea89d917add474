/*
 * Shows the host's comment list in a RecyclerView and reports each tapped action to the host's
 * listener as a code plus the comment. The adapter keeps the list object it is given, not a copy,
 * so addContent also appends to the caller's list, while dataChanged swaps in a new list. For an
 * older page, setLoading(true) adds the spinner row after the last comment, addContent inserts the
 * new comments ahead of it, and setLoading(false) removes it. The user's Livefyre id decides the
 * liked state and ownership at each bind.
 */
package com.sylavel.api.article.comments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LiveFyreUtils;
import com.sylavel.livefyre.comments.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists comments, replies indented under their parent, each with its actions, and a spinner row
 * at the end while an older page loads. Edit and delete are offered on the user's own comments,
 * flag on the others.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CommentActionListner {
        /**
         * Actions: 1 reply, 2 like, 3 unlike, 5 edit, 6 delete, 7 flag.
         */
        void onCommentAction(Comment comment, int action);
    }

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADING = 1;

    private final Context mContext;
    private ArrayList<Comment> mComments;
    private final CommentActionListner mListener;
    private String mUserLivefyreId;
    /**
     * True while the trailing spinner row is shown, which adds one to the item count.
     */
    private boolean mLoading;

    public CommentsAdapter(Context context, ArrayList<Comment> comments,
                           CommentActionListner listener, String userLivefyreId) {
        mContext = context;
        mComments = comments;
        mListener = listener;
        mUserLivefyreId = userLivefyreId;
    }

    /**
     * A full refresh is used because the row count changes by one at the end.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    /**
     * Appends an older page.
     */
    public void addContent(List<Comment> comments) {
        // Taken before the append so the new rows are announced at the right place, e.g. 20
        // comments plus 10 gives positions 20 to 29 and moves a spinner row from 20 to 30.
        int start = mComments.size();
        mComments.addAll(comments);
        notifyItemRangeInserted(start, comments.size());
    }

    public void setUserLivefyreId(String userLivefyreId) {
        mUserLivefyreId = userLivefyreId;
        // Every row's like label and its edit, delete and flag buttons depend on this id, so all
        // rows are rebound.
        notifyDataSetChanged();
    }

    public void dataChanged(ArrayList<Comment> comments) {
        mComments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every index below the comment count is a comment and the one past it is the spinner row.
        return position < mComments.size() ? TYPE_COMMENT : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return mComments.size() + (mLoading ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_LOADING) {
            // The spinner row needs no binding, so an anonymous holder is enough, and
            // onBindViewHolder skips it.
            return new RecyclerView.ViewHolder(
                    inflater.inflate(R.layout.item_comments_loading, parent, false)) { };
        }
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof CommentViewHolder)) {
            return;
        }
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        Comment comment = mComments.get(position);
        // A non-empty parent id marks a reply; null and "" both mean a top-level comment.
        boolean isReply = comment.getParentId() != null && !comment.getParentId().isEmpty();
        int indent = isReply ? mContext.getResources().getDimensionPixelSize(R.dimen.comment_reply_indent) : 0;
        // Left padding is set on every bind, to zero for top-level comments, because a recycled
        // holder would otherwise keep a reply's indent.
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        holder.author.setText(comment.getAuthor() == null ? "" : comment.getAuthor().getDisplayName());
        holder.time.setText(LiveFyreUtils.getFormatedDate(comment.getCreatedAt(), false));
        holder.body.setText(Html.fromHtml(comment.getBody()));

        // The like count goes in as a format argument; the label's wording follows whether the
        // user's id is among the likers.
        boolean liked = comment.getLikedBy().contains(mUserLivefyreId);
        holder.like.setText(mContext.getString(liked ? R.string.comment_action_unlike
                : R.string.comment_action_like, comment.getLikedBy().size()));
        boolean own = comment.getAuthorId().equals(mUserLivefyreId);
        holder.edit.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.flag.setVisibility(own ? View.GONE : View.VISIBLE);

        // Listeners are replaced on each bind so a recycled row reports the comment it now shows;
        // the like action is fixed at bind time, 3 when already liked and 2 otherwise.
        holder.reply.setOnClickListener(view -> mListener.onCommentAction(comment, 1));
        holder.like.setOnClickListener(view -> mListener.onCommentAction(comment, liked ? 3 : 2));
        holder.edit.setOnClickListener(view -> mListener.onCommentAction(comment, 5));
        holder.delete.setOnClickListener(view -> mListener.onCommentAction(comment, 6));
        holder.flag.setOnClickListener(view -> mListener.onCommentAction(comment, 7));
    }

    /**
     * Looks up its views once per inflated row so binding does no searching.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        final TextView author;
        final TextView time;
        final TextView body;
        final TextView reply;
        final TextView like;
        final TextView edit;
        final TextView delete;
        final TextView flag;

        CommentViewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.comment_author);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            body = (TextView) itemView.findViewById(R.id.comment_body);
            reply = (TextView) itemView.findViewById(R.id.comment_reply);
            like = (TextView) itemView.findViewById(R.id.comment_like);
            edit = (TextView) itemView.findViewById(R.id.comment_edit);
            delete = (TextView) itemView.findViewById(R.id.comment_delete);
            flag = (TextView) itemView.findViewById(R.id.comment_flag);
        }
    }
}
