/*
 * Wraps a NumberDrawable that draws one glyph string, taken from a string resource, in the
 * TextAwesome typeface, and forwards sizing, alpha, colour filter and drawing to it. Builder
 * collects the resource id, the size and the colour, and build() configures the inner drawable in
 * one pass. Changes made on the Builder after build() do not reach an Icon already built. Each
 * draw copies this drawable's bounds onto the inner one first, so the glyph is centred in whatever
 * bounds the host assigns.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.Layout;

/**
 * Drawable of one Font Awesome glyph (a R.string.fa_* resource) in one colour, built with
 * {@link Builder}.
 */
public class Icon extends Drawable {

    private final NumberDrawable glyph;

    private Icon(NumberDrawable glyph) {
        this.glyph = glyph;
    }

    public static class Builder {
        private final Context context;
        private final int glyphRes;
        private int size = 24;
        private int color = Color.BLACK;

        public Builder(Context context, @StringRes int glyphRes) {
            this.context = context;
            this.glyphRes = glyphRes;
        }

        /**
         * Glyph size in sp; 24 when not set.
         */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Icon build() {
            NumberDrawable glyph = new NumberDrawable(context);
            glyph.setTypeface(TextAwesome.getTypeface(context), Typeface.NORMAL);
            glyph.setText(context.getString(glyphRes));
            // setTextSize converts the sp value to pixels, so the default 24 becomes 48 px on a
            // display whose scaled density is 2.
            glyph.setTextSize(size);
            glyph.setTextColor(color);
            glyph.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            return new Icon(glyph);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        glyph.setBounds(getBounds());
        glyph.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return glyph.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return glyph.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        glyph.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        glyph.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since only the glyph's pixels are painted and the rest of the bounds
        // stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
