/*
 * Volley request that turns an optional object into a UTF-8 JSON body at construction, then parses
 * the reply into the target type and hands it to the listener. The public constructors take a
 * Class; the protected one takes any Type, so subclasses such as GsonArrayRequest can ask for
 * generic types. Headers given through setHeaders are sent as they are, and a reply that fails to
 * parse reaches the error listener instead.
 */
package com.sylavel.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * Volley request that sends an optional body as Gson JSON and parses the reply into T with Gson.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    /**
     * One shared Gson instance handles both directions, for every request and every subclass.
     */
    protected static final Gson GSON = new Gson();

    private final Type mType;
    private final String mBody;
    private final Response.Listener<? super T> mListener;
    private Map<String, String> mHeaders;

    /**
     * A GET request with no body.
     */
    public GsonRequest(String url, Class<T> cls, Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, cls, null, listener, errorListener);
    }

    /**
     * body is written as Gson JSON; a null body sends none.
     */
    public GsonRequest(int method, String url, Class<T> cls, Object body, Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        this(method, url, (Type) cls, body, listener, errorListener);
    }

    protected GsonRequest(int method, String url, Type type, Object body, Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        // The body is serialized once here, so changes to the object after construction are not
        // sent; a null body stays null and sends nothing.
        mBody = (body == null) ? null : GSON.toJson(body);
        mListener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without setHeaders, the request sends an empty header map rather than null.
        return (mHeaders != null) ? mHeaders : Collections.<String, String>emptyMap();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // The stored JSON is re-encoded on each call; the catch returns null, the same result
            // as having no body.
            return (mBody == null) ? null : mBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset from the reply's Content-Type wins; UTF-8 is the fallback when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T result = GSON.fromJson(json, mType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError, which Volley hands to the error listener
            // instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener simply drops the parsed result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
