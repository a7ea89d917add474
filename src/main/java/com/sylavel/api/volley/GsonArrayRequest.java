/*
 * Builds the ArrayList<T> runtime type from the element class and hands it to GsonRequest's
 * protected Type constructor, which parses the reply, delivers it and reports errors as usual.
 */
package com.sylavel.api.volley;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A GsonRequest whose reply is a JSON array, parsed into an ArrayList of T.
 */
public class GsonArrayRequest<T> extends GsonRequest<ArrayList<T>> {

    public GsonArrayRequest(String url, Class<T> cls, Response.Listener<? super ArrayList<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, cls, null, listener, errorListener);
    }

    public GsonArrayRequest(int method, String url, Class<T> cls, Object body, Response.Listener<? super ArrayList<T>> listener, Response.ErrorListener errorListener) {
        // Because of type erasure, Class<T> alone cannot describe ArrayList<T>, so
        // TypeToken.getParameterized builds the full generic type that Gson needs.
        super(method, url, TypeToken.getParameterized(ArrayList.class, cls).getType(), body, listener, errorListener);
    }
}
