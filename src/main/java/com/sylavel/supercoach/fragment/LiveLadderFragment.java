/*
 * Shows a fantasy league ladder for one round, with a spinner to switch leagues and sortable
 * columns. Leagues come from newInstance or, when none were given, from UserTeamsService by team
 * id. setupLeagueSpinner then sizes a per-league ladder cache, and loadLadder fetches the selected
 * league's ladder from LeaguesService for the stored round. Ladders stay cached by league index,
 * so switching back to a league with a non-empty cached ladder re-sorts it instead of requesting
 * it again. The LeagueCallbacks listener is told when loads start and finish and when leagues
 * arrive.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.LeaguesService;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.LadderEntry;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.supercoach.fragment.adapter.LadderAdapter;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.CustomSpinner;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveLadderFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, RoundSelectionListener,
        RoundSelectionListener.Refreshable, StatsRecyclerView.OnListHeaderClickListener {

    /**
     * Created in setupRecycler, so it is null until the view exists; every use checks for null.
     */
    private LadderAdapter ladderAdapter;
    /**
     * Titles handed to the StatsRecyclerView for the column headers; they match entries 3 to 9 of
     * sortKeys in the same order.
     */
    private int[] headerTitles = {
            R.string.gameday_live_ladder_header_league_points,
            R.string.gameday_live_ladder_header_percent,
            R.string.gameday_live_ladder_header_wdl,
            R.string.gameday_live_ladder_header_last_5_rd,
            R.string.gameday_live_ladder_header_position_change,
            R.string.gameday_live_ladder_header_points_scored,
            R.string.gameday_live_ladder_header_points_against
    };
    /**
     * Maps a sort column index to the string resource id that picks the comparator in
     * onSortColumnSelected; indices 0 to 2 are team, user and position, then the same order as
     * headerTitles.
     */
    private int[] sortKeys = {
            R.string.gameday_live_ladder_header_team,
            R.string.gameday_live_ladder_header_user,
            R.string.gameday_live_ladder_header_position,
            R.string.gameday_live_ladder_header_league_points,
            R.string.gameday_live_ladder_header_percent,
            R.string.gameday_live_ladder_header_wdl,
            R.string.gameday_live_ladder_header_last_5_rd,
            R.string.gameday_live_ladder_header_position_change,
            R.string.gameday_live_ladder_header_points_scored,
            R.string.gameday_live_ladder_header_points_against
    };

    private int teamId;
    private int round;
    private List<League> leagues;
    /**
     * Index into leagues and ladders, not a league id; the id sent to the server is
     * leagues.get(selectedLeague).id.
     */
    private int selectedLeague;
    /**
     * One slot per league, in the same order as leagues; a null slot means that league's ladder
     * has not been loaded yet.
     */
    private List<List<LadderEntry>> ladders;
    private View emptyView;
    private LeagueCallbacks ladderListener;
    /**
     * Index into sortKeys; 3 selects league points, so ladders start sorted by points, highest
     * first.
     */
    private int sortColumn = 3;

    public static LiveLadderFragment newInstance(int teamId, int round, List<League> leagues,
                                                 int selectedLeague, LeagueCallbacks listener) {
        LiveLadderFragment fragment = new LiveLadderFragment();
        fragment.setTeamId(teamId);
        // onIndexSelected only stores the round, so it serves as the round setter here.
        fragment.onIndexSelected(round);
        fragment.setLeagues(leagues);
        fragment.setSelectedLeague(selectedLeague);
        fragment.setListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is no view, so onViewCreated is not called and nothing is
        // loaded.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_live_ladder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before loadLeagues runs, because a cached leagues list leads
        // straight to a ladder request whose reply is pushed into it; without the adapter that
        // reply would be cached but not shown.
        setupRecycler(view);
        loadLeagues();
        setupAd(view);
    }

    @Override
    public void onIndexSelected(int weekIndex) {
        this.round = weekIndex;
    }

    @Override
    public void setSelectedRound(int round) {

    }

    @Override
    public void refresh() {
        // Without leagues there is nothing to index a ladder request by, so the leagues are
        // fetched first; that path ends in a ladder load too.
        if (leagues == null || leagues.size() == 0) {
            loadLeagues();
        } else {
            loadLadder();
        }
    }

    public void setListener(LeagueCallbacks listener) {
        this.ladderListener = listener;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }

    public void setSelectedLeague(int selectedIndex) {
        this.selectedLeague = selectedIndex;
    }

    @Override
    public void onHeaderSelected(int position) {

    }

    private void setupAd(View container) {
        if (container != null) {
            PublisherAdView adView =
                    (PublisherAdView) container.findViewById(R.id.adview_live_ladder);
            CoachUtils.loadAd("gameday_live_ladder", AdSize.BANNER, adView);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner listeners can fire for the position that is already selected, for example when
        // first laid out; this check makes that a no-op.
        if (selectedLeague != position) {
            selectedLeague = position;
            if (ladderListener != null) {
                // Passes the league index, not a round, to this callback.
                ladderListener.onRoundSelected(selectedLeague);
            }
            if (ladders != null && ladders.size() > selectedLeague) {
                List<LadderEntry> entries = ladders.get(selectedLeague);
                // An empty cached list is treated like a missing one and triggers a new request.
                if (entries != null && entries.size() > 0) {
                    if (ladderAdapter != null) {
                        ladderAdapter.setEntries(entries);
                    }
                    onSortColumnSelected(sortColumn);
                    updateEmptyView();
                    return;
                }
            }
            loadLadder();
        }
    }

    @Override
    public void onSortColumnSelected(int sortColumn) {
        // Sorting waits until the selected league has a cache slot; a null slot also leaves the
        // stored sortColumn unchanged.
        if (ladders == null || ladders.size() <= selectedLeague) {
            return;
        }
        List<LadderEntry> entries = ladders.get(selectedLeague);
        if (entries == null) {
            return;
        }
        this.sortColumn = sortColumn;
        // Sorts the cached list for the selected league in place. Text columns sort A to Z
        // ignoring case, position sorts lowest first, and every other column sorts highest first.
        // For W-D-L, ties on wins go to more draws: two teams on 5 wins with 1 and 2 draws put the
        // 2-draw team first. For last 5 rounds, ties on wins go to fewer losses.
        Collections.sort(entries, (lhs, rhs) -> {
            switch (sortKeys[this.sortColumn]) {
                case R.string.gameday_live_ladder_header_team:
                    return lhs.userTeam.teamName.compareToIgnoreCase(rhs.userTeam.teamName);
                case R.string.gameday_live_ladder_header_user:
                    return lhs.userTeam.user.firstName.compareToIgnoreCase(rhs.userTeam.user.firstName);
                case R.string.gameday_live_ladder_header_position:
                    return lhs.position - rhs.position;
                case R.string.gameday_live_ladder_header_league_points:
                    return rhs.points - lhs.points;
                case R.string.gameday_live_ladder_header_percent:
                    return rhs.pointsPercent - lhs.pointsPercent;
                case R.string.gameday_live_ladder_header_wdl: {
                    int comp = rhs.wins - lhs.wins;
                    return comp == 0 ? rhs.draws - lhs.draws : comp;
                }
                case R.string.gameday_live_ladder_header_last_5_rd: {
                    int comp = rhs.winsLast5 - lhs.winsLast5;
                    return comp == 0 ? lhs.lossesLast5 - rhs.lossesLast5 : comp;
                }
                case R.string.gameday_live_ladder_header_position_change:
                    return rhs.positionChange - lhs.positionChange;
                case R.string.gameday_live_ladder_header_points_scored:
                    return rhs.pointsFor - lhs.pointsFor;
                case R.string.gameday_live_ladder_header_points_against:
                    return rhs.pointsAgainst - lhs.pointsAgainst;
                // Unknown keys compare equal, so Collections.sort, being stable, keeps their
                // current order.
                default:
                    return 0;
            }
        });
        if (ladderAdapter != null) {
            ladderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Routes header clicks to this fragment and highlights the initial sort column.
     */
    private void setupRecycler(View container) {
        ladderAdapter = new LadderAdapter();
        StatsRecyclerView statsRecyclerView = (StatsRecyclerView) container.findViewById(
                R.id.statsrecyclerview_live_ladder);
        statsRecyclerView.setHeaderTitles(headerTitles);
        statsRecyclerView.setSortList(sortKeys);
        statsRecyclerView.setRecyclerViewAdapter(ladderAdapter);
        statsRecyclerView.setOnListHeaderClickListener(this);
        statsRecyclerView.setSelection(sortColumn);
    }

    private void onLoadStarted() {
        if (ladderListener != null) {
            ladderListener.showEmptyState();
        }
    }

    private void onLoadFinished() {
        if (ladderListener != null) {
            ladderListener.refresh();
        }
    }

    private void loadLeagues() {
        if (leagues != null && leagues.size() > 0) {
            setupLeagueSpinner();
        } else {
            // The reply arrives asynchronously; until then leagues stays null and refresh will ask
            // again.
            UserTeamsService.getInstance(getContext()).getLeagues(teamId,
                    new VolleyResponseListener<List<League>>() {
                        @Override
                        public void onResponse(List<League> response) {
                            onLeaguesLoaded(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only a dialog is shown; leagues remains null, so a later refresh
                            // retries the fetch.
                            AppDialog.showVolleyError(getContext(), error);
                        }

                        public void onLeaguesLoaded(List<League> response) {
                            leagues = response;
                            setupLeagueSpinner();
                            if (LiveLadderFragment.this.ladderListener != null) {
                                LiveLadderFragment.this.ladderListener.showLeagues(leagues);
                            }
                        }
                    });
        }
    }

    private void setupLeagueSpinner() {
        // getView is needed below, so this returns early when the fragment is not attached.
        if (leagues == null || leagues.size() == 0 || !isAdded()) {
            return;
        }
        // Resets the cache to one null per league, dropping any ladders loaded before.
        ladders = new ArrayList<>(Collections.nCopies(leagues.size(), null));
        CustomSpinner spinner = (CustomSpinner) getView().findViewById(R.id.spinner_league);
        spinner.setupAdapter(com.annimon.stream.Stream.of(leagues).map((com.annimon.stream.function.Function<League, String>) league -> league.name)
                .collect(com.annimon.stream.Collectors.toList()));
        // Selection is set before the listener is attached; if the listener still fires for this
        // position, onItemSelected ignores it because selectedLeague already matches.
        spinner.setSelection(selectedLeague);
        spinner.setOnItemSelectedListener(this);
        loadLadder();
    }

    private void loadLadder() {
        // Captured so that a reply arriving after the user switched leagues is filed under the
        // league it was requested for.
        final int requestedLeague = selectedLeague;
        LeaguesService.getInstance(getContext()).getLeagueLadder(
                new VolleyResponseListener<List<LadderEntry>>() {
                    @Override
                    public void onResponse(List<LadderEntry> response) {
                        onLadderLoaded(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, a ladder already cached for the current league stays
                        // visible; only when there is none is the list cleared and the empty
                        // message shown.
                        if (ladders == null ||
                                ladders.size() <= selectedLeague || ladders.get(selectedLeague) == null) {
                            if (ladderAdapter != null) {
                                ladderAdapter.updateEntries(null);
                            }
                            setEmptyVisible(true);
                        } else {
                            setEmptyVisible(false);
                        }
                        onLoadFinished();
                    }

                    public void onLadderLoaded(List<LadderEntry> response) {
                        // Cached even when stale, so switching back to that league reuses it.
                        // Example: request league 0, then switch to league 1 before the reply; the
                        // reply lands in slot 0 and nothing on screen changes.
                        ladders.set(requestedLeague, response);
                        if (requestedLeague != selectedLeague) {
                            return;
                        }
                        if (ladderAdapter != null) {
                            ladderAdapter.setEntries(response);
                        }
                        // Reapplies the current sort column to the fresh entries, which also
                        // notifies the adapter.
                        onSortColumnSelected(sortColumn);
                        updateEmptyView();
                        onLoadFinished();
                    }
                }, leagues.get(selectedLeague).id, round);
        // Runs after the request is queued; the listener's showEmptyState here is paired with
        // refresh in onLoadFinished.
        onLoadStarted();
    }

    private void updateEmptyView() {
        // Only a null slot counts as empty; a loaded but empty list hides the message.
        setEmptyVisible(ladders == null || ladders.size() <= selectedLeague ||
                ladders.get(selectedLeague) == null);
    }

    private void setEmptyVisible(boolean visible) {
        // The empty-message view is looked up once and cached; before the view exists, or after it
        // is gone, the call does nothing.
        if (emptyView == null) {
            View view = getView();
            if (view == null) {
                return;
            }
            emptyView = view.findViewById(R.id.textview_empty_list_msg);
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
