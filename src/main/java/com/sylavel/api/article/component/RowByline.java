/*
 * Row showing a fixed byline string. It reuses RowText's text holder with this row's theme, so its
 * layout must provide the view that holder looks up. bind only sets the stored text, and prepare
 * has nothing to do.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;

public class RowByline extends Row {

    String mContent;

    public RowByline(Context context, String content, RowTheme rowTheme) {
        super(context, TypeList.BYLINE, R.layout.row_byline, rowTheme);
        mContent = content;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        RowText.TextViewHolder holder = (RowText.TextViewHolder) viewHolder;
        holder.textView.setText(mContent);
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
