/*
 * Request body for a "social" grant type, carrying a social service name, its token and an
 * optional token secret, plus client credentials that are set as field initialisers.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class SocialAccessTokenRequest
{
    @SerializedName("grant_type")
    public String grantType = "social";

    @SerializedName("client_id")
    public String clientId = "YOUR_CLIENT_ID";

    @SerializedName("client_secret")
    public String clientSecret = "YOUR_CLIENT_SECRET";

    /**
     * Stays null unless setTokenSecret is called; the field name is also the JSON key.
     */
    public String token_secret = null;

    public String service;
    public String token;

    /**
     * Takes the token before the service name, which is the reverse of the field order.
     */
    public SocialAccessTokenRequest(String token, String service)
    {
        this.service = service;
        this.token = token;
    }

    public void setTokenSecret(String token_secret)
    {
        this.token_secret = token_secret;
    }
}
