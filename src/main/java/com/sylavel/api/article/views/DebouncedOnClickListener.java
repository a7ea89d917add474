/*
 * Subclasses implement onDebouncedClick, which the final onClick calls only when the gap check
 * passes.
 */
package com.sylavel.api.article.views;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A click listener that passes on one click per view and drops the further clicks that come
 * within MINIMUM_INTERVAL_MILLIS of it, so a double tap does not open a screen twice.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private static final long MINIMUM_INTERVAL_MILLIS = 1000;

    /**
     * Times are kept per view, so one shared listener debounces each view on its own; weak keys
     * let discarded views be collected.
     */
    private final Map<View, Long> mLastClickTimes = new WeakHashMap<>();

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View clickedView) {
        Long previousClickTime = mLastClickTimes.get(clickedView);
        long now = SystemClock.uptimeMillis();
        // Dropped clicks also reset the time, so clicks at 0, 800 and 1600 ms pass only the first,
        // and a gap of exactly 1000 ms is dropped too.
        mLastClickTimes.put(clickedView, now);
        if (previousClickTime == null || now - previousClickTime > MINIMUM_INTERVAL_MILLIS) {
            onDebouncedClick(clickedView);
        }
    }
}
