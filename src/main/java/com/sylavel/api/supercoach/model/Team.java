/*
 * Serializable model of a team with its id, its name and an abbreviation read from "abbrev".
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Team implements Serializable
{
    public int id;
    public String name;
    @SerializedName("abbrev")
    public String teamNameAbbreviation;
}
