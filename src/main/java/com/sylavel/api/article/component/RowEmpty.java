/*
 * Row with no content or theme. It inflates its layout into a holder that keeps no view
 * references, and bind and prepare do nothing, so the row only takes space in the list and is not
 * clickable.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;

public class RowEmpty extends Row {

    public RowEmpty(Context context) {
        super(context, TypeList.EMPTY, R.layout.row_empty, null);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new RowEmptyViewHolder(view);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class RowEmptyViewHolder extends RecyclerView.ViewHolder {

        public RowEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
