/*
 * Occupies a rolling-coverage expand slot in the row list with its own type and layout. It
 * prepares and binds nothing, returns no holder of its own from getViewHolder and reports itself
 * as not clickable.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylavel.api.article.R;

public class RowRollingCovExpandButton extends Row {

    public RowRollingCovExpandButton(Context context, RowTheme rowTheme) {
        super(context, Row.TypeList.ROLLING_COV_EXPAND, R.layout.row_rolcov_expand_button, rowTheme);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
