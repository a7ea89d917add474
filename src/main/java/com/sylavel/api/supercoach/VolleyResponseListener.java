package com.sylavel.api.supercoach;

import com.android.volley.k;

/**
 * Combined listeners to support Volley responses and GsonRequest responses
 */
public interface VolleyResponseListener<T> extends k.a_2, k.b_2<T>
{
}
