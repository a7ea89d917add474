/*
 * Request body serialized by Gson. The field initializers supply grant_type and the client fields,
 * the constructor supplies only the refresh token, and every field is sent under its annotated
 * key.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * Token refresh: grant_type is "refresh_token".
 */
public class ReauthenticationRequest
{
    @SerializedName("grant_type")
    public String grantType = "refresh_token";

    @SerializedName("client_id")
    public String clientId = "YOUR_CLIENT_ID";

    @SerializedName("client_secret")
    public String clientSecret = "YOUR_CLIENT_SECRET";

    @SerializedName("refresh_token")
    public String refreshToken;

    public ReauthenticationRequest(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }
}
