/*
 * Gson maps the snake_case reply keys onto these fields.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a login or a token refresh. expiresIn is in seconds.
 */
public class AccessToken
{
    @SerializedName("access_token")
    public String accessToken;

    /**
     * E.g. 3600 means the access token lasts one hour.
     */
    @SerializedName("expires_in")
    public long   expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;
}
