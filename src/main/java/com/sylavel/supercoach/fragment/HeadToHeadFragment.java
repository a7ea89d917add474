/*
 * Shows a head-to-head view of two fantasy teams in one league fixture for a chosen round, with
 * each side's players split into unique, bench and common sections. Once the view exists it gets
 * the league list (from setLeagues or by fetching it) and fills the spinner. It then fetches the
 * selected league's fixtures and moves the user's fixture to the front. Next it builds the header
 * stats rows and fetches the round's real fixtures to learn which teams are live or finished. Last
 * it loads each side's players and hands the sections to HeadToHeadAdapter2. Async replies share
 * the selection fields and playerLists, and a reply is dropped when the league or list it captured
 * has since been replaced.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.LeaguesService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.LeagueFixture;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.ScoringBreakDown;
import com.sylavel.api.supercoach.model.Statuses;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.adapter.AdInfo;
import com.sylavel.supercoach.fragment.adapter.GamedayStatus;
import com.sylavel.supercoach.fragment.adapter.HeadToHeadAdapter2;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.fragment.adapter.OnPlayerSelectedListener;
import com.sylavel.supercoach.fragment.adapter.TeamPlayerItem;
import com.sylavel.supercoach.fragment.adapter.TeamStatsItem;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.view.CustomSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the league spinner listener, the player tap listener and the target for fixture
 * selection and refresh calls from the host, so every entry point works on the same selection
 * fields below.
 */
public class HeadToHeadFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        OnPlayerSelectedListener, RoundSelectionListener, RoundSelectionListener.Refreshable {

    /**
     * Only the team id and round survive recreation; leagues and the listener come from setters
     * and are not saved.
     */
    private static final String KEY_USER_TEAM_ID = "key_user_team_id";
    private static final String KEY_NEXT_ROUND = "key_next_round";

