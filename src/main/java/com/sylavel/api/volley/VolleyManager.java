/*
 * Lazily creates one VolleyManager, and with it one RequestQueue, on the first getInstance call;
 * later calls return the same object and ignore the context they pass.
 */
package com.sylavel.api.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app.
 */
public class VolleyManager {

    private static VolleyManager mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyManager(Context context) {
        // Only the application context is kept, so the queue does not hold on to whichever
        // Activity or Service made the first call.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyManager(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
