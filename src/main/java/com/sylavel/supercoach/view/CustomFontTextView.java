/*
 * Each constructor calls init after the super constructor has applied the layout's attributes, so
 * getTypeface returns the layout's typeface. Its style is then carried over to the condensed
 * family.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in the condensed sans-serif family, keeping the style (bold, italic) given in
 * the layout.
 */
public class CustomFontTextView extends TextView {

    private static final String FONT_FAMILY = "sans-serif-condensed";

    public CustomFontTextView(Context context) {
        super(context);
        init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A view with no typeface set is treated as NORMAL style.
        int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        setTypeface(Typeface.create(FONT_FAMILY, style));
    }
}
