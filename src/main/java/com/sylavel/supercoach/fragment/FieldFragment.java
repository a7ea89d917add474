/*
 * Lays out a user team's players in fixed field and bench slots, grouped by position code. In
 * pick-team mode the players come from the shared TeamSelection cache; otherwise, or when that
 * cache is empty, they come from a UserTeamsService request for the next round, and the response
 * also refills that cache. Every redraw runs one chain in a fixed order: clearLists,
 * distributePlayers, sortLists, limitLists, bindPlayersToViews. So the fourteen position lists are
 * recreated, filled, sorted by price, padded to their slot counts and bound to views, in that
 * order. The chain runs when data is ready in onViewCreated, when a response arrives, and on each
 * TeamChangeListener notification.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.util.TeamPlayerUtil;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.view.PlayerOnField;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements TeamChangeListener so that a change made elsewhere to the team can call onTeamChanged
 * and redraw every slot.
 */
public class FieldFragment extends Fragment implements TeamChangeListener {

    private static final String FRAGMENT_TAG = "FieldFragment";

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String TEAM_ID = "TEAM_ID";
    private static final String NEXT_ROUND = "NEXT_ROUND";
    private static final String PICK_TEAM_MODE = "PICK_TEAM_MODE";

    private int teamId;
    private int nextRound;

    private View fieldView;

    /**
     * Source list that each rebuild distributes. It is either the cache's selected players or the
     * latest service response.
     */
    private ArrayList<UserTeamPlayer> players;
    /**
     * Built only in loadPlayers and passed to every bound view. It stays null when onCreate takes
     * the players from the cache instead of loading them.
     */
    private VolleyResponseListener responseListener;

    private boolean pickTeamMode;
    /**
     * Shared TeamSelection instance. onCreate reads the selected players from it, and each service
     * response stores the fetched team back into it.
     */
    private TeamSelection cache;

    // TODO - refactor FIeldFragment to reduce duplicated code here
    private int playerCount;
    /**
     * Field and bench lists for each position. The initial capacities match the slot counts bound
     * in bindPlayersToViews, but clearLists replaces all of these lists on every rebuild.
     */
    private ArrayList<UserTeamPlayer> hookers = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> hookerBench = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> frontRowers = new ArrayList<>(2);
    private ArrayList<UserTeamPlayer> frontRowerBench = new ArrayList<>(2);
    private ArrayList<UserTeamPlayer> secondRowers = new ArrayList<>(3);
    private ArrayList<UserTeamPlayer> secondRowerBench = new ArrayList<>(3);
    private ArrayList<UserTeamPlayer> halfbacks = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> halfbackBench = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> fiveEighths = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> fiveEighthBench = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> wingsAndCentres = new ArrayList<>(4);
    private ArrayList<UserTeamPlayer> wingsAndCentresBench = new ArrayList<>(3);
    private ArrayList<UserTeamPlayer> fullbacks = new ArrayList<>(1);
    private ArrayList<UserTeamPlayer> fullbackBench = new ArrayList<>(1);


    public FieldFragment() {
    }


    /**
     * Stores the team, round and mode as arguments so onCreate can restore them when the framework
     * recreates the fragment.
     */
    public static FieldFragment newInstance(int teamId, int nextRound, boolean pickTeamMode) {
        FieldFragment fragment = new FieldFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID, teamId);
        args.putInt(NEXT_ROUND, nextRound);
        args.putBoolean(PICK_TEAM_MODE, pickTeamMode);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * Lifecycle methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, teamId and nextRound stay 0 and pick-team mode stays off, so a load
        // for team 0 and round 0 is requested.
        if (getArguments() != null) {
            teamId = getArguments().getInt(TEAM_ID);
            nextRound = getArguments().getInt(NEXT_ROUND);
            pickTeamMode = getArguments().getBoolean(PICK_TEAM_MODE, false);
        }

        cache = TeamSelection.getInstance();

