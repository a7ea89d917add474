/*
 * Gson model; both players arrive as full nested Player objects and are null when their key is
 * absent.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * A trade pair of a round: how many teams made it, and that as a percentage.
 */
public class PlayerTrade
{
    @SerializedName("buy_player")
    public Player buyPlayer;

    @SerializedName("sell_player")
    public Player sellPlayer;

    public int    trades;
    public double tradesp;
}
