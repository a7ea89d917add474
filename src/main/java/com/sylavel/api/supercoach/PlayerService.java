/*
 * Fetches player data from the fantasy API: one player, a player's stats, the full player list
 * with embedded positions, stats, odds and notes (optionally for one round), and trades per round.
 * Each call builds a URL, wraps it in a Gson request that parses the JSON into model objects, and
 * queues it on the shared Volley queue. Results reach the caller only through the listener. Both
 * public list methods go through one private helper, so the full list always gets the same retry
 * policy and headers.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.PlayerTrade;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.util.ArrayList;

public class PlayerService {

	private static PlayerService mInstance;
	private Context mContext;
	
	/**
	 * Not synchronized, and the first caller's context is kept while later arguments are ignored.
	 */
	public static PlayerService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PlayerService(context);
		}
		return mInstance;
	}
	
	private PlayerService(Context context) {
		mContext = context;
	}
	
	/**
	 * Sent without the base headers, with one retry; the 1.0 multiplier doubles the 7500 ms
	 * timeout, so the second attempt waits 15000 ms.
	 */
	public void getPlayerStats(int playerId, VolleyResponseListener<ArrayList<PlayerStats>> listener) {
		String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/players/%1$s/stats", playerId);

		GsonArrayRequest<PlayerStats> request = new GsonArrayRequest<PlayerStats>(url, PlayerStats.class, listener, listener);
		request.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}

	public void getPlayer(int playerId, VolleyResponseListener<Player> listener) {
		String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/players/%1$s", playerId);

		GsonRequest request = new GsonRequest(url, Player.class, listener, listener);
		request.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}
	
	public void getAllPlayers(VolleyResponseListener<ArrayList<Player>> listener) {
		getAllPlayers("https://api.fantasy-service.example/v1/players?embed=positions,player_stats,odds,notes", listener);
	}

	public void getAllPlayers(int round, VolleyResponseListener<ArrayList<Player>> listener) {
		// Example: round 5 gives players?round=5&embed=positions,player_stats,odds,notes.
		getAllPlayers("https://api.fantasy-service.example/v1/players?round=" + round
				+ "&embed=positions,player_stats,odds,notes", listener);
	}

	private void getAllPlayers(String url, VolleyResponseListener<ArrayList<Player>> listener) {
		GsonArrayRequest<Player> request = new GsonArrayRequest<Player>(url, Player.class, listener, listener);
		// no timeout and no retries for the large player list
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
		request.setHeaders(ServiceUtil.getBaseHeaders());
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}

	public void getPlayerTrades(VolleyResponseListener<ArrayList<PlayerTrade>> listener, int round){
		// The round is concatenated as a number, so round 12 gives player-trades?round=12.
		String url = "https://api.fantasy-service.example/v1/player-trades?round=" + round;
		GsonArrayRequest<PlayerTrade> request = new GsonArrayRequest<PlayerTrade>(url, PlayerTrade.class, listener, listener);
		request.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));
		request.setHeaders(ServiceUtil.getBaseHeaders());
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}
}
