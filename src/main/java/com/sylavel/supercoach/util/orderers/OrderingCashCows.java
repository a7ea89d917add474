/*
 * Configures the cash-cow player list, which ranks players by games, break-even, projected price
 * changes and points, by handing the PlayerOrdering base class a comparator chosen by dropdown
 * index, the sort labels, the header and row layouts and eight column ids. The nested ViewHolder
 * finds a row's views once, fills them from the player's first stats entry and shows one window of
 * the eight columns at a time. The shared columns array ties each view, each visibility index and
 * sort positions 4 to 11 to the same order.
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

public class OrderingCashCows extends PlayerOrdering {

    // two items : header and content
    private static int[] layout = {R.layout.listview_header_cash_cows, R.layout.listview_row_cash_cows};

    //n columns : 8
    static int[] columns = {R.id.column_pld, R.id.column_be, R.id.column_proj_rd1_price_change,
            R.id.column_proj_rd2_price_change, R.id.column_proj_rd3_price_change, R.id.column_proj_season_price_change,
            R.id.column_last_total_avg, R.id.column_points};

    public OrderingCashCows(Context context) {
        super(context);
    }

    @Override
    public Comparator<Player> getDropdownComparator(final int position) {
        // Positions 0 to 3 sort by last name, price, team and first position; 4 is games, 5
        // break-even, 6 to 8 the projected price changes for three rounds, 9 the season change,
        // and 10 and 11 round points. Only 0, 2 and 3 are ascending; unknown positions compare
        // equal.
        return new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {

                switch (position) {
                    case 0:
                        return lhs.lastName.compareTo(rhs.lastName);
                    case 1:
                        // rhs minus lhs puts higher values first: rhs 300000 and lhs 350000 give
                        // -50000, so lhs sorts ahead. Each stats case needs a non-empty
                        // playerStats list because it reads entry 0.
                        return rhs.playerStats.get(0).price - lhs.playerStats.get(0).price;//Price
                    case 2:
                        return lhs.team.name.compareTo(rhs.team.name); //Team
                    case 3:
                        // Players without positions sink to the end: an empty lhs against an rhs
                        // with positions returns 1, the reverse returns -1, and two empty lists
                        // tie.
                        if (lhs.positions == null || lhs.positions.isEmpty())
                            return (rhs.positions == null || rhs.positions.isEmpty()) ? 0 : 1;
                        if (rhs.positions == null || rhs.positions.isEmpty())
                            return -1;
                        return lhs.positions.get(0).position.compareTo(rhs.positions.get(0).position); // Position
                    case 4:
                        return rhs.playerStats.get(0).totalGames - lhs.playerStats.get(0).totalGames; // PLD
                    case 5:
                        return rhs.playerStats.get(0).projectedNextRoundBE - lhs.playerStats.get(0).projectedNextRoundBE;
                    case 6:
                        return rhs.playerStats.get(0).projectedNextRoundPriceChange - lhs.playerStats.get(0).projectedNextRoundPriceChange;
                    case 7:
                        return rhs.playerStats.get(0).projectedNextRoundPlusOnePriceChange - lhs.playerStats.get(0).projectedNextRoundPlusOnePriceChange;
                    case 8:
                        return rhs.playerStats.get(0).projectedNextRoundPlusTwoPriceChange - lhs.playerStats.get(0).projectedNextRoundPlusTwoPriceChange;
                    case 9:
                        return rhs.playerStats.get(0).projectedSeasonPriceChange - lhs.playerStats.get(0).projectedSeasonPriceChange;
                    case 10:
                        return rhs.playerStats.get(0).points - lhs.playerStats.get(0).points;
                    // Same comparison as case 10, since both the combined last/total/avg column
                    // and the points column begin with round points.
                    case 11:
                        return rhs.playerStats.get(0).points - lhs.playerStats.get(0).points;
                    default:
                        return 0;
                }
            }
        };
    }

    @Override
    public String[] getSortingOptions() {
        // Sort labels come from the cash-cow resource array; the comparator handles positions 0 to
        // 11.
        return mContext.getResources().getStringArray(R.array.sorting_option_cashcows);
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
     * Holds one row's views so a recycled row is rebound without new lookups; stat fields follow
     * columns[0] to columns[7].
     */
    public static class ViewHolder {
        private TextView pld, be, proj_rd1_price_change, proj_rd2_price_change, proj_rd3_price_change, proj_season_price_change,
                last_total_avg, points;

        private TextView playerName, serial, playerPosition, playerPrice;
        private ImageViewSquare teamColours;
        private TextAwesome recommIcon;

        public ViewHolder(View v) {
            pld = (TextView) v.findViewById(columns[0]);
            be = (TextView) v.findViewById(columns[1]);
            proj_rd1_price_change = (TextView) v.findViewById(columns[2]);
            proj_rd2_price_change = (TextView) v.findViewById(columns[3]);

            proj_rd3_price_change = (TextView) v.findViewById(columns[4]);
            proj_season_price_change = (TextView) v.findViewById(columns[5]);

            last_total_avg = (TextView) v.findViewById(columns[6]);
            points = (TextView) v.findViewById(columns[7]);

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

            // The first flag set below itemsPerPage picks the window. Flag 1 with currentPage 3
            // gives bounds 3 and 5; with no flag set the default bounds 0 and 3 remain.
            for(int i = 0; i < itemsPerPage; i++){
                if(visibleFlags.get(i)){
                    //left boundary of columns index
                    fromIndex = i * currentPage;

                    //right boundary of columns index
                    toIndex = (i + 1) * currentPage - 1;
                    break;
                }
            }

            // Every stat view is tested against the bounds with its own column index, and hidden
            // views are GONE so they take no room.
            pld.setVisibility(inbetween(0, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            be.setVisibility(inbetween(1, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd1_price_change.setVisibility(inbetween(2, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd2_price_change.setVisibility(inbetween(3, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_rd3_price_change.setVisibility(inbetween(4, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            proj_season_price_change.setVisibility(inbetween(5, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            last_total_avg.setVisibility(inbetween(6, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
            points.setVisibility(inbetween(7, fromIndex, toIndex) ? View.VISIBLE : View.GONE);
        }

        public void update(Player player, int position, Context context) {
            // Reads only the first stats entry; an empty list makes get(0) throw before anything
            // is set.
            PlayerStats stats = player.playerStats.get(0);

            pld.setText(String.valueOf(stats.totalGames));
            be.setText(String.valueOf(stats.projectedNextRoundBE));

            // Price changes are shown in thousands with one decimal and an upper-case K: 25000
            // becomes 25.0K and -12500 becomes -12.5K, using the default locale's separator.
            proj_rd1_price_change.setText(String.format("%.1fK", stats.projectedNextRoundPriceChange / 1000.0f));
            proj_rd2_price_change.setText(String.format("%.1fK", stats.projectedNextRoundPlusOnePriceChange / 1000.0f));
            proj_rd3_price_change.setText(String.format("%.1fK", stats.projectedNextRoundPlusTwoPriceChange / 1000.0f));
            proj_season_price_change.setText(String.format("%.1fK", stats.projectedSeasonPriceChange / 1000.0f));

            // Three lines in one cell: round points, total points and the average from
            // PlayerOrdering.valueOf.
            last_total_avg.setText(stats.points + "\n"
                    + stats.totalPoints + "\n"
                    + PlayerOrdering.valueOf(stats.average));

            // Round points also appear in this cell, so they show both here and at the top of the
            // combined cell.
            points.setText(String.valueOf(stats.points));
            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));

            // One-based rank from the zero-based adapter position.
            serial.setText(String.valueOf(position + 1));

            StringBuilder builder = new StringBuilder();
            // Positions are joined by a comma and space, so A and B give "A, B"; when the list is
            // null or empty the text is left as it was, which on a reused row is the previous
            // player's.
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

            // Price in thousands with one decimal and a lower-case k: 412500 shows as 412.5k.
            playerPrice.setText(String.format("%.1fk", stats.price / 1000.0f));

            PositionUtil.setTeamFlag(context, teamColours, player.teamId);

            // The icon shows only when BaseApp reports debug enabled and setRecommendationIcons
            // returns text; otherwise it stays hidden.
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