    private RecyclerView recyclerView;
    private List<League> leagues;
    /**
     * Index into both leagues and leagueFixtures; it starts at 0, so the first league is loaded
     * before any spinner change.
     */
    private int selectedLeague;
    /**
     * One slot per league, null until that league's fixtures have been fetched, so onItemSelected
     * can reuse an earlier result instead of fetching again.
     */
    private List<List<LeagueFixture>> leagueFixtures;
    /**
     * The outer list holds a single element, the header, with one TeamStatsItem per side in
     * fixture order.
     */
    private List<List<TeamStatsItem>> rows;
    /**
     * One player list per side; index 0 is userTeamOne, or the user's own team when there is no
     * fixture.
     */
    private List<List<UserTeamPlayer>> playerLists;
    private HeadToHeadAdapter2 adapter;
    private LeagueCallbacks listener;
    private int userTeamId;
    private int nextRound;
    /**
     * -1 means no fixture chosen yet; getSelectedFixture reads -1 as 0.
     */
    private int selectedFixture = -1;
    // Flavour check: true only in the AFL build
    private boolean isAfl = "afl".equals("nrl");
    /**
     * Filled by loadRoundTeams from fixture status "now"; addPlayerToSection and updateRowStates
     * read it and postTeamIds.
     */
    private List<Integer> liveTeamIds;
    private List<Integer> postTeamIds;
    private SparseIntArray teamPositions;
    /**
     * Orders players by where their club appears in the round's fixture list; clubs missing from
     * the map get Integer.MAX_VALUE and go last. For example, fixtures A v B and C v D give A=0,
     * B=1, C=2, D=3, so a C player sorts before a D player. Without a map every pair compares
     * equal, and the stable Collections.sort keeps the incoming order.
     */
    private Comparator playerComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return comparePlayers((UserTeamPlayer) first, (UserTeamPlayer) second);
        }

        public int comparePlayers(UserTeamPlayer first, UserTeamPlayer second) {
            if (teamPositions != null) {
                int team0Pos = teamPositions.get(first.player.teamId, Integer.MAX_VALUE);
                int team1Pos = teamPositions.get(second.player.teamId, Integer.MAX_VALUE);
                return team0Pos - team1Pos;
            } else {
                return 0;
            }
        }
    };

    /**
     * Sorts ascending by positionSort; only the bench sections are sorted with it.
     */
    private Comparator entryComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return compareItems((TeamPlayerItem) first, (TeamPlayerItem) second);
        }

        public int compareItems(TeamPlayerItem first, TeamPlayerItem second) {
            return first.positionSort - second.positionSort;
        }
    };

    /**
     * onIndexSelected here only stores the round and starts no request; leagues may be null or
     * empty, in which case onViewCreated fetches them.
     */
    public static HeadToHeadFragment newInstance(int userTeamId, int initialRound, List<League> leagues,
                                                 LeagueCallbacks callbacks) {
        HeadToHeadFragment f = new HeadToHeadFragment();
        f.setUserTeamId(userTeamId);
        f.onIndexSelected(initialRound);
        f.setListener(callbacks);
        f.setLeagues(leagues);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ids are restored; leagues, listener and cached fixtures are rebuilt by loadLeagues
        // after the view is created.
        if (savedInstanceState != null) {
            userTeamId = savedInstanceState.getInt(KEY_USER_TEAM_ID, 0);
            nextRound = savedInstanceState.getInt(KEY_NEXT_ROUND, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view means onViewCreated is not called, so nothing is loaded in this case.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_head2head, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadLeagues starts requests, because their callbacks write
        // to it.
        setupRecyclerView();
        loadLeagues();
        view.findViewById(R.id.button_all_matches).setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_USER_TEAM_ID, userTeamId);
        outState.putInt(KEY_NEXT_ROUND, nextRound);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_all_matches:
                if (listener != null) {
                    // Passes the current fixture index to the host, or -1 if none is chosen yet.
                    listener.onSortChanged(selectedFixture);
                }
                break;
        }
    }

    @Override
    public void onPlayerSelected(Player player) {
        // A null player opens nothing.
        if (player == null) {
            return;
        }
        Intent i = new Intent(getActivity(), ProfileActivity.class);
        i.putExtra("extra_key_user_team_players", player);
        ActivityCompat.startActivity(getActivity(), i, null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (selectedLeague != position) {
            selectedLeague = position;
            selectedFixture = -1;
            if (listener != null) {
                listener.onRoundSelected(selectedLeague);
            }
            if (leagueFixtures != null && leagueFixtures.size() > selectedLeague) {
                List<LeagueFixture> fixtures = leagueFixtures.get(selectedLeague);
                if (fixtures != null && fixtures.size() > 0) {
                    selectedFixture = 0;
                    buildHeaderRows();
                    loadPlayers();
                    if (listener != null) {
                        listener.showLeagueFixtures(fixtures);
                    }
                    return;
                }
            }
            loadFixtures();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setUserTeamId(int userTeamId) {
        this.userTeamId = userTeamId;
    }

    /**
     * Stores the round that every later stats, scores and fixtures request uses; it does not
     * reload by itself.
     */
    @Override
    public void onIndexSelected(int index) {
        nextRound = index;
    }

    public void setListener(LeagueCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Despite the name, this picks a fixture index within the current league and reloads the
     * header and players; the same index is ignored.
     */
    @Override
    public void setSelectedRound(int eventIndex) {
        if (selectedFixture != eventIndex) {
            selectedFixture = eventIndex;
            notifyListenerLoading();
            buildHeaderRows();
            loadPlayers();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void refresh() {
        if (leagues == null || leagues.size() == 0) {
            loadLeagues();
        } else {
            loadFixtures();
        }
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }

    /**
     * If the spinner reports this selection back through onItemSelected, selectedLeague already
     * equals the position there and no reload follows.
     */
    public void setSelectedLeague(int selectedLeague) {
        this.selectedLeague = selectedLeague;
        View view = getView();
        if (view != null) {
            CustomSpinner leagueSpinner = (CustomSpinner) view.findViewById(R.id.spinner_league);
            leagueSpinner.setSelection(selectedLeague);
        }
    }

    public void selectLeague(int league) {
        // onItemSelected must run while selectedLeague still holds the old value, or it would see
        // no change and skip loading.
        onItemSelected(null, null, league, league);
        setSelectedLeague(league);
    }

    private void setAllMatchesEnabled(boolean enable) {
        if (getView() == null) {
            return;
        }
        View button = getView().findViewById(R.id.button_all_matches);
        button.setEnabled(enable);
    }

    private void setupRecyclerView() {
        // getView is non-null here because this runs from onViewCreated.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview_head2head);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        adapter = new HeadToHeadAdapter2();
        adapter.setPlayerListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * showEmptyState marks the start of loading for the host, and notifyListenerDone ends it by
     * calling the host's refresh.
     */
    private void notifyListenerLoading() {
        if (listener != null) {
            listener.showEmptyState();
        }
    }

    private void notifyListenerDone() {
        if (listener != null) {
            listener.refresh();
        }
    }

    private void loadLeagues() {
        // Leagues passed in through newInstance skip the network call; on a fetch error only a
        // dialog is shown and no fixtures are loaded.
        if (leagues != null && leagues.size() > 0) {
            setupLeagueSpinner();
        } else {
            UserTeamsService.getInstance(getContext()).getLeagues(userTeamId,
                    new VolleyResponseListener<List<League>>() {
                        @Override
                        public void onResponse(List<League> leagues) {
                            onLeaguesLoaded(leagues);
                        }

                        public void onLeaguesLoaded(List<League> leagues) {
                            HeadToHeadFragment.this.leagues = leagues;
                            setupLeagueSpinner();
                            if (listener != null) {
                                listener.showLeagues(HeadToHeadFragment.this.leagues);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppDialog.showVolleyError(getContext(), error);
                        }
                    });
        }
    }

    private void setupLeagueSpinner() {
        // Also returns when detached, since getView would be null then.
        if (leagues == null || leagues.size() == 0 || !isAdded()) {
            return;
        }
        // The cache is resized to one null slot per league and is emptied each time the spinner is
        // set up.
        leagueFixtures = new ArrayList<>(Collections.nCopies(leagues.size(), (List<LeagueFixture>) null));
        CustomSpinner leagueSpinner = (CustomSpinner) getView().findViewById(R.id.spinner_league);

        // League names for the spinner
        leagueSpinner.setupAdapter(com.annimon.stream.Stream.of(leagues)
                .map((com.annimon.stream.function.Function<League, String>) league -> league.name)
                .collect(com.annimon.stream.Collectors.toList()));

        leagueSpinner.setOnItemSelectedListener(this);
        // Loads fixtures for selectedLeague, which is 0 unless it was set earlier.
        loadFixtures();
    }

    private void loadFixtures() {
        // The league index is captured so a reply for a league the user has since left can be
        // recognised.
        final int league = selectedLeague;
        LeaguesService.getInstance(getContext()).getFixturesForLeague(new VolleyResponseListener<List<LeagueFixture>>() {
            @Override
            public void onResponse(List<LeagueFixture> fixtures) {
                onFixturesLoaded(fixtures);
            }

            public void onFixturesLoaded(List<LeagueFixture> fixtures) {
                // The result is used only if its league is still the selected one.
                if (league != selectedLeague) {
                    return;
                }
                // The cache stores the league's fixtures before moveUserFixtureFirst reorders them
                // in place, so cached lists already have the user's fixture first.
                leagueFixtures.set(selectedLeague, fixtures);
                moveUserFixtureFirst();
                buildHeaderRows();
                loadRoundTeams();
                if (listener != null) {
                    listener.showLeagueFixtures(fixtures);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the loading state ends; the header and players keep what they last
                // showed.
                notifyListenerDone();
            }
        }, leagues.get(selectedLeague).id, true);
        notifyListenerLoading();
    }

    /**
     * Finds the first fixture where either side belongs to the current user. It swaps the sides so
     * the user is always userTeamOne, then moves that fixture to index 0. For example, if the user
     * is team two of the fixture at index 2, the sides swap and that fixture becomes index 0 while
     * indexes 0 and 1 shift to 1 and 2. If no fixture has the user, selectedFixture is set to 0.
     * The list is changed only just before the return, so the loop never continues over a modified
     * list.
     */
    private void moveUserFixtureFirst() {
        if (leagueFixtures == null) {
            return;
        }
        List<LeagueFixture> fixtures = leagueFixtures.get(selectedLeague);
        int userFixturePos = 0;
        for (LeagueFixture fixture : fixtures) {
            if ((fixture.userTeamOne != null && fixture.userTeamOne.user != null && fixture.userTeamOne.user.isMe)
                    || (fixture.userTeamTwo != null && fixture.userTeamTwo.user != null && fixture.userTeamTwo.user.isMe)) {
                if (fixture.userTeamTwo != null && fixture.userTeamTwo.user != null && fixture.userTeamTwo.user.isMe) {
                    UserTeam swap = fixture.userTeamTwo;
                    fixture.userTeamTwo = fixture.userTeamOne;
                    fixture.userTeamOne = swap;
                }
                if (userFixturePos > 0) {
                    fixtures.remove(userFixturePos);
                    fixtures.add(0, fixture);
                }
                if (selectedFixture == -1) {
                    selectedFixture = 0;
                }
                return;
            }
            userFixturePos++;
        }
        selectedFixture = 0;
    }

    private LeagueFixture getSelectedFixture() {
        // Returns null when the league has no cached fixtures, its slot is null or the index is
        // past the end; callers then fall back to the user's own team.
        int selection = selectedFixture != -1 ? selectedFixture : 0;
        if (leagueFixtures != null && leagueFixtures.size() > selectedLeague &&
                leagueFixtures.get(selectedLeague) != null && leagueFixtures.get(selectedLeague).size() > selection) {
            return leagueFixtures.get(selectedLeague).get(selection);
        }
        return null;
    }

    private void loadRoundTeams() {
        // The lookups are reset before the request, so players loaded meanwhile are treated as yet
        // to play rather than hitting null lists.
        liveTeamIds = new ArrayList<>();
        postTeamIds = new ArrayList<>();
        teamPositions = new SparseIntArray();
        FixtureRequest request = new FixtureRequest();
        request.setRound(nextRound);
        FixtureService.getInstance(getContext()).getFixtures(new VolleyResponseListener<List<Fixture>>() {
            @Override
            public void onResponse(List<Fixture> fixtures) {
                onFixturesLoaded(fixtures);
            }

            public void onFixturesLoaded(List<Fixture> fixtures) {
                // Each real fixture adds two positions in order, team one then team two; a club
                // listed twice keeps its later position.
                int pos = 0;
                for (Fixture fixture : fixtures) {
                    if ("now".equals(fixture.status)) {
                        liveTeamIds.add(fixture.teamOne.id);
                        liveTeamIds.add(fixture.teamTwo.id);
                    } else if ("post".equals(fixture.status)) {
                        postTeamIds.add(fixture.teamOne.id);
                        postTeamIds.add(fixture.teamTwo.id);
                    }
                    teamPositions.put(fixture.teamOne.id, pos++);
                    teamPositions.put(fixture.teamTwo.id, pos++);
                }
                loadPlayers();
                if (listener != null) {
                    listener.showFixtures(fixtures);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Players still load when the round fixtures fail, just with no live or final
                // markers and no club ordering.
                loadPlayers();
            }
        }, request);
    }

    /**
     * With a fixture, one header item per side is added (a null side is skipped) and the
     * all-matches button is enabled. Without one, a blank item is added at once and filled later
     * with the first team and first stats from the user's team list for this round, and the button
     * is disabled.
     */
    private void buildHeaderRows() {
        rows = new ArrayList<>();
        rows.add(new ArrayList<TeamStatsItem>());

        LeagueFixture fixture = getSelectedFixture();
        if (fixture != null) {
            addTeamRow(fixture.userTeamOne);
            addTeamRow(fixture.userTeamTwo);
            setAllMatchesEnabled(true);
        } else {
            rows.get(0).add(new TeamStatsItem());
            UserService.getInstance(getContext()).getUserTeams(BaseApp.getCurrentUser().id, nextRound,
                    new VolleyResponseListener<List<UserTeam>>() {
                        @Override
                        public void onResponse(List<UserTeam> userTeams) {
                            onUserTeamsLoaded(userTeams);
                        }

                        public void onUserTeamsLoaded(List<UserTeam> userTeams) {
                            UserTeam personalTeam = userTeams.get(0);
                            TeamStatsItem item = rows.get(0).get(0);
                            item.setLabels(personalTeam.teamName, personalTeam.user.firstName);
                            item.setStats(personalTeam.stats.get(0));
                            adapter.setStats(rows);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            setAllMatchesEnabled(false);
        }
    }

    private void addTeamRow(UserTeam userTeam) {
        // A null side, such as a fixture with one team, gets no header item.
        if (userTeam == null) return;
        final TeamStatsItem row = new TeamStatsItem(userTeam.teamName, userTeam.user.firstName);
        rows.get(0).add(row);
        if (userTeam.stats != null && userTeam.stats.size() != 0) {
            row.setStats(userTeam.stats.get(0));
            if (userTeam.scores != null) {
                Statuses.PlayerStatus statuses = userTeam.scores.statuses.active;
                // The total is inPlay + finished + yetToPlay; for example 3 in play, 5 finished
                // and 9 to play give counts 3, 5 and 17.
                row.setCounts(statuses.inPlay, statuses.finished, statuses.inPlay + statuses.finished + statuses.yetToPlay, userTeam.scores.isCaptScored);
            }
            adapter.setStats(rows);
        } else {
            // Without embedded stats the row is added empty now and filled when loadTeamStats
            // replies.
            loadTeamStats(userTeam, row);
        }
    }

    /**
     * Stores the fetched stats on the UserTeam, so the next header build for the same fixture uses
     * them without another request; an empty reply changes nothing.
     */
    private void loadTeamStats(final UserTeam userTeam, final TeamStatsItem row) {
        UserTeamsService.getInstance(getContext()).getStats(userTeam.id, nextRound,
                new VolleyResponseListener<List<UserTeamStats>>() {
                    @Override
                    public void onResponse(List<UserTeamStats> stats) {
                        onStatsLoaded(stats);
                    }

                    public void onStatsLoaded(List<UserTeamStats> stats) {
                        if (stats.isEmpty()) {
                            return;
                        }
                        row.setStats(stats.get(0));
                        userTeam.stats = (ArrayList<UserTeamStats>) stats;
                        adapter.setStats(rows);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * For each side, live and final counts and the total use the unique (0) and common (2)
     * sections only, so the bench is left out. For example, unique with 4 players (1 live, 2
     * final) and common with 6 (2 live, 3 final) gives 3, 5 and 10. The captain flag is true when
     * the captain's club is live or finished. This must run before finishSections swaps the
     * section order.
     */
    private void updateRowStates(List<List<List<TeamPlayerItem>>> playerSections, List<List<GamedayStatus>> statuses, List<Integer> captainTeamIds) {
        for (int i = 0; i < playerSections.size(); i++) {
            List<GamedayStatus> status = statuses.get(i);
            List<List<TeamPlayerItem>> players = playerSections.get(i);
            rows.get(0).get(i).setCounts(
                    status.get(0).liveCount + status.get(2).liveCount,
                    status.get(0).finalCount + status.get(2).finalCount,
                    players.get(0).size() + players.get(2).size(),
                    liveTeamIds.contains(captainTeamIds.get(i)) || postTeamIds.contains(captainTeamIds.get(i)));
        }
    }

    private void loadPlayers() {
        // A new list object makes loadScores callbacks from earlier requests see a mismatch and
        // drop their results.
        playerLists = new ArrayList<>();
        playerLists.add(new ArrayList<UserTeamPlayer>());
        LeagueFixture fixture = getSelectedFixture();
        if (fixture != null) {
            if (fixture.userTeamTwo != null) playerLists.add(new ArrayList<UserTeamPlayer>());
            loadTeamPlayers(fixture.userTeamOne, 0);
            if (fixture.userTeamTwo != null) loadTeamPlayers(fixture.userTeamTwo, 1);
        } else {
            // With no fixture the user's own team is loaded by userTeamId, giving a single-sided
            // view.
            loadScores(userTeamId, 0);
        }
    }

    private void loadTeamPlayers(UserTeam userTeam, int index) {
        // Scores that came with the fixture are used directly, scoring players before non-scoring
        // ones; otherwise they are fetched.
        if (userTeam.scores != null) {
            List<UserTeamPlayer> players = playerLists.get(index);
            players.addAll(userTeam.scores.scoring);
            players.addAll(userTeam.scores.nonScoring);
            refreshPlayerRows();
        } else {
            loadScores(userTeam.id, index);
        }
    }

    private void loadScores(int teamId, final int index) {
        // Captures the current lists so a reply that arrives after loadPlayers has started again
        // is ignored.
        final List<List<UserTeamPlayer>> lists = playerLists;
        UserTeamsService.getInstance(getContext()).getScores(teamId, nextRound,
                new VolleyResponseListener<ScoringBreakDown>() {
                    @Override
                    public void onResponse(ScoringBreakDown scores) {
                        onScoresLoaded(scores);
                    }

                    public void onScoresLoaded(ScoringBreakDown scores) {
                        if (lists != playerLists) {
                            return;
                        }
                        List<UserTeamPlayer> players = playerLists.get(index);
                        players.addAll(scores.scoring);
                        players.addAll(scores.nonScoring);
                        refreshPlayerRows();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors still go through refreshPlayerRows, so the host's loading state
                        // ends.
                        refreshPlayerRows();
                    }
                });
    }

    /**
     * Sections are rebuilt only once every expected side has players: list 0 alone for one side,
     * or lists 0 and 1 for two. If team one arrives while team two is still pending, nothing is
     * drawn yet, but the host is still told loading is done.
     */
    private synchronized void refreshPlayerRows() {
        if (!isAdded()) {
            return;
        }
        LeagueFixture fixture = getSelectedFixture();
        if ((fixture == null && playerLists.get(0).size() > 0) ||
                (fixture != null && playerLists.get(0).size() > 0 &&
                        (playerLists.size() == 1 || playerLists.get(1).size() > 0))) {
            buildPlayerSections();
            recyclerView.smoothScrollToPosition(0);
        }
        notifyListenerDone();
    }

    /**
     * Both sides are sorted by club position, then each player goes into [unique, bench, common]
     * for its side with a matching GamedayStatus header. Captain club ids start at -1 for both
     * sides.
     */
    private void buildPlayerSections() {
        List<UserTeamPlayer> team1List = playerLists.get(0);
        Collections.sort(team1List, playerComparator);
        List<UserTeamPlayer> team2List = null;
        if (playerLists.size() > 1) {
            team2List = playerLists.get(1);
            Collections.sort(team2List, playerComparator);
        }

        // Per team: unique, bench and common sections
        List<List<List<TeamPlayerItem>>> teamSections = new ArrayList<>();
        teamSections.add(new ArrayList<List<TeamPlayerItem>>());
        teamSections.get(0).add(new ArrayList<TeamPlayerItem>());
        teamSections.get(0).add(new ArrayList<TeamPlayerItem>());
        teamSections.get(0).add(new ArrayList<TeamPlayerItem>());
        if (team2List != null) {
            teamSections.add(new ArrayList<List<TeamPlayerItem>>());
            teamSections.get(1).add(new ArrayList<TeamPlayerItem>());
            teamSections.get(1).add(new ArrayList<TeamPlayerItem>());
            teamSections.get(1).add(new ArrayList<TeamPlayerItem>());
        }

        List<List<GamedayStatus>> headerStatuses = new ArrayList<>();
        headerStatuses.add(new ArrayList<GamedayStatus>());
        headerStatuses.get(0).add(new GamedayStatus(getString(R.string.gameday_header_unique)));
        headerStatuses.get(0).add(new GamedayStatus(getString(R.string.gameday_header_bench)));
        headerStatuses.get(0).add(new GamedayStatus(getString(R.string.gameday_header_common)));
        if (team2List != null) {
            headerStatuses.add(new ArrayList<GamedayStatus>());
            headerStatuses.get(1).add(new GamedayStatus(getString(R.string.gameday_header_unique)));
            headerStatuses.get(1).add(new GamedayStatus(getString(R.string.gameday_header_bench)));
            headerStatuses.get(1).add(new GamedayStatus(getString(R.string.gameday_header_common)));
        }
        List<Integer> captainTeamIds = new ArrayList<>();
        captainTeamIds.add(-1);
        captainTeamIds.add(-1);

        for (UserTeamPlayer team1Player : team1List) {
            if (team1Player.isCaptain()) {
                captainTeamIds.set(0, team1Player.player.teamId);
            }
            // An inactive team-one player goes to its bench and is never matched against team two.
            if (team1Player.isInactive(isAfl)) {
                addPlayerToSection(team1Player, teamSections.get(0).get(1), headerStatuses.get(0).get(1));
            } else if (team2List != null) {
                int index = 0;
                // Inactive team-two players met during the scan move to team two's bench and are
                // removed without advancing index. A player counts as common only when the id and
                // both captain and vice-captain flags match, so a shared player captained by just
                // one side stays unique on both sides. A matched player is removed from team2List
                // so it can't match twice.
                while (index < team2List.size()) {
                    UserTeamPlayer team2Player = team2List.get(index);
                    if (team2Player.isInactive(isAfl)) {
                        addPlayerToSection(team2Player, teamSections.get(1).get(1), headerStatuses.get(1).get(1));
                        team2List.remove(index);
                    } else if (team1Player.playerId == team2Player.playerId &&
                            team1Player.isCaptain() == team2Player.isCaptain() &&
                            team1Player.isViceCaptain() == team2Player.isViceCaptain()) {

                        addPlayerToSection(team1Player, teamSections.get(0).get(2), headerStatuses.get(0).get(2));
                        addPlayerToSection(team2Player, teamSections.get(1).get(2), headerStatuses.get(1).get(2));
                        team2List.remove(index);
                        if (team2Player.isCaptain()) {
                            captainTeamIds.set(1, team2Player.player.teamId);
                        }
                        // -1 marks that a common player was found
                        index = -1;
                        break;
                    } else {
                        index++;
                    }
                }
                // index is -1 only after a match, so an unmatched active team-one player lands in
                // unique.
                if (index != -1) {
                    addPlayerToSection(team1Player, teamSections.get(0).get(0), headerStatuses.get(0).get(0));
                }
            } else {
                addPlayerToSection(team1Player, teamSections.get(0).get(0), headerStatuses.get(0).get(0));
            }
        }

        // Team-two players left after matching are either inactive or not in team one. The
        // captain's club is taken from the first captain here if none was found among common
        // players.
        if (team2List != null && team2List.size() > 0) {
            int team2CaptainTeamId = captainTeamIds.get(1);
            List<TeamPlayerItem> team2Disordered = teamSections.get(1).get(0);
            for (UserTeamPlayer team2Player : team2List) {
                if (team2Player.isInactive(isAfl)) {
                    addPlayerToSection(team2Player, teamSections.get(1).get(1), headerStatuses.get(1).get(1));
                } else {
                    addPlayerToSection(team2Player, team2Disordered, headerStatuses.get(1).get(0));
                }
                if (team2CaptainTeamId == -1 && team2Player.isCaptain()) {
                    team2CaptainTeamId = team2Player.player.teamId;
                    captainTeamIds.set(1, team2CaptainTeamId);
                }
            }
        }

        // Header counts are rebuilt only when the header holds one team; with two teams the counts
        // set in addTeamRow stay.
        if (rows != null && rows.get(0).size() == 1) {
            updateRowStates(teamSections, headerStatuses, captainTeamIds);
        }

        Collections.sort(teamSections.get(0).get(1), entryComparator);
        if (team2List != null) {
            Collections.sort(teamSections.get(1).get(1), entryComparator);
            // For the two-sided view, unique and bench sections are padded to equal length so the
            // two columns line up; padding is skipped when isAfl is true.
            if (!isAfl) {
                padSections(teamSections.get(0).get(0), teamSections.get(1).get(0));
                padSections(teamSections.get(0).get(1), teamSections.get(1).get(1));
            }
        }
        finishSections(teamSections, headerStatuses);
    }

    private void addPlayerToSection(UserTeamPlayer player, List<TeamPlayerItem> teamSection, GamedayStatus status) {
        TeamPlayerItem item = new TeamPlayerItem(player, isAfl);
        // A club in both lists counts as live, since live is checked first; the matching header
        // counter is raised with the item.
        if (liveTeamIds.contains(player.player.teamId)) {
            item.live = true;
            status.liveCount++;
        } else if (postTeamIds.contains(player.player.teamId)) {
            item.finalised = true;
            status.finalCount++;
        } else {
            status.toPlayCount++;
        }
        teamSection.add(item);
    }

    /**
     * Appends placeholder items built with TeamPlayerItem(true) to the shorter list; for example 5
     * against 3 adds two to the second list.
     */
    private void padSections(List<TeamPlayerItem> team1Section, List<TeamPlayerItem> team2Section) {
        int sz1 = team1Section.size();
        int sz2 = team2Section.size();
        if (sz1 > sz2) {
            for (int i = 0; i < sz1 - sz2; i++) {
                team2Section.add(new TeamPlayerItem(true));
            }
        } else if (sz1 < sz2) {
            for (int i = 0; i < sz2 - sz1; i++) {
                team1Section.add(new TeamPlayerItem(true));
            }
        }
    }

    /**
     * Builds one display list per side, each section preceded by its header. Two sides swap slots
     * 1 and 2 so the order becomes unique, common, bench; a single side stays unique, bench,
     * common. Empty sections are left out together with their header, and the ad is placed only
     * after a non-empty first section. The local rows hides the header field of the same name.
     */
    private void finishSections(List<List<List<TeamPlayerItem>>> teamSections, List<List<GamedayStatus>> statuses) {
        List<List<Object>> rows = new ArrayList<>();
        rows.add(new ArrayList());
        if (teamSections.size() > 1) {
            rows.add(new ArrayList());
            Collections.swap(teamSections.get(0), 1, 2);
            Collections.swap(teamSections.get(1), 1, 2);

            Collections.swap(statuses.get(0), 1, 2);
            Collections.swap(statuses.get(1), 1, 2);
        }

        AdInfo adInfo = new AdInfo("gameday_head2head", AdSize.BANNER);
        for (int i = 0; i < rows.size(); i++) {
            List row = rows.get(i);
            int j = 0;
            for (List<TeamPlayerItem> section : teamSections.get(i)) {
                if (section.size() > 0) {
                    row.add(statuses.get(i).get(j));
                    row.addAll(section);
                    if (j == 0) {
                        row.add(adInfo);
                    }
                }
                j++;
            }
        }
        adapter.setRows(rows);
    }
}
