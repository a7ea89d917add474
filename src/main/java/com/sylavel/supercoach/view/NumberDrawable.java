/*
 * Draws a text with a TextPaint through a StaticLayout that is built lazily and cached. Every
 * setter that changes the text, size, typeface or alignment drops the cached layout. getLayout
 * rebuilds it when it is missing or is asked for a different width. Colour, alpha and filter only
 * change the paint and request a redraw. Intrinsic width is the single-line width of the text, and
 * intrinsic height is the layout height at that width, so both follow the latest settings.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Drawable that draws a short text, such as a step number or a menu title, centred vertically in
 * its bounds. Size is in sp and the typeface follows TextView.setTypeface(Typeface, int).
 */
public class NumberDrawable extends Drawable {

    private final Resources resources;
    private final TextPaint paint;
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Layout layout;

    public NumberDrawable(Context context) {
        resources = context.getResources();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
        // Starts at 15 sp, so a drawable never given a size still has a readable one.
        setTextSize(15f);
    }

    public void setText(CharSequence text) {
        // null becomes the empty string, so StaticLayout and getDesiredWidth are never handed
        // null.
        this.text = text == null ? "" : text;
        invalidateLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                resources.getDisplayMetrics()));
        invalidateLayout();
    }

    /**
     * A style the typeface lacks is faked: bold by a heavier stroke, italic by skewing.
     */
    public void setTypeface(Typeface typeface, int style) {
        // Style bits are the Typeface constants. BOLD on a typeface that has no bold face leaves
        // missing = BOLD, so the paint fakes bold. A style of 0 clears any fake bold or skew left
        // by an earlier call.
        if (style > 0) {
            typeface = typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);
            int missing = style & ~(typeface == null ? 0 : typeface.getStyle());
            paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
            // A skew of -0.25 slants the glyph tops to the right, giving a synthetic italic.
            paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0f);
        }
        paint.setTypeface(typeface);
        invalidateLayout();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidateLayout();
    }

    private void invalidateLayout() {
        layout = null;
        invalidateSelf();
    }

    private Layout getLayout(int width) {
        if (layout == null || layout.getWidth() != width) {
            // Negative widths are clamped to 0 because StaticLayout rejects a negative width.
            layout = new StaticLayout(text, paint, Math.max(width, 0), alignment, 1f, 0f, false);
        }
        return layout;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With empty bounds, the text falls back to its intrinsic width and is drawn from the top,
        // so it still appears when no bounds were set.
        int width = bounds.isEmpty() ? getIntrinsicWidth() : bounds.width();
        Layout textLayout = getLayout(width);
        // Centres vertically: bounds 100 px tall holding a 40 px layout give top = bounds.top +
        // 30. A layout taller than the bounds gets a negative margin and overflows evenly above
        // and below.
        int top = bounds.isEmpty() ? 0 : bounds.top + (bounds.height() - textLayout.getHeight()) / 2;
        // save and restore keep the translation from affecting whatever the canvas draws next.
        canvas.save();
        canvas.translate(bounds.left, top);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so a layout built at this width does not wrap the text for lack of a fraction
        // of a pixel.
        return (int) Math.ceil(Layout.getDesiredWidth(text, paint));
    }

    @Override
    public int getIntrinsicHeight() {
        return getLayout(getIntrinsicWidth()).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
