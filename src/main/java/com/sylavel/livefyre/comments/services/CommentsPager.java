/*
 * Builds a collection's bootstrap base URL from the network id, site id and encoded article id,
 * then either fetches featured.json from it or walks every page. loadAllComments first reads
 * "init" to learn the page count, then loadPages runs from the last page down to page 0. Each
 * page's success handler appends to one shared list and starts the next request, so pages are
 * fetched strictly one after another. Every request routes its failures through ReplyHandler to
 * the same callback's onFailure.
 */
package com.sylavel.livefyre.comments.services;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.parser.CommentParser;

import cz.msebera.android.httpclient.Header;

import livefyre.network.LivefyreNetworkSetup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a whole collection of the network set up through LivefyreNetworkSetup: its featured
 * comments, or every page of it.
 */
public class CommentsPager {

    private static final String BOOTSTRAP_URL = "https://bootstrap.%1$s/bs3/%1$s/%2$s/%3$s/";

    private final AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Answers with the JSON of the featured comments.
     */
    public void loadFeatured(String siteId, String articleId, FetchCallback callback) {
        // The base URL ends in "/", so "featured.json" is appended as the last path segment.
        mClient.get(getCollectionUrl(siteId, articleId) + "featured.json", new ReplyHandler(callback) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Answers with every comment of the collection, newest page first, through
     * onSuccess(List<Comment>). A failed page fails the whole load.
     */
    public void loadAllComments(String siteId, String articleId, FetchCallback callback) {
        final String url = getCollectionUrl(siteId, articleId);
        mClient.get(url + "init", new ReplyHandler(callback) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The page count minus one is the index of the last page. A count of 0 gives
                    // -1, so loadPages answers at once with an empty list.
                    loadPages(url, new CommentParser(response).getPageCount() - 1,
                            new ArrayList<>(), callback);
                } catch (JSONException e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Reads the given page and then the ones before it, down to page 0.
     */
    private void loadPages(String url, int page, List<Comment> comments, FetchCallback callback) {
        // This is where the recursion ends, once page 0 has been read. With a count of 3, pages 2,
        // 1 and 0 are requested in turn, and the list is handed over at -1.
        if (page < 0) {
            callback.onSuccess(comments);
            return;
        }
        mClient.get(url + page + ".json", new ReplyHandler(callback) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Comments are added before the next request starts, so each page's comments
                    // follow those of the newer page before it. Every nested handler captures this
                    // same list.
                    comments.addAll(new CommentParser(response).getComments());
                    loadPages(url, page - 1, comments, callback);
                } catch (JSONException e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    private String getCollectionUrl(String siteId, String articleId) {
        return String.format(BOOTSTRAP_URL, LivefyreNetworkSetup.getNetworkId(), siteId,
                Uri.encode(articleId));
    }

    /**
     * Hands a failed request to the callback.
     */
    private abstract static class ReplyHandler extends JsonHttpResponseHandler {

        private final FetchCallback mCallback;

        ReplyHandler(FetchCallback callback) {
            mCallback = callback;
        }

        /**
         * Of JsonHttpResponseHandler's two failure overloads, this one gets a JSON error body and
         * the next gets a plain body. Both pass on only the throwable; the status code and body
         * are dropped.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            mCallback.onFailure(throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            mCallback.onFailure(throwable);
        }
    }
}
