/*
 * Collects article styling values through chained setters and turns them into an ArticleTheme in
 * one call. Each setter stores a single value and returns the same builder, so calls can come in
 * any order and a repeated call keeps only the last value. Anything never set stays at the Java
 * default (0, 0f or null) and is passed on as such. createArticleTheme can be called more than
 * once, and each call constructs a new theme from the values held at that moment.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ArticleThemeBuilder {

    /**
     * Handed to every RowTheme the resulting theme constructs; it stays null unless setContext is
     * called.
     */
    private Context context;
    private String titleFont;
    private String kickerFont;
    private String bodyFont;
    private String captionFont;
    private String bylineFont;
    private String commentsTextFont;
    private String showCommentsBarFont;

    /**
     * Passed unchanged to every text style, next to that style's own size. The hero, video and
     * footer containers get 0 instead.
     */
    private int baseTextSize;
    private int titleTextSize;
    private int kickerTextSize;
    private int bodyTextSize;
    private int captionTextSize;
    private int bylineTextSize;
    private int commentsTextTextSize;
    private int showCommentsBarTextSize;

    private int titleTextColor;
    private int kickerTextColor;
    private int bodyTextColor;
    private int captionTextColor;
    private int bylineTextColor;
    private int commentsTextTextColor;
    private int showCommentsBarTextColor;
    /**
     * The only value that gives a style a nonzero background. It goes to the kicker, which the
     * hero shares.
     */
    private int kickerBgColor;
    private int showCommentsBarBg;
    /**
     * Used as the image for both the byline and the logo byline date styles.
     */
    private Drawable bylineMastheadImage;
    /**
     * Shared by the body, standfirst and quote styles. It stays 0f if never set.
     */
    private float bodyLineSpaceMultiplier;
    private int heroCaptionTextSize;
    private String heroCaptionFont;
    private int heroCaptionTextColor;
    private int standfirstTextSize;
    private String standfirstFont;
    private int standfirstTextColor;
    private int quoteTextSize;
    private String quoteFont;
    private int quoteTextColor;
    private int videoDurationTextSize;
    private String videoDurationFont;
    private int videoDurationTextColor;
    private int commentsCountTextSize;
    private String commentsCountFont;
    private int commentsButtonTextSize;
    private String commentsButtonFont;
    /**
     * Applied as the link color of both the body and the standfirst styles.
     */
    private int bodyLinkTextColor;

    public ArticleThemeBuilder() {
    }

    /**
     * Needed before createArticleTheme, since every style the theme builds receives this context.
     */
    public ArticleThemeBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Feeds the title style, which the hero also holds as its title.
     */
    public ArticleThemeBuilder setTitleFont(String titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    /**
     * Feeds the kicker style, which the hero also holds as its kicker.
     */
    public ArticleThemeBuilder setKickerFont(String kickerFont) {
        this.kickerFont = kickerFont;
        return this;
    }

    /**
     * Feeds the body style only; standfirst and quote take their own fonts.
     */
    public ArticleThemeBuilder setBodyFont(String bodyFont) {
        this.bodyFont = bodyFont;
        return this;
    }

    /**
     * Feeds the one caption style that row images and video share.
     */
    public ArticleThemeBuilder setCaptionFont(String captionFont) {
        this.captionFont = captionFont;
        return this;
    }


    /**
     * Used by both the byline and the logo byline date styles.
     */
    public ArticleThemeBuilder setBylineFont(String bylineFont) {
        this.bylineFont = bylineFont;
        return this;
    }


    public ArticleThemeBuilder setCommentsTextFont(String commentsTextFont) {
        this.commentsTextFont = commentsTextFont;
        return this;
    }


    public ArticleThemeBuilder setShowCommentsBarFont(String showCommentsBarFont) {
        this.showCommentsBarFont = showCommentsBarFont;
        return this;
    }


    /**
     * Changing this shifts every text style at once, since each one receives it alongside its own
     * size.
     */
    public ArticleThemeBuilder setBaseTextSize(int baseTextSize) {
        this.baseTextSize = baseTextSize;
        return this;
    }


    /**
     * Sizes the title style shared with the hero.
     */
    public ArticleThemeBuilder setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }


    public ArticleThemeBuilder setKickerTextSize(int kickerTextSize) {
        this.kickerTextSize = kickerTextSize;
        return this;
    }

    public ArticleThemeBuilder setBodyTextSize(int bodyTextSize) {
        this.bodyTextSize = bodyTextSize;
        return this;
    }

    /**
     * Sizes the caption shared by row images and video, but not the hero caption.
     */
    public ArticleThemeBuilder setCaptionTextSize(int captionTextSize) {
        this.captionTextSize = captionTextSize;
        return this;
    }

    public ArticleThemeBuilder setBylineTextSize(int bylineTextSize) {
        this.bylineTextSize = bylineTextSize;
        return this;
    }

    public ArticleThemeBuilder setCommentsTextTextSize(int commentsTextTextSize) {
        this.commentsTextTextSize = commentsTextTextSize;
        return this;
    }

    public ArticleThemeBuilder setShowCommentsBarTextSize(int showCommentsBarTextSize) {
        this.showCommentsBarTextSize = showCommentsBarTextSize;
        return this;
    }

    /**
     * Colors the title text that the hero also uses.
     */
    public ArticleThemeBuilder setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public ArticleThemeBuilder setKickerTextColor(int kickerTextColor) {
        this.kickerTextColor = kickerTextColor;
        return this;
    }

    public ArticleThemeBuilder setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
        return this;
    }

    /**
     * Colors the row-image and video caption text together.
     */
    public ArticleThemeBuilder setCaptionTextColor(int captionTextColor) {
        this.captionTextColor = captionTextColor;
        return this;
    }

    /**
     * Colors both byline styles, since both are built from the same byline values.
     */
    public ArticleThemeBuilder setBylineTextColor(int bylineTextColor) {
        this.bylineTextColor = bylineTextColor;
        return this;
    }

    public ArticleThemeBuilder setCommentsTextTextColor(int commentsTextTextColor) {
        this.commentsTextTextColor = commentsTextTextColor;
        return this;
    }

    public ArticleThemeBuilder setShowCommentsBarTextColor(int showCommentsBarTextColor) {
        this.showCommentsBarTextColor = showCommentsBarTextColor;
        return this;
    }

    /**
     * Background of the kicker style, and so of the hero kicker too.
     */
    public ArticleThemeBuilder setKickerBgColor(int kickerBgColor) {
        this.kickerBgColor = kickerBgColor;
        return this;
    }

    public ArticleThemeBuilder setShowCommentsBarBg(int showCommentsBarBg) {
        this.showCommentsBarBg = showCommentsBarBg;
        return this;
    }

    public ArticleThemeBuilder setBylineMastheadImage(Drawable bylineMastheadImage) {
        this.bylineMastheadImage = bylineMastheadImage;
        return this;
    }

    /**
     * A value of 0f is passed on as is to body, standfirst and quote if this is never called.
     */
    public ArticleThemeBuilder setBodyLineSpaceMultiplier(float bodyLineSpaceMultiplier) {
        this.bodyLineSpaceMultiplier = bodyLineSpaceMultiplier;
        return this;
    }

    /**
     * The hero caption values form a style separate from the row caption, so setting them leaves
     * row-image and video captions unchanged.
     */
    public ArticleThemeBuilder setHeroCaptionTextSize(int heroCaptionTextSize) {
        this.heroCaptionTextSize = heroCaptionTextSize;
        return this;
    }

    public ArticleThemeBuilder setHeroCaptionFont(String heroCaptionFont) {
        this.heroCaptionFont = heroCaptionFont;
        return this;
    }

    public ArticleThemeBuilder setHeroCaptionTextColor(int heroCaptionTextColor) {
        this.heroCaptionTextColor = heroCaptionTextColor;
        return this;
    }

    /**
     * The standfirst style also takes the body line spacing multiplier and the body link color.
     */
    public ArticleThemeBuilder setStandfirstTextSize(int standfirstTextSize) {
        this.standfirstTextSize = standfirstTextSize;
        return this;
    }

    public ArticleThemeBuilder setStandfirstFont(String standfirstFont) {
        this.standfirstFont = standfirstFont;
        return this;
    }

    public ArticleThemeBuilder setStandfirstTextColor(int standfirstTextColor) {
        this.standfirstTextColor = standfirstTextColor;
        return this;
    }

    /**
     * The quote style also takes the body line spacing multiplier, but no link color.
     */
    public ArticleThemeBuilder setQuoteTextSize(int quoteTextSize) {
        this.quoteTextSize = quoteTextSize;
        return this;
    }

    public ArticleThemeBuilder setQuoteFont(String quoteFont) {
        this.quoteFont = quoteFont;
        return this;
    }

    public ArticleThemeBuilder setQuoteTextColor(int quoteTextColor) {
        this.quoteTextColor = quoteTextColor;
        return this;
    }

    /**
     * The video duration values build the duration style held inside the video theme.
     */
    public ArticleThemeBuilder setVideoDurationTextSize(int videoDurationTextSize) {
        this.videoDurationTextSize = videoDurationTextSize;
        return this;
    }

    public ArticleThemeBuilder setVideoDurationFont(String videoDurationFont) {
        this.videoDurationFont = videoDurationFont;
        return this;
    }

    public ArticleThemeBuilder setVideoDurationTextColor(int videoDurationTextColor) {
        this.videoDurationTextColor = videoDurationTextColor;
        return this;
    }

    /**
     * Count and button styles take only a font and a size from here; ArticleTheme fixes their text
     * color at 0.
     */
    public ArticleThemeBuilder setCommentsCountTextSize(int commentsCountTextSize) {
        this.commentsCountTextSize = commentsCountTextSize;
        return this;
    }

    public ArticleThemeBuilder setCommentsCountFont(String commentsCountFont) {
        this.commentsCountFont = commentsCountFont;
        return this;
    }

    public ArticleThemeBuilder setCommentsButtonTextSize(int commentsButtonTextSize) {
        this.commentsButtonTextSize = commentsButtonTextSize;
        return this;
    }

    public ArticleThemeBuilder setCommentsButtonFont(String commentsButtonFont) {
        this.commentsButtonFont = commentsButtonFont;
        return this;
    }

    public ArticleThemeBuilder setBodyLinkTextColor(int bodyLinkTextColor) {
        this.bodyLinkTextColor = bodyLinkTextColor;
        return this;
    }

    /**
     * Passes every stored value by position into the ArticleTheme constructor, so the order must
     * match that signature exactly. Because many arguments share the types int or String, a
     * swapped pair would still compile but style the wrong row.
     */
    public ArticleTheme createArticleTheme() {
        return new ArticleTheme(context, titleFont, kickerFont, bodyFont, captionFont, bylineFont, commentsTextFont, showCommentsBarFont, baseTextSize, titleTextSize, kickerTextSize, bodyTextSize, captionTextSize, bylineTextSize, commentsTextTextSize, showCommentsBarTextSize, titleTextColor, kickerTextColor, bodyTextColor, captionTextColor, bylineTextColor, commentsTextTextColor, showCommentsBarTextColor, kickerBgColor, showCommentsBarBg, bylineMastheadImage, bodyLineSpaceMultiplier, heroCaptionTextSize, heroCaptionFont, heroCaptionTextColor, standfirstTextSize, standfirstFont, standfirstTextColor, quoteTextSize, quoteFont, quoteTextColor, videoDurationTextSize, videoDurationFont, videoDurationTextColor, commentsCountTextSize, commentsCountFont, commentsButtonTextSize, commentsButtonFont, bodyLinkTextColor);
    }
}
