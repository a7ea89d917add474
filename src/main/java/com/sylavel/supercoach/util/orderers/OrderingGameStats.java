/*
 * Sorts and renders a player list of per-game statistics; it supplies the header and row layouts,
 * the 25 statistic column ids, the sort labels and a comparator for each sort option.
 * getDropdownComparator turns a dropdown position into a Comparator over players, reading all
 * statistics from the first entry of each player's playerStats list. ViewHolder looks up the row's
 * views once by the ids in columns, update then fills them from one Player, and setVisibleColumns
 * hides every statistic column outside the current page. The static columns array is shared state:
 * its index order is the column index used by both ViewHolder and setVisibleColumns.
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

public class OrderingGameStats extends PlayerOrdering {

    /**
     * Index 0 is the header layout and index 1 the row layout, returned by getHeaderLayout and
     * getContentLayout.
     */
    private static int[] layout = {R.layout.listview_header_gamestats, R.layout.listview_row_gamestats};
    /**
     * Column index order matters: ViewHolder binds columns[i] to a fixed field and
     * setVisibleColumns shows index i by page, so reordering ids here moves statistics between
     * pages and fields. Sort cases 4 to 28 follow the same order, offset by four.
     */
    static int[] columns = {R.id.column_total,
            R.id.column_played,
            R.id.column_avg,

            R.id.column_tr,
            R.id.column_ts,
            R.id.column_lt,
            R.id.column_go,
            R.id.column_mg,
            R.id.column_fg,
            R.id.column_mf,

            R.id.column_ta,
            R.id.column_mt,
            R.id.column_tb,
            R.id.column_fd,
            R.id.column_ol,
            R.id.column_io,
            R.id.column_lb,
            R.id.column_la,

            R.id.column_ft,
            R.id.column_kb,
            R.id.column_h8,
            R.id.column_hu,

            R.id.column_pc,
            R.id.column_er,
            R.id.column_ss};

    public OrderingGameStats(Context context) {
        super(context);
    }


    /**
     * Cases 0 to 3 sort by identity fields and cases 4 to 28 by the statistic in columns index
     * position minus 4. For example, 7 sorts by tries, the field behind columns[3]. Any other
     * position yields a comparator that treats all players as equal.
     */
    @Override
    protected Comparator<Player> getDropdownComparator(int position) {

        // Copied into a final local so the anonymous Comparator can capture it; the switch is
        // evaluated on every compare call.
        final int pos = position;
        return new Comparator<Player>() {

            @Override
            public int compare(Player lhs, Player rhs) {
                switch (pos) {
                    case 0: // Name
                        // Name and team are the only text sorts and run ascending; every numeric
                        // case below subtracts lhs from rhs, so larger values sort first.
                        return lhs.lastName.compareTo(rhs.lastName);
                    case 1: // Price
                        // Assumes each player has at least one playerStats entry; price 500000
                        // against 300000 gives a negative result, placing the 500000 player first.
                        return rhs.playerStats.get(0).price - lhs.playerStats.get(0).price;
                    case 2: // Team
                        return lhs.team.name.compareTo(rhs.team.name);
                    case 3: // Position
                        // Players with no positions list, or an empty one, sort after those with
                        // positions; two such players compare as equal. Otherwise only the first
                        // listed position is compared.
                        if (lhs.positions == null || lhs.positions.isEmpty())
                            return (rhs.positions == null || rhs.positions.isEmpty()) ? 0 : 1;
                        if (rhs.positions == null || rhs.positions.isEmpty())
                            return -1;
                        return lhs.positions.get(0).position.compareTo(rhs.positions.get(0).position);
                    case 4: // Points
                        return rhs.playerStats.get(0).totalPoints - lhs.playerStats.get(0).totalPoints;

                    case 5: // Played
                        return rhs.playerStats.get(0).totalGames - lhs.playerStats.get(0).totalGames;
                    case 6: // Average
                        // average goes through compareValue instead of subtraction, with rhs
                        // passed first like the integer cases.
                        return compareValue(rhs.playerStats.get(0).average, lhs.playerStats.get(0).average);
                    case 7: // TR
                        return rhs.playerStats.get(0).tries - lhs.playerStats.get(0).tries;
                    case 8: // TAS
                        return rhs.playerStats.get(0).tryAssists - lhs.playerStats.get(0).tryAssists;
                    case 9: // LTAS
                        return rhs.playerStats.get(0).lastTouchAssists - lhs.playerStats.get(0).lastTouchAssists;
                    case 10: // GO
                        return rhs.playerStats.get(0).goals - lhs.playerStats.get(0).goals;
                    case 11: // MG
                        return rhs.playerStats.get(0).missedGoals - lhs.playerStats.get(0).missedGoals;
                    case 12: // FG
                        return rhs.playerStats.get(0).fieldGoals - lhs.playerStats.get(0).fieldGoals;
                    case 13: // MF
                        return rhs.playerStats.get(0).missedFieldGoals - lhs.playerStats.get(0).missedFieldGoals;

                    case 14: // TA
                        return rhs.playerStats.get(0).tackles - lhs.playerStats.get(0).tackles;
                    case 15: // MT
                        return rhs.playerStats.get(0).missedTackles - lhs.playerStats.get(0).missedTackles;
                    case 16: // TB
                        return rhs.playerStats.get(0).tackleBusts - lhs.playerStats.get(0).tackleBusts;
                    case 17: // FD
                        return rhs.playerStats.get(0).forcedDropOuts - lhs.playerStats.get(0).forcedDropOuts;
                    case 18: // OL
                        return rhs.playerStats.get(0).effectiveOffloads - lhs.playerStats.get(0).effectiveOffloads;
                    case 19: // IO
                        return rhs.playerStats.get(0).ineffectiveOffloads - lhs.playerStats.get(0).ineffectiveOffloads;
                    case 20: // LB
                        return rhs.playerStats.get(0).lineBreaks - lhs.playerStats.get(0).lineBreaks;
                    case 21: // LA
                        return rhs.playerStats.get(0).lineBreakAssists - lhs.playerStats.get(0).lineBreakAssists;

                    case 22: // 40/20
                        return rhs.playerStats.get(0).fortyTwenty - lhs.playerStats.get(0).fortyTwenty;
                    case 23: // KB
                        return rhs.playerStats.get(0).kickRegatherBreak - lhs.playerStats.get(0).kickRegatherBreak;
                    case 24: // HUO
                        return rhs.playerStats.get(0).hitupsOver8m - lhs.playerStats.get(0).hitupsOver8m;
                    case 25: // HUU
                        return rhs.playerStats.get(0).hitupsUnder8m - lhs.playerStats.get(0).hitupsUnder8m;

                    case 26: // PC
                        return rhs.playerStats.get(0).penalties - lhs.playerStats.get(0).penalties;
                    case 27: // ER
                        return rhs.playerStats.get(0).errors - lhs.playerStats.get(0).errors;
                    case 28: // SS
                        return rhs.playerStats.get(0).sendoffs - lhs.playerStats.get(0).sendoffs;

                    default:
                        return 0;
                }
            }
        };
    }

    @Override
    public int getHeaderLayout() {
        // Header layout id from index 0 of the shared layout array.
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
        // Labels come from a string array resource; the comparator switch reads positions 0 to 28.
        return mContext.getResources().getStringArray(R.array.sorting_option_gamestats);
    }

    /**
     * Holds the row's views so update and setVisibleColumns do not repeat findViewById. Each
     * statistic field is bound to one fixed index of columns.
     */
    public static class ViewHolder {

        private TextView total;
        private TextView played;

        private TextView avg;

        private TextView tr;
        private TextView ts;
        private TextView lt;
        private TextView go;
        private TextView mg;
        private TextView fg;
        private TextView mf;

        private TextView ta;
        private TextView mt;
        private TextView tb;
        private TextView fd;
        private TextView ol;
        private TextView io;
        private TextView lb;
        private TextView la;

        private TextView ft;
        private TextView kb;
        private TextView h8;
        private TextView hu;

        private TextView pc;
        private TextView er;
        private TextView ss;

        private TextView playerName;

        private ImageViewSquare teamColours;
        private TextView serial;
        private TextView playerPosition;
        private TextView playerPrice;
        private TextAwesome recommIcon;


        public ViewHolder(View view) {
            // Indices 0 to 24 cover the whole columns array; the field order here must stay in
            // step with setVisibleColumns and the comparator cases.
            total = (TextView) view.findViewById(columns[0]);
            played = (TextView) view.findViewById(columns[1]);

            avg = (TextView) view.findViewById(columns[2]);

            tr = (TextView) view.findViewById(columns[3]);
            ts = (TextView) view.findViewById(columns[4]);
            lt = (TextView) view.findViewById(columns[5]);
            go = (TextView) view.findViewById(columns[6]);
            mg = (TextView) view.findViewById(columns[7]);
            fg = (TextView) view.findViewById(columns[8]);
            mf = (TextView) view.findViewById(columns[9]);

            ta = (TextView) view.findViewById(columns[10]);
            mt = (TextView) view.findViewById(columns[11]);
            tb = (TextView) view.findViewById(columns[12]);
            fd = (TextView) view.findViewById(columns[13]);
            ol = (TextView) view.findViewById(columns[14]);
            io = (TextView) view.findViewById(columns[15]);
            lb = (TextView) view.findViewById(columns[16]);
            la = (TextView) view.findViewById(columns[17]);

            ft = (TextView) view.findViewById(columns[18]);
            kb = (TextView) view.findViewById(columns[19]);
            h8 = (TextView) view.findViewById(columns[20]);
            hu = (TextView) view.findViewById(columns[21]);

            pc = (TextView) view.findViewById(columns[22]);
            er = (TextView) view.findViewById(columns[23]);
            ss = (TextView) view.findViewById(columns[24]);

            // The views below use fixed ids from the row layout, not the columns array, so
            // setVisibleColumns never hides them.
            playerName = (TextView) view.findViewById(R.id.player_name);
            serial = (TextView) view.findViewById(R.id.serial);
            playerPosition = (TextView) view.findViewById(R.id.player_position);
            playerPrice = (TextView) view.findViewById(R.id.player_price);
            teamColours = (ImageViewSquare) view.findViewById(R.id.player_team_colour);
            recommIcon = (TextAwesome) view.findViewById(R.id.textview_recomm_icon);
        }

        /**
         * visibility holds one bit per page, and columnWidth is the number of statistic columns on
         * each page. Only the lowest set bit below pageCount counts.
         */
        public void setVisibleColumns(BitSet visibility, int pageCount, int columnWidth) {
            // Show only the columns of the first visible page; columns 0..3 if none is visible
            int first = 0;
            int last = 3;
            // Example: with columnWidth 4 and bit 2 as the first set bit, first becomes 8 and last
            // 11, so the window covers fg, mf, ta and mt.
            for (int i = 0; i < pageCount; i++) {
                if (visibility.get(i)) {
                    first = i * columnWidth;
                    last = (i + 1) * columnWidth - 1;
                    break;
                }
            }

            // Each column's index is checked against the first..last window with inbetween and set
            // to GONE rather than INVISIBLE outside it, so hidden columns take no width.
            total.setVisibility(inbetween(0, first, last) ? View.VISIBLE : View.GONE);
            played.setVisibility(inbetween(1, first, last) ? View.VISIBLE : View.GONE);
            avg.setVisibility(inbetween(2, first, last) ? View.VISIBLE : View.GONE);
            tr.setVisibility(inbetween(3, first, last) ? View.VISIBLE : View.GONE);
            ts.setVisibility(inbetween(4, first, last) ? View.VISIBLE : View.GONE);
            lt.setVisibility(inbetween(5, first, last) ? View.VISIBLE : View.GONE);
            go.setVisibility(inbetween(6, first, last) ? View.VISIBLE : View.GONE);
            mg.setVisibility(inbetween(7, first, last) ? View.VISIBLE : View.GONE);
            fg.setVisibility(inbetween(8, first, last) ? View.VISIBLE : View.GONE);
            mf.setVisibility(inbetween(9, first, last) ? View.VISIBLE : View.GONE);
            ta.setVisibility(inbetween(10, first, last) ? View.VISIBLE : View.GONE);
            mt.setVisibility(inbetween(11, first, last) ? View.VISIBLE : View.GONE);
            tb.setVisibility(inbetween(12, first, last) ? View.VISIBLE : View.GONE);
            fd.setVisibility(inbetween(13, first, last) ? View.VISIBLE : View.GONE);
            ol.setVisibility(inbetween(14, first, last) ? View.VISIBLE : View.GONE);
            io.setVisibility(inbetween(15, first, last) ? View.VISIBLE : View.GONE);
            lb.setVisibility(inbetween(16, first, last) ? View.VISIBLE : View.GONE);
            la.setVisibility(inbetween(17, first, last) ? View.VISIBLE : View.GONE);
            ft.setVisibility(inbetween(18, first, last) ? View.VISIBLE : View.GONE);
            kb.setVisibility(inbetween(19, first, last) ? View.VISIBLE : View.GONE);
            h8.setVisibility(inbetween(20, first, last) ? View.VISIBLE : View.GONE);
            hu.setVisibility(inbetween(21, first, last) ? View.VISIBLE : View.GONE);
            pc.setVisibility(inbetween(22, first, last) ? View.VISIBLE : View.GONE);
            er.setVisibility(inbetween(23, first, last) ? View.VISIBLE : View.GONE);
            ss.setVisibility(inbetween(24, first, last) ? View.VISIBLE : View.GONE);
        }

        /**
         * num is the row's zero-based position in the list; context is used for the team flag
         * lookup. Every statistic is read from the first playerStats entry, so that list must not
         * be empty.
         */
        public void update(final Player player, int num, Context context) {
            // One PlayerStats entry supplies all the statistic cells below.
            PlayerStats stats = player.playerStats.get(0);
            total.setText(String.valueOf(stats.totalPoints));
            played.setText(String.valueOf(stats.totalGames));

            // Average cell: season average, then 3-round / 5-round averages in grey
            SpannableStringBuilder avgText = new SpannableStringBuilder();
            // Formatted with the default locale, so the decimal separator can differ between
            // devices; the newline puts the rolling averages on a second line.
            avgText.append(String.format("%.2f", stats.average)).append("\n");
            int len = avgText.length();
            // The averages are rounded to whole numbers, e.g. 45.6 and 52.4 give "46/52".
            avgText.append(valueOf(Math.round(stats.threeRoundAverage))).append("/").append(valueOf(Math.round(stats.fiveRoundAverage)));
            // len marks where the second line starts, so only the rounded averages are grey;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text were added at either
            // end.
            avgText.setSpan(new ForegroundColorSpan(Color.LTGRAY), len, avgText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            avg.setText(avgText);

            // Each statistic cell pairs one field with its matching total field, for example tries
            // 2 and totalTries 9 shown as "2" over a grey "9".
            tr.setText(getTwoRowStats(stats.tries, stats.totalTries));
            ts.setText(getTwoRowStats(stats.tryAssists, stats.totalTryAssists));
            lt.setText(getTwoRowStats(stats.lastTouchAssists, stats.totalLastTouchAssists));
            go.setText(getTwoRowStats(stats.goals, stats.totalGoals));
            mg.setText(getTwoRowStats(stats.missedGoals, stats.totalMissedGoals));
            fg.setText(getTwoRowStats(stats.fieldGoals, stats.totalFieldGoals));
            mf.setText(getTwoRowStats(stats.missedFieldGoals, stats.totalMissedFieldGoals));

            ta.setText(getTwoRowStats(stats.tackles, stats.totalTackles));
            mt.setText(getTwoRowStats(stats.missedTackles, stats.totalMissedTackles));
            tb.setText(getTwoRowStats(stats.tackleBusts, stats.totalTackleBusts));
            fd.setText(getTwoRowStats(stats.forcedDropOuts, stats.totalForcedDropOuts));
            ol.setText(getTwoRowStats(stats.effectiveOffloads, stats.totalEffectiveOffloads));
            io.setText(getTwoRowStats(stats.ineffectiveOffloads, stats.totalIneffectiveOffloads));
            lb.setText(getTwoRowStats(stats.lineBreaks, stats.totalLineBreaks));
            la.setText(getTwoRowStats(stats.lineBreakAssists, stats.totalLineBreakAssists));

            ft.setText(getTwoRowStats(stats.fortyTwenty, stats.totalFortyTwenty));
            kb.setText(getTwoRowStats(stats.kickRegatherBreak, stats.totalKickRegatherBreak));
            h8.setText(getTwoRowStats(stats.hitupsOver8m, stats.totalHitupsOver8m));
            hu.setText(getTwoRowStats(stats.hitupsUnder8m, stats.totalHitupsUnder8m));

            pc.setText(getTwoRowStats(stats.penalties, stats.totalPenalties));
            er.setText(getTwoRowStats(stats.errors, stats.totalErrors));
            ss.setText(getTwoRowStats(stats.sendoffs, stats.totalSendoffs));


            // First and last name are joined with a single space.
            playerName.setText(String.valueOf(player.firstName + " " + player.lastName));
            // Converts the zero-based position to a one-based row number, so row 0 shows "1".
            serial.setText(String.valueOf(num + 1));

            StringBuilder positions = new StringBuilder();
            // Positions are joined with ", ", giving for example "HOK, FRF"; the text is only set
            // when at least one position exists.
            if (player.positions != null && player.positions.size() > 0) {
                for (PlayerPosition pos : player.positions) {
                    if (positions.length() == 0) {
                        positions.append(pos.position);
                    } else {
                        positions.append(", ").append(pos.position);
                    }
                }
                playerPosition.setText(positions.toString());
            }

            // Price is divided by 1000 as a float and shown with one decimal, so 452300 becomes
            // "452.3k".
            playerPrice.setText(String.format("%.1fk", (player.playerStats.get(0).price / 1000f)));
            PositionUtil.setTeamFlag(context, teamColours, player.teamId);

            // The && short-circuits: with debug disabled, setRecommendationIcons is never called
            // and the icon is hidden. With debug enabled, the icon shows only when that call
            // returns non-empty text.
            if ((BaseApp.isDebugEnabled()) && !TextUtils.isEmpty(CoachUtils.setRecommendationIcons(recommIcon, player.playerStats.get(0), null))) {
                recommIcon.setVisibility(View.VISIBLE);
            } else {
                recommIcon.setVisibility(View.GONE);
            }
        }


        /**
         * Builds a two-line cell with val1 on the first line and val2 in light grey on the second.
         */
        private Spannable getTwoRowStats(int val1, int val2) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(valueOf(val1)).append("\n");
            int len = builder.length();
            builder.append(valueOf(val2));
            // The span starts at len, just after the newline, so only val2 is grey; 5 and 40 give
            // "5" then a grey "40".
            builder.setSpan(new ForegroundColorSpan(Color.LTGRAY), len, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }
}
