/*
 * Lists the players for one position, taken from PlayerStore, inside a child PlayerListFragment.
 * The arguments carry the team id, next round, a position code and resetValues. onCreateView hides
 * the list container and filter bar behind a progress bar. onViewCreated wires the search button,
 * binds the position buttons, reapplies the stored filter to set PlayerStore's displayed players,
 * and then calls loadPlayers. loadPlayers sends the position code to a loader that fetches that
 * position's players, records the code, shows the list and highlights the matching button;
 * onTeamChanged passes team changes on to the child list.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.PlayerFilter;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;

public class SelectPlayersFragment extends Fragment implements TeamChangeListener {

    /**
     * Set in onCreateView; onViewCreated and every loader reach views through it rather than
     * through the view parameter.
     */
    public View rootView;

    private int teamId;
    /**
     * Position code such as "DEF" or "HOK"; loadPlayers switches on it, so it must not be null,
     * and each loader overwrites it with its own code.
     */
    private String position;
    private int nextRound;

    private View progressBar;

    /**
     * Read in every loader: while true, each PlayerStore call gets true as its first argument
     * whatever isSearching says.
     */
    private Boolean resetValues;


    /**
     * resetValues is unboxed by putBoolean, so a null value throws here.
     */
    public static SelectPlayersFragment newInstance(int teamId, int nextRound, String position, Boolean resetValues) {
        SelectPlayersFragment fragment = new SelectPlayersFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("TEAM_ID", teamId);
        bundle.putInt("NEXT_ROUND", nextRound);
        bundle.putString("POSITION", position);
        bundle.putBoolean("RESET_VALUES", resetValues);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults, leaving resetValues and position null,
        // which the loaders cannot handle.
        if (getArguments() != null) {
            teamId = getArguments().getInt("TEAM_ID");
            nextRound = getArguments().getInt("NEXT_ROUND");
            position = getArguments().getString("POSITION");
            // The default true applies only when the key is absent; newInstance always writes it.
            resetValues = getArguments().getBoolean("RESET_VALUES", true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_players, container, false);

        progressBar = rootView.findViewById(R.id.select_players_fragment_progress_bar);
        // Container and filter bar stay hidden until showPlayers has a list, so only the progress
        // bar shows at first.
        rootView.findViewById(R.id.select_players_fragment_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.select_players_filter_bar).setVisibility(View.GONE);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        TextAwesome searchBtn = (TextAwesome) rootView.findViewById(R.id.select_players_search_button);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showSearchBar();
            }
        });

        setupFilterBar();

        // apply the current filter to the stored players
        PlayerFilter filter = BaseApp.getPrimaryTracker();
        if (filter != null) {
            // Filters the full list with two empty strings and the filter's own min and max price
            // indexes.
            ArrayList<Player> newList = filter.applyFilter(PlayerStore.getInstance().getAllPlayers(), "", "", filter.getMinPriceIndex(), filter.getMaxPriceIndex());
            PlayerStore.getInstance().setDisplayedPlayers(newList);
        }
        // The first load is a plain position load, not a search, with an empty query.
        loadPlayers(false, "");
    }

    /**
     * Swaps the position buttons for the search bar. Its listeners are set again on each call, and
     * setting a listener replaces the previous one.
     */
    private void showSearchBar() {
        rootView.findViewById(R.id.select_players_position_buttons).setVisibility(View.GONE);
        rootView.findViewById(R.id.select_players_search_bar).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.select_players_close_search).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rootView.findViewById(R.id.select_players_search_bar).setVisibility(View.GONE);
                rootView.findViewById(R.id.select_players_position_buttons).setVisibility(View.VISIBLE);

                // Closing the search reloads the current position as a non-search with an empty
                // query.
                loadPlayers(false, "");
            }
        });

        SearchView searchView = (SearchView)rootView.findViewById(R.id.select_players_search_view);
        searchView.requestFocus();
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search runs only on submit, for the current position code.
                loadPlayers(true, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves the SearchView's own handling in place; typing alone
                // loads nothing.
                return false;
            }
        });
    }

    private void loadPlayers(boolean isSearching, String query) {
        switch(position){
            case "RUC":
                loadRuckPlayers(isSearching, query);
                break;
            case "MID":
                loadMidfieldPlayers(isSearching, query);
                break;
            case "DEF":
                loadDefensePlayers(isSearching, query);
                break;
            case "FWD":
                loadForwardPlayers(isSearching, query);
                break;
            case "FRF":
                loadFrontRowPlayers(isSearching, query);
                break;
            case "HOK":
                loadHookerPlayers(isSearching, query);
                break;
            case "2RF":
                loadSecondRowPlayers(isSearching, query);
                break;
            case "CTW":
                loadCentreWingPlayers(isSearching, query);
                break;
            case "FLB":
                loadFullbackPlayers(isSearching, query);
                break;
            case "5/8":
                loadFiveEighthPlayers(isSearching, query);
                break;
            case "HFB":
                loadHalfbackPlayers(isSearching, query);
                break;
            // An unknown or empty code reaches loadDefaultPlayers, which replaces it with "DEF" or
            // "HOK", so later loads go straight to that case.
            default:
                loadDefaultPlayers(isSearching, query);
                break;
        }
    }

    private void setupFilterBar() {
        PositionUtil.bindPositionButtons(this, rootView);
    }

    /**
     * Each call builds a new PlayerListFragment and replaces whatever the container held, so only
     * one list is ever attached there.
     */
    private void showPlayers(ArrayList<Player> players) {
        progressBar.setVisibility(View.GONE);
        rootView.findViewById(R.id.select_players_fragment_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.select_players_filter_bar).setVisibility(View.VISIBLE);
        // Receives the current position code, which each loader sets just before calling here.
        Fragment playerList = PlayerListFragment.newInstance(players,
                teamId, nextRound, true, false, false, false, position);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.select_players_fragment_container, playerList).commit();
    }

    public void loadDefaultPlayers(boolean isSearching, String query) {
        // The R.bool.afl resource picks the default position: "DEF" when true, "HOK" otherwise.
        if (getContext().getResources().getBoolean(R.bool.afl)) {
            loadDefensePlayers(isSearching, query);
        } else {
            loadHookerPlayers(isSearching, query);
        }
    }

    public void loadDefensePlayers(boolean isSearching, String query) {

        ArrayList<Player> players;

        // For example, with resetValues true and isSearching false this calls getDefenders(true,
        // query); with resetValues false it calls getDefenders(false, query).
        if (resetValues) {
            players = PlayerStore.getInstance().getDefenders(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getDefenders(isSearching, query);
        }

        // Set before showPlayers so the new list gets this code and later reloads and searches
        // stay on this position. The other loaders below follow the same steps with their own
        // codes.
        position = "DEF";
        showPlayers(players);
        // Highlighting runs after the list is shown, using the same code that was just stored.
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "DEF");
    }

    public void loadMidfieldPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getMidfielders(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getMidfielders(isSearching, query);
        }

        position = "MID";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "MID");
    }

    public void loadRuckPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getRucks(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getRucks(isSearching, query);
        }

        position = "RUC";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "RUC");
    }

    public void loadForwardPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getForwards(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getForwards(isSearching, query);
        }

        position = "FWD";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "FWD");
    }

    public void loadHookerPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getHookers(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getHookers(isSearching, query);
        }

        position = "HOK";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "HOK");
    }

    public void loadFrontRowPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getFrontRowers(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getFrontRowers(isSearching, query);
        }

        position = "FRF";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "FRF");
    }

    public void loadSecondRowPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getSecondRowers(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getSecondRowers(isSearching, query);
        }

        position = "2RF";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "2RF");
    }

    public void loadCentreWingPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getCentresWingers(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getCentresWingers(isSearching, query);
        }

        position = "CTW";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "CTW");
    }

    public void loadHalfbackPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getHalfBacks(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getHalfBacks(isSearching, query);
        }

        position = "HFB";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "HFB");
    }

    public void loadFiveEighthPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getFiveEighths(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getFiveEighths(isSearching, query);
        }

        position = "5/8";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "5/8");
    }

    public void loadFullbackPlayers(boolean isSearching, String query) {
        ArrayList<Player> players;

        if (resetValues) {
            players = PlayerStore.getInstance().getFullbacks(resetValues, query);
        } else {
            players = PlayerStore.getInstance().getFullbacks(isSearching, query);
        }

        position = "FLB";
        showPlayers(players);
        PositionUtil.highlightPosition(getContext(), rootView.findViewById(R.id.select_players_filter_bar), "FLB");
    }

    /**
     * Asks the child manager for the fragment now in the list container.
     */
    @Override
    public void onTeamChanged() {
        final Fragment listFragment = getChildFragmentManager()
                .findFragmentById(R.id.select_players_fragment_container);
        // Before the first showPlayers transaction there may be no child yet; the instanceof test
        // also skips a child that does not implement TeamChangeListener.
        if (listFragment != null && listFragment instanceof TeamChangeListener) {
            ((TeamChangeListener) listFragment).onTeamChanged();
        }
    }
}
