/*
 * Sorts lists of players and chooses which statistic columns of a player list row are shown. The
 * columns are split into pages of mColumnNum each. setColumnNum must run before page-based
 * visibility, because it computes mPageCount, which both setVisibleColumns loops walk.
 * initialSorting orders by price (highest first), then team name. dropdownSorting picks a
 * comparator from a menu index. The nested ViewHolder finds the row's views by position in the
 * same columns array and fills them from the player's first playerStats entry.
 */
package com.sylavel.supercoach.util.orderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.ImageViewSquare;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;

public class PlayerOrdering {

    /**
     * Index 0 is the header row layout and index 1 is the content row layout, returned by
     * getHeaderLayout and getContentLayout.
     */
    private static int[] layout = {
            R.layout.listview_header,
            R.layout.listview_row };
    /**
     * The position of each id matters: ViewHolder binds its fields by index into this array, and
     * setVisibleColumns treats the index as the slot that falls on a page. Reordering ids changes
     * which statistic lands on which page.
     */
    static int[] columns = {
            R.id.column_total,
            R.id.column_played,
            R.id.column_points,
            R.id.column_avg,
            R.id.column_3rd_avg,
            R.id.column_5rd_avg,
            R.id.column_minutes_played,
            R.id.column_ppm,
            R.id.column_mvp_value,
            R.id.column_picked_team,
            R.id.column_rank_change
    };

    protected Context mContext;
    /**
     * Stays 0 until setColumnNum is called. With 0, setVisibleColumns skips its page loop and
     * falls back to the first four columns.
     */
    protected int mPageCount;
    /**
     * mPageCount is not derived from this default, so setColumnNum is still needed even when four
     * columns are wanted.
     */
    protected int mColumnNum = 4;

    public PlayerOrdering(Context ctx) {
        mContext = ctx;
    }

