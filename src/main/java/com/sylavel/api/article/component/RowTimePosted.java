/*
 * Shows a posted-time string as plain text and reuses RowText's holder. Its layout must therefore
 * contain the rowText view, and the theme is applied with RowText's offset of 2.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;

public class RowTimePosted extends Row {
  
    String mContent;

    
    public RowTimePosted(Context context, String content, RowTheme rowTheme) {
        super(context, Row.TypeList.TIME_POSTED, R.layout.row_timeposted, rowTheme);
        mContent = content;
    }


    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder  holder) {

            RowText.TextViewHolder vw = (RowText.TextViewHolder)holder;
            // The string is set as-is; unlike RowText, no HTML parsing happens, and prepare does
            // nothing.
            vw.textView.setText(mContent);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new RowText.TextViewHolder(itemView, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return false;
    }
  
}
