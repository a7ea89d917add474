/*
 * Fetches the list of teams as Team objects through the shared Volley queue, without base headers
 * or a custom retry policy. The singleton keeps the application context and not the caller's.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.sylavel.api.supercoach.model.Team;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.VolleyManager;

public class TeamsService {

	private static TeamsService mInstance;
	private Context mContext;
	
	public static TeamsService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TeamsService(context);
		}
		return mInstance;
	}
	
	private TeamsService(Context context) {
		mContext = context.getApplicationContext();
	}

	public void getTeams(VolleyResponseListener listener) {
		GsonArrayRequest<Team> request = new GsonArrayRequest<Team>("https://api.fantasy-service.example/v1/teams", Team.class, listener, listener);
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}
}
