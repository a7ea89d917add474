/*
 * Shows the gameday fixtures as one flat list in which date strings act as section headers and
 * Fixture objects as match rows, both taken from the rows list. getItemViewType picks the row kind
 * by the element's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it, calling bindTeam for each side's flag and score or odds. The fixtures list is kept
 * alongside rows so that a tapped row can be reported as its index among fixtures rather than its
 * list position. updateData replaces both lists together and redraws the whole list.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.Team;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.GamedayFragment2;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display a list of Fixtures in the Gameday screen.
 */
public class FixtureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type for header rows; when holders are created, any other value is treated as a fixture
     * row.
     */
    private static final int HEADER = 1;
    private static final int FIXTURE = 2;

    private int selectedPosition;
    /**
     * Fixtures in their own order, without headers; onClick looks tapped fixtures up here, so it
     * must hold the same objects that appear in rows.
     */
    private List<Fixture> fixtures;
    /**
     * Address opened when a team's odds are tapped.
     */
    private final String url;
    /**
     * Mixed list in which each String is a date header and every other element is cast to Fixture
     * when bound.
     */
    private List<Object> rows;
    private boolean periodEnabled;
    /**
     * Receives the index, within fixtures, of a tapped fixture.
     */
    private OnIndexSelectedListener listener;

    /**
     * Parses each fixture's kickoff text, which must end in a zone offset; if parsing fails, only
     * the venue is shown.
     */
    private DateFormat kickoffParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    /**
     * The trailing newline puts the venue on its own line below the time.
     */
    private DateFormat timeFormat = new SimpleDateFormat("h:mm a z\n");

    public FixtureAdapter(List<Fixture> fixtures, List<Object> rows, String url) {
        this.fixtures = fixtures;
        this.rows = rows;
        this.url = url;
        if ("nrl".equals("afl")) {
            periodEnabled = true;
        } else {
            periodEnabled = false;
        }

    }

    public void setListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Both lists are swapped as a pair so rows and fixtures stay in step for onClick; nothing is
     * diffed, so every row rebinds.
     */
    public void updateData(List<Fixture> fixtures, List<Object> rows) {
        this.fixtures = fixtures;
        this.rows = rows;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than HEADER, including FIXTURE, gets the fixture layout.
        if (viewType != HEADER) {
            return new FixtureHolder(LayoutInflater.from(parent.getContext())
                                                   .inflate(R.layout.games_list_item_all_fixture, parent, false));
        }

        return new HeaderHolder(LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.games_list_item_all_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            // Header rows show the date text exactly as stored in rows.
            String dateString = (String)rows.get(position);
            ((HeaderHolder)holder).dateText.setText(dateString);
        } else if (holder instanceof FixtureHolder) {
            final Fixture fixture = (Fixture)rows.get(position);
            final FixtureHolder fixtureHolder = (FixtureHolder)holder;

            // Team 1 info
            bindTeam(fixtureHolder.teamRows.get(0),
                     fixture.teamOne,
                     fixture.teamOneScore,
                     fixture.teamOneOdds,
                     fixture.status);

            // Team 2 info
            bindTeam(fixtureHolder.teamRows.get(1),
                     fixture.teamTwo,
                     fixture.teamTwoScore,
                     fixture.teamTwoOdds,
                     fixture.status);

            // Joins both abbreviations, for example "AAA V BBB".
            fixtureHolder.teamsText.setText(
                    fixture.teamOne.teamNameAbbreviation + " V " + fixture.teamTwo.teamNameAbbreviation);

            // Status line: full time, live period, live, or kickoff time and venue
            int color = Color.BLACK;
            String infoText = null;
            // The colour starts as black on every bind so a recycled view drops an earlier live
            // colour. The checks run in order, so a game with status "post" shows full time even
            // if it has period data.
            if ("post".equals(fixture.status)) {
                infoText = holder.itemView.getResources()
                                          .getString(R.string.gameday_fixture_status_fulltime);
            } else if (periodEnabled && fixture.period > 0) {
                if ("In progress".equals(fixture.periodStatus)) {
                    StringBuilder builder = new StringBuilder();
                    // Builds minutes.seconds from periodSeconds. For example, 125 seconds gives
                    // "2.05 | ".
                    builder.append(fixture.periodSeconds / 60).append(".")
                           .append(String.format("%02d", fixture.periodSeconds % 60)).append(" | ");
                    // Adds the label for the current period when the period number indexes into
                    // ordinalLabels; otherwise it appends 0.
                    builder.append((fixture.period < GamedayFragment2.ordinalLabels.length) ?
                           GamedayFragment2.ordinalLabels[fixture.period] : 0);
                    infoText = builder.toString();
                } else {
                    // Outside play, the period status text from the fixture is shown as it is.
                    infoText = fixture.periodStatus;
                }
                color = android.support.v4.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.gameday_fixture_live);
            } else if ("now".equals(fixture.status)) {
                infoText = holder.itemView.getResources()
                                          .getString(R.string.gameday_fixture_status_live);
                color = android.support.v4.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.gameday_fixture_live);
            } else {
                try {
                    // Formats the parsed kickoff in the device's zone and uppercases it, so a
                    // 19:30 kickoff reads like "7:30 PM", then the zone name and a newline,
                    // followed by the venue.
                    String time = timeFormat.format(kickoffParser.parse(fixture.kickoff)).toUpperCase();
                    infoText = time + fixture.location;
                } catch (ParseException e) {
                    infoText = fixture.location;
                }
            }

            fixtureHolder.infoText.setText(infoText);
            fixtureHolder.infoText.setTextColor(color);

            // The position goes into the tag so the shared onClick can find the row; the adapter
            // itself is the listener.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When rows is null the type defaults to FIXTURE; only String elements mark headers.
        if (rows != null) {
            Object row = rows.get(position);
            if (row instanceof String) {
                return HEADER;
            }
        }

        return FIXTURE;
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the row position stored by onBindViewHolder.
        int position = (int)v.getTag();
        if (listener != null && position != -1) {
            // Converts the row position into the fixture's index in fixtures through indexOf, so
            // header rows are not counted. For example, with rows [date, A, B, date, C], a tap on
            // C at position 4 reports 2. If the object is absent from fixtures, -1 is reported.
            listener.onIndexSelected(fixtures.indexOf(rows.get(position)));
        }
    }

    /**
     * Fills one team row: the flag from the team id, then either the score or the pre-game odds,
     * hiding the other view so a recycled row shows only one of them.
     */
    private void bindTeam(TeamRowHolder holder, Team team, int score, double odds, String status) {
        PositionUtil.setTeamFlag(holder.teamColor.getContext(), holder.teamColor, team.id);

        // Pre-game, when the app allows it, display the odds rather
        // than the score
        if (BaseApp.isLegacyDevice() && "pre".equals(status)) {
            // Formats odds as a dollar price with two decimals, so 1.5 becomes "$1.50".
            holder.oddsText.setText(new DecimalFormat("$0.00").format(odds));
            holder.pointsText.setVisibility(View.GONE);
            holder.oddsText.setVisibility(View.VISIBLE);
            // Tapping the odds opens url in whatever app handles ACTION_VIEW.
            holder.oddsText.setOnClickListener(v -> openUrl(v));
        } else {
            holder.pointsText.setText(Integer.toString(score));
            holder.pointsText.setVisibility(View.VISIBLE);
            holder.oddsText.setVisibility(View.GONE);
        }
    }

    private void openUrl(View v) {
        // The implicit view intent lets the system choose the handler for url.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        v.getContext().startActivity(intent);
    }

    /**
     * Holds the views of one fixture row; teamRows index 0 is the first team's layout and index 1
     * the second, matching the order in which bindTeam is called.
     */
    public static class FixtureHolder extends RecyclerView.ViewHolder {
        public List<TeamRowHolder> teamRows = new ArrayList<TeamRowHolder>();
        public TextView teamsText;
        public TextView infoText;

        public FixtureHolder(View itemView) {
            super(itemView);

            teamRows.add(new TeamRowHolder(itemView.findViewById(R.id.layout_team1)));
            teamRows.add(new TeamRowHolder(itemView.findViewById(R.id.layout_team2)));

            teamsText = (TextView)itemView.findViewById(R.id.textview_fixture_teams);
            infoText = (TextView)itemView.findViewById(R.id.textview_fixture_info);
        }
    }

    /**
     * Wraps the views of one team's row inside a fixture row; it is not a RecyclerView holder
     * itself.
     */
    public static class TeamRowHolder {
        public TextView goalsText;
        public TextView pointsText;
        public TextView oddsText;
        public ImageView teamColor;
        public View rowView;

        public TeamRowHolder(View itemView) {
            rowView = itemView;

            teamColor = (ImageView)itemView.findViewById(R.id.imageview_team_color);
            goalsText = (TextView)itemView.findViewById(R.id.textview_goals_points);
            pointsText = (TextView)itemView.findViewById(R.id.textview_points);
            oddsText = (TextView)itemView.findViewById(R.id.textview_odds);
        }
    }

    /**
     * Holds the single date label of a header row.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public HeaderHolder(View itemView) {
            super(itemView);

            dateText = (TextView)itemView.findViewById(R.id.textview_kickoff_date);
        }
    }

}
