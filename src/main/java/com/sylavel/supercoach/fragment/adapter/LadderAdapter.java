/*
 * Shows a ladder of user teams, each row giving the shirt, team name, position and a window of
 * precomputed stat columns that pages sideways. setEntries derives seven display strings per entry
 * and stores them on the entry itself. bindHolder then shows the slice picked by statsOffset and
 * highlights the column set through sortBy. The setters that only store entries, an offset or a
 * highlight do not redraw, so callers use updateEntries, setStatOffsetAndRefresh or their own
 * notify to show changes.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.LadderEntry;
import com.sylavel.supercoach.util.ShirtRenderer;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class LadderAdapter extends RecyclerView.Adapter implements StatsRecyclerView.OnStatsPageListener {
    private List<LadderEntry> entries;
    /**
     * Page of stat columns; the first shown stat index is this value times the number of columns
     * in a row.
     */
    private int statsOffset;
    private ShirtRenderer shirtHelper;
    /**
     * Index into statsValues of the highlighted stat; -1 highlights nothing.
     */
    private int highlightedStat = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LadderHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setEntries(List<LadderEntry> entries) {
        this.entries = entries;
        computeStatValues();
    }

    public void updateEntries(List<LadderEntry> entries) {
        setEntries(entries);
        notifyDataSetChanged();
    }

    @Override
    public void setStatOffset(int offset) {
        this.statsOffset = offset;
    }

    @Override
    public void setStatOffsetAndRefresh(int offset) {
        setStatOffset(offset);
        notifyDataSetChanged();
    }

    @Override
    public void sortBy(int value) {
        // Subtracting 3 turns the value into a statsValues index, so 3 highlights points and 4 the
        // percentage; no redraw happens here.
        highlightedStat = value - 3;
    }

    public LadderHolder createHolder(ViewGroup parent, int viewType) {
        return new LadderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_ladder_list_item, parent, false));
    }

    public void bindHolder(LadderHolder holder, int position) {
        LadderEntry entry = entries.get(position);
        // The renderer is fetched once, from the first bound row's context, and then reused.
        if (shirtHelper == null) {
            shirtHelper = ShirtRenderer.getInstance(holder.itemView.getContext());
        }
        shirtHelper.setTeamImage(holder.shirt, entry.userTeam);
        holder.teamName.setText(entry.userTeam.teamName);
        holder.position.setText(Integer.toString(entry.position));
        holder.userName.setText(entry.userTeam.user.firstName);
        if (entry.statsValues != null) {
            // Example: with 3 columns and offset 2 the row reads indices 6, 7 and 8; only 6
            // (points against) exists, so the last two columns turn invisible.
            int index = statsOffset * holder.statValues.size();
            for (int j = 0; j < holder.statValues.size(); j++) {
                if (index >= 0 && index < entry.statsValues.size()) {
                    holder.statValues.get(j).setText(entry.statsValues.get(index));
                    holder.statValues.get(j).setVisibility(View.VISIBLE);

                    // See if we need to highlight anything
                    if (index == highlightedStat) {
                        holder.statValues.get(j).setBackgroundResource(R.color.gameday_games_selected_filter_bg);
                    } else {
                        // Clears any highlight left on a recycled view.
                        holder.statValues.get(j).setBackgroundColor(0);
                    }
                } else {
                    holder.statValues.get(j).setVisibility(View.INVISIBLE);
                }
                index++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    private void computeStatValues() {
        if (entries != null) {
            for (LadderEntry entry : entries) {
                // Calculate the stats
                if (entry.pointsAgainst > 0) {
                    entry.pointsPercent = (int) ((((double) entry.pointsFor / (double) entry.pointsAgainst) * 100));
                }
                // Positive means the team climbed: last position 5 and now 2 gives 3, while a last
                // position of 0 gives no change.
                entry.positionChange = entry.lastPosition > 0 ? entry.lastPosition - entry.position : 0;
                // This order fixes the column indices used by paging and sortBy: points,
                // percentage, wins-draws-losses, last-five wins-losses, position change, points
                // for, points against.
                entry.statsValues = new ArrayList<>();
                entry.statsValues.add(entry.points + "");
                entry.statsValues.add(entry.pointsPercent + "%");
                entry.statsValues.add(entry.wins + "-" + entry.draws + "-" + entry.losses);
                entry.statsValues.add(entry.winsLast5 + "-" + entry.lossesLast5);
                entry.statsValues.add(entry.positionChange + "");
                entry.statsValues.add(entry.pointsFor + "");
                entry.statsValues.add(entry.pointsAgainst + "");
            }
        }
    }

    public static class LadderHolder extends RecyclerView.ViewHolder {
        public ImageView shirt;
        public TextView teamName;
        public TextView position;
        public TextView userName;
        public List<TextView> statValues;

        public LadderHolder(View view) {
            super(view);
            shirt = (ImageView) view.findViewById(R.id.imageview_team_shirt);
            teamName = (TextView) view.findViewById(R.id.textview_team_name);
            position = (TextView) view.findViewById(R.id.textview_position);
            userName = (TextView) view.findViewById(R.id.textview_user_name);
            statValues = new ArrayList<>();
            ViewGroup layout = (ViewGroup) view.findViewById(R.id.layout_stats_values);
            // Every child of the stats layout is taken as a stat column in layout order, so the
            // layout sets the column count.
            for (int j = 0; j < layout.getChildCount(); j++) {
                statValues.add((TextView) layout.getChildAt(j));
            }
        }
    }
}
