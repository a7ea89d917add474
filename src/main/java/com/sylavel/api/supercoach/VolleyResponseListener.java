package com.sylavel.api.supercoach;

import com.android.volley.Response;

/**
 * Combined listeners to support Volley responses and GsonRequest responses
 */
public interface VolleyResponseListener<T> extends Response.ErrorListener, Response.Listener<T>
{
}
