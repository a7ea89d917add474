/*
 * Scales text in the setTextSize override, and each constructor runs the inflated size through
 * that override exactly once.
 */
package com.sylavel.api.article.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sylavel.api.article.util.RendererPreferences;

/**
 * A TextView whose text size is scaled by the reader's text-size multiplier
 * (RendererPreferences, 1 when never set): the size from the layout and every size set later.
 */
public class ScaledTextSizeTextView extends AppCompatTextView {

    public ScaledTextSizeTextView(Context context) {
        super(context);
        scaleInitialTextSize();
    }

    public ScaledTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleInitialTextSize();
    }

    public ScaledTextSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleInitialTextSize();
    }

    private void scaleInitialTextSize() {
        // Setting the current pixel size applies the multiplier, e.g. 16 px at 1.25 becomes 20 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Every size passed in is multiplied, so passing getTextSize() back in scales again, e.g.
        // 20 px becomes 25 px.
        super.setTextSize(unit, size * RendererPreferences.getTextSizeMultiplier(getContext()));
    }
}
