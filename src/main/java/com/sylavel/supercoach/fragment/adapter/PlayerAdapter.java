/*
 * Lists players with a row of stat columns that can be paged sideways and sorted by one stat. Stat
 * values are read by reflection: buildFieldMap maps each PlayerStats field's serialized name to
 * the field, and statSettings ids are looked up in that map both to sort players and to prebuild
 * their column strings in statValues. Because statValues is cached per position, each change to
 * the player order or list here is followed by buildStatValues before the list is redrawn. The
 * page shown comes from statOffset, set through the OnStatsPageListener methods.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.PlayerStatsSetting;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to show a list of players with their stats.
 */
public class PlayerAdapter extends RecyclerView.Adapter implements View.OnClickListener, StatsRecyclerView.OnStatsPageListener {
    private List<Player> players;
    private List<PlayerStatsSetting> statSettings;
    /**
     * Column strings per player, in the same order as players; entry i belongs to the player at
     * position i.
     */
    private List<List<String>> statValues;
    private OnPlayerSelectedListener listener;
    /**
     * Index into statSettings of the sort column; -1 means unsorted.
     */
    private int sortIndex = -1;
    /**
     * Page number of the stat columns; each page is as wide as the holder's number of stat views.
     */
    private int statOffset;
    /**
     * Text colour for the first column on the first page; -1 means use the default stats colour.
     */
    private int firstColumnColor = -1;
    /**
     * "$" and "k" are literal here, so a price of 452300, divided by 1000 in bindPlayer, prints "
     * | $452.3k".
     */
    private NumberFormat priceFormat = new DecimalFormat(" | $0.0k");

    /**
     * Keys are the serialized names of PlayerStats fields, which statSettings ids must match.
     */
    private Map<String, Field> statFields;

