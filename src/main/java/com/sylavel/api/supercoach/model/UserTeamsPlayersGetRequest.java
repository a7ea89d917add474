/*
 * Query model for fetching a team's players, with optional round, stats round and embed fields
 * that stay null until they are set.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;
import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.UserTeamsService;

import java.util.List;

public class UserTeamsPlayersGetRequest
{
    @SerializedName("embed")
    String  embed;
    @SerializedName("round")
    Integer round;
    @SerializedName("player_stats_round")
    Integer playerStatsRound;

    public void setRound(int round)
    {
        this.round = round;
    }

    public void setPlayerStatsRound(int playerStatsRound)
    {
        this.playerStatsRound = playerStatsRound;
    }

    /**
     * Turns the list of embed options into a single parameter string with
     * ServiceUtil.convertListToParam, passing null as its second argument.
     */
    public void setEmbed(List<UserTeamsService.EmbedPlayers> values)
    {
        embed = ServiceUtil.convertListToParam(values, null);
    }
}
