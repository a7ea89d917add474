/*
 * Gson model of one odds entry. Each is-method compares type with one TYPE_ constant, so at most
 * one holds, and none holds for an unknown or null type.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A betting market on a player: its type, the odds and the bookmaker link.
 */
public class PlayerOdds implements Serializable
{
    /**
     * These strings must match the server's type values exactly, since the checks use
     * case-sensitive equals.
     */
    public static final String TYPE_BROWNLOW   = "brownlow";
    public static final String TYPE_DALLY_M    = "dally_m";
    public static final String TYPE_FIRST_GOAL = "first_goal";
    public static final String TYPE_FIRST_TRY  = "first_try";
    public static final String TYPE_COLEMAN    = "coleman";

    public String type;
    public double odds;

    @SerializedName("ad_link")
    public String adLink;

    public boolean isBrownlow()
    {
        return TYPE_BROWNLOW.equals(type);
    }

    public boolean isDallyM()
    {
        return TYPE_DALLY_M.equals(type);
    }

    public boolean isFirstGoal()
    {
        return TYPE_FIRST_GOAL.equals(type);
    }

    public boolean isFirstTry()
    {
        return TYPE_FIRST_TRY.equals(type);
    }

    public boolean isColeman()
    {
        return TYPE_COLEMAN.equals(type);
    }
}
