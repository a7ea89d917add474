/*
 * Callbacks for a league screen: display calls for fixtures, leagues, league fixtures or an empty
 * state, a refresh request, and selection events that carry a round, tab, sort or position index.
 */
package com.sylavel.supercoach.fragment.adapter;

import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.LeagueFixture;

import java.util.List;

public interface LeagueCallbacks {

    void showFixtures(List<Fixture> fixtures);

    void showLeagues(List<League> leagues);

    void showLeagueFixtures(List<LeagueFixture> fixtures);

    void showEmptyState();

    void refresh();

    void onRoundSelected(int round);

    void onTabSelected(int index);

    void onSortChanged(int index);

    void onPositionChanged(int index);

}
