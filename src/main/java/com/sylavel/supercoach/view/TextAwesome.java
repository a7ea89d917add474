/*
 * Gives every instance one Font Awesome typeface. The font is read from the app's assets the first
 * time any instance or caller asks for it, then kept in a static field. All three constructors end
 * in init, which fetches that shared typeface.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the Font Awesome typeface, so the glyph strings (R.string.fa_*) show as
 * icons. Plain digits and letters still show, as in the filter badges.
 */
public class TextAwesome extends TextView {

    private static final String FONT_ASSET = "fonts/fontawesome-webfont.ttf";

    /**
     * Loaded once from the assets and shared by every view and Icon.
     */
    private static Typeface typeface;

    public TextAwesome(Context context) {
        super(context);
        init();
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextAwesome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(getTypeface(getContext()));
    }

    static Typeface getTypeface(Context context) {
        // Only the first call reads the font file; later calls return the same object whatever
        // context they pass.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
        }
        return typeface;
    }
}
