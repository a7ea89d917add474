/*
 * Row model for one player in a user's team. The UserTeamPlayer constructor copies the name,
 * position, team id, sort key, player and role flags, and picks where the points come from;
 * buildPointsText then colours the points by game state. The live and finalised fields are not set
 * by any constructor, so callers assign them directly.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.vapormedia.virtualsports.newsnrl.R;

public class TeamPlayerItem {

    public String shortName;
    public int points;
    public int projectedPoints;
    public boolean placeholder;
    public boolean captain;
    public boolean viceCaptain;
    public boolean emergency;
    public boolean live;
    public boolean finalised;
    public Player player;
    public int teamId;
    public int positionSort;
    public String position;

    public TeamPlayerItem() {
        super();
    }

    public TeamPlayerItem(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public TeamPlayerItem(UserTeamPlayer p, boolean finalised) {
        // The short name is the first initial plus the last name: first name "Jo" and last name
        // "Day" give "J. Day".
        shortName = p.player.firstName.substring(0, 1) + ". " + p.player.lastName;
        position = p.position;
        // When isInactive(finalised) holds and stats exist, the first stats entry's points and
        // projectedCurrentRoundScore replace the team player's points and ppts.
        if (p.isInactive(finalised) && p.player.playerStats != null) {
            PlayerStats stats = p.player.playerStats.get(0);
            points = stats.points;
            projectedPoints = stats.projectedCurrentRoundScore;
        } else {
            points = p.points;
            projectedPoints = p.ppts;
        }
        // At most one role flag is set, with captain checked first, then vice-captain, then
        // emergency.
        if (p.isCaptain()) {
            captain = true;
        } else if (p.isViceCaptain()) {
            viceCaptain = true;
        } else if (p.isEmergency()) {
            emergency = true;
        }
        teamId = p.player.team.id;
        positionSort = p.position_sort;
        player = p.player;
    }

    public boolean isCaptain() {
        return captain;
    }

    public boolean isViceCaptain() {
        return viceCaptain;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public CharSequence buildPointsText(Context context) {
        // Live takes priority over finalised; if neither is set, the to-play colour is used.
        int colorResId = live ? R.color.gameday_player_live
                : (finalised ? R.color.gameday_player_final
                : R.color.gameday_player_to_play);
        SpannableString p = new SpannableString(Integer.toString(points));
        p.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), 0, p.length(), 0);
        return p;
    }

}
