/*
 * Serializable Gson model; createdOn keeps the raw created_on string, and no date parsing happens
 * here.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A dated note on a player.
 */
public class PlayerNotes implements Serializable
{
    public String note;

    @SerializedName("created_on")
    public String createdOn;
}
