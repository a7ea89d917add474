/*
 * Every callback must implement the JSON and failure methods. The list overload does nothing by
 * default, so only callers expecting the list need to override it.
 */
package com.sylavel.livefyre.comments.listeners;

import com.sylavel.livefyre.comments.model.Comment;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of a comments request: the server's JSON reply, or the failure. Only
 * CommentsPager.loadAllComments answers with the list of comments instead.
 */
public abstract class FetchCallback {

    public abstract void onSuccess(JSONObject response);

    public void onSuccess(List<Comment> comments) {
    }

    public abstract void onFailure(Throwable throwable);
}
