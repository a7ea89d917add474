/*
 * Checks InfiniteRecyclerViewOnScrollListener by attaching it to a 60-row RecyclerView in a bare
 * Robolectric activity and counting its onLoadMore calls. listen sets up the layout manager and
 * adapter, and an anonymous listener whose onLoadMore increments pagesAsked; when endsAtOnce is
 * set, it also calls finishLoading inside the same call. scrollTo jumps to a position and then
 * scrolls one pixel so the listener gets a scroll event. JUnit makes a new instance per test, so
 * both fields start at 0 and false.
 */
package com.sylavel.api.article.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The infinite-scroll listener asks for the next page near the end of a list, once per load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteScrollTest {

    /**
     * Read and written by the anonymous listener, so every onLoadMore call is counted here.
     */
    private int pagesAsked;

    /**
     * Set before listen so the listener built there ends its load inside onLoadMore.
     */
    private boolean endsAtOnce;

    @Test
    public void asksForTheNextPageOncePerLoad() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        InfiniteRecyclerViewOnScrollListener listener = listen(list);
        activity.setContentView(list);
        // Idling lets the list lay out its first rows before any scroll, so the listener sees real
        // visible positions.
        ShadowLooper.idleMainLooper();

        // Position 20 of 60 is too far from the last row to ask for a page, while 55 is near
        // enough to ask once.
        scrollTo(list, 20);
        assertEquals("far from the end", 0, pagesAsked);
        scrollTo(list, 55);
        assertEquals(1, pagesAsked);
        // 59 is nearer still, but the first load has not been finished, so the count stays at 1.
        scrollTo(list, 59);
        assertEquals("still loading", 1, pagesAsked);
        // Once finishLoading clears the loading state, even a scroll back to 50 is near enough to
        // ask for the second page.
        listener.finishLoading();
        scrollTo(list, 50);
        assertEquals(2, pagesAsked);
    }

    /** A load that ends within onLoadMore, as a cached page or an immediate failure does. */
    @Test
    public void aLoadThatEndsAtOnce_letsTheNextScrollAskAgain() {
        endsAtOnce = true;
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        listen(list);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // With endsAtOnce, loading is already cleared when onLoadMore returns, so the scroll to 59
        // asks again.
        scrollTo(list, 55);
        scrollTo(list, 59);
        assertTrue("asked again", pagesAsked > 1);
    }

    private InfiniteRecyclerViewOnScrollListener listen(RecyclerView list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new Lines(60));
        InfiniteRecyclerViewOnScrollListener listener = new InfiniteRecyclerViewOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                pagesAsked++;
                if (endsAtOnce) {
                    finishLoading();
                }
            }
        };
        list.addOnScrollListener(listener);
        return listener;
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // The one-pixel scroll after the jump sends a scroll event to the listener with the new
        // position already laid out.
        list.scrollBy(0, 1);
    }

    /** Rows of one line of text each. */
    private static class Lines extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Lines(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            // Each row is a fixed 60 pixels high, so the screen shows only some of the 60 rows and
            // far positions stay off screen.
            line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("Line " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
