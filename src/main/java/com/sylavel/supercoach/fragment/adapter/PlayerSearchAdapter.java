/*
 * Shows players matching a name search, with team colour, name, positions, price, injury status
 * and recommendation icons. Rows come from players, the current filtered list, which only the
 * inner PlayerFilter sets, so nothing is listed until a filter result is published. PlayerFilter
 * keeps the full source list and narrows the shown results when a query extends the previous one.
 * Tapping a row passes the player at that row's tagged position to OnPlayerSelectedListener.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerSearchAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, Filterable {

    private OnPlayerSelectedListener listener;
    /**
     * The filtered list being shown; it is null until the first filter result arrives and null
     * again after an empty query, which makes the count 0.
     */
    private List<Player> players;
    private PlayerFilter filter;

    public PlayerSearchAdapter(List<Player> players) {
        // Only the source list is stored here; the list stays empty until a filter call publishes
        // results.
        this.filter = new PlayerFilter(players);
    }

    public void setListener(OnPlayerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the source list without refreshing the view; the reset lastQuery makes the next
     * query search the new source in full.
     */
    public void setPlayers(List<Player> players) {
        if (this.filter == null) {
            this.filter = new PlayerFilter(players);
        } else {
            this.filter.setSource(players);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PlayerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return players != null ? players.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the adapter position set in bindHolder, used as an index into the current
        // filtered list.
        int index = (Integer) view.getTag();
        if (listener != null) {
            listener.onPlayerSelected(players.get(index));
        }
    }

    public PlayerHolder createHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list_item, parent, false));
    }

    public void bindHolder(PlayerHolder holder, int position) {
        Player player = players.get(position);

        // Team colour
        PositionUtil.setTeamFlag(holder.itemView.getContext(), holder.teamColor, player.teamId);

        // Name
        holder.firstName.setText(player.firstName);
        holder.lastName.setText(player.lastName);

        // Position & price
        String info = "";
        // Positions are joined with ", " and the trailing separator is cut, e.g. positions A and B
        // give "A, B"; a player with no positions gets only the price part.
        for (PlayerPosition pos : player.positions) {
            info += pos.position + ", ";
        }
        if (info.length() > 2) {
            info = info.substring(0, info.length() - 2);
        }
        // The price of the first PlayerStats entry is shown in thousands with one decimal, e.g.
        // 512300 becomes " | $512.3k"; the player needs at least one stats entry.
        info += new DecimalFormat(" | $0.0k").format((float) player.playerStats.get(0).price / 1000f);
        holder.info.setText(info);

        // Injury
        holder.statusView.setBackgroundColor(CoachUtils.getStatusColor(holder.statusView.getContext(),
                player.injurySuspensionStatus));

        // Recommend
        CoachUtils.setRecommendationIcons(holder.recommIcon, player.playerStats.get(0), null);

        // Click listener
        holder.itemView.setOnClickListener(this);
        // Every row shares this adapter as its listener, so the position is stored as the tag for
        // onClick to find the player.
        holder.itemView.setTag(position);
    }

    private class PlayerFilter extends Filter {

        private List<Player> sourcePlayers;
        /**
         * Query of the last filter run; null means the next query must search the full source
         * rather than the shown results.
         */
        private String lastQuery = "";

        public PlayerFilter(List<Player> sourcePlayers) {
            setSource(sourcePlayers);
        }

        public void setSource(List<Player> players) {
            this.sourcePlayers = players;
            this.lastQuery = null;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<Player> list;
            FilterResults filterResults = new FilterResults();

            // An empty query returns results with no values, so publishResults sets players to
            // null and the list empties.
            if ("".equals(charSequence.toString())) {
                lastQuery = "";
            } else {
                // Narrow the current results when the query extends the previous one
                if (players != null && players.size() > 0 && lastQuery != null
                        && charSequence.toString().startsWith(lastQuery)) {
                    // Searching the shown list is enough here because every name containing "smi"
                    // also contains "sm", so the result is the same as searching the full source.
                    list = filterPlayers(players, charSequence);
                } else {
                    list = filterPlayers(sourcePlayers, charSequence);
                }

                if (list != null) {
                    filterResults.values = list;
                    filterResults.count = list.size();
                }

                // Stored after filtering so the next call can tell whether its query extends this
                // one.
                lastQuery = charSequence.toString();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults != null) {
                // publishResults runs on the UI thread, so the shown list is swapped and the view
                // refreshed there.
                players = (List<Player>) filterResults.values;
                notifyDataSetChanged();
            }
        }

        private List<Player> filterPlayers(List<Player> source, CharSequence query) {
            List<Player> results = new ArrayList<Player>();
            String name;
            for (Player player : source) {
                name = player.firstName + " " + player.lastName;
                // Matching is a case-insensitive substring test on "first last", so a query that
                // spans the space can match across both names.
                if (name.toLowerCase(Locale.US).contains(query.toString().toLowerCase(Locale.US))) {
                    results.add(player);
                }
            }
            return results;
        }
    }

    /**
     * View references for one search row, looked up once when the row is inflated.
     */
    public static class PlayerHolder extends RecyclerView.ViewHolder {

        ImageView teamColor;
        TextView firstName;
        TextView lastName;
        TextView info;
        View statusView;
        TextAwesome recommIcon;

        public PlayerHolder(View itemView) {
            super(itemView);
            teamColor = (ImageView) itemView.findViewById(R.id.imageview_team_color);
            firstName = (TextView) itemView.findViewById(R.id.textview_first_name);
            lastName = (TextView) itemView.findViewById(R.id.textview_last_name);
            info = (TextView) itemView.findViewById(R.id.textview_info);
            statusView = itemView.findViewById(R.id.view_status);
            recommIcon = (TextAwesome) itemView.findViewById(R.id.textview_recomm);
        }
    }
}
