/*
 * Sets up a player list that shows projected scores. It supplies the header and row layouts, eight
 * column view IDs, sort labels from a string array, and a comparator chosen by an integer index.
 * The nested ViewHolder finds each row's views by the same column IDs and fills them from the
 * player's first PlayerStats entry. It then hides every column outside the window that
 * setVisibleColumns picks from a BitSet. The ordering and the holder share the columns array, so
 * its order fixes the index each view has in the visibility checks.
 */
package com.sylavel.supercoach.util.orderers;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class OrderingProjections extends PlayerOrdering {


    /**
     * Index 0 is the header layout and index 1 the row layout; getHeaderLayout and
     * getContentLayout read exactly these two slots.
     */
    private static int[] layout = {R.layout.listview_header_projections, R.layout.listview_row_projections};
    /**
     * Order matters: ViewHolder binds field k to columns[k] and setVisibleColumns tests the same
     * index k, so reordering entries changes which view each visibility check shows or hides;
     * getColumns hands out this same array.
     */
    static int[] columns = {
            R.id.column_proj_rd1_score, R.id.column_proj_rd2_score, R.id.column_proj_rd3_score,R.id.column_proj_3round_avg,R.id.column_avg_3over5round,
            R.id.column_be, R.id.column_pld,
            R.id.column_points};

    public OrderingProjections(Context mContext) {
        super(mContext);
    }

    @Override
    protected Comparator<Player> getDropdownComparator(final int position) {
        // Each case compares one attribute: name, team, position, or a value from the players'
        // first PlayerStats entry. An index with no case falls through to return 0, so every pair
        // compares equal.
        return new Comparator<Player>() {
            @Override
            public int compare(Player o1, Player o2) {
                switch (position){
                    case 0://last name
                        return o1.lastName.compareTo(o2.lastName);
                    case 1://price
                        // Subtracting o1 from o2 puts higher prices first: o1 at 500000 and o2 at
                        // 400000 give -100000, so o1 sorts ahead.
                        return o2.playerStats.get(0).price - o1.playerStats.get(0).price;
                    case 2://team name
                        return o1.team.name.compareTo(o2.team.name);
                    case 3://position
                        // Players with no positions go last. If only o1 lacks them the result is
                        // 1, if only o2 does it is -1, and two such players compare equal.
                        // Otherwise the first listed position strings are compared alphabetically.
                        boolean noPos1 = o1.positions == null || o1.positions.isEmpty();
                        boolean noPos2 = o2.positions == null || o2.positions.isEmpty();
                        if (noPos1 || noPos2) {
                            return noPos1 == noPos2 ? 0 : (noPos1 ? 1 : -1);
                        }
                        return o1.positions.get(0).position.compareTo(o2.positions.get(0).position);

                    case 4://proj round score
                        // Each projected value is passed with o2 first, mirroring the o2-minus-o1
                        // order that the integer cases use to put larger values first.
                        return compareValue(o2.playerStats.get(0).projectedNextRoundScore, o1.playerStats.get(0).projectedNextRoundScore);
                    case 5://proj round+1 score
                        return compareValue(o2.playerStats.get(0).projectedNextRoundPlusOneScore, o1.playerStats.get(0).projectedNextRoundPlusOneScore);
                    case 6://proj round+2 score
                        return compareValue(o2.playerStats.get(0).projectedNextRoundPlusTwoScore, o1.playerStats.get(0).projectedNextRoundPlusTwoScore);
                    case 7://3 round avg proj score
                        return compareValue(o2.playerStats.get(0).projectedThreeRoundAverage, o1.playerStats.get(0).projectedThreeRoundAverage);
                    case 8://3/5 round avg score
                        return compareValue(o2.playerStats.get(0).average, o1.playerStats.get(0).average);

                    case 9://proj BE
                        // Breakeven, games played and points are compared by int subtraction with
                        // o2 first, so the largest value leads.
                        return o2.playerStats.get(0).projectedNextRoundBE - o1.playerStats.get(0).projectedNextRoundBE;

                    case 10://pld
                        return o2.playerStats.get(0).totalGames - o1.playerStats.get(0).totalGames;
                    case 11://total
                        return o2.playerStats.get(0).points - o1.playerStats.get(0).points;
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
        return mContext.getResources().getStringArray(R.array.sorting_option_projections);
    }

    /**
     * Holds the views of one row, found by ID once in the constructor, so update and
     * setVisibleColumns only change text and visibility.
     */
    public static class ViewHolder {
        private TextView proj_rd1_score;
        private TextView proj_rd2_score;
        private TextView proj_rd3_score;
        private TextView proj_3rd_avg;
        private TextView avg_3over5_rd;
        private TextView be;

        private TextView pld;
        private TextView points;

        private TextView playerName;
        private TextView serial;
        private TextView playerPosition;
        private TextView playerPrice;
        private ImageViewSquare teamColours;
        private TextAwesome recommIcon;

        /**
         * The eight column views come from columns in index order; the remaining views are found
         * by fixed IDs.
         */
        public ViewHolder(View view) {
            proj_rd1_score = (TextView) view.findViewById(columns[0]);
            proj_rd2_score = (TextView) view.findViewById(columns[1]);
            proj_rd3_score = (TextView) view.findViewById(columns[2]);
            proj_3rd_avg = (TextView) view.findViewById(columns[3]);
            avg_3over5_rd = (TextView) view.findViewById(columns[4]);
            be = (TextView) view.findViewById(columns[5]);
            pld = (TextView) view.findViewById(columns[6]);
            points = (TextView) view.findViewById(columns[7]);

            /*deciding columns*/
            playerName = (TextView) view.findViewById(R.id.player_name);
            serial = (TextView) view.findViewById(R.id.serial);
            playerPosition = (TextView) view.findViewById(R.id.player_position);
            playerPrice = (TextView) view.findViewById(R.id.player_price);
            teamColours = (ImageViewSquare) view.findViewById(R.id.player_team_colour);
            recommIcon = (TextAwesome) view.findViewById(R.id.textview_recomm_icon);
        }

        /**
         * Shows a window of column_width consecutive column indices and hides the rest. The loop
         * takes the first set bit i below cls_sz and makes the window st = i*column_width to end =
         * (i+1)*column_width - 1. With column_width 4 and bit 1 as the first set bit, st is 4 and
         * end is 7. If no bit in range is set, the defaults st 0 and end 3 remain.
         */
        public void setVisibleColumns(BitSet set, int cls_sz, int column_width) {
            int st = 0;
            int end = 3;
            for (int i = 0, len = cls_sz; i < len; i++) {
                if(set.get(i)){
                    st = i * column_width;
                    end = ((i + 1) * column_width) - 1;
                    break;//we got the first visible column
                }
            }


            // Each view is tested by its index in columns against st and end; views outside the
            // window become GONE so they take no layout space.
            proj_rd1_score.setVisibility(inbetween(0, st, end) ? View.VISIBLE : View.GONE);
            proj_rd2_score.setVisibility(inbetween(1, st, end) ? View.VISIBLE : View.GONE);
            proj_rd3_score.setVisibility(inbetween(2, st, end) ? View.VISIBLE : View.GONE);
            proj_3rd_avg.setVisibility(inbetween(3, st, end) ? View.VISIBLE : View.GONE);
            avg_3over5_rd.setVisibility(inbetween(4, st, end) ? View.VISIBLE : View.GONE);
            be.setVisibility(inbetween(5, st, end) ? View.VISIBLE : View.GONE);

            pld.setVisibility(inbetween(6, st, end) ? View.VISIBLE : View.GONE);
            points.setVisibility(inbetween(7, st, end) ? View.VISIBLE : View.GONE);
        }

        /**
         * Reads only the first PlayerStats entry, so the list must be non-empty. The index is
         * zero-based and is shown plus one as the serial number.
         */
        public void update(Player player, int index, Context context) {

            PlayerStats playerStats = player.playerStats.get(0);

                /*rd0 score*/
            proj_rd1_score.setText(valueOf(playerStats.projectedNextRoundScore));
            /*rd1 score*/
            proj_rd2_score.setText(valueOf(playerStats.projectedNextRoundPlusOneScore));
            /*rd2 score*/
            proj_rd3_score.setText(valueOf(playerStats.projectedNextRoundPlusTwoScore));
            /*3 round average*/
            proj_3rd_avg.setText(valueOf("%.2f", playerStats.projectedThreeRoundAverage));
            /*average, then 3/5 round averages in grey*/
            SpannableStringBuilder span = new SpannableStringBuilder();
            // The average gets two decimals and a newline, and iendOpbt records where the next
            // part starts so only that part is greyed. With average 85.456 and three- and
            // five-round averages 90.6 and 78.2, the text is 85.46, then 91/78 on the second line
            // in light grey.
            span.append(String.format("%.2f",playerStats.average)).append("\n");
            int iendOpbt = span.length();
            span.append(valueOf(Math.round(playerStats.threeRoundAverage))).append("/").append(valueOf(Math.round(playerStats.fiveRoundAverage)));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the grey from extending to text inserted at either
            // end of the range.
            span.setSpan(new ForegroundColorSpan(Color.LTGRAY), iendOpbt, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            avg_3over5_rd.setText(span);

            be.setText(String.valueOf(playerStats.projectedNextRoundBE));

                /*total games played*/
            pld.setText(String.valueOf(playerStats.totalGames));
            /*total points scored*/
            points.setText(String.valueOf(playerStats.points));
                /*Player name*/
            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));

                /*serial*/
            serial.setText(String.valueOf(index + 1));
                /*position*/
            StringBuilder sb = new StringBuilder();
            // Positions are joined with ", ", so two entries A and B give "A, B". When the list is
            // null or empty, setText is not called and the view keeps whatever text it already
            // had.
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

            // The icon is visible only when BaseApp.isDebugEnabled() is true and
            // setRecommendationIcons returns non-empty text. Because && short-circuits,
            // setRecommendationIcons is not called at all when debug is off.
            if(BaseApp.isDebugEnabled() && !TextUtils.isEmpty(CoachUtils.setRecommendationIcons(recommIcon, player.playerStats.get(0), null))){
                recommIcon.setVisibility(View.VISIBLE);
            }else{
                recommIcon.setVisibility(View.GONE);
            }
        }
    }
}
