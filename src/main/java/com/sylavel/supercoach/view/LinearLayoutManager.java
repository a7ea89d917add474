/*
 * Lets a RecyclerView size itself to its items instead of filling its parent, by extending the
 * support LinearLayoutManager. When both measure specs are EXACTLY it hands off to the superclass.
 * Otherwise onMeasure measures items one at a time through the recycler. It sums their sizes along
 * the scroll axis, takes the cross-axis size from the first item, and stops as soon as a bounded
 * limit is reached. The childSizes array carries the last measured size between items and between
 * passes, and it is reset when the orientation changes. When the manager is built from a
 * RecyclerView whose over-scroll mode is "if content scrolls", each measure turns over-scroll on
 * or off depending on whether the content filled the space it was given.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * A layout manager that allows your RecyclerView to wrap its content
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    /**
     * Set only by the RecyclerView constructors; it stays null otherwise, which skips the
     * over-scroll adjustment at the end of onMeasure.
     */
    private final RecyclerView recyclerView;
    /**
     * Last measured item size as {width, height}, including margins and decorations. Items that
     * are not measured reuse it, and zero in both slots means it has not been seeded yet.
     */
    private final int[] childSizes = new int[2];

    /**
     * Item extent along the scroll axis that is assumed before any item has been measured.
     */
    private int defaultSize = 100;

    /**
     * Kept at its construction value, so later measures keep adjusting the view even after
     * onMeasure has changed the view's own mode.
     */
    private int overScrollMode = 0;

    private boolean skipChildMeasure;
    /**
     * Scratch rect handed to calculateItemDecorationsForChild and reused for every item instead of
     * allocating one each time.
     */
    private final Rect decorRect = new Rect();

    public LinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public LinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(this.recyclerView);
    }

    public LinearLayoutManager(RecyclerView recyclerView, int orientation,
            boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(this.recyclerView);
    }

    /**
     * Returns a measure spec that is unspecified in mode and size.
     *
     * @return A measure spec that is unspecified in mode and size.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec) {
        final int wMode = View.MeasureSpec.getMode(widthSpec);
        final int hMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Any bounded mode (AT_MOST or EXACTLY) caps the running total; only UNSPECIFIED lets the
        // sum grow without limit.
        final boolean wWrapContent = (wMode != View.MeasureSpec.UNSPECIFIED);
        final boolean hWrapContent = (hMode != View.MeasureSpec.UNSPECIFIED);

        final boolean wKnownSize = (wMode == View.MeasureSpec.EXACTLY);
        final boolean hKnownSize = (hMode == View.MeasureSpec.EXACTLY);

        final int unspecified = unspecifiedSpec();

        // With both dimensions fixed there is nothing to wrap, so the standard measurement is
        // used.
        if (wKnownSize && hKnownSize) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
        // Seeds childSizes only on the first pass or after an orientation change. For example,
        // vertical with widthSize 300 gives {300, 100} until a real item is measured.
        initChildSizes(widthSize, heightSize, vertical);

        int width, height;
        width = height = 0;

        // Drop any scrapped views before measuring.
        recycler.clear();

        // The state's item count can differ from the adapter count from getItemCount(). Positions
        // at or past it are not fetched from the recycler and keep the previous size.
        final int preLayoutCount = state.getItemCount();
        final int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            if (vertical) {
                // Only measure as many items as we need to.
                // Items that are not measured reuse the last measured size.
                if (!skipChildMeasure) {
                    if (i < preLayoutCount) {
                        // The cross axis is bounded by the parent width while the scroll axis is
                        // unspecified, so each item reports its natural height.
                        measureChildAndReport(recycler, i, widthSize, unspecified, childSizes);
                    } else {
                        skipItem(i);
                    }
                }
                // Example: height at most 500 with three items 200 tall gives running totals of
                // 200, 400 and 600. The loop stops after the third item, and the clamp below
                // reduces 600 plus padding to 500.
                height += childSizes[1];
                // The cross-axis size comes from the first item only; later items of other widths
                // do not change it.
                if (i == 0) {
                    width = childSizes[0];
                }
                if (hWrapContent && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipChildMeasure) {
                    if (i < preLayoutCount) {
                        measureChildAndReport(recycler, i, unspecified, heightSize, childSizes);
                    } else {
                        skipItem(i);
                    }
                }

                width += childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }
                if (wWrapContent && width >= widthSize) {
                    break;
                }
            }
        }
        // An exact dimension is used as given. Otherwise padding is added, and for AT_MOST the
        // result is clamped to the offered size.
        if (wKnownSize) {
            width = widthSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (wWrapContent) {
                width = Math.min(width, widthSize);
            }
        }
        if (hKnownSize) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hWrapContent) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        // Over-scroll is turned on only when the content reaches the bound along the scroll axis,
        // so a list shorter than its limit gets OVER_SCROLL_NEVER.
        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // After clamping, height equals heightSize exactly when the content plus padding
            // reached or passed the limit.
            final boolean fullHeight = hWrapContent && height >= heightSize;
            final boolean fullWidth = wWrapContent && width >= widthSize;
            ViewCompat.setOverScrollMode(recyclerView,
                    (vertical ? fullHeight : fullWidth) ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    private void initChildSizes(int width, int height, boolean vertical) {
        // Seeds only when both slots are zero, so sizes measured in an earlier pass are kept.
        if (childSizes[0] == 0 && childSizes[1] == 0) {
            if (vertical) {
                childSizes[0] = width;
                childSizes[1] = defaultSize;
            } else {
                childSizes[0] = defaultSize;
                childSizes[1] = height;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {

        // refresh sizes
        if (childSizes != null) {
            // Sizes measured along the old axis do not apply to the new one, so zeroing them lets
            // initChildSizes seed fresh defaults.
            if (getOrientation() != orientation) {
                childSizes[0] = 0;
                childSizes[1] = 0;
            }
        }

        super.setOrientation(orientation);
    }

    private void skipItem(int index) {

    }

    private void measureChildAndReport(RecyclerView.Recycler recycler, int index,
            int parentWSpec, int parentHSpec, int[] report) {
        View v;
        // If the recycler cannot supply a view at this position, the method returns without
        // writing report, and the caller reuses the previous size.
        try {
            v = recycler.getViewForPosition(index);
        } catch (IndexOutOfBoundsException ioobe) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) v.getLayoutParams();

        int childWSpec = parentWSpec;
        int childHSpec = parentHSpec;

        final int w, h;

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // Marking the insets dirty before calculateItemDecorationsForChild makes it recompute the
        // decorations instead of returning cached ones. The second call after measuring leaves
        // them dirty for the real layout pass.
        forceInsetsDirty(p);
        calculateItemDecorationsForChild(v, decorRect);
        final int wDecor = getRightDecorationWidth(v) + getLeftDecorationWidth(v);
        final int hDecor = getTopDecorationHeight(v) + getBottomDecorationHeight(v);

        // The space reserved is padding plus margins plus decoration; the last argument tells
        // whether this layout scrolls along that axis.
        childWSpec = getChildMeasureSpec(parentWSpec,
                hPadding + hMargin + wDecor,
                p.width,
                canScrollHorizontally());
        childHSpec = getChildMeasureSpec(parentHSpec,
                vPadding + vMargin + hDecor,
                p.height,
                canScrollVertically());

        v.measure(childWSpec, childHSpec);

        w = getDecoratedMeasuredWidth(v);
        h = getDecoratedMeasuredHeight(v);

        // The reported size is the decorated measured size plus margins. For example, a measured
        // height of 80 with top and bottom margins of 8 reports 96.
        report[0] = w + p.leftMargin + p.rightMargin;
        report[1] = h + p.bottomMargin + p.topMargin;

        forceInsetsDirty(p);

        // Returns the view to the recycler so the later layout pass can reuse it.
        recycler.recycleView(v);
    }

    /*
     * Marks the cached item decoration insets of the layout params as dirty,
     * using reflection.
     */
    private static void forceInsetsDirty(RecyclerView.LayoutParams p) {
        // The flag is static, so once reflection fails every later call from any instance returns
        // here for the rest of the process.
        if (!reflectionEnabled) {
            return;
        }
        try {
            // The field lookup is done once and cached statically for all instances.
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(p, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Reflection didn't work, give up
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * Shared by all instances; null until the first successful lookup.
     */
    private static Field insetsDirtyField;
    private static boolean reflectionEnabled = true;
}
