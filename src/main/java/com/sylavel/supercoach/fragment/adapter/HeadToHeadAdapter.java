/*
 * Lists head-to-head league fixtures, one row per LeagueFixture, with the two user teams shown
 * side by side. bindFixture walks the holder's two team views in order and fills each one's name,
 * a label built by buildTeamLabel, and a progress view of points against projected points. It then
 * highlights the row whose position equals selectedIndex. Taps report the adapter position to the
 * listener unchanged, since this list has no header rows.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.model.LeagueFixture;
import com.sylavel.api.supercoach.model.Statuses;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying a list of fixtures on the Head 2 Head screen.
 */
public class HeadToHeadAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<LeagueFixture> fixtures;
    private OnIndexSelectedListener listener;

    /**
     * Position of the highlighted fixture; setSelectedIndex does not refresh the list, so a change
     * shows only when rows are next bound.
     */
    private int selectedIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        bindFixture((HeadToHeadHolder)itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HeadToHeadAdapter(List<LeagueFixture> fixtures) {
        this.fixtures = fixtures;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setFixtures(List<LeagueFixture> fixtures) {
        this.fixtures = fixtures;
        notifyDataSetChanged();
    }

    public void setListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public HeadToHeadHolder createHolder(ViewGroup parent, int viewType) {
        return new HeadToHeadHolder(
                LayoutInflater.from(parent.getContext())
                              .inflate(R.layout.head2head_list_item_all_fixture, parent, false));
    }

    public void bindFixture(HeadToHeadHolder fixtureHolder, int position) {
        final LeagueFixture fixture = fixtures.get(position);

        // k walks teams in step with teamRows, so the first row gets userTeamOne and the second
        // gets userTeamTwo; the holder always builds exactly two rows to match.
        int k = 0;
        List<UserTeam> teams = new ArrayList<UserTeam>();
        teams.add(fixture.userTeamOne);
        teams.add(fixture.userTeamTwo);
        for (HeadToHeadAdapter2.TeamStatsViews teamRow : fixtureHolder.teamRows) {
            UserTeam team = teams.get(k++);
            // A null team clears that row's views, since a recycled holder keeps earlier values.
            if (team == null) {
                teamRow.teamName.setText("");
                teamRow.userName.setText("");
                teamRow.progress.setInnerTopText("");
                teamRow.progress.setInnerBottomText("");
                teamRow.progress.setMax(0);
                teamRow.progress.setProgress(0);
                continue;
            }

            teamRow.teamName.setText(team.teamName);
            teamRow.userName.setText(buildTeamLabel(teamRow.userName.getContext(), team));
            // Only the first stats entry is shown.
            if (team.stats != null && team.stats.size() > 0) {
                UserTeamStats stats = team.stats.get(0);
                // Points use thousands grouping, so 12345 shows as "12,345".
                teamRow.progress.setInnerTopText(new DecimalFormat("#,###,###").format(stats.points));
                // The bottom line shows the projected total, or 0 when there is none.
                teamRow.progress.setInnerBottomText(
                        teamRow.progress.getResources()
                                        .getString(R.string.gameday_proj,
                                                   (stats.projectedPoints == null) ?
                                                   0 : stats.projectedPoints.intValue()));

                // The bar is scaled to the projection only when the projection is positive;
                // otherwise max and progress are both set to 0 so no earlier values remain in a
                // recycled view.
                if (stats.projectedPoints != null && stats.projectedPoints.intValue() > 0) {
                    teamRow.progress.setMax(stats.projectedPoints);
                    teamRow.progress.setProgress(stats.points);
                } else {
                    teamRow.progress.setMax(0);
                    teamRow.progress.setProgress(0);
                }
            } else {
                // A team with no stats shows zero points and a zero projection.
                teamRow.progress.setInnerTopText("0");
                teamRow.progress.setInnerBottomText(
                        teamRow.progress.getResources()
                                        .getString(R.string.gameday_proj, 0));
                teamRow.progress.setMax(0);
                teamRow.progress.setProgress(0);
            }

            // The tag carries the position that onClick reads back.
            fixtureHolder.itemView.setOnClickListener(this);
            fixtureHolder.itemView.setTag(position);
        }

        // The background is set in both branches so a recycled row does not keep the highlight.
        if (position == selectedIndex) {
            fixtureHolder.itemView.setBackgroundResource(R.color.gameday_all_selected_bg);
        } else {
            fixtureHolder.itemView.setBackgroundColor(0); // transparent
        }
    }

    @Override
    public int getItemCount() {
        return fixtures != null ? fixtures.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position stored by bindFixture.
        int position = (int)v.getTag();

        if (listener != null) {
            listener.onIndexSelected(position);
        }
    }

    /**
     * Builds the second line of a team row. Without scores it is the first name alone. Otherwise
     * it is the first name, the in-play count coloured as live, and finished over total players;
     * for example, inPlay 3, finished 2 and yetToPlay 8 give "name  |  3  2/13".
     */
    private CharSequence buildTeamLabel(Context context, UserTeam userTeam) {
        if (userTeam.scores == null) {
            return userTeam.user.firstName;
        }

        // The active statuses supply all three counts used in the label.
        Statuses.PlayerStatus status = userTeam.scores.statuses.active;
        SpannableString activeText = new SpannableString(Integer.toString(status.inPlay));
        activeText.setSpan(new ForegroundColorSpan(
                                   android.support.v4.content.ContextCompat.getColor(context,
                                                                 R.color.gameday_player_live)),
                           0,
                           activeText.length(),
                           0);

        CharSequence label = TextUtils.concat(userTeam.user.firstName,
                                              "  |  ",
                                              activeText,
                                              "  ",
                                              Integer.toString(status.finished) +
                                              "/" +
                                              Integer.toString(status.inPlay + status.finished + status.yetToPlay));

        // When the captain has scored, a "C" in the final-player colour is appended after two
        // spaces.
        if (userTeam.scores.isCaptScored) {
            SpannableString label2 = new SpannableString("C");
            label2.setSpan(new ForegroundColorSpan(
                                   android.support.v4.content.ContextCompat.getColor(context, R.color.gameday_player_final)),
                           0,
                           label2.length(),
                           0);
            label = TextUtils.concat(label, "  ", label2);
        }

        return label;
    }

    /*------------------------------------------------------------------------------------------*
     * ViewHolder class.
     *------------------------------------------------------------------------------------------*/
    public static class HeadToHeadHolder extends RecyclerView.ViewHolder {
        /**
         * Two team stat views for one fixture row, in team one, team two order.
         */
        List<HeadToHeadAdapter2.TeamStatsViews> teamRows = new ArrayList<HeadToHeadAdapter2.TeamStatsViews>();

        public HeadToHeadHolder(View itemView) {
            super(itemView);

            teamRows.add(new HeadToHeadAdapter2.TeamStatsViews(itemView.findViewById(R.id.layout_stats_team1)));
            teamRows.add(new HeadToHeadAdapter2.TeamStatsViews(itemView.findViewById(R.id.layout_stats_team2)));
        }
    }
}
