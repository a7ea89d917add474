/*
 * Value holder for one attachment. As CommentParser fills it, description, thumbnail and url are
 * empty strings when their key is absent.
 */
package com.sylavel.livefyre.comments.model;

/**
 * An attachment of a comment: a photo, or HTML such as an embedded tweet or video.
 */
public class EmbedContent {

    private final String mDescription;
    private final String mThumbnail;
    private final String mHtml;
    private final String mUrl;

    public EmbedContent(String description, String thumbnail, String html, String url) {
        mDescription = description;
        mThumbnail = thumbnail;
        mHtml = html;
        mUrl = url;
    }

    /**
     * "photo" for an image.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * "LivefyreRawHTML" for raw HTML.
     */
    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * Null when the attachment has no HTML.
     */
    public String getHtml() {
        return mHtml;
    }

    public String getUrl() {
        return mUrl;
    }
}
