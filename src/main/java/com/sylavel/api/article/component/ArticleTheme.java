/*
 * Builds every per-row style an article screen needs from one flat set of fonts, sizes and colors,
 * all at once in the constructor, and exposes each result through a getter. Several rows share one
 * style object: the hero reuses the title and kicker styles, and the row-image and video captions
 * are the same instance, so a change to a shared style shows in every row that holds it. The hero,
 * video and comments footer containers carry zero and null values themselves and hold child styles
 * that are set right after each container is created.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ArticleTheme implements Serializable {
    private RowTheme bylineTheme;
    private HeroTheme heroTheme;
    private RowTheme titleTheme;
    private RowTheme kickerTheme;
    private RowTheme rowImageTheme;
    private RowTheme bodyTheme;
    private RowTheme logoBylineDateTheme;
    private RowTheme standFirstTheme;
    private RowTheme quoteTheme;
    private VideoTheme videoTheme;
    private CommentsFooterTheme commentsFooterTheme;

    /**
     * ArticleThemeBuilder passes these arguments in exactly this order, so adding or moving one
     * means changing both places together. Several arguments feed more than one style.
     */
    public ArticleTheme(Context context, String titleFont, String kickerFont, String bodyFont, String captionFont, String bylineFont, String commentsTextFont, String showCommentsBarFont, int baseTextSize, int titleTextSize, int kickerTextSize, int bodyTextSize, int captionTextSize, int bylineTextSize, int commentsTextTextSize, int showCommentsBarTextSize, int titleTextColor, int kickerTextColor, int bodyTextColor, int captionTextColor, int bylineTextColor, int commentsTextTextColor, int showCommentsBarTextColor, int kickerBgColor, int showCommentsBarBg, Drawable bylineMastheadImage, float bodyLineSpaceMultiplier, int heroCaptionTextSize, String heroCaptionFont, int heroCaptionTextColor, int standfirstTextSize, String standfirstFont, int standfirstTextColor, int quoteTextSize, String quoteFont, int quoteTextColor, int videoDurationTextSize, String videoDurationFont, int videoDurationTextColor, int commentsCountTextSize, String commentsCountFont, int commentsButtonTextSize, String commentsButtonFont, int bodyLinkTextColor) {

        // The byline style takes bylineMastheadImage as its image and a background of 0.
        bylineTheme = new RowTheme(context, baseTextSize, bylineFont, bylineTextSize, bylineTextColor, 0, bylineMastheadImage, null);
        // The hero container is created before its children exist, and its own size, color and
        // images are zero or null.
        heroTheme = new HeroTheme(context, 0, null, 0, 0, 0, null, null);

        titleTheme = new RowTheme(context, baseTextSize, titleFont, titleTextSize, titleTextColor, 0, null, null);
        kickerTheme = new RowTheme(context, baseTextSize, kickerFont, kickerTextSize, kickerTextColor, kickerBgColor, null, null);

        RowTheme rowCaptionTheme = new RowTheme(context, baseTextSize, captionFont, captionTextSize, captionTextColor, 0, null, null);
        // The hero caption gets its own style from the hero-caption values. The kicker and title
        // set next are the very objects held in kickerTheme and titleTheme, so those must be built
        // above this point or the hero would receive null.
        heroTheme.setCaptionTheme(new RowTheme(context, baseTextSize, heroCaptionFont, heroCaptionTextSize, heroCaptionTextColor, 0, null, null));
        heroTheme.setKickerTheme(kickerTheme);
        heroTheme.setTitleTheme(titleTheme);

        // This must be assigned before the video caption is set below, or the video would get null
        // as its caption style. Afterwards row images and video share one caption object.
        rowImageTheme = rowCaptionTheme;
        // Body and standfirst use the longer RowTheme overload that also takes a link color and
        // the line spacing multiplier, and both get bodyLinkTextColor.
        bodyTheme = new RowTheme(context, baseTextSize, bodyFont, bodyTextSize, bodyTextColor, bodyLinkTextColor, 0, null, null, bodyLineSpaceMultiplier);
        // Built from the same arguments as the byline style, but as a separate object.
        logoBylineDateTheme = new RowTheme(context, baseTextSize, bylineFont, bylineTextSize, bylineTextColor, 0, bylineMastheadImage, null);
        standFirstTheme = new RowTheme(context, baseTextSize, standfirstFont, standfirstTextSize, standfirstTextColor, bodyLinkTextColor, 0, null, null, bodyLineSpaceMultiplier);
        // This overload takes the font before baseTextSize and no link color, but it still
        // receives the body line spacing multiplier.
        quoteTheme = new RowTheme(context, quoteFont, baseTextSize, quoteTextSize, quoteTextColor, 0, null, null, bodyLineSpaceMultiplier);
        RowTheme videoDurationTheme = new RowTheme(context, baseTextSize, videoDurationFont, videoDurationTextSize, videoDurationTextColor, 0, null, null);
        videoTheme = new VideoTheme(context, 0, null, 0, 0, 0, null, null);
        videoTheme.setCaptionTheme(rowImageTheme);
        videoTheme.setVideoDurationTheme(videoDurationTheme);
        // The footer container only groups the count and button styles set below.
        commentsFooterTheme = new CommentsFooterTheme(context, 0, null, 0, 0, 0, null, null);
        // The count and button styles take their own font and size, with text color and background
        // both 0.
        RowTheme commentsCountTheme = new RowTheme(context, baseTextSize, commentsCountFont, commentsCountTextSize, 0, 0, null, null);
        RowTheme commentsButtonTheme = new RowTheme(context, baseTextSize, commentsButtonFont, commentsButtonTextSize, 0, 0, null, null);
        commentsFooterTheme.setCommentsCountTheme(commentsCountTheme);
        commentsFooterTheme.setCommentsButtonTheme(commentsButtonTheme);

    }

    public RowTheme getBylineTheme() {
        return bylineTheme;
    }

    /**
     * Declared as RowTheme, so callers must cast to HeroTheme to reach its title, kicker and
     * caption styles.
     */
    public RowTheme getHeroTheme() {
        return heroTheme;
    }

    /**
     * Returns the same object the video theme holds as its caption style.
     */
    public RowTheme getRowImageTheme() {
        return rowImageTheme;
    }

    public RowTheme getBodyTheme() {
        return bodyTheme;
    }

    public RowTheme getTitleTheme() {
        return titleTheme;
    }

    public RowTheme getKickerTheme() {
        return kickerTheme;
    }

    public RowTheme getLogoBylineDateTheme() {
        return logoBylineDateTheme;
    }

    public RowTheme getStandFirstTheme() {
        return standFirstTheme;
    }

    public RowTheme getQuoteTheme() {
        return quoteTheme;
    }

    public VideoTheme getVideoTheme() {
        return videoTheme;
    }

    public CommentsFooterTheme getCommentsFooterTheme() {
        return commentsFooterTheme;
    }

    /**
     * Groups the comments count and button styles for the footer. Both stay null until their
     * setters run, which ArticleTheme does right after creating the container.
     */
    public static class CommentsFooterTheme extends RowTheme {
        private RowTheme commentsCountTheme;

        private RowTheme commentsButtonTheme;

        public CommentsFooterTheme(Context context, int baseTextSize, String font, int textSize, int textColor, int backgroundColor, Drawable image, Drawable overlayImage) {
            super(context, baseTextSize, font, textSize, textColor, backgroundColor, image, overlayImage);
        }

        public RowTheme getCommentsCountTheme() {
            return commentsCountTheme;
        }

        public void setCommentsCountTheme(RowTheme commentsCountTheme) {
            this.commentsCountTheme = commentsCountTheme;
        }

        public RowTheme getCommentsButtonTheme() {
            return commentsButtonTheme;
        }

        public void setCommentsButtonTheme(RowTheme commentsButtonTheme) {
            this.commentsButtonTheme = commentsButtonTheme;
        }
    }


}
