package com.sylavel.api.article.fragment;

/**
 * Interface to show / hide comments
 */
public interface CommentToggleListener {
    /**
     * Called with true to show comments and with false to hide them.
     */
    void showComment(boolean enableComment);
}
