/*
 * Configures the break-even player list by handing the PlayerOrdering base class a comparator
 * chosen by dropdown index, the sort option labels, the header and row layouts and the ids of
 * eight stat columns. The nested ViewHolder looks up a row's views once, fills them from a
 * player's first stats entry and shows only one window of the eight columns at a time. The columns
 * array is shared by both parts: its order decides which view each visibility index toggles and
 * which stat each sort position compares.
 */
package com.sylavel.supercoach.util.orderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.ImageViewSquare;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.BitSet;
import java.util.Comparator;

public class OrderingBreakEven extends PlayerOrdering {

    // two items : header and content
    private static int[] layout = {R.layout.listview_header_break_even, R.layout.listview_row_break_even};

    //n columns : 8 columns
    static int[] columns = {R.id.column_pld, R.id.column_last_total_avg, R.id.column_proj_rd1_be, R.id.column_proj_rd1_be_percent,
            R.id.column_proj_rd2_be, R.id.column_proj_rd2_be_precent, R.id.column_proj_rd3_be, R.id.column_proj_rd3_be_precent};

    public OrderingBreakEven(Context context) {
        super(context);
    }

    @Override
    public Comparator<Player> getDropdownComparator(final int position) {
        // Positions 0 to 3 sort by last name, price, team name and first listed position; 4 to 11
        // follow the eight columns. Positions 0, 2 and 3 are ascending, the rest put larger values
        // first, and any other position makes every pair compare equal.
        return new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {

                switch (position) {
                    case 0:
                        return lhs.lastName.compareTo(rhs.lastName);
                    case 1:
                        // Subtracting lhs from rhs ranks higher values first: rhs 500000 against
                        // lhs 400000 gives 100000, a positive result, so lhs goes after rhs. Every
                        // stats case reads the first playerStats entry, so each player needs at
                        // least one.
                        return rhs.playerStats.get(0).price - lhs.playerStats.get(0).price;//Price
                    case 2:
                        return lhs.team.name.compareTo(rhs.team.name); //Team
                    case 3:
                        // Players with no positions sort after those with some: an empty lhs
                        // against an rhs with a position returns 1, and two empty or null lists
                        // compare equal.
                        if (lhs.positions == null || lhs.positions.isEmpty())
                            return (rhs.positions == null || rhs.positions.isEmpty()) ? 0 : 1;
                        if (rhs.positions == null || rhs.positions.isEmpty())
                            return -1;
                        return lhs.positions.get(0).position.compareTo(rhs.positions.get(0).position); // Position
                    case 4:
                        return rhs.playerStats.get(0).totalGames - lhs.playerStats.get(0).totalGames; // PLD
                    case 5:
                        return rhs.playerStats.get(0).points - lhs.playerStats.get(0).points;
                    case 6:
                        return rhs.playerStats.get(0).projectedNextRoundBE - lhs.playerStats.get(0).projectedNextRoundBE;
                    case 7:
                        // Percentages are floats, so they go through compareValue instead of
                        // subtraction, with rhs passed first as in the integer cases.
                        return compareValue(rhs.playerStats.get(0).projectedNextRoundBEPercentage, lhs.playerStats.get(0).projectedNextRoundBEPercentage);
                    case 8:
                        return rhs.playerStats.get(0).projectedNextRoundPlusOneBE - lhs.playerStats.get(0).projectedNextRoundPlusOneBE;
                    case 9:
                        return compareValue(rhs.playerStats.get(0).projectedNextRoundPlusOneBEPercentage, lhs.playerStats.get(0).projectedNextRoundPlusOneBEPercentage);
                    case 10:
                        return rhs.playerStats.get(0).projectedNextRoundPlusTwoBE - lhs.playerStats.get(0).projectedNextRoundPlusTwoBE;
                    case 11:
                        return compareValue(rhs.playerStats.get(0).projectedNextRoundPlusTwoBEPercentage, lhs.playerStats.get(0).projectedNextRoundPlusTwoBEPercentage);
                    default:
                        return 0;
                }
            }
        };
    }

    @Override
    public String[] getSortingOptions() {
        // Labels for the sort dropdown come from a resource array; the comparator recognises
        // positions 0 to 11.
        return mContext.getResources().getStringArray(R.array.sorting_option_breakeven);
    }

    @Override
    public int getHeaderLayout() {
        return layout[0];
    }

    @Override
    public int getContentLayout() {
        return layout[1];
    }

    @Override
    protected int[] getColumns() {
        return columns;
    }

    /**
     * Caches one row's views so binding does not repeat findViewById; the eight stat fields line
     * up with columns[0] to columns[7].
     */
    public static class ViewHolder {
        private TextView pld, last_total_avg, proj_rd1_be, proj_rd1_be_percent, proj_rd2_be, proj_rd2_be_percent, proj_rd3_be,
                proj_rd3_be_precent;

        private TextView playerName, serial, playerPosition, playerPrice;
        private ImageViewSquare teamColours;
        private TextAwesome recommIcon;

        public ViewHolder(View v) {
            pld = (TextView) v.findViewById(columns[0]);
            last_total_avg = (TextView) v.findViewById(columns[1]);
            proj_rd1_be = (TextView) v.findViewById(columns[2]);
            proj_rd1_be_percent = (TextView) v.findViewById(columns[3]);

            proj_rd2_be = (TextView) v.findViewById(columns[4]);
            proj_rd2_be_percent = (TextView) v.findViewById(columns[5]);

            proj_rd3_be = (TextView) v.findViewById(columns[6]);
            proj_rd3_be_precent = (TextView) v.findViewById(columns[7]);


            playerName = (TextView) v.findViewById(R.id.player_name);
            serial = (TextView) v.findViewById(R.id.serial);

            playerPosition = (TextView) v.findViewById(R.id.player_position);

            playerPrice = (TextView) v.findViewById(R.id.player_price);

            teamColours = (ImageViewSquare) v.findViewById(R.id.player_team_colour);
            recommIcon = (TextAwesome) v.findViewById(R.id.textview_recomm_icon);
        }

        public void setVisibleColumns(BitSet visibleFlags, int itemsPerPage, int currentPage) {

            // without a set flag the first columns are shown
            int fromIndex = 0, toIndex = 3;

            // Only the first set flag below itemsPerPage counts, and flags at or beyond it are
            // ignored. With flag 1 set and currentPage 4 the bounds become 4 and 7; with flag 0
            // they become 0 and 3, the same as the default.
            for(int i = 0; i < itemsPerPage; i++){
                if(visibleFlags.get(i)){
                    //left boundary of columns index
                    fromIndex = i * currentPage;

                    //right boundary of columns index
                    toIndex = (i + 1) * currentPage - 1;
                    break;
                }
            }

            // Each stat view is shown or removed by testing its own column index against the
            // bounds; GONE also frees its space in the row.
            pld.setVisibility(inbetween(0, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            last_total_avg.setVisibility(inbetween(1, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd1_be.setVisibility(inbetween(2, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd1_be_percent.setVisibility(inbetween(3, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd2_be.setVisibility(inbetween(4, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd2_be_percent.setVisibility(inbetween(5, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd3_be.setVisibility(inbetween(6, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd3_be_precent.setVisibility(inbetween(7, fromIndex, toIndex) ? View.VISIBLE : View.GONE);

        }

        public void update(Player player, int position, Context context) {
            // Only the first stats entry is read; an empty list makes get(0) throw before any view
            // is filled.
            PlayerStats stats = player.playerStats.get(0);
            pld.setText(String.valueOf(stats.totalGames));
            // One cell stacks three lines: round points, total points and the average as formatted
            // by PlayerOrdering.valueOf.
            last_total_avg.setText(stats.points + "\n"
                    + stats.totalPoints + "\n"
                    + PlayerOrdering.valueOf(stats.average));

            proj_rd1_be.setText(String.valueOf(stats.projectedNextRoundBE));
            // Two decimals in the device's default locale, so some devices show a comma as the
            // decimal separator.
            proj_rd1_be_percent.setText(String.format("%.2f", stats.projectedNextRoundBEPercentage));

            proj_rd2_be.setText(String.valueOf(stats.projectedNextRoundPlusOneBE));
            proj_rd2_be_percent.setText(String.format("%.2f", stats.projectedNextRoundPlusOneBEPercentage));

            proj_rd3_be.setText(String.valueOf(stats.projectedNextRoundPlusTwoBE));
            proj_rd3_be_precent.setText(String.format("%.2f", stats.projectedNextRoundPlusTwoBEPercentage));

            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));

            // Adapter positions start at 0 while the displayed rank starts at 1.
            serial.setText(String.valueOf(position + 1));

            StringBuilder builder = new StringBuilder();
            // Positions are joined with a comma and space, so A and B give "A, B". With no
            // positions the text is not set, so a reused row keeps whatever it showed before.
            if (player.positions != null && player.positions.size() > 0) {

                for (PlayerPosition pos : player.positions) {
                    if (builder.length() == 0) {
                        builder.append(pos.position);
                    } else {
                        builder.append(", ");
                        builder.append(pos.position);
                    }
                }

                playerPosition.setText(builder.toString());
            }

            // Price is shown in thousands with one decimal: 412500 becomes 412.5k.
            playerPrice.setText(String.format("%.1fk", stats.price / 1000.0f));

            PositionUtil.setTeamFlag(context, teamColours, player.teamId);

            // The recommendation icon appears only when BaseApp reports debug enabled and
            // setRecommendationIcons returns non-empty text; in every other case it is hidden.
            if (BaseApp.isDebugEnabled()) {
                CharSequence content = CoachUtils.setRecommendationIcons(recommIcon, player.playerStats.get(0), null);
                if (!TextUtils.isEmpty(content))
                    recommIcon.setVisibility(View.VISIBLE);
                else
                    recommIcon.setVisibility(View.GONE);
            } else {
                recommIcon.setVisibility(View.GONE);
            }
        }
    }
}
