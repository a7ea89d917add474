/*
 * Sets up a player list comparing games played, score totals, and averages against three opponents
 * and at three venues. It supplies header and row layouts, eight column IDs, sort labels from a
 * string array, and a comparator chosen by an integer index. The nested ViewHolder binds a row's
 * views by the same IDs and fills them from the player's first PlayerStats entry. It shows only
 * the column window chosen in setVisibleColumns. The structure matches the projections ordering;
 * only the columns, their data and the sort cases differ.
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

public class OrderingTeamsVenues extends PlayerOrdering {


    /**
     * Header layout at index 0, row layout at index 1, read by getHeaderLayout and
     * getContentLayout.
     */
    private static int[] layout = {R.layout.listview_header_teams_venues, R.layout.listview_row_teams_venues};
    /**
     * ViewHolder field k is bound to columns[k] and setVisibleColumns shows or hides it by the
     * same k: pld is index 0, the opponent columns are 2 to 4, and the venue columns are 5 to 7.
     */
    static int[] columns = {R.id.column_pld, R.id.column_last_total_avg,
            R.id.column_avg_against_opp1, R.id.column_avg_against_opp2, R.id.column_avg_against_opp3,
            R.id.column_avg_at_venue1, R.id.column_avg_at_venue2, R.id.column_avg_at_venue3};

    public OrderingTeamsVenues(Context mContext) {
        super(mContext);
    }

    @Override
    public Comparator<Player> getDropdownComparator(final int position) {
        // Name, team and position cases sort ascending; the numeric cases pass o2 first so larger
        // values lead; an index with no case returns 0 for every pair.
        return new Comparator<Player>() {
            @Override
            public int compare(Player o1, Player o2) {
                switch (position) {
                    case 0:
                        return o1.lastName.compareTo(o2.lastName);
                    case 1://price
                        // Int subtraction o2 minus o1 puts the higher price first.
                        return o2.playerStats.get(0).price - o1.playerStats.get(0).price;
                    case 2://team name
                        return o1.team.name.compareTo(o2.team.name);
                    case 3://position
                        // Null or empty position lists sort after every player that has positions
                        // and tie with each other; otherwise the first position strings decide
                        // alphabetically.
                        boolean noPos1 = o1.positions == null || o1.positions.isEmpty();
                        boolean noPos2 = o2.positions == null || o2.positions.isEmpty();
                        if (noPos1 || noPos2) {
                            return noPos1 == noPos2 ? 0 : (noPos1 ? 1 : -1);
                        }
                        return o1.positions.get(0).position.compareTo(o2.positions.get(0).position);
                    case 4://pld
                        return o2.playerStats.get(0).totalGames - o1.playerStats.get(0).totalGames;
                    case 5://total
                        // totalPoints goes through Double.compare rather than subtraction, with o2
                        // first so the highest total comes first.
                        return Double.compare(o2.playerStats.get(0).totalPoints, o1.playerStats.get(0).totalPoints);
                    case 6://vs opponent 1
                        // Each opponent and venue average is passed with o2 first, matching the
                        // largest-first direction of the other numeric cases.
                        return compareValue(o2.playerStats.get(0).averageAgainstOpponentOne, o1.playerStats.get(0).averageAgainstOpponentOne);
                    case 7://vs opponent 2
                        return compareValue(o2.playerStats.get(0).getAverageAgainstOponentTwo, o1.playerStats.get(0).getAverageAgainstOponentTwo);
                    case 8://vs opponent 3
                        return compareValue(o2.playerStats.get(0).averageAgainstOponentThree, o1.playerStats.get(0).averageAgainstOponentThree);

                    case 9://venue 1
                        return compareValue(o2.playerStats.get(0).venueOneAverage, o1.playerStats.get(0).venueOneAverage);
                    case 10://venue 2
                        return compareValue(o2.playerStats.get(0).venueTwoAverage, o1.playerStats.get(0).venueTwoAverage);
                    case 11://venue 3
                        return compareValue(o2.playerStats.get(0).venueThreeAverage, o1.playerStats.get(0).venueThreeAverage);
                }
                return 0;
            }
        };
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

    @Override
    public String[] getSortingOptions() {
        return mContext.getResources().getStringArray(R.array.sorting_option_teams_venues);
    }

    /**
     * One row's views, looked up once in the constructor and then refreshed by update and
     * setVisibleColumns.
     */
    public static class ViewHolder {

        private TextView pld;
        private TextView last_total_avg;
        private TextView avg_against_opp1;
        private TextView avg_against_opp2;
        private TextView avg_against_opp3;
        private TextView avg_venue1;
        private TextView avg_venue2;
        private TextView avg_venue3;

        private TextView playerName;
        private TextView serial;
        private TextView playerPosition;
        private TextView playerPrice;
        private ImageViewSquare teamColours;
        private TextAwesome recommIcon;

        public ViewHolder(View view) {
            pld = (TextView) view.findViewById(columns[0]);
            last_total_avg = (TextView) view.findViewById(columns[1]);
            avg_against_opp1 = (TextView) view.findViewById(columns[2]);
            avg_against_opp2 = (TextView) view.findViewById(columns[3]);
            avg_against_opp3 = (TextView) view.findViewById(columns[4]);
            avg_venue1 = (TextView) view.findViewById(columns[5]);
            avg_venue2 = (TextView) view.findViewById(columns[6]);
            avg_venue3 = (TextView) view.findViewById(columns[7]);

            /*deciding columns*/
            playerName = (TextView) view.findViewById(R.id.player_name);
            serial = (TextView) view.findViewById(R.id.serial);
            playerPosition = (TextView) view.findViewById(R.id.player_position);
            playerPrice = (TextView) view.findViewById(R.id.player_price);
            teamColours = (ImageViewSquare) view.findViewById(R.id.player_team_colour);
            recommIcon = (TextAwesome) view.findViewById(R.id.textview_recomm_icon);
        }

        /**
         * Uses the same window rule as the projections holder: the first set bit i below cls_sz
         * gives st = i*column_width and end = (i+1)*column_width - 1. With width 3 and bit 2 as
         * the first set bit, st is 6 and end is 8, so of the eight columns only indices 6 and 7
         * can fall inside. No set bit leaves st 0 and end 3.
         */
        public void setVisibleColumns(BitSet set, int cls_sz, int column_width) {
            int st = 0;
            int end = 3;
            for (int i = 0, len = cls_sz; i < len; i++) {
                if (set.get(i)) {
                    st = i * column_width;
                    end = ((i + 1) * column_width) - 1;
                    break;//we got the first visible column
                }
            }


            // Views are tested by their index in columns; those outside the window are set GONE
            // and take no layout space.
            pld.setVisibility(inbetween(0, st, end) ? View.VISIBLE : View.GONE);
            last_total_avg.setVisibility(inbetween(1, st, end) ? View.VISIBLE : View.GONE);
            avg_against_opp1.setVisibility(inbetween(2, st, end) ? View.VISIBLE : View.GONE);
            avg_against_opp2.setVisibility(inbetween(3, st, end) ? View.VISIBLE : View.GONE);
            avg_against_opp3.setVisibility(inbetween(4, st, end) ? View.VISIBLE : View.GONE);

            avg_venue1.setVisibility(inbetween(5, st, end) ? View.VISIBLE : View.GONE);
            avg_venue2.setVisibility(inbetween(6, st, end) ? View.VISIBLE : View.GONE);
            avg_venue3.setVisibility(inbetween(7, st, end) ? View.VISIBLE : View.GONE);
        }

        /**
         * Reads only the first PlayerStats entry, which must exist. The combined cell puts points,
         * totalPoints and average on three lines, and the zero-based index is shown plus one.
         */
        public void update(Player player, int index, Context context) {

            PlayerStats playerStats = player.playerStats.get(0);

                /*total games played*/
            pld.setText(String.valueOf(playerStats.totalGames));
            /*last round, total and average score*/
            last_total_avg.setText(playerStats.points + "\n" + playerStats.totalPoints + "\n"
                    + valueOf(playerStats.average));

            /*averages against opponents*/
            avg_against_opp1.setText(valueOf("%.2f", playerStats.averageAgainstOpponentOne));
            // All three opponent averages use the same "%.2f" pattern, as do the venue averages
            // below.
            avg_against_opp2.setText(valueOf("%.2f", playerStats.getAverageAgainstOponentTwo));
            avg_against_opp3.setText(valueOf("%.2f", playerStats.averageAgainstOponentThree));

            avg_venue1.setText(valueOf("%.2f", playerStats.venueOneAverage));
            avg_venue2.setText(valueOf("%.2f", playerStats.venueTwoAverage));
            avg_venue3.setText(valueOf("%.2f", playerStats.venueThreeAverage));

                /*Player name*/
            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));

                /*serial*/
            serial.setText(String.valueOf(index + 1));
                /*position*/
            StringBuilder sb = new StringBuilder();
            // Positions are joined with ", "; when the list is null or empty the view keeps
            // whatever text it already had.
            if (player.positions != null && player.positions.size() > 0) {
                for (PlayerPosition pp : player.positions) {
                    if (sb.length() == 0) {
                        sb.append(pp.position);
                    } else {
                        sb.append(", ").append(pp.position);
                    }

                }
                playerPosition.setText(sb.toString());
            }
            // Price is shown in thousands with one decimal: 512300 becomes 512.3k.
            playerPrice.setText(String.format("%.1fk", playerStats.price / 1000f));
            PositionUtil.setTeamFlag(context, teamColours, player.teamId);

            // The icon shows only when BaseApp.isDebugEnabled() is true and setRecommendationIcons
            // returns non-empty text; with debug off, && skips that call entirely.
            if(BaseApp.isDebugEnabled() && !TextUtils.isEmpty(CoachUtils.setRecommendationIcons(recommIcon, player.playerStats.get(0), null))){
                recommIcon.setVisibility(View.VISIBLE);
            }else{
                recommIcon.setVisibility(View.GONE);
            }
        }
    }
}
