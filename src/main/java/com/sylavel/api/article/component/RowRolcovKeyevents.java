/*
 * Turns live-coverage comments into compact key-event rows. The constructor stores a comment and
 * calls prepare at once, which builds a styled string of relative date plus body. bind later
 * pushes that string into a recycled holder and wires the More/Less toggle. generateKeyEvents
 * builds one row per comment and flags only the final one as last, which bind uses to hide the
 * connecting vertical line.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.LiveFyreUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.CustomTypefaceSpan;
import com.sylavel.livefyre.comments.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class RowRolcovKeyevents extends Row{

    private Comment mContent;
    private SpannableStringBuilder spannableBody;

    private boolean isLastItem;

    public RowRolcovKeyevents(Context context, Comment comment, RowTheme rowTheme) {
        super(context, Row.TypeList.ROLLING_COV_KEYEVENTS, R.layout.row_rolcov_keyevents, rowTheme);
        mContent = comment;
        prepare();
    }

    @Override
    public void prepare() {
        // bold and change text font for relative date
        String relativeDate = LiveFyreUtils.getFormatedDate(mContent.getCreatedAt(), false);
        // Concatenating the result of Html.fromHtml into a String keeps only its text, so the
        // body's HTML markup is not carried into the spannable.
        String title = relativeDate
                + " "
                + Html.fromHtml(mContent.getBody());
        spannableBody = new SpannableStringBuilder(title);
        Typeface font = TypefacePool.getFont(mContext, mContext.getString(R.string.font_roboto_condensed_bold));
        // Only the date prefix gets the condensed bold typeface; e.g. a date of length 6 styles
        // chars 0 to 5 and leaves the space and the body in the holder's regular font.
        spannableBody.setSpan(new CustomTypefaceSpan("", font), 0, relativeDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        KeyeventsViewHolder vw = (KeyeventsViewHolder)holder;

        vw.keyeventText.setText(spannableBody);


        // The expanded state lives in the button's text, so each tap alternates between unlimited
        // lines and a three-line cap.
        vw.more.setOnClickListener(v -> {
                    if (vw.more.getText().equals("More")) {
                        vw.more.setText("Less");
                        vw.keyeventText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        vw.more.setText("More");
                        vw.keyeventText.setMaxLines(3);
                    }
        });
        vw.verticalLine.setVisibility(isLastItem ? View.GONE: View.VISIBLE);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new KeyeventsViewHolder(itemView);
    }

    @Override
    public boolean isClickable() {
        return false;
    }


    public static class KeyeventsViewHolder extends RecyclerView.ViewHolder {
        public TextView keyeventText;
        public ImageView imageView;
        public TextView more;
        public View verticalLine;


        public KeyeventsViewHolder(View convertView) {
            super(convertView);
            this.keyeventText = (TextView) convertView.findViewById(R.id.keyeventText);
            this.imageView = (ImageView) convertView.findViewById(R.id.liveImage);
            this.more = (TextView) convertView.findViewById(R.id.readMoreTextView);
            this.verticalLine = convertView.findViewById(R.id.verticalLine);

            Context context = convertView.getContext();
            keyeventText.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            more.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            verticalLine.setVisibility(View.VISIBLE);
        }

    }

    public void setLastItem(boolean lastItem) {
        this.isLastItem = lastItem;
    }



    public static List<RowRolcovKeyevents> generateKeyEvents(Context context, List<Comment> comments) {
        // A null list yields null rather than an empty list, while an empty list yields an empty
        // list.
        if (comments==null)
            return null;
        List<RowRolcovKeyevents> rows = new ArrayList<RowRolcovKeyevents>(comments.size());
        final int size = comments.size();
        for(Comment comment: comments){
            RowRolcovKeyevents row = new RowRolcovKeyevents(context, comment,null);
            // rows.size() equals the index of the comment being handled, so this is true only on
            // the final iteration: with 3 comments it fires when 2 rows already exist.
            if (rows.size() == size - 1) {
                row.setLastItem(true);
            }
            rows.add(row);
        }
        return rows;
    }
}
