package com.sylavel.api.supercoach;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.volley.VolleyErrorUtil;

/**
 * Supercoach specific methods to accompany the common volley methods
 */
public class VolleyUtil
{
  /**
   * Returns the server error owning to an invalid request
   */
  public static String getErrorMessage(VolleyError error)
  {
    // convert the error to the appropriate error model from the api
    ErrorModel model = VolleyErrorUtil.getResponseBody(error, ErrorModel.class);
    // A body whose message is null still returns null. The fallback applies only when no
    // ErrorModel came back.
    if (model != null)
    {
      return model.message;
    }
    return "Unknown Server Error";
  }
}
