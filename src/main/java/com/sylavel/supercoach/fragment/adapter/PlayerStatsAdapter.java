/*
 * Lists a player's per-game stats, one row per PlayerStats, with opponent, venue and round plus a
 * row of value columns that can page sideways. Every value is formatted to text once in
 * buildStatTexts when stats are set, and bindHolder picks the block of those strings that belongs
 * to the current page. The OnStatsPageListener methods set the page, and only
 * setStatOffsetAndRefresh also redraws the rows.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayerStatsAdapter extends RecyclerView.Adapter
        implements StatsRecyclerView.OnStatsPageListener {

    private List<PlayerStats> stats;
    /**
     * Pre-formatted values per game, in the same order as stats; each inner list holds nine
     * strings in a fixed column order.
     */
    private List<List<String>> statTexts;
    /**
     * Zero-based page of value columns; page p starts at index p times the number of value views
     * in a row.
     */
    private int page;

    public PlayerStatsAdapter(List<PlayerStats> stats) {
        setStats(stats);
    }

    /**
     * Rebuilds the texts without notifying; updateStats also refreshes the list.
     */
    public void setStats(List<PlayerStats> stats) {
        this.stats = stats;
        buildStatTexts();
    }

    public void updateStats(List<PlayerStats> stats) {
        setStats(stats);
        notifyDataSetChanged();
    }

    @Override
    public void setStatOffset(int page) {
        // No refresh here; setStatOffsetAndRefresh refreshes after setting the page.
        this.page = page;
    }

    @Override
    public void setStatOffsetAndRefresh(int page) {
        setStatOffset(page);
        notifyDataSetChanged();
    }

    /**
     * Sorting is not supported by this adapter, so the call does nothing.
     */
    @Override
    public void sortBy(int sortIndex) {}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StatsGameHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stats == null ? 0 : stats.size();
    }

    private void buildStatTexts() {
        if (stats != null) {
            statTexts = new ArrayList<>();
            for (PlayerStats stat : stats) {
                List<String> statsList = new ArrayList<>();
                // Column order: points, total points, average, minutes, points per minute, price,
                // price change, price change percent, owned.
                statsList.add("" + stat.points);
                statsList.add("" + stat.totalPoints);
                // A null average is shown as 0.00.
                statsList.add(new DecimalFormat("0.00").format(stat.average == null ? 0d : stat.average.doubleValue()));
                statsList.add("" + stat.minutesPlayed);
                statsList.add(new DecimalFormat("0.00").format(stat.pointsPerMin));
                // Prices are shown in thousands, and the second pattern puts the minus in front
                // for negatives, e.g. a change of -15000 becomes "-$15.0k".
                statsList.add(new DecimalFormat("$0.0k;-$0.0k").format((float) stat.price / 1000f));
                statsList.add(new DecimalFormat("$0.0k;-$0.0k").format((float) stat.priceChange / 1000f));
                // The change as a percent of the current price, e.g. 12000 of 400000 gives "3.0%".
                statsList.add(new DecimalFormat("0.0'%';-0.0'%'").format((float) stat.priceChange * 100f / (float) stat.price));
                // Ownership is rounded to the nearest whole number.
                statsList.add("" + Math.round(stat.owned));
                statTexts.add(statsList);
            }
        }
    }

    public StatsGameHolder createHolder(ViewGroup parent, int viewType) {
        return new StatsGameHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stats_list_item, parent, false));
    }

    public void bindHolder(StatsGameHolder holder, int position) {
        PlayerStats item = stats.get(position);
        if (item.opponent != null) {
            PositionUtil.setTeamFlag(holder.teamColor.getContext(), holder.teamColor, item.opponent.id);
            holder.opponent.setText(item.opponent.name);
        }
        else {
            holder.opponent.setText("");
        }

        if (item.venue != null) {
            holder.venue.setText(item.venue.displayName);
        }
        else {
            holder.venue.setText("");
        }

        holder.round.setText("Rd " + item.round);

        // Each page shows the next block of values, one per column
        List<String> statsList = statTexts.get(position);
        // With 3 value views, page 0 shows indices 0-2, page 1 shows 3-5 and page 2 shows 6-8;
        // views past the ninth string are hidden.
        int valueIndex = page * holder.values.size();
        for (int i = 0; i < holder.values.size(); i++) {
            // Out-of-range views become INVISIBLE rather than GONE, so the remaining columns keep
            // their places.
            if (valueIndex >= 0 && valueIndex < statsList.size()) {
                holder.values.get(i).setText(statsList.get(valueIndex));
                holder.values.get(i).setVisibility(View.VISIBLE);
            }
            else {
                holder.values.get(i).setVisibility(View.INVISIBLE);
            }
            valueIndex++;
        }
    }

    public static class StatsGameHolder extends RecyclerView.ViewHolder {

        public ImageView teamColor;
        public TextView round;
        public TextView opponent;
        public TextView venue;
        public List<TextView> values;

        public StatsGameHolder(View itemView) {
            super(itemView);
            teamColor = (ImageView) itemView.findViewById(R.id.imageview_team_color);
            round = (TextView) itemView.findViewById(R.id.textview_round);
            opponent = (TextView) itemView.findViewById(R.id.textview_opponent);
            venue = (TextView) itemView.findViewById(R.id.textview_venue);

            values = new ArrayList<>();
            // Each child of layout_stats_values is cast to TextView in layout order, which sets
            // the column order that paging follows.
            ViewGroup statGroup = (ViewGroup) itemView.findViewById(R.id.layout_stats_values);
            for (int i = 0; i < statGroup.getChildCount(); i++) {
                values.add((TextView) statGroup.getChildAt(i));
            }
        }
    }
}
