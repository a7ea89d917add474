/*
 * Value object built by CommentParser from a server message, with a nested Author for the poster's
 * display data. Its fields are final. Only the liked-by list changes after construction, through
 * addLikedBy and removeLikedBy, which keep each user id at most once. getEmbedType scans the
 * attachments for a tweet.
 */
package com.sylavel.livefyre.comments.model;

import java.util.List;

/**
 * One comment of a collection. Its creation time is in epoch seconds, and a visibility of "1" means
 * shown. A top-level comment has an empty parent id.
 */
public class Comment {

    /**
     * TWITTER is the only kind getEmbedType reports; any other attachment gives null.
     */
    public enum EmbedType {
        TWITTER
    }

    /**
     * One Author object is shared by every comment with the same author id. CommentParser fills
     * both strings with optString, so a missing key gives an empty string, not null.
     */
    public static class Author {

        private final String mDisplayName;
        private final String mAvatar;

        public Author(String displayName, String avatar) {
            mDisplayName = displayName;
            mAvatar = avatar;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        /**
         * The avatar image's URL.
         */
        public String getAvatar() {
            return mAvatar;
        }
    }

    private final String mId;
    private final String mParentId;
    private final String mAuthorId;
    private final String mVisibility;
    private final String mCreatedAt;
    private final String mBody;
    private final Author mAuthor;
    /**
     * CommentParser passes a fresh ArrayList here, so this comment's own list can be added to and
     * removed from.
     */
    private final List<String> mLikedBy;
    private final boolean mPinned;
    private final List<EmbedContent> mEmbeds;

    public Comment(String id, String parentId, String authorId, String visibility, String createdAt,
                   String body, Author author, List<String> likedBy, boolean pinned,
                   List<EmbedContent> embeds) {
        mId = id;
        mParentId = parentId;
        mAuthorId = authorId;
        mVisibility = visibility;
        mCreatedAt = createdAt;
        mBody = body;
        mAuthor = author;
        mLikedBy = likedBy;
        mPinned = pinned;
        mEmbeds = embeds;
    }

    public String getId() {
        return mId;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * HTML.
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Null when the reply named no author of this id.
     */
    public Author getAuthor() {
        return mAuthor;
    }

    public List<String> getLikedBy() {
        return mLikedBy;
    }

    public void addLikedBy(String userId) {
        // The contains check keeps the list free of duplicates, so the single remove in
        // removeLikedBy takes the user out completely.
        if (!mLikedBy.contains(userId)) {
            mLikedBy.add(userId);
        }
    }

    public void removeLikedBy(String userId) {
        mLikedBy.remove(userId);
    }

    /**
     * True for a featured comment.
     */
    public boolean getPinned() {
        return mPinned;
    }

    public List<EmbedContent> getEmbeds() {
        return mEmbeds;
    }

    /**
     * TWITTER when an attachment embeds a tweet, else null.
     */
    public EmbedType getEmbedType() {
        // The first attachment whose HTML holds the twitter-tweet marker decides; attachments with
        // null HTML are skipped, and an empty list gives null.
        for (EmbedContent embed : mEmbeds) {
            if (embed.getHtml() != null && embed.getHtml().contains("twitter-tweet")) {
                return EmbedType.TWITTER;
            }
        }
        return null;
    }
}
