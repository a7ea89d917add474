/*
 * Wraps one AsyncHttpClient for the admin, write and stream hosts, each built from the network id
 * that fetchMetaData stores. fetchMetaData must run before the other calls, since they read
 * mNetworkId or mMetaDataUrl. Reply-style requests go through CallbackHandler to a FetchCallback.
 * The stream loop instead forwards replies to the caller's JsonHttpResponseHandler and reschedules
 * itself through a main-looper Handler. mStreamRequest and mNextStreamRead are the state that
 * pollStream sets and stopStream clears.
 */
package com.sylavel.livefyre.comments.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sylavel.livefyre.comments.listeners.FetchCallback;

import comments.params.CommentParams;
import comments.params.ReplyParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Talks to the Livefyre network of one collection: its metadata and pages, the user's profile,
 * posting and acting on comments, and the stream of changes. Answers arrive on the main thread.
 */
public class CommentsService {

    private static final String ADMIN_URL = "https://admin.%s/api/v3.0/";
    private static final String WRITE_URL = "https://quill.%s/api/v3.0/";
    /**
     * %d takes the event id as a long; pollStream formats with Locale.US so the digits stay ASCII.
     */
    private static final String STREAM_URL = "https://stream.%s/v3.1/collection/%s/%d/";
    /**
     * Pause between two reads of the stream.
     */
    private static final int STREAM_INTERVAL_MS = 10000;

    private final AsyncHttpClient mClient = new AsyncHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private String mNetworkId;
    private String mMetaDataUrl;
    /**
     * mStreamRequest is the stream read in flight, or null when there is none. mNextStreamRead is
     * the delayed read waiting in mHandler.
     */
    private RequestHandle mStreamRequest;
    private Runnable mNextStreamRead;

    public CommentsService(Context context) {
        mContext = context;
    }

    /**
     * The network and URL are kept for the calls that follow: pages are read beside the metadata.
     */
    public void fetchMetaData(String networkId, String url, FetchCallback callback) {
        mNetworkId = networkId;
        mMetaDataUrl = url;
        mClient.get(url, new CallbackHandler(callback));
    }

    /**
     * Page 0 holds the oldest comments.
     */
    public void loadPage(int page, FetchCallback callback) {
        // The page URL comes from swapping "/init" in the metadata URL, for example ".../init"
        // becomes ".../3.json" for page 3. If the URL has no "/init", the metadata URL itself is
        // requested again.
        mClient.get(mMetaDataUrl.replace("/init", "/" + page + ".json"), new CallbackHandler(callback));
    }

    /**
     * Asks for the profile of the user that the token belongs to.
     */
    public void postRequest(String token, String collectionId, String articleId, String siteId,
                            FetchCallback callback) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        fields.put("lftoken", token);
        fields.put("collectionId", collectionId);
        fields.put("articleId", articleId);
        fields.put("siteId", siteId);
        // These fields are sent as a JSON body with an application/json content type. The write
        // calls below send form parameters instead.
        mClient.post(mContext, String.format(ADMIN_URL, mNetworkId) + "auth/",
                new StringEntity(new JSONObject(fields).toString()), "application/json",
                new CallbackHandler(callback));
    }

    /**
     * An empty parentId posts a top-level comment.
     */
    public void postComment(String collectionId, String parentId, String token,
                            HashMap<String, Object> content, FetchCallback callback) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> field : content.entrySet()) {
            params.put(field.getKey(), field.getValue());
        }
        // remove clears an "lftoken" that came in content, whatever its value type, so only the
        // token argument is sent. params is a new object, so the caller's map is left unchanged.
        params.remove("lftoken");
        params.put("lftoken", token);
        params.put("parent_id", parentId);
        mClient.post(String.format(WRITE_URL, mNetworkId) + "collection/" + collectionId + "/post/",
                params, new CallbackHandler(callback));
    }

    public void submitComment(String collectionId, String messageId, String token,
                              CommentParams action, RequestParams params, FetchCallback callback) {
        // A null params gets a fresh object. A given params is changed in place, gaining the token
        // and the collection id.
        RequestParams request = params == null ? new RequestParams() : params;
        request.put("lftoken", token);
        request.put("collection_id", collectionId);
        mClient.post(String.format(WRITE_URL, mNetworkId) + "message/" + messageId + "/"
                + action.name().toLowerCase(Locale.US) + "/", request, new CallbackHandler(callback));
    }

    public void flagComment(String collectionId, String messageId, String token, ReplyParams flag,
                            RequestParams params, FetchCallback callback) {
        // Unlike submitComment, this needs a non-null params, which it changes in place. No
        // collection id is added.
        params.put("lftoken", token);
        mClient.post(String.format(WRITE_URL, mNetworkId) + "message/" + messageId + "/flag/"
                + flag.name().toLowerCase(Locale.US) + "/", params, new CallbackHandler(callback));
    }

    /**
     * Reads the collection's changes after the given event, hands each reply to the handler and
     * reads again after STREAM_INTERVAL_MS from the reply's maxEventId, until stopStream. A new call
     * replaces the stream running before.
     */
    public void pollStream(final String collectionId, final long eventId,
                           final JsonHttpResponseHandler handler) {
        // Cancels the running read and any pending delayed read, so only one loop polls at a time.
        stopStream();
        mStreamRequest = mClient.get(String.format(Locale.US, STREAM_URL, mNetworkId, collectionId,
                eventId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The handle is captured before calling the caller's handler, because that handler
                // may call pollStream or stopStream and replace or clear mStreamRequest. In that
                // case this loop must not schedule another read.
                RequestHandle current = mStreamRequest;
                handler.onSuccess(statusCode, headers, response);
                if (mStreamRequest != current) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                // The next read starts after the reply's "data.maxEventId". Example: a read after
                // event 100 that returns maxEventId 120 makes the next URL end in "/120/". With no
                // data or no key, the same eventId is read again.
                readStreamLater(collectionId, data == null ? eventId : data.optLong("maxEventId", eventId),
                        handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                // A failed read is not passed to the caller's handler. The same eventId is retried
                // after the interval.
                readStreamLater(collectionId, eventId, handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                readStreamLater(collectionId, eventId, handler);
            }
        });
    }

    private void readStreamLater(String collectionId, long eventId, JsonHttpResponseHandler handler) {
        // Only the latest scheduled read is kept, so stopStream can remove it.
        mNextStreamRead = () -> pollStream(collectionId, eventId, handler);
        mHandler.postDelayed(mNextStreamRead, STREAM_INTERVAL_MS);
    }

    public void stopStream() {
        mHandler.removeCallbacks(mNextStreamRead);
        if (mStreamRequest != null) {
            mStreamRequest.cancel(true);
            mStreamRequest = null;
        }
    }

    /**
     * Hands a JSON reply to the callback. An error reply's "msg" becomes the failure's message.
     */
    private static class CallbackHandler extends JsonHttpResponseHandler {

        private final FetchCallback mCallback;

        CallbackHandler(FetchCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            // The original throwable becomes the cause of the new exception. Without a "msg", the
            // throwable is passed on unchanged.
            mCallback.onFailure(errorResponse != null && errorResponse.has("msg")
                    ? new Exception(errorResponse.optString("msg"), throwable) : throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            mCallback.onFailure(throwable);
        }
    }
}
