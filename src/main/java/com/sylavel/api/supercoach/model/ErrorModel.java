/*
 * Gson reads message and status_code from the error body into these fields.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body the server sends with an error status.
 */
public class ErrorModel
{
    public String message;

    @SerializedName("status_code")
    public int    statusCode;
}
