package com.sylavel.api.article.component;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible item is within visibleThreshold items of the end, and not
 * again until finishLoading is called.
 */
public abstract class InfiniteRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 10;
    private boolean loading;
    private LinearLayoutManager mLayoutManager;

    public InfiniteRecyclerViewOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        // Example: 50 items, last visible position 40, so 50 <= 40 + 10 triggers a load. With
        // nothing visible the position is -1, so an empty list (0 <= 9) triggers too.
        if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
            // Set before the callback, so a load that ends within it re-enables triggering; if
            // onLoadMore never leads to finishLoading, no further loads happen.
            loading = true;
            onLoadMore();
        }
    }

    /**
     * Call when a load ends, even a failed one, to re-enable triggering.
     */
    public void finishLoading() {
        this.loading = false;
    }

    public abstract void onLoadMore();
}
