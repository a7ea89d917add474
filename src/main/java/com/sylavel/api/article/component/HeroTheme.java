/*
 * Extends a row style with three child styles (title, kicker and caption) for the hero row. Each
 * starts null and is filled in through its setter, as ArticleTheme does after creating the hero.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class HeroTheme extends RowTheme {

    /**
     * When built by ArticleTheme, this is the same object as the article title style, so an edit
     * applies to both.
     */
    private RowTheme titleTheme;

    private RowTheme kickerTheme;

    private RowTheme captionTheme;

    public HeroTheme(Context context, int baseTextSize, String font, int textSize, int textColor, int backgroundColor, Drawable image, Drawable overlayImage) {
        super(context, baseTextSize, font, textSize, textColor, backgroundColor, image, overlayImage);
    }

    public RowTheme getTitleTheme() {
        return titleTheme;
    }

    public void setTitleTheme(RowTheme titleTheme) {
        this.titleTheme = titleTheme;
    }

    public RowTheme getKickerTheme() {
        return kickerTheme;
    }

    public void setKickerTheme(RowTheme kickerTheme) {
        this.kickerTheme = kickerTheme;
    }

    public RowTheme getCaptionTheme() {
        return captionTheme;
    }

    public void setCaptionTheme(RowTheme captionTheme) {
        this.captionTheme = captionTheme;
    }
}
