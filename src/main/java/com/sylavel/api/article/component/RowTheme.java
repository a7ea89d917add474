/*
 * Holds text styling for rows and applies it to a TextView through themeTextView, which each
 * holder calls once with its own size offset. Zero or non-positive values mean not set and leave
 * the view's own attribute in place. The class is Serializable, but the icons and context are
 * transient, so they come back null after deserialization.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.sylavel.api.article.util.TypefacePool;

import java.io.Serializable;

public class RowTheme implements Serializable {

    private String textFont;
    private int baseTextSize;
    private int textSize;
    private int textColor;
    private int textBgColor;
    private transient Drawable icon1;
    private transient Drawable icon2;
    private float textLineSpaceMultiplier;
    private int textLinkColor;



    private transient Context mContext;

    public String getTextFont() {
        return textFont;
    }

    public int getBaseTextSize() {
        return baseTextSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public Drawable getIcon1() {
        return icon1;
    }

    public Drawable getIcon2() {
        return icon2;
    }

    /**
     * Unlike the other constructors, the base size comes before the font here. Line spacing and
     * link colour stay 0, so themeTextView does not touch them.
     */
    public RowTheme(Context context, int theme_ctx_main, String font, int textSize, int textColor, int textBgColor, Drawable icon1, Drawable icon2) {
        mContext = context;
        this.textFont = font;
        this.baseTextSize=theme_ctx_main;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    /**
     *
     * @param theme_ctx_main - the base text size; when positive, the size offset passed to
     *                       {@link #themeTextView(TextView, int)} is added to it instead of using textSize.
     */
    public RowTheme(Context context, String font, int theme_ctx_main, int textSize, int textColor, int textBgColor, Drawable icon1, Drawable icon2, float textLineSpacing) {
        mContext = context;
        this.textFont = font;
        this.baseTextSize=theme_ctx_main;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.textLineSpaceMultiplier = textLineSpacing;
    }

    /**
     * This is the only constructor that sets a link colour; its argument order matches the first
     * constructor with link colour and spacing added.
     */
    public RowTheme(Context context, int theme_ctx_main, String font, int textSize, int textColor, int textLinkColor, int textBgColor, Drawable icon1, Drawable icon2, float textLineSpacing) {
        mContext = context;
        this.textFont = font;
        this.baseTextSize=theme_ctx_main;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.textLineSpaceMultiplier = textLineSpacing;
        this.textLinkColor = textLinkColor;

    }

    public void themeTextView(TextView textView, int sizeOffset) {
        if (textView == null) return;

        int textSizeToApply = textSize;
        // A positive base size overrides textSize and is shifted by the caller's offset; e.g. base
        // 40 with the title offset 10 gives 50 px. With base 0 and textSize 36 the size is 36 px,
        // and a result of 0 or less keeps the view's size.
        if (baseTextSize > 0) textSizeToApply = baseTextSize + sizeOffset;
        if (textSizeToApply > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeToApply);

        if (textFont != null) {
            Typeface font =  TypefacePool.getFont(textView.getContext(), textFont);
            textView.setTypeface(font);
        }
        // Because 0 means unset, a fully transparent black colour can never be applied to text,
        // background or links.
        if (textColor != 0) textView.setTextColor(textColor);
        if (textBgColor != 0) textView.setBackgroundColor(textBgColor);
        if (textLineSpaceMultiplier > 0) textView.setLineSpacing(0.0f, textLineSpaceMultiplier);
        if (textLinkColor != 0) textView.setLinkTextColor(textLinkColor);
    }

}
