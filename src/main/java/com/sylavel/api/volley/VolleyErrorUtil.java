/*
 * Extracts the body of a failed request as text and then, optionally, as a Gson object. Both steps
 * return null rather than throwing, so callers need only one null check.
 */
package com.sylavel.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * Reads the body of a failed Volley response.
 */
public class VolleyErrorUtil {

    /**
     * The body parsed with Gson into cls, or null when there is no body or it does not parse.
     */
    public static <T> T getResponseBody(VolleyError error, Class<T> cls) {
        String body = getResponseBody(error);
        if (body == null) {
            return null;
        }
        try {
            // A new Gson is built per call; JsonParseException also covers the syntax errors Gson
            // throws on malformed text.
            return new Gson().fromJson(body, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The body as text, or null when the error carries no response.
     */
    public static String getResponseBody(VolleyError error) {
        // Each link of the chain is checked, so an error with no response, or a response with no
        // data, returns null.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        NetworkResponse response = error.networkResponse;
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
