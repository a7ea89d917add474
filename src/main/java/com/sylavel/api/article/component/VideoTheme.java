/*
 * Extends the row theme with two nested themes, one for captions and one for the video duration.
 * Both stay null until their setters run, and the constructor only forwards its arguments to
 * RowTheme.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class VideoTheme extends RowTheme {

    /**
     * Read back through getCaptionTheme; nothing in this class applies it to a view.
     */
    private RowTheme captionTheme;
    private RowTheme videoDurationTheme;

    public VideoTheme(Context context, int headlineFontColor, String headlineFontId, int headlineFontSize, int marginLeft, int marginRight, Drawable backgroundDrawable, Drawable selectorDrawable) {
        super(context, headlineFontColor, headlineFontId, headlineFontSize, marginLeft, marginRight, backgroundDrawable, selectorDrawable);
    }

    public RowTheme getCaptionTheme() {
        return captionTheme;
    }

    public void setCaptionTheme(RowTheme captionTheme) {
        this.captionTheme = captionTheme;
    }

    public RowTheme getVideoDurationTheme() {
        return videoDurationTheme;
    }

    public void setVideoDurationTheme(RowTheme videoDurationTheme) {
        this.videoDurationTheme = videoDurationTheme;
    }

}
