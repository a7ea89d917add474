/*
 * Serializable model of one player's slot in a user team: round, points, position, and a picked
 * string that the helpers turn into captain, vice-captain, field, bench and emergency roles. It
 * also carries flags for trades in progress.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTeamPlayer implements Serializable
{
    /**
     * These are the values of picked; field and bench are the strings "true" and "false", not
     * booleans.
     */
    public static final String PICKED_CAPTAIN   = "capt";
    public static final String PICKED_VICE      = "vice";
    public static final String PICKED_BENCH     = "false";
    public static final String PICKED_FIELD     = "true";
    public static final String PICKED_EMERGENCY = "emerg";

    @SerializedName("player_id")
    public int     playerId;

    public int     round;
    public int     points;
    public String  position;

    public int     position_sort;
    public String  picked;

    @SerializedName("user_team_id")
    public int     userTeamId;

    public Player  player;

    public int     ppts;

    public boolean isCaptain()
    {
        return (PICKED_CAPTAIN.equals(picked));
    }

    public boolean isViceCaptain()
    {
        return (PICKED_VICE.equals(picked));
    }

    /**
     * Captain and vice-captain count as on the field, as well as "true".
     */
    public boolean isInField()
    {
        return isCaptain() || isViceCaptain() || PICKED_FIELD.equals(picked);
    }

    /**
     * Reserve covers both bench and emergency; a null or unknown picked value is neither on the
     * field nor a reserve.
     */
    public boolean isReserve()
    {
        return PICKED_BENCH.equals(picked) || isEmergency();
    }

    public boolean isEmergency()
    {
        return PICKED_EMERGENCY.equals(picked);
    }

    /**
     * When calledFromSubPlayer is true, emergencies also count as inactive; otherwise only "false"
     * does. For example, picked "emerg" gives true in the first case and false in the second.
     */
    public boolean isInactive(boolean calledFromSubPlayer)
    {
        return calledFromSubPlayer ? isReserve() : PICKED_BENCH.equals(picked);
    }

    /**
     * Returns false when player or its positions are null, or when the player is locked; otherwise
     * returns true only if some position's sort equals fieldPosition.
     */
    public boolean canBeSubbed(int fieldPosition)
    {
        // if the field position is one of player's available positions and has not locked yet then can be subbed
        if (player != null && player.positions != null)
        {
            if (player.locked) return false;
            for (PlayerPosition playerPosition : player.positions)
            {
                if (playerPosition.sort == fieldPosition) return true;
            }
        }
        return false;
    }

    /**
     * A flag to indicate the player is being traded out
     */
    public boolean isTradeOut = false;
    /**
     * A flag to indicate the player is being traded in
     */
    public boolean isTradeIn  = false;
}
