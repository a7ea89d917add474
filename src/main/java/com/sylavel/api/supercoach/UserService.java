/*
 * Wraps the user endpoints of the fantasy API: creating and updating a user, reading the signed-in
 * user through /me, and listing a user's teams, optionally for one round with embedded details.
 * Each call builds a Gson request, attaches bearer headers through setHeader where needed, and
 * queues it on the shared Volley queue. The result reaches the caller only through the listener.
 * Creation is sent without headers and with a longer timeout.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserPost;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class UserService {
    private static UserService mInstance;
    private Context mContext;

    private UserService(Context context)
    {
        mContext = context;
    }

    public static UserService getInstance(Context context)
    {
        // The first caller's context wins, and later arguments are ignored.
        if(mInstance == null)
        {
            mInstance = new UserService(context);
        }

        return mInstance;
    }

    public void createUser(UserPost user, VolleyResponseListener<User> listener)
    {
        // method 1 = POST
        GsonRequest<User> request = new GsonRequest<User>(1, "https://api.fantasy-service.example/v1/users", User.class, user, listener, listener);
        // 30000 ms with one retry; the 1.0 multiplier makes the second attempt wait 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void updateUser(String user_api_id, UserPost userPost, VolleyResponseListener<User> listener)
    {
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/users/%1$s", user_api_id);
        // method 2 = PUT
        GsonRequest<User> request = new GsonRequest<User>(2, url, User.class, userPost, listener, listener);
        setHeader(request);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void getMyUserInfo(VolleyResponseListener<User> listener)
    {
        GsonRequest<User> request = new GsonRequest<User>("https://api.fantasy-service.example/v1/me", User.class, listener, listener);
        setHeader(request);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void getUserTeams(int user_id, VolleyResponseListener<ArrayList<UserTeam>> listener)
    {
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/users/%1$s/userteams", user_id);
        GsonArrayRequest request = new GsonArrayRequest<UserTeam>(url, UserTeam.class, listener, listener);
        setHeader(request);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void getUserTeams(int user_id, int round, VolleyResponseListener<List<UserTeam>> listener)
    {
        String url = ApiUrls.formatUrl("https://api.fantasy-service.example/v1/users/%1$s/userteams", user_id);
        // Example: round 3 appends ?embed=user,stats,leagues&round=3 to the userteams path.
        url = url + "?embed=user,stats,leagues" + "&round=" +round;
        GsonArrayRequest request = new GsonArrayRequest<UserTeam>(url, UserTeam.class, listener, listener);
        setHeader(request);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Headers are read from the token when the request is built, so a later token change does not
     * reach requests already created.
     */
    private void setHeader(GsonRequest request)
    {
        request.setHeaders(ServiceUtil.getBaseHeaders());
    }
}
