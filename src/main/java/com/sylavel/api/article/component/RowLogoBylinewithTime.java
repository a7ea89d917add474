/*
 * Shows an article's byline, posted date and an optional subscriber-only badge in one row that
 * ignores taps. bind hides the byline when it is null, and builds the badge text only for
 * subscriber-only articles, sizing its icon from the text view's line height. The holder applies
 * the row theme to all three text views when a theme is given.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.article.R;

public class RowLogoBylinewithTime extends Row {
    private String mByline, mDatePosted;
    private boolean isSubscribeOnlyArticle;

    public RowLogoBylinewithTime(Context context, String byline, String datePosted, RowTheme rowTheme, boolean subscribersOnly) {
        super(context, TypeList.LOGO_BYLINE_TIME_POSTED, R.layout.row_logo_byline_time, rowTheme);
        mByline = byline;
        mDatePosted = datePosted;
        isSubscribeOnlyArticle = subscribersOnly;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        RowLogoBylineTimeHolder rowLogoBylineTimeHolder = ((RowLogoBylineTimeHolder) holder);
        // Both branches set the visibility explicitly, so a recycled holder never keeps the
        // previous row's byline state.
        if (mByline == null) {
            rowLogoBylineTimeHolder.byline.setVisibility(View.GONE);
        } else {
            rowLogoBylineTimeHolder.byline.setText(mByline);
            rowLogoBylineTimeHolder.byline.setVisibility(View.VISIBLE);
        }

        rowLogoBylineTimeHolder.datePosted.setText(mDatePosted);

        if(isSubscribeOnlyArticle){
            // The icon is sized from the badge text's own line height so that it matches the text.
            rowLogoBylineTimeHolder.subscribeText.setText(getSubscriberSpan(rowLogoBylineTimeHolder.itemView.getContext(),  rowLogoBylineTimeHolder.subscribeText.getLineHeight()));
            rowLogoBylineTimeHolder.subscribeText.setVisibility(View.VISIBLE);
        }else{
            rowLogoBylineTimeHolder.subscribeText.setVisibility(View.GONE);
        }

    }

    private SpannableStringBuilder getSubscriberSpan(Context context, int lineHeight){
        // The builder starts with two spaces: the image span replaces the first, and the second
        // separates the icon from the label; a line height of 40 gives a 40 by 40 icon.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("  ");

        Drawable dr = ContextCompat.getDrawable(context, R.drawable.ic_plus_rewards);
        dr.setBounds(0, 0, lineHeight, lineHeight);

        // Baseline alignment places the icon's bottom on the text baseline.
        ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
        spannableStringBuilder.setSpan(span, 0, 1, 0);

        spannableStringBuilder.append("Subscriber only");

        return spannableStringBuilder;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new RowLogoBylineTimeHolder(view, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class RowLogoBylineTimeHolder extends RecyclerView.ViewHolder {

        TextView byline;
        TextView subscribeText;
        TextView datePosted;

        public RowLogoBylineTimeHolder(View layoutView, RowTheme theme) {
            super(layoutView);
            byline = (TextView) layoutView.findViewById(R.id.byline);
            subscribeText = (TextView) layoutView.findViewById(R.id.subscribeText);
            datePosted = (TextView) layoutView.findViewById(R.id.dateUpdated);

            if (theme != null) {
                theme.themeTextView(byline, 0);
                theme.themeTextView(datePosted, 0);
                theme.themeTextView(subscribeText, 0);
            }
        }
    }
}
