/*
 * Applies one fixed Typeface to a text range, whatever family string it was given.
 */
package com.sylavel.api.article.views;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its range in the given Typeface (e.g. one loaded from assets) instead
 * of a system family. The family name is kept only for the parent class.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    /**
     * Set for both drawing and measuring so widths are measured with the typeface that is drawn.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
