/*
 * Serializable Gson model of a venue with its id, its name, display and short names, and an
 * abbreviation read from "abbrev".
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Venue implements Serializable
{
    public int                id;

    @SerializedName("display_name")
    public String             displayName;
    public String             name;

    @SerializedName("short_name")
    public String             shortName;

    @SerializedName("abbrev")
    public String             abbreviation;
}
