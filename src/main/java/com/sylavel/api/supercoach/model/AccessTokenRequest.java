/*
 * Body of an email-and-password token request; grant type and client credentials have fixed
 * defaults and the constructor sets only the user's details.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * Email login: grant_type is "password", with the email sent as the username.
 */
public class AccessTokenRequest
{
    @SerializedName("grant_type")
    public String grantType = "password";

    @SerializedName("client_id")
    public String clientId = "YOUR_CLIENT_ID";

    @SerializedName("client_secret")
    public String clientSecret = "YOUR_CLIENT_SECRET";

    public String username;
    public String password;

    public AccessTokenRequest(String email, String password)
    {
        // The email goes out under the username key.
        this.username = email;
        this.password = password;
    }
}
