/*
 * Shows every touch to a GestureDetector before normal dispatch and, on a single tap, reports the
 * pager's current item to the listener set with setOnItemClickListener.
 */
package com.sylavel.api.article.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager that also reports a tap on its current page (a swipe is not a tap).
 */
public class ScorecardViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public ScorecardViewPager(Context context) {
        this(context, null);
    }

    public ScorecardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a listener a tap does nothing; the position sent is the current item,
                // not the page under the finger.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Every touch is shown to the tap detector before the pager or its pages handle it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so the pager and its pages still get every event, and
        // a tap on a clickable page view also fires onItemClick.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