    public void setColumnNum(int columnNum) {
        mColumnNum = columnNum;
        // Ceiling division. With 11 columns and 4 per page, (11 + 3) / 4 = 3 pages. getColumns()
        // is used so a subclass returning a different array gets its own page count. A columnNum
        // of 0 throws ArithmeticException.
        mPageCount = ((getColumns().length + mColumnNum - 1) / mColumnNum);
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void initialSorting(ArrayList<Player> displayedPlayers) {
        // Null or empty lists are left untouched, so the comparator never sees an empty input.
        if (displayedPlayers != null && displayedPlayers.size() > 0) {
            Collections.sort(displayedPlayers, getInitialComparator());
        }
    }

    public void dropdownSorting(ArrayList<Player> players, final int option) {
        if (players != null && players.size() > 0) {
            Collections.sort(players, getDropdownComparator(option));
        }
    }

    /**
     * A null side counts as 0, so a missing value compares like zero. The sign of the subtraction
     * gives the order.
     */
    protected int compareValue(Integer o1, Integer o2) {
        if (o1 == null) {
            return compareValue(new Integer(0), o2);
        }
        if (o2 == null) {
            return compareValue(o1, new Integer(0));
        }
        return o1 - o2;
    }

    /**
     * Reduces the difference to -1, 0 or 1, with null treated as 0.0. For example, 3.5 against 2.0
     * gives 1 and 2.0 against 3.5 gives -1.
     */
    protected int compareValue(Double o1, Double o2) {
        if (o1 == null) {
            return compareValue(new Double(0), o2);
        }
        if (o2 == null) {
            return compareValue(o1, new Double(0));
        }
        if (o1 - o2 == 0)
            return 0;
        else if (o1 - o2 > 0)
            return 1;
        else
            return -1;
    }

    protected Comparator<Player> getInitialComparator() {
        return new Comparator<Player>() {

            @Override
            public int compare(Player lhs, Player rhs) {
                int value = 0;

                // rhs is compared against lhs, so higher prices sort first.
                value = Integer.valueOf((rhs.playerStats.get(0).price != 0.f ? rhs.playerStats
                                .get(0).price : 0))
                        .compareTo(
                                Integer.valueOf((lhs.playerStats.get(0).price != 0.f ? lhs.playerStats
                                        .get(0).price
                                        : 0)));

                // Only players with equal prices fall through to team name, in ascending string
                // order.
                value = value == 0 ? (lhs.team.name.compareTo(rhs.team.name)) : value;
                return value;
            }
        };
    }

    /**
     * Each numeric case passes rhs first to sort descending. For example, totalPoints 120 for lhs
     * and 90 for rhs gives 90 - 120 = -30, so lhs comes first. Name, team and position cases sort
     * ascending.
     */
    protected Comparator<Player> getDropdownComparator(final int option) {
        return new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {
                switch (option) {
                    case 0:
                        return lhs.lastName.compareTo(rhs.lastName);
                    case 1:
                        return (rhs.playerStats.get(0).price - lhs.playerStats.get(0).price);
                    case 2:
                        return lhs.team.name.compareTo(rhs.team.name);
                    case 3:
                        // Players with no positions sort after players that have one. Two such
                        // players compare equal.
                        if (lhs.positions == null || lhs.positions.isEmpty())
                            return (rhs.positions == null || rhs.positions.isEmpty()) ? 0 : 1;
                        if (rhs.positions == null || rhs.positions.isEmpty())
                            return -1;
                        // Only the first listed position is compared, so secondary positions never
                        // affect the order.
                        return lhs.positions.get(0).position
                                .compareTo(rhs.positions.get(0).position);
                    case 4:
                        return (rhs.playerStats.get(0).totalPoints - lhs.playerStats.get(0).totalPoints);
                    case 5:
                        return (rhs.playerStats.get(0).totalGames - lhs.playerStats.get(0).totalGames);
                    case 6:
                        return (rhs.playerStats.get(0).points - lhs.playerStats.get(0).points);
                    case 7:
                        return compareValue(rhs.playerStats.get(0).average,
                                lhs.playerStats.get(0).average);
                    case 8:
                        return compareValue(Double.valueOf(rhs.playerStats.get(0).threeRoundAverage),
                                Double.valueOf(lhs.playerStats.get(0).threeRoundAverage));
                    case 9:
                        return compareValue(Double.valueOf(rhs.playerStats.get(0).fiveRoundAverage),
                                Double.valueOf(lhs.playerStats.get(0).fiveRoundAverage));
                    case 10:
                        return (rhs.playerStats.get(0).minutesPlayed - lhs.playerStats.get(0).minutesPlayed);
                    case 11:
                        return compareValue(Double.valueOf(rhs.playerStats.get(0).pointsPerMin),
                                Double.valueOf(lhs.playerStats.get(0).pointsPerMin));
                    case 12:
                        return compareValue(Double.valueOf(rhs.playerStats.get(0).mvpValue),
                                Double.valueOf(lhs.playerStats.get(0).mvpValue));
                    case 13:
                        return compareValue(Double.valueOf(rhs.playerStats.get(0).ownPercent),
                                Double.valueOf(lhs.playerStats.get(0).ownPercent));
                    case 14:
                        return (rhs.playerStats.get(0).positionChange - lhs.playerStats.get(0).positionChange);
                    // An unknown option makes every pair equal. Collections.sort is stable, so the
                    // list keeps its current order.
                    default:
                        return 0;
                }
            }
        };
    }

    public int getHeaderLayout() {
        return layout[0];
    }

    public int getContentLayout() {
        return layout[1];
    }

    protected int[] getColumns() {
        return columns;
    }

    public String[] getSortingOptions() {
        // The switch in getDropdownComparator gives meaning to each option only by its index, so
        // this array's order decides what each index sorts by.
        return mContext.getResources().getStringArray(R.array.sorting_option_default);
    }

