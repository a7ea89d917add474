/*
 * RecyclerView decoration that adds a bottom offset, read once in pixels from a dimension resource
 * when constructed, to each item's bounds.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Leaves a gap of R.dimen.item_spacing below every item except the last.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.item_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item is judged against the item count in state; with 5 items, only position 4
        // gets no gap.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : spacing);
    }
}