        // In pick-team mode a cached selection is used without a network call. For example, 3
        // cached players set playerCount to 3 and no request is sent. In every other case the team
        // is fetched.
        if (pickTeamMode) {
            if (cache.getSelectedPlayers() != null) {
                players = cache.getSelectedPlayers();
                playerCount = players.size();
            } else {
                loadPlayers();
            }
        } else {
            loadPlayers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept because bindPlayersToViews finds every slot view through it,
        // so binding depends on this having run.
        fieldView = inflater.inflate(R.layout.field, container, false);

        return fieldView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // In pick team mode, the players may already be cached in the team selection
        if (pickTeamMode) {
            // When no data is ready yet, nothing is bound here; handleResponse runs the rebuild
            // once the request completes.
            if (cache.getSelectedPlayers() != null) {
                rebuildLists();
            }
        } else if (players != null) {
            rebuildLists();
        }
    }


    /*
     * Data methods
     */

    private void loadPlayers() {

        // Requests teamId's players for nextRound, with the player details, odds, stats, notes and
        // position data embedded in the response.
        UserTeamsPlayersGetRequest playersRequest = new UserTeamsPlayersGetRequest();
        playersRequest.setRound(nextRound);

        ArrayList<UserTeamsService.EmbedPlayers> playersEmbed = new ArrayList<>();
        playersEmbed.add(UserTeamsService.EmbedPlayers.PLAYER);
        playersEmbed.add(UserTeamsService.EmbedPlayers.PLAYER_ODDS);
        playersEmbed.add(UserTeamsService.EmbedPlayers.PLAYER_STATS);
        playersEmbed.add(UserTeamsService.EmbedPlayers.PLAYER_NOTES);
        playersEmbed.add(UserTeamsService.EmbedPlayers.PLAYER_POSITION);

        playersRequest.setEmbed(playersEmbed);

        // The response object is cast to a list of UserTeamPlayer, so the service must deliver
        // that type to this listener.
        responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ArrayList<UserTeamPlayer>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged with the response body, and the slots keep whatever
                // they last showed.
                if (error != null) {
                    Log.e(FRAGMENT_TAG, "" + VolleyErrorUtil.getResponseBody(error));
                }
            }