    /**
     * Shows only the columns of the first selected page; the first four columns
     * when no page is selected.
     */
    public void setVisibleColumns(View view, BitSet curPages) {
        // The default range 0 to 3 is fixed at four columns whatever mColumnNum holds, and applies
        // when no bit below mPageCount is set.
        int startColumn = 0;
        int endColumn = startColumn + 3;

        for (int i = 0; i < mPageCount; i++) {
            if (curPages.get(i)) {
                // Only the lowest set page is used. For example, with mColumnNum 4 and page 2, the
                // range is columns 8 to 11. Index 11 does not exist in the default array, so only
                // 8, 9 and 10 are shown.
                startColumn = mColumnNum * i;
                endColumn = (i + 1) * mColumnNum - 1;
                break;
            }
        }

        // Every column id must exist in the given view; findViewById returns null for a missing
        // id, and the setVisibility call then throws.
        for (int i = 0; i < getColumns().length; i++) {
            view.findViewById(getColumns()[i]).setVisibility(
                    inbetween(i, startColumn, endColumn) ? View.VISIBLE : View.GONE);
        }
    }

    public static class ViewHolder {
        private TextView total, played, points, avg, avg_3rd, avg_5rd, minutesPlayed, ppm, mvp,
                owned, rankChanged;
        private TextView playerName, serial, playerPosition, playerPrice;
        private ImageViewSquare teamColours;
        private TextAwesome recommIcon;

        public ViewHolder(View itemView) {
            // column number and order fixed
            total = (TextView)itemView.findViewById(columns[0]);
            played = (TextView)itemView.findViewById(columns[1]);
            points = (TextView)itemView.findViewById(columns[2]);
            avg = (TextView)itemView.findViewById(columns[3]);
            avg_3rd = (TextView)itemView.findViewById(columns[4]);
            avg_5rd = (TextView)itemView.findViewById(columns[5]);
            minutesPlayed = (TextView)itemView.findViewById(columns[6]);
            ppm = (TextView)itemView.findViewById(columns[7]);
            mvp = (TextView)itemView.findViewById(columns[8]);
            owned = (TextView)itemView.findViewById(columns[9]);
            rankChanged = (TextView)itemView.findViewById(columns[10]);
            playerName = (TextView)itemView.findViewById(R.id.player_name);
            serial = (TextView)itemView.findViewById(R.id.serial);
            playerPosition = (TextView)itemView.findViewById(R.id.player_position);
            playerPrice = (TextView)itemView.findViewById(R.id.player_price);
            teamColours = (ImageViewSquare)itemView.findViewById(R.id.player_team_colour);
            recommIcon = (TextAwesome)itemView.findViewById(R.id.textview_recomm_icon);
        }

