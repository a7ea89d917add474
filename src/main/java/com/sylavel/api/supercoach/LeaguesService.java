/*
 * Builds and queues the league calls of the fantasy API on one shared Volley queue: listing,
 * creating, reading, updating and finding leagues by code, plus fixtures, ladders and the user
 * teams in a league. Each public method builds a URL and wraps it in a Gson request that parses
 * the reply into model objects. Most methods also attach the bearer headers from ServiceUtil, and
 * some set a retry policy, before the request goes to VolleyManager. Results reach the caller only
 * through the listener, which is passed as both the success and the error callback. One instance
 * is created lazily and reused.
 */
package com.sylavel.api.supercoach;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.sylavel.api.supercoach.model.CreateLeagueRequest;
import com.sylavel.api.supercoach.model.LadderEntry;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.LeagueFixture;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaguesService {
    private final Context mContext;
    /**
     * Created lazily, and the first caller's context is kept for every later request.
     */
    private static LeaguesService mInstance;

    private LeaguesService(Context context)
    {
        mContext = context;
    }

    /**
     * Not synchronized, and once an instance exists the context argument is ignored, so a later
     * caller cannot change the context.
     */
    public static LeaguesService getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new LeaguesService(context);
        }

        return mInstance;
    }

    public void getLeagues(VolleyResponseListener<ArrayList<League>> listener)
    {
        // No headers or retry policy are set, so Volley's default timeout and retries apply.
        GsonArrayRequest<League> request = new GsonArrayRequest<League>("https://api.fantasy-service.example/v1/leagues", League.class, listener, listener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void createLeague(VolleyResponseListener listener, CreateLeagueRequest body)
    {
        // method 1 = POST
        GsonRequest request = new GsonRequest(1, "https://api.fantasy-service.example/v1/leagues", League.class, body, listener, listener);
        // Headers must be set before queueing, because a queued request can be sent at any time.
        request.setHeaders(ServiceUtil.getBaseHeaders());
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void getLeague(VolleyResponseListener listener, int leagueId) {
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/leagues/%1$s", leagueId);
        GsonRequest request = new GsonRequest(url, League.class, listener, listener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Unlike the other calls, this one returns whether the request was queued: false means there
     * is no active network, nothing was sent and the listener is not called.
     */
    public boolean getLeagueByCode(String code, VolleyResponseListener<ArrayList<League>> listener)
    {
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/leagues?code=%s", code);
        GsonArrayRequest<League> request = new GsonArrayRequest<League>(url, League.class, listener, listener);

        return checkConnectivityAndRequest(mContext, request);
    }

    public void modifyLeague(VolleyResponseListener listener, League body)
    {
        // The path id comes from the body, so body must be non-null with its id set, and the whole
        // League is then sent as the PUT body.
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/leagues/%1$s", body.id);
        // method 2 = PUT
        GsonRequest request = new GsonRequest(2, url, League.class, body, listener, listener);

        request.setHeaders(ServiceUtil.getBaseHeaders());
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void getFixturesForLeague(VolleyResponseListener listener, int leagueId, boolean shouldGetScores)
    {
        String urlFormat = "https://api.fantasy-service.example/v1/leagues/%1$s/fixtures";
        String fullPath = ApiUrls.formatUrl(urlFormat, leagueId);
        // The flag only appends a query string, ?scores=true after the fixtures path; when it is
        // false the path goes out without a query.
        if (shouldGetScores) {
            fullPath += "?scores=true";
        }

        GsonArrayRequest fixturesRequest = new GsonArrayRequest<LeagueFixture>(fullPath, LeagueFixture.class, listener, listener);
        fixturesRequest.setHeaders(ServiceUtil.getBaseHeaders());
        // One retry, and Volley grows the timeout by the 1.0 multiplier, so the first attempt
        // waits 7500 ms and the retry waits 15000 ms.
        fixturesRequest.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));

        VolleyManager.getInstance(mContext).addToRequestQueue(fixturesRequest);
    }

    public void getFixturesForLeague(VolleyResponseListener listener, int leagueId)
    {
        // Defaults to fixtures without scores.
        getFixturesForLeague(listener, leagueId, false);
    }


    public void getLeagueLadder(VolleyResponseListener listener, int leagueId, int round)
    {
        String urlFormat = "https://api.fantasy-service.example/v1/leagues/%1$s/ladder";
        String fullPath = ApiUrls.formatUrl(urlFormat, leagueId, round);
        // The round is always sent as a query parameter, so round 3 appends ?round=3 to the ladder
        // path.
        fullPath += "?round=" + round;

        GsonArrayRequest ladderRequest = new GsonArrayRequest<LadderEntry>(fullPath, LadderEntry.class, listener, listener);
        ladderRequest.setHeaders(ServiceUtil.getBaseHeaders());
        ladderRequest.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));
        VolleyManager.getInstance(mContext).addToRequestQueue(ladderRequest);
    }

    public void getAllUserTeamsInLeague(VolleyResponseListener listener, int leagueId)
    {
        String urlFormat = "https://api.fantasy-service.example/v1/leagues/%1$s/userteams";
        String fullPath = ApiUrls.formatUrl(urlFormat, leagueId);

        GsonArrayRequest ladderRequest = new GsonArrayRequest<UserTeam>(fullPath, UserTeam.class, listener, listener);
        ladderRequest.setHeaders(ServiceUtil.getBaseHeaders());

        VolleyManager.getInstance(mContext).addToRequestQueue(ladderRequest);
    }

    public void removeUserTeamFromLeague(VolleyResponseListener listener, int leagueId, int userTeamId)
    {
        String urlFormat = "https://api.fantasy-service.example/v1/leagues/%1$s/userteams/%2$s";
        String fullPath = ApiUrls.formatUrl(urlFormat, leagueId, userTeamId);
        // method 3 = DELETE
        GsonArrayRequest userTeamsRequest = new GsonArrayRequest(3, fullPath, JSONObject.class, new JSONObject(), listener, listener);
        // The DELETE built above sends an empty JSON object as its body and parses the reply array
        // as JSONObject items.
        userTeamsRequest.setHeaders(ServiceUtil.getBaseHeaders());
        VolleyManager.getInstance(mContext).addToRequestQueue(userTeamsRequest);
    }

    public void addUserTeamToLeague(VolleyResponseListener<ArrayList<UserTeam>> listener, int leagueId, int userTeamId, int leagueCodeHash)
    {
        String urlFormat = "https://api.fantasy-service.example/v1/leagues/%1$s/userteams/%2$s";

        String fullPath = ApiUrls.formatUrl(urlFormat,  leagueId, userTeamId);

        Map<String, String> params = new HashMap<String, String>();
        // The hash is sent as a decimal string in the POST params, so -42 becomes "-42", and the
        // reply is parsed as a list of user teams.
        params.put("code", String.valueOf(leagueCodeHash));
        // method 1 = POST
        GsonArrayRequest userTeamRequest = new GsonArrayRequest<UserTeam>(1, fullPath, UserTeam.class, params, listener, listener);
        userTeamRequest.setHeaders(ServiceUtil.getBaseHeaders());

        VolleyManager.getInstance(mContext).addToRequestQueue(userTeamRequest);
    }


    // region Private Methods

    private boolean checkConnectivityAndRequest(Context context, GsonRequest request )
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            // Headers and the 7500 ms one-retry policy are applied only on this path, so the
            // caller's request is configured here and not by the caller.
            request.setHeaders(ServiceUtil.getBaseHeaders());
            request.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));

            VolleyManager.getInstance(mContext).addToRequestQueue(request);
            return true;
        }
        else {
            // Nothing is queued, so the caller must handle the offline case from the return value.
            return false;
        }
    }

    // endregion
}
