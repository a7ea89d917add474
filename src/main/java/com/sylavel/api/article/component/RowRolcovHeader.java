/*
 * Header row for the rolling coverage key events list; it shows a bold title, and an indicator
 * image only when the title is the live feed title.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.TypefacePool;

public class RowRolcovHeader extends Row {
    String mTitle;

    public RowRolcovHeader(Context context, String title) {
        super(context, TypeList.ROLLING_COV_KEYEVENTS_HEADER, R.layout.row_rolcov_keyevents_header, null);
        mTitle = title;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        HeaderHolder viewHolder = ((HeaderHolder) holder);
        viewHolder.title.setText(mTitle);
        // The title must be non-null; the indicator shows only on an exact, case-sensitive match
        // with the live feed string resource.
        viewHolder.indicator.setVisibility((mTitle.equals(mContext.getString(R.string.key_livefeed))) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView indicator;

        public HeaderHolder(View layoutView) {
            super(layoutView);
            title = (TextView) layoutView.findViewById(R.id.title);
            indicator = (ImageView) layoutView.findViewById(R.id.liveFeedImage);
            // Bold Roboto is applied once, when the holder is created, so every header bound to
            // that holder keeps the font.
            title.setTypeface(TypefacePool.getFont(layoutView.getContext(),
                    layoutView.getContext().getString(R.string.font_roboto_bold)));
        }
    }
}
