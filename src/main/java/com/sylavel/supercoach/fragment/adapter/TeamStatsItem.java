/*
 * Summary model for one team. setStats, setLabels and setCounts each fill their own fields, and
 * buildSummaryText reads only teamName, score, the counts and the captain flag.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sylavel.api.supercoach.model.UserTeamStats;
import com.vapormedia.virtualsports.newsnrl.R;

public class TeamStatsItem {

    public int points;
    public int projectedPoints;
    public String label;
    public String teamName;
    public int score;
    public int currentCount;
    public int maxCount;
    public boolean captain;

    public TeamStatsItem() {
        super();
    }

    public TeamStatsItem(String label, String teamName) {
        setLabels(label, teamName);
    }

    public void setStats(UserTeamStats stats) {
        points = stats.points;
        // A null projection is stored as 0.
        projectedPoints = stats.projectedPoints == null ? 0 : stats.projectedPoints;
    }

    public void setLabels(String label, String teamName) {
        this.label = label;
        this.teamName = teamName;
    }

    public void setCounts(int score, int currentCount, int maxCount, boolean captain) {
        this.score = score;
        this.currentCount = currentCount;
        this.maxCount = maxCount;
        this.captain = captain;
    }

    /**
     * For example, teamName "Tigers", score 812, counts 14/17 and captain set give "Tigers  |  812
     * 14/17  C", with the score in the live colour and the C in the final colour.
     */
    public CharSequence buildSummaryText(Context context) {
        SpannableString score = new SpannableString(Integer.toString(this.score));
        score.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gameday_player_live)), 0, score.length(), 0);
        CharSequence summary;
        summary = TextUtils.concat(teamName, "  |  ", score, "  ", Integer.toString(currentCount) + "/" + Integer.toString(maxCount));
        if (captain) {
            SpannableString c = new SpannableString("C");
            c.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gameday_player_final)), 0, c.length(), 0);
            summary = TextUtils.concat(summary, "  ", c);
        }
        return summary;
    }

}
