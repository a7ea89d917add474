/*
 * Renders a pull quote whose HTML text is converted to styled text on bind, reusing RowText's text
 * holder and its theme handling.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.sylavel.api.article.R;

public class RowQuote extends Row {

    private String mContent;

    public RowQuote(Context context, String content, RowTheme rowTheme) {
        super(context, TypeList.QUOTES, R.layout.row_quote, rowTheme);
        mContent = content;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {

        RowText.TextViewHolder viewHolder = ((RowText.TextViewHolder) holder);
        // From API 24 the fromHtml overload that takes a mode is used with compact mode; older
        // versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewHolder.textView.setText(Html.fromHtml(mContent, Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.textView.setText(Html.fromHtml(mContent));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new RowText.TextViewHolder(view, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
