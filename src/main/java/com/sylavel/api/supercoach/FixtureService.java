/*
 * Fetches the real fixture list as an array of Fixture through the shared Volley queue. One
 * instance is kept per process, holding the context from the first getInstance call.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.VolleyManager;

public class FixtureService {
    private final Context mContext;
    private static FixtureService mInstance;

    private FixtureService(Context context) {
        mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static FixtureService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FixtureService(context);
        }
        return mInstance;
    }

    public void getFixtures(VolleyResponseListener responseListener, FixtureRequest requestModel){
        // ServiceUtil.getParameterizedUrl builds the final URL from REAL_FIXTURE and requestModel.
        String url = ServiceUtil.getParameterizedUrl(ApiUrls.Fixtures.REAL_FIXTURE,requestModel);
        // Each array element is decoded as a Fixture, and the one listener handles both success
        // and error.
        GsonArrayRequest<Fixture> request = new GsonArrayRequest<Fixture>(url, Fixture.class, responseListener, responseListener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }
}
