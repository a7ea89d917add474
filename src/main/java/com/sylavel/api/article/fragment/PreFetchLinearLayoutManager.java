/*
 * A linear layout manager that always asks RecyclerView to lay out a fixed number of extra pixels
 * beyond the visible area, so rows are prepared before they scroll into view.
 */
package com.sylavel.api.article.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Extends the LinearLayoutManager to lay out extra pixels beyond the visible area for faster scrolling
 */
public class PreFetchLinearLayoutManager extends LinearLayoutManager {

    /**
     * Extra layout space in pixels; only the constructor taking preCache changes it, and the
     * others keep 5000.
     */
    private int preCache = 5000;

    public PreFetchLinearLayoutManager(Context context, int preCache) {
        super(context);
        this.preCache = preCache;
    }

    public PreFetchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PreFetchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return preCache;
    }
}
