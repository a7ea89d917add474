/*
 * Shows one real fixture at a time, chosen from a spinner, with a header of team flags, scores and
 * a status line, and a stats table of that fixture's players. Fixtures come from newInstance or
 * from FixtureService for the stored round. Players come from newInstance or updatePlayers, and
 * the stats columns come from SettingsService. selectedIndex is the fixture index shared by the
 * spinner, header, empty view and table; it stays -1 until a fixture list arrives and a default is
 * picked. The table adapter only exists after settings load, so earlier fixture changes reach the
 * table through refreshStats. LeagueCallbacks receives the loaded fixtures, the all-matches button
 * and the loading state.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.SettingsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStatsSetting;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.Team;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.fragment.adapter.OnPlayerSelectedListener;
import com.sylavel.supercoach.fragment.adapter.PlayerAdapter;
import com.sylavel.supercoach.view.CustomSpinner;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GamedayFragment2 extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnPlayerSelectedListener, RoundSelectionListener, RoundSelectionListener.Refreshable {

    /**
     * Indexed by AFL period number to label the clock line; index 0 is never shown because that
     * branch needs a period above 0.
     */
    public static final String[] ordinalLabels = { "0", "1st", "2nd", "3rd", "4th", };

    private List<Fixture> fixtures;
    private List<Player> players;
    private int round;
    /**
     * -1 means no fixture has been chosen yet; updateSpinner replaces it with a default from
     * selectFirstUpcoming.
     */
    private int selectedIndex = -1;
    /**
     * Read from a resource in onViewCreated; it turns on the quarter clock status in
     * updateFixtureHeader.
     */
    private boolean aflSport;

    private LeagueCallbacks listener;

    private CustomSpinner spinner;
    private View emptyView;

    private List<String> statHeaders;
    private List<PlayerStatsSetting> playerStats;
    private PlayerAdapter adapter;

    /**
     * onIndexSelected here only stores the round number used to fetch fixtures; setSelectedRound,
     * which is not called here, picks the fixture within the round.
     */
    public static GamedayFragment2 newInstance(int round, List<Fixture> fixtures, List<Player> players, LeagueCallbacks listener) {
        GamedayFragment2 frag = new GamedayFragment2();
        frag.onIndexSelected(round);
        frag.setFixtures(fixtures);
        frag.setPlayers(players);
        frag.setListener(listener);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is created, so onViewCreated does not run.
        if (container == null) return null;

        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aflSport = getResources().getBoolean(R.bool.afl);

        // loadFixtures fills the spinner from the fixtures held, or fetches them for the round.
        // loadSettings fetches settings and builds the stats table, and it only runs when players
        // are present.
        loadFixtures();
        if (players != null) loadSettings();

        view.findViewById(R.id.button_all_matches).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the current fixture index to the listener; it is -1 if no fixture has been chosen.
        if (v.getId() == R.id.button_all_matches && listener != null) {
            listener.onSortChanged(selectedIndex);
        }
    }

    @Override
    public void onPlayerSelected(Player player) {
        if (player != null) {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            // The Player object itself goes into the intent extra, so it must be Parcelable or
            // Serializable for putExtra to accept it.
            intent.putExtra("extra_key_user_team_players", player);
            ActivityCompat.startActivity(getActivity(), intent, null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The guard also absorbs the callback caused by spinner.setSelection in updateSpinner and
        // setSelectedRound, because both set selectedIndex first.
        if (selectedIndex != position) {
            selectedIndex = position;

            updateFixtureHeader();
            refreshStatsAdapter();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onIndexSelected(int position) {
        this.round = position;
    }

    public void setListener(LeagueCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedRound(int index) {
        // Updates the header, table and spinner only when the index changes; the spinner callback
        // that follows then matches selectedIndex and does nothing.
        if (selectedIndex != index) {
            selectedIndex = index;

            updateFixtureHeader();
            refreshStatsAdapter();

            if (spinner != null) spinner.setSelection(index);
        }
    }

    @Override
    public void refresh() {
        showLoading();
        // Clearing fixtures makes loadFixtures fetch them again for the stored round. Stats are
        // only fetched again if they were never loaded.
        fixtures = null;

        loadFixtures();
        if (statHeaders == null) {
            loadSettings();
        }
    }

    public void setFixtures(List<Fixture> fixtures) {
        this.fixtures = fixtures;
    }

    /**
     * For a list that arrives from outside: rebuilds the spinner and, if the table exists, its
     * players.
     */
    public void updateFixtures(List<Fixture> fixtures) {
        setFixtures(fixtures);
        updateSpinner();
        refreshStatsAdapter();
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * Settings are fetched again so the table is rebuilt with the new players, and the listener's
     * refresh ends the loading state.
     */
    public void updatePlayers(List<Player> players) {
        setPlayers(players);
        loadSettings();
        hideLoading();
    }

    /**
     * Loading is shown and hidden through the listener; both calls do nothing when no listener is
     * set.
     */
    private void showLoading() {
        if (listener != null) listener.showEmptyState();
    }

    private void hideLoading() {
        if (listener != null) listener.refresh();
    }

    private void loadSettings() {
        SettingsService service = SettingsService.getInstance(getContext());
        // Each call sends a new request, and each reply rebuilds the column list and the whole
        // adapter.
        service.getSettings(new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                onSettingsLoaded((Settings) response);
            }

            public void onSettingsLoaded(Settings settings) {
                // statHeaders becomes non-null on any reply, which stops refresh from asking for
                // settings again.
                statHeaders = new ArrayList<>();

                // isAdded is checked because getString needs an attached fragment. When this check
                // fails, or the settings carry no player stats, the headers stay empty and
                // playerStats keeps its earlier value.
                if (settings.game != null && settings.game.playerStats != null && isAdded()) {
                    playerStats = new ArrayList<>();
                    // A score column goes in front of the server's stat columns, so header i
                    // matches playerStats entry i.
                    playerStats.add(new PlayerStatsSetting("points", getString(R.string.player_stats_header_score), getString(R.string.player_stats_header_score)));
                    playerStats.addAll(settings.game.playerStats);

                    for (PlayerStatsSetting stat : playerStats) {
                        statHeaders.add(stat.abbreviation);
                    }
                }

                refreshStats();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors show a dialog and leave the table unchanged.
                AppDialog.showVolleyError(getContext(), error);
            }
        });
    }

    private void loadFixtures() {
        // Held fixtures are only shown; a fetch happens only when none are held, which is why
        // refresh clears them first.
        if (fixtures != null && fixtures.size() > 0) {
            updateSpinner();
        } else {
            FixtureRequest request = new FixtureRequest();
            request.setRound(round);

            FixtureService.getInstance(getContext()).getFixtures(new VolleyResponseListener() {
                @Override
                public void onResponse(Object response) {
                    onFixturesLoaded((List) response);
                }

                public void onFixturesLoaded(List<Fixture> fixtures) {
                    // The reply is stored even when null or empty; updateSpinner then returns
                    // early, and the listener is still told.
                    GamedayFragment2.this.fixtures = fixtures;
                    updateSpinner();
                    refreshStatsAdapter();

                    if (listener != null) listener.showFixtures(fixtures);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            }, request);
        }
    }

    private void updateSpinner() {
        // Needs an attached fragment with a view, as it looks the spinner up through getView on
        // each call.
        if (fixtures == null || fixtures.size() == 0 || !isAdded()) return;

        if (selectedIndex == -1) {
            selectFirstUpcoming();
        }

        List<String> titles = new ArrayList<>();
        for (Fixture fixture : fixtures) {
            // Titles follow fixture order, so a spinner position equals a fixture index.
            titles.add(fixture.teamOne.teamNameAbbreviation + " v " + fixture.teamTwo.teamNameAbbreviation);
        }

        spinner = (CustomSpinner) getView().findViewById(R.id.spinner_fixtures);
        spinner.setupAdapter(titles);
        // Any item callback caused by this setSelection carries the current selectedIndex, so
        // onItemSelected ignores it.
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(this);

        updateFixtureHeader();
    }

    // Selects the live fixture, otherwise the one before the first upcoming fixture.
    private void selectFirstUpcoming() {
        // Example: statuses post, post, now, pre stop at index 2, the live fixture, with no step
        // back. Statuses post, post, pre, pre break at 2 and step back to 1, the last finished
        // one. Three post fixtures end at 3 and step back to 2, and a first fixture in pre stays
        // at 0.
        selectedIndex = 0;
        for (Fixture fixture : fixtures) {
            if ("now".equals(fixture.status)) {
                return;
            } else if ("pre".equals(fixture.status)) {
                break;
            } else {
                selectedIndex++;
            }
        }
        if (selectedIndex > 0) selectedIndex -= 1;
    }

    private void updateFixtureHeader() {
        // Does nothing without a valid selection; with one, it also needs the view, which it reads
        // through getView.
        if (fixtures == null || fixtures.size() <= selectedIndex || selectedIndex == -1) return;

        Fixture fixture = fixtures.get(selectedIndex);

        ViewGroup teamOne = (ViewGroup) getView().findViewById(R.id.layout_team1);
        bindTeam(teamOne, fixture.teamOne, fixture.teamOneScore);

        ViewGroup teamTwo = (ViewGroup) getView().findViewById(R.id.layout_team2);
        bindTeam(teamTwo, fixture.teamTwo, fixture.teamTwoScore);

        TextView teams = (TextView) getView().findViewById(R.id.textview_fixture_teams);
        teams.setText(fixture.teamOne.teamNameAbbreviation + " V " + fixture.teamTwo.teamNameAbbreviation);

        int color = Color.BLACK;
        String status;
        // Order matters: full time wins, then the AFL quarter display, then the generic live
        // label, and any other fixture shows its kickoff time and venue.
        if ("post".equals(fixture.status)) {
            status = getString(R.string.gameday_fixture_status_fulltime);
        } else if (aflSport && fixture.period > 0) {
            // Example: periodSeconds 754 in period 2 gives 12.34 | 2nd, with the seconds padded to
            // two digits.
            if ("In progress".equals(fixture.periodStatus))
                status = (fixture.periodSeconds / 60) + "." + String.format("%02d", fixture.periodSeconds % 60) + " | " + (fixture.period < ordinalLabels.length ? ordinalLabels[fixture.period] : 0);
            else
                status = fixture.periodStatus;
            // Both the clock line and a plain period status use the live colour.
            color = ContextCompat.getColor(getContext(), R.color.gameday_fixture_live);
        } else if ("now".equals(fixture.status)) {
            status = getString(R.string.gameday_fixture_status_live);
            color = ContextCompat.getColor(getContext(), R.color.gameday_fixture_live);
        } else {
            try {
                SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                Date kickoff = iso8601.parse(fixture.kickoff);

                // The trailing newline puts the venue on a second line, under the upper-cased
                // local kickoff time and its zone.
                SimpleDateFormat dayFormat = new SimpleDateFormat("h:mm a z\n");
                status = dayFormat.format(kickoff).toUpperCase() + fixture.location;

            } catch (ParseException e) {
                // can't really do anything about this...
                status = fixture.location;
            }
        }
        TextView matchInfo = (TextView) getView().findViewById(R.id.textview_fixture_info);
        matchInfo.setText(status);
        matchInfo.setTextColor(color);
    }

    private void bindTeam(ViewGroup view, Team team, int points) {
        ImageView color = (ImageView) view.findViewById(R.id.imageview_team_color);
        // The flag image is chosen from the team id.
        PositionUtil.setTeamFlag(getContext(), color, team.id);

        TextView score = (TextView) view.findViewById(R.id.textview_points);
        score.setText(Integer.toString(points));
    }

    private void refreshStats() {
        // Skipped once detached; otherwise a fresh adapter replaces any earlier one, built from
        // the current players, columns and status colour.
        if (!isAdded()) return;
        adapter = new PlayerAdapter(buildPlayerList(), playerStats, getStatusColor(), 0);
        adapter.setListener(this);

        StatsRecyclerView statsview = (StatsRecyclerView) getView().findViewById(R.id.statsrecyclerview_games);
        statsview.setHeaderTitles(statHeaders);
        statsview.setRecyclerViewAdapter(adapter);
    }

    private List<Player> buildPlayerList() {
        // Returns null and shows the empty view when nothing is selected, the index is beyond the
        // fixtures, or players are not set yet.
        if (fixtures == null || fixtures.size() <= selectedIndex || selectedIndex == -1 || players == null) {
            setEmptyVisible(true);
            return null;
        }

        List<Player> matchPlayers = new ArrayList<>();

        Fixture fixture = fixtures.get(selectedIndex);
        for (Player player : players) {
            if (player.teamId == fixture.teamOne.id || player.teamId == fixture.teamTwo.id) {
                // Before kickoff, only players marked PlayingNextRound or EmergencyNextRound are
                // listed; otherwise a player needs a first stats entry with at least one game.
                // Players of other teams are dropped.
                if ("pre".equals(fixture.status)) {
                    if ("PlayingNextRound".equals(player.injurySuspensionStatus) || "EmergencyNextRound".equals(player.injurySuspensionStatus)) {
                        matchPlayers.add(player);
                    }
                } else if (player.playerStats != null && player.playerStats.size() > 0 && player.playerStats.get(0).games > 0) {
                    matchPlayers.add(player);
                }
            }
        }

        setEmptyVisible(matchPlayers.size() > 0 ? false : true);

        return matchPlayers;
    }

    private void refreshStatsAdapter() {
        // Does nothing until refreshStats has made the adapter after settings load.
        if (adapter != null) adapter.replacePlayers(buildPlayerList(), getStatusColor());
    }

    private int getStatusColor() {
        // Picks the text colour from the status: full time, live, or the normal stats colour. It
        // is white when no fixture is selected or the fragment is detached.
        if (fixtures != null && fixtures.size() > selectedIndex && selectedIndex != -1 && isAdded()) {
            Fixture fixture = fixtures.get(selectedIndex);
            if ("post".equals(fixture.status)) {
                return ContextCompat.getColor(getContext(), R.color.gameday_player_final);
            } else if ("now".equals(fixture.status)) {
                return ContextCompat.getColor(getContext(), R.color.gameday_player_live);
            } else {
                return ContextCompat.getColor(getContext(), R.color.player_stats_item_text);
            }
        }
        return Color.WHITE;
    }

    private void setEmptyVisible(boolean visible) {
        // The empty view is looked up once and kept; before the view exists, the call is dropped.
        if (emptyView == null) {
            View root = getView();
            if (root == null) return;

            emptyView = root.findViewById(R.id.scrollview_empty_list_msg);
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