        /**
         * Uses the same page choice as the outer setVisibleColumns but takes the page count and
         * page width as arguments. It always handles the fixed eleven fields rather than
         * getColumns().
         */
        public void setVisibleColumns(BitSet curPages, int pageCount, int columns) {
            int startColumn = 0;
            int endColumn = startColumn + 3;

            for (int i = 0; i < pageCount; i++) {
                if (curPages.get(i)) {
                    startColumn = i * columns;
                    // Equal to (i + 1) * columns - 1, the same end index the outer method
                    // computes.
                    endColumn = (startColumn + columns) - 1;
                    break;
                }
            }

            total.setVisibility(inbetween(0, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            played.setVisibility(inbetween(1, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            points.setVisibility(inbetween(2, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            avg.setVisibility(inbetween(3, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            avg_3rd.setVisibility(inbetween(4, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            avg_5rd.setVisibility(inbetween(5, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            minutesPlayed.setVisibility(inbetween(6, startColumn, endColumn) ? View.VISIBLE
                    : View.GONE);
            ppm.setVisibility(inbetween(7, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            mvp.setVisibility(inbetween(8, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            owned.setVisibility(inbetween(9, startColumn, endColumn) ? View.VISIBLE : View.GONE);
            rankChanged.setVisibility(inbetween(10, startColumn, endColumn) ? View.VISIBLE
                    : View.GONE);
        }

        /**
         * Update list item views
         */
        public void update(Player player, int num, Context mContext) {

            // Every statistic comes from playerStats.get(0), so an empty stats list throws here.
            total.setText(String.valueOf(player.playerStats.get(0).totalPoints));
            played.setText(String.valueOf(player.playerStats.get(0).totalGames));
            points.setText(String.valueOf(player.playerStats.get(0).points));
            // "%.2f" uses the default locale, so the decimal separator follows the device
            // settings.
            avg.setText(String.format("%.2f", player.playerStats.get(0).average));
            avg_3rd.setText(String.format("%.2f", Double.valueOf(player.playerStats.get(0).threeRoundAverage)));
            avg_5rd.setText(String.format("%.2f", Double.valueOf(player.playerStats.get(0).fiveRoundAverage)));
            minutesPlayed.setText(String.valueOf(player.playerStats.get(0).minutesPlayed));
            ppm.setText(String.format("%.2f", Double.valueOf(player.playerStats.get(0).pointsPerMin)));
            mvp.setText(String.format("%.2f", Double.valueOf(player.playerStats.get(0).mvpValue)));
            owned.setText(String.format("%.2f", Double.valueOf(player.playerStats.get(0).ownPercent)));
            rankChanged.setText(String.valueOf(player.playerStats.get(0).positionChange));

            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));
            // num is treated as a zero-based list index and shown one-based, so position 0
            // displays "1".
            serial.setText(String.valueOf(num + 1));

            StringBuilder positions = new StringBuilder();
            // When the player has no positions, the position text is not set and keeps whatever
            // the view last showed.
            if (player.positions != null && player.positions.size() > 0) {
                for (PlayerPosition position : player.positions) {
                    if (positions.length() == 0) {
                        positions.append(position.position);
                    } else {
                        positions.append(", ").append(position.position);
                    }
                }
                playerPosition.setText(positions.toString());
            }
            
            // The price is divided by 1000 and shown with one decimal. For example, 350000
            // displays as "350.0k".
            playerPrice.setText(String.format("%.1fk", Float.valueOf(player.playerStats.get(0).price / 1000.0F)));

            PositionUtil.setTeamFlag(mContext, teamColours, player.teamId);
            
            // Short-circuit evaluation means setRecommendationIcons is only called when debug is
            // enabled. The icon is shown only if that call returns non-empty text.
            if (BaseApp.isDebugEnabled()
                    && !TextUtils.isEmpty(CoachUtils.setRecommendationIcons(recommIcon,
                            player.playerStats.get(0), null)))
                recommIcon.setVisibility(View.VISIBLE);
            else
                recommIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Null and zero floats or doubles render as "0" rather than "0.0". Other values use
     * String.valueOf, so 2.5 gives "2.5".
     */
    protected static String valueOf(Object v) {
        if (v == null)
            return String.valueOf(0);

        if (v instanceof Float && (Float)v == 0f)
            return String.valueOf(0);

        if (v instanceof Double && (Double)v == 0f)
            return String.valueOf(0);

        return String.valueOf(v);
    }

    /**
     * The zero and null cases skip the formatter. With "%.2f", 0.0 gives "0" while 1.5 gives
     * "1.50".
     */
    protected static String valueOf(String formatter, Object v) {
        if (v == null)
            return String.valueOf(0);

        if (v instanceof Float && (Float)v == 0f)
            return String.valueOf(0);

        if (v instanceof Double && (Double)v == 0f)
            return String.valueOf(0);

        return String.format(formatter, v);
    }

    /**
     * Both bounds are inclusive, matching the end indexes computed as the last column of a page.
     */
    protected static boolean inbetween(int i, int min, int max) {
        if ((i >= min) && (i <= max)) {
            return true;
        } else {
            return false;
        }
    }
}
