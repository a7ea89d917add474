/*
 * Lists one round's head-to-head matches between user teams in a league, with a spinner for
 * picking the league. Fixtures and leagues are handed in through newInstance or updateFixtures,
 * and HeadToHeadAdapter draws them. Each user team without stats gets its own stats request, and
 * the whole list redraws as each reply lands. Choosing a different league only reports the new
 * index through onTabSelected; this fragment does not load that league itself.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.LeagueFixture;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.supercoach.fragment.adapter.HeadToHeadAdapter;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.view.CustomSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class LeagueMatchesFragment extends BaseFixturesFragment implements AdapterView.OnItemSelectedListener {

    private List<League> leagues;
    private int selectedLeague;
    private List<LeagueFixture> leagueFixtures;
    private HeadToHeadAdapter adapter;

    /**
     * Only stores values; loading starts in onViewCreated.
     */
    public static LeagueMatchesFragment newInstance(List<League> leagues, int selectedLeague,  List<LeagueFixture> fixtures, int round, int index, LeagueCallbacks listener) {
        LeagueMatchesFragment fragment = new LeagueMatchesFragment();
        fragment.setLeagues(leagues);
        fragment.setSelectedLeague(selectedLeague);
        fragment.setLeagueFixtures(fixtures);
        fragment.setSelectedRound(round);
        fragment.setPosition(index);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;

        return inflater.inflate(R.layout.fragment_head2head_all_matches, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stats requests use the inherited position field as the round, so setPosition must have
        // run before the view is created.
        loadUserTeamStats();
        setupSpinner(view);
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }

    public void setSelectedLeague(int selectedLeague) {
        this.selectedLeague = selectedLeague;
    }

    public void setLeagueFixtures(List<LeagueFixture> fixtures) {
        leagueFixtures = fixtures;
    }

    /**
     * Before the adapter exists, only the list is stored, and createAdapter uses it later. After
     * that, the selection resets to 0, scrollToCurrent runs, and roundNumber as it then stands
     * goes to the adapter and the listener.
     */
    public void updateFixtures(List<LeagueFixture> fixtures) {
        setLeagueFixtures(fixtures);

        if (adapter != null) {
            setSelectedRound(0);
            scrollToCurrent();

            adapter.setSelectedIndex(roundNumber);
            adapter.setFixtures(fixtures);
            loadUserTeamStats();

            listener.onPositionChanged(roundNumber);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new HeadToHeadAdapter(leagueFixtures);
        adapter.setListener(this);
        adapter.setSelectedIndex(roundNumber);
        return adapter;
    }

    private void loadUserTeamStats() {
        // Only teams whose stats are null or empty are requested, so a later call skips teams
        // already filled; each such team, on either side of a fixture, gets its own request.
        if (leagueFixtures == null) return;

        for (LeagueFixture fixture : leagueFixtures) {
            if (fixture.userTeamOne != null && (fixture.userTeamOne.stats == null || fixture.userTeamOne.stats.size() == 0)) {
                loadStats(fixture.userTeamOne);
            }
            if (fixture.userTeamTwo != null && (fixture.userTeamTwo.stats == null || fixture.userTeamTwo.stats.size() == 0)) {
                loadStats(fixture.userTeamTwo);
            }
        }
    }

    private void loadStats(final UserTeam userTeam) {
        UserTeamsService.getInstance(getContext()).getStats(userTeam.id, position, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                onStatsLoaded((List) response);
            }

            public void onStatsLoaded(List<UserTeamStats> stats) {
                // The stats are written onto the UserTeam taken from leagueFixtures, and the full
                // adapter redraws for each reply.
                userTeam.stats = (ArrayList<UserTeamStats>) stats;
                adapter.notifyDataSetChanged();
            }

            // Errors leave the team without stats, so the next loadUserTeamStats call asks again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void setupSpinner(View root) {
        // Leagues are added in list order, so a spinner position is also an index into leagues and
        // matches selectedLeague.
        if (root == null || leagues == null || leagues.size() == 0) return;

        List<String> leagueNames = new ArrayList<>();
        for (League league : leagues) {
            leagueNames.add(league.name);
        }

        CustomSpinner spinner = (CustomSpinner) getView().findViewById(R.id.spinner_league);
        spinner.setupAdapter(leagueNames);
        spinner.setSelection(selectedLeague);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Here the position parameter is the spinner index and hides the inherited position field.
        // The guard stops the callback caused by setSelection in setupSpinner from reporting the
        // league already shown.
        if (selectedLeague != position) {
            selectedLeague = position;

            if (listener != null) listener.onTabSelected(selectedLeague);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
