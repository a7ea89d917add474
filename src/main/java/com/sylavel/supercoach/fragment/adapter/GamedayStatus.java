/*
 * Counts the players of a named group by game state (to play, live and final) and turns the counts
 * into one coloured line. buildStatusText formats each count with its own string resource, colours
 * each whole piece with its state's colour, and joins the pieces with single spaces in to-play,
 * live, final order. The counts start at zero and are set through the public fields.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vapormedia.virtualsports.newsnrl.R;

public class GamedayStatus {

    public String name;

    public int toPlayCount;
    public int liveCount;
    public int finalCount;

    public GamedayStatus() {
        super();
    }

    public GamedayStatus(String name) {
        this.name = name;
    }

    public CharSequence buildStatusText(Context context) {
        SpannableString toPlay = new SpannableString(context.getString(R.string.gameday_player_status_to_play, toPlayCount));
        SpannableString live = new SpannableString(context.getString(R.string.gameday_player_status_live, liveCount));
        SpannableString finished = new SpannableString(context.getString(R.string.gameday_player_status_final, finalCount));
        toPlay.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gameday_player_to_play)), 0, toPlay.length(), 0);
        live.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gameday_player_live)), 0, live.length(), 0);
        finished.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gameday_player_final)), 0, finished.length(), 0);
        return TextUtils.concat(toPlay, " ", live, " ", finished);
    }

}
