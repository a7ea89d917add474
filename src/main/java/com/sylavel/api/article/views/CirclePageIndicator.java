/*
 * Follows a ViewPager through its page-change callbacks and draws one outlined dot per adapter
 * page, filling the dot of the selected page. Before setViewPager, and while the pager has no
 * adapter, the count is zero and nothing is drawn. The filled dot moves only in onPageSelected,
 * not while a page is dragged.
 */
package com.sylavel.api.article.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Transparent, so unselected dots show only their outline.
     */
    private final Paint mPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius is 3 dp and stroke 1 dp in pixels, e.g. 6 px and 2 px at density 2.
        mRadius = 3 * density;
        mPageFill.setStyle(Paint.Style.FILL);
        mPageFill.setColor(Color.TRANSPARENT);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(density);
        mStroke.setColor(Color.GRAY);
        mCurrentFill.setStyle(Paint.Style.FILL);
        mCurrentFill.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        // Ignoring the same pager keeps this listener from being added twice; a previous pager is
        // detached first.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres sit three radii apart in a row centred in the padded width, e.g. width 100, no
        // padding, three pages and radius 6 give left (100 - 36) / 2 = 32 and centres at 32, 50
        // and 68.
        float spacing = mRadius * 3;
        float left = (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2
                + getPaddingLeft();
        // The stroke width is added so the outline has room below the top padding.
        float cy = getPaddingTop() + mRadius + mStroke.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            // Fill goes first so the outline is drawn over it.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mCurrentFill : mPageFill);
            canvas.drawCircle(cx, cy, mRadius, mStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two radii plus two stroke widths plus vertical padding, e.g. 16 px plus padding at
        // density 2.
        int height = (int) (2 * (mRadius + mStroke.getStrokeWidth())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
