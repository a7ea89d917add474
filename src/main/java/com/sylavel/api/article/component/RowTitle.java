/*
 * Shows a title string as plain text in its own holder, themed at creation with a larger size
 * offset than body text.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;
import com.sylavel.api.article.views.ScaledTextSizeTextView;

public class RowTitle extends Row {

    private String mContent;

    public RowTitle(Context context, String title, RowTheme rowTheme) {
        super(context, Row.TypeList.TITLE, R.layout.textview_title, rowTheme);
        mContent = title;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {

        TextViewHolder vw = (TextViewHolder)holder;
        // The title is set as plain text; prepare does nothing, so all the work happens on bind.
        vw.textView.setText(mContent);

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new TextViewHolder(itemView, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private ScaledTextSizeTextView textView;

        /**
         * Added to the theme's base size when that is positive; e.g. base 30 gives a 40 px title.
         * With no base size it has no effect.
         */
        private final int TITLE_TEXT_SIZE_OFFSET = 10;

        public TextViewHolder(View convertView, RowTheme rowTheme) {
            super(convertView);
            textView = (ScaledTextSizeTextView)convertView.findViewById(R.id.textview);
            if (rowTheme != null) {
                rowTheme.themeTextView(textView, TITLE_TEXT_SIZE_OFFSET);
            }

        }
    }
}