            public void handleResponse(ArrayList<UserTeamPlayer> response) {

                // Ignores responses that arrive after the fragment is detached, because
                // getResources, getParentFragment and getActivity below need an attached fragment.
                if (!isAdded()) {
                    return;
                }

                cache = TeamSelection.getInstance();
                // Stores the fetched team in the shared cache, together with the team size read
                // from the total_players_in_a_team integer resource.
                cache.setTeam(response, getResources().getInteger(R.integer.total_players_in_a_team));

                // players is already non-null only when a list was loaded before. So the parent's
                // projected score is updated on a reload, not on the first load.
                if (players != null) {
                    Fragment parent = getParentFragment();

                    if (parent != null && parent instanceof PlayerListListener) {
                        ((PlayerListListener) parent).updateProjectedScore(response);
                    }
                }

                // Replaces the source list before the rebuild so that distributePlayers works on
                // the new response.
                players = response;
                playerCount = players.size();

                // In pick-team mode, the hosting MainActivity is asked to refresh its edit players
                // whenever new data arrives.
                if (pickTeamMode && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshEditPlayers();
                }

                rebuildLists();
            }
        };

        // The request completes later, and its result or error comes back through
        // responseListener.
        com.sylavel.api.supercoach.UserTeamsService.getInstance(getContext()).getPlayers(teamId, playersRequest, responseListener);
    }

    /**
     * Start of the rebuild chain. Clearing first means a repeated rebuild never adds players to
     * lists that were already filled.
     */
    private void rebuildLists() {
        clearLists();
        distributePlayers();
    }

    /**
     * Requires players to be non-null and each player's position to be non-null, since equals is
     * called on it.
     */
    private void distributePlayers() {

        // Each player goes to the list pair for its position code. TeamPlayerUtil.distributePlayer
        // receives the bench list and the field list and chooses between them.
        for (UserTeamPlayer player : players) {
            if (player.position.equals("HOK")) {
                TeamPlayerUtil.distributePlayer(player, hookerBench, hookers);
            } else if (player.position.equals("FRF")) {
                TeamPlayerUtil.distributePlayer(player, frontRowerBench, frontRowers);
            } else if (player.position.equals("2RF")) {
                TeamPlayerUtil.distributePlayer(player, secondRowerBench, secondRowers);
            } else if (player.position.equals("HFB")) {
                TeamPlayerUtil.distributePlayer(player, halfbackBench, halfbacks);
            } else if (player.position.equals("5/8")) {
                TeamPlayerUtil.distributePlayer(player, fiveEighthBench, fiveEighths);
            } else if (player.position.equals("CTW")) {
                TeamPlayerUtil.distributePlayer(player, wingsAndCentresBench, wingsAndCentres);
            } else {
                // Any code not matched above lands in the fullback lists, not only the code those
                // slots are later bound with as FLB.
                TeamPlayerUtil.distributePlayer(player, fullbackBench, fullbacks);
            }
        }

        sortLists();
    }

    /**
     * Each list is sorted on its own, so the most expensive player of each position takes index 0
     * and fills the first slot bound for that position.
     */
    private void sortLists() {

        // Orders by price from highest to lowest. For example, prices 300,
        // 500 and 400 sort to 500, 400, 300. Each player needs at least one entry in playerStats,
        // or get(0) throws.
        final Comparator<UserTeamPlayer> priceDescComparator = new Comparator<UserTeamPlayer>() {
            @Override
            public int compare(UserTeamPlayer leftPlayer, UserTeamPlayer rightPlayer) {
                if (leftPlayer.player.playerStats.get(0).price < rightPlayer.player.playerStats.get(0).price) {
                    return 1;
                }
                return -1;
            }
        };

        Collections.sort(hookers, priceDescComparator);
        Collections.sort(hookerBench, priceDescComparator);
        Collections.sort(frontRowers, priceDescComparator);
        Collections.sort(frontRowerBench, priceDescComparator);
        Collections.sort(secondRowers, priceDescComparator);
        Collections.sort(secondRowerBench, priceDescComparator);
        Collections.sort(halfbacks, priceDescComparator);
        Collections.sort(halfbackBench, priceDescComparator);
        Collections.sort(fiveEighths, priceDescComparator);
        Collections.sort(fiveEighthBench, priceDescComparator);
        Collections.sort(wingsAndCentres, priceDescComparator);
        Collections.sort(wingsAndCentresBench, priceDescComparator);
        Collections.sort(fullbacks, priceDescComparator);
        Collections.sort(fullbackBench, priceDescComparator);

        // Padding runs after sorting, so the comparator compares only distributed players and
        // never the entries that padding adds.
        limitLists();
    }

    /**
     * bindPlayersToViews reads fixed indexes from every list, so each list must hold at least the
     * count given here. For example, wingsAndCentres is read at indexes 0 to 3 and needs 4
     * entries, while its bench is read at 0 to 2 and needs 3. A shorter list would throw
     * IndexOutOfBoundsException on get.
     */
    private void limitLists() {

        TeamPlayerUtil.padWithNulls(hookers, 1);
        TeamPlayerUtil.padWithNulls(hookerBench, 1);

        TeamPlayerUtil.padWithNulls(frontRowers, 2);
        TeamPlayerUtil.padWithNulls(frontRowerBench, 2);

        TeamPlayerUtil.padWithNulls(secondRowers, 3);
        TeamPlayerUtil.padWithNulls(secondRowerBench, 3);

        TeamPlayerUtil.padWithNulls(halfbacks, 1);
        TeamPlayerUtil.padWithNulls(halfbackBench, 1);

        TeamPlayerUtil.padWithNulls(fiveEighths, 1);
        TeamPlayerUtil.padWithNulls(fiveEighthBench, 1);

        TeamPlayerUtil.padWithNulls(wingsAndCentres, 4);
        TeamPlayerUtil.padWithNulls(wingsAndCentresBench, 3);

        TeamPlayerUtil.padWithNulls(fullbacks, 1);
        TeamPlayerUtil.padWithNulls(fullbackBench, 1);

        bindPlayersToViews();
    }

    /**
     * Binds each slot view to its list entry, the shared response listener, the mode flag and the
     * slot's position code. fieldView must already be inflated, because every slot is looked up
     * through it.
     */
    private void bindPlayersToViews() {

        ((PlayerOnField) fieldView.findViewById(R.id.hooker)).bind(hookers.get(0), responseListener, pickTeamMode, "HOK");
        ((PlayerOnField) fieldView.findViewById(R.id.hooker_bench)).bind(hookerBench.get(0), responseListener, pickTeamMode, "HOK");

        ((PlayerOnField) fieldView.findViewById(R.id.front_rower_one)).bind(frontRowers.get(0), responseListener, pickTeamMode, "FRF");
        ((PlayerOnField) fieldView.findViewById(R.id.front_rower_two)).bind(frontRowers.get(1), responseListener, pickTeamMode, "FRF");

        ((PlayerOnField) fieldView.findViewById(R.id.front_rower_bench_one)).bind(frontRowerBench.get(0), responseListener, pickTeamMode, "FRF");
        ((PlayerOnField) fieldView.findViewById(R.id.front_rower_bench_two)).bind(frontRowerBench.get(1), responseListener, pickTeamMode, "FRF");

        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_one)).bind(secondRowers.get(0), responseListener, pickTeamMode, "2RF");
        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_two)).bind(secondRowers.get(1), responseListener, pickTeamMode, "2RF");
        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_three)).bind(secondRowers.get(2), responseListener, pickTeamMode, "2RF");

        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_bench_one)).bind(secondRowerBench.get(0), responseListener, pickTeamMode, "2RF");
        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_bench_two)).bind(secondRowerBench.get(1), responseListener, pickTeamMode, "2RF");
        ((PlayerOnField) fieldView.findViewById(R.id.second_front_rower_bench_three)).bind(secondRowerBench.get(2), responseListener, pickTeamMode, "2RF");

        ((PlayerOnField) fieldView.findViewById(R.id.halfback)).bind(halfbacks.get(0), responseListener, pickTeamMode, "HFB");
        ((PlayerOnField) fieldView.findViewById(R.id.halfback_bench)).bind(halfbackBench.get(0), responseListener, pickTeamMode, "HFB");

        ((PlayerOnField) fieldView.findViewById(R.id.five_eighth)).bind(fiveEighths.get(0), responseListener, pickTeamMode, "5/8");
        ((PlayerOnField) fieldView.findViewById(R.id.five_eighth_bench)).bind(fiveEighthBench.get(0), responseListener, pickTeamMode, "5/8");

        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_one)).bind(wingsAndCentres.get(0), responseListener, pickTeamMode, "CTW");
        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_two)).bind(wingsAndCentres.get(1), responseListener, pickTeamMode, "CTW");
        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_three)).bind(wingsAndCentres.get(2), responseListener, pickTeamMode, "CTW");
        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_four)).bind(wingsAndCentres.get(3), responseListener, pickTeamMode, "CTW");

        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_bench_one)).bind(wingsAndCentresBench.get(0), responseListener, pickTeamMode, "CTW");
        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_bench_two)).bind(wingsAndCentresBench.get(1), responseListener, pickTeamMode, "CTW");
        ((PlayerOnField) fieldView.findViewById(R.id.wings_and_centres_bench_three)).bind(wingsAndCentresBench.get(2), responseListener, pickTeamMode, "CTW");

        ((PlayerOnField) fieldView.findViewById(R.id.fullback)).bind(fullbacks.get(0), responseListener, pickTeamMode, "FLB");
        ((PlayerOnField) fieldView.findViewById(R.id.fullback_bench)).bind(fullbackBench.get(0), responseListener, pickTeamMode, "FLB");

    }

    /**
     * Assigns a new empty list to every position instead of clearing the old ones, so distribution
     * always starts from empty lists.
     */
    private void clearLists() {

        hookers = new ArrayList<>(1);
        hookerBench = new ArrayList<>(1);
        frontRowers = new ArrayList<>(2);
        frontRowerBench = new ArrayList<>(2);
        secondRowers = new ArrayList<>(3);
        secondRowerBench = new ArrayList<>(3);
        halfbacks = new ArrayList<>(1);
        halfbackBench = new ArrayList<>(1);
        fiveEighths = new ArrayList<>(1);
        fiveEighthBench = new ArrayList<>(1);
        wingsAndCentres = new ArrayList<>(4);
        wingsAndCentresBench = new ArrayList<>(3);
        fullbacks = new ArrayList<>(1);
        fullbackBench = new ArrayList<>(1);

    }


    /*
     * TeamChangeListener methods
     */

    @Override
    public void onTeamChanged() {
        // Redraws from the current players list without sending a request.
        rebuildLists();
    }
}