    /**
     * Sorts from highest to lowest on the chosen stat, comparing each player's first stats entry.
     * Mixed or other value types, a missing field and missing settings all compare as equal, so
     * those players keep their relative order because Collections.sort is stable.
     */
    private Comparator<Player> statComparator = new Comparator<Player>() {
        public int compare(Player p1, Player p2) {
            return compareByStat(p1, p2);
        }

        public int compareByStat(Player p1, Player p2) {
            if (statFields == null || statSettings == null) return 0;
            try {
                Field field = statFields.get(statSettings.get(sortIndex).id);
                if (field == null) return 0;

                Object value1 = field.get(p1.playerStats.get(0));
                Object value2 = field.get(p2.playerStats.get(0));

                if ((value1 instanceof Integer) && (value2 instanceof Integer)) {
                    return ((Integer)value2).intValue() - ((Integer)value1).intValue();
                } else if ((value1 instanceof Double) && (value2 instanceof Double)) {
                    return Double.compare((Double)value2, (Double)value1);
                }
            } catch (IllegalAccessException e) {
                // Should never happen, not much to do here in any case
            }
            return 0;
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder playerHolder, int position) {
        bindPlayer((PlayerHolder)playerHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayerHolder(parent, viewType);
    }

    public PlayerAdapter(List<Player> players,
                         List<PlayerStatsSetting> statSettings,
                         int firstColumnColor,
                         int sortIndex) {
        this.statSettings = statSettings;

        // The field map must exist, and statSettings and sortIndex must be set, before sorting,
        // because the comparator reads all three.
        buildFieldMap();

        // If a sort column is given, sort immediately
        this.sortIndex = sortIndex;
        if (sortIndex != -1 && players != null) {
            Collections.sort(players, statComparator);
        }

        // Built after the sort so that statValues follows the sorted order.
        setPlayers(players, firstColumnColor);
    }

    public void setListener(OnPlayerSelectedListener listener) {
        this.listener = listener;
    }

    public void setPlayers(List<Player> players, int firstColumnColor) {
        this.players = players;
        this.firstColumnColor = firstColumnColor;

        buildStatValues();
    }

    public void replacePlayers(List<Player> players, int firstColumnColor) {
        // Sorts the caller's list in place before storing it.
        if (sortIndex != -1 && players != null) {
            Collections.sort(players, statComparator);
        }

        setPlayers(players, firstColumnColor);
        notifyDataSetChanged();
    }

    /**
     * Only stores the page; the caller must redraw, as setStatOffsetAndRefresh does.
     */
    @Override
    public void setStatOffset(int offset) {
        statOffset = offset;
    }

    @Override
    public void setStatOffsetAndRefresh(int offset) {
        setStatOffset(offset);
        notifyDataSetChanged();
    }

    @Override
    public void sortBy(int index) {
        if (players == null) return;

        // Column strings are rebuilt after sorting because they are cached by position.
        sortIndex = index;
        Collections.sort(players, statComparator);

        buildStatValues();
        notifyDataSetChanged();
    }

    private void buildFieldMap() {
        statFields = new HashMap<String, Field>();
        // getFields returns public fields only, and fields without SerializedName cannot be
        // reached from any setting.
        for (Field field : PlayerStats.class.getFields()) {
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null) {
                statFields.put(annotation.value(), field);
            }
        }
    }

    /**
     * For each player, stores the text of every setting whose id maps to a field; settings with no
     * field add nothing, so later columns shift left.
     */
    private void buildStatValues() {
        if (players == null) return;

        statValues = new ArrayList<List<String>>();
        for (Player player : players) {
            PlayerStats stats = player.playerStats.get(0);
            List<String> values = new ArrayList<String>();
            if (statSettings != null && statFields != null) {
                for (PlayerStatsSetting setting : statSettings) {
                    try {
                        Field field = statFields.get(setting.id);
                        if (field != null) {
                            values.add(field.get(stats).toString());
                        }
                    } catch (IllegalAccessException e) {
                        // Should never happen, not much to do here in any case
                    }
                }
            }
            statValues.add(values);
        }
    }

    public PlayerHolder createPlayerHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(parent.getContext())
                                              .inflate(
                R.layout.games_list_item_player,
                parent,
                false));
    }

    public void bindPlayer(PlayerHolder playerHolder, int position) {
        Player player = players.get(position);

        PositionUtil.setTeamFlag(playerHolder.teamColor.getContext(),
                                 playerHolder.teamColor,
                                 player.teamId);

        // Shows the first initial, a period and the last name; firstName must not be empty.
        playerHolder.nameText.setText(player.firstName.substring(0, 1) + ". " + player.lastName);

        String infoText = "";
        // Joins positions with ", " and then drops the final separator, so two positions X and Y
        // give "X, Y".
        for (PlayerPosition position2 : player.positions) {
            infoText += position2.position + ", ";
        }
        if (infoText.length() > 2) {
            infoText = infoText.substring(0, infoText.length() - 2);
        }
        infoText += priceFormat.format(player.playerStats.get(0).price / 1000.0f);
        playerHolder.infoText.setText(infoText);

        // Fill in the stats columns - lots of stuff here to take care of
        // the offset
        if (statValues != null && statValues.size() > position) {
            List<String> values = statValues.get(position);
            // Starts at the first column of the current page; with 5 stat views and offset 2, the
            // row shows values 10 to 14.
            int index = statOffset * playerHolder.statViews.size();
            for (int i = 0; i < playerHolder.statViews.size(); i++) {
                if (index >= 0 && index < values.size()) {
                    playerHolder.statViews.get(i).setText(values.get(index));
                    playerHolder.statViews.get(i).setVisibility(View.VISIBLE);
                    if (index == sortIndex) {
                        playerHolder.statViews.get(i)
                                              .setBackgroundResource(R.color.gameday_games_selected_filter_bg);
                    } else {
                        playerHolder.statViews.get(i).setBackgroundColor(0); // transparent
                    }
                } else {
                    // Columns past the end become invisible rather than gone, so the row keeps its
                    // column layout.
                    playerHolder.statViews.get(i).setVisibility(View.INVISIBLE);
                }
                index++;
            }

            // The custom first-column colour applies only on page 0 and only when one was given;
            // the default colour is set otherwise so a recycled view does not keep it.
            if (statOffset != 0 || firstColumnColor == -1) {
                playerHolder.statViews.get(0).setTextColor(
                        android.support.v4.content.ContextCompat.getColor(playerHolder.itemView.getContext(),
                                                      R.color.player_stats_item_text));
            } else {
                playerHolder.statViews.get(0).setTextColor(firstColumnColor);

            }
        }

        playerHolder.itemView.setTag(position);
        playerHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return players == null ? 0 : players.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            int position = (int)view.getTag();
            // Passes the player that PlayerStore finds by id, not the list element itself.
            listener.onPlayerSelected(PlayerStore.getPlayerById(players.get(position).id));
        }
    }

    public static class PlayerHolder extends RecyclerView.ViewHolder {
        public ImageView teamColor;
        public TextView nameText;
        public TextView infoText;
        public List<TextView> statViews;

        public PlayerHolder(View itemView) {
            super(itemView);

            teamColor = (ImageView)itemView.findViewById(R.id.imageview_team_color);
            nameText = (TextView)itemView.findViewById(R.id.textview_player_name);
            infoText = (TextView)itemView.findViewById(R.id.textview_player_info);
            statViews = new ArrayList<TextView>();
            ViewGroup statRow = (ViewGroup)itemView.findViewById(R.id.layout_stats_values);
            // Each child of the stats row must be a TextView; their count sets the page width used
            // by bindPlayer.
            for (int i = 0; i < statRow.getChildCount(); i++) {
                statViews.add((TextView)statRow.getChildAt(i));
            }
        }
    }

}
