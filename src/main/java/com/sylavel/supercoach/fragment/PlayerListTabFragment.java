/*
 * Embeds the player list for one team and fills a bar above it with three figures from each
 * player's first stats entry: the best score, the biggest price rise and the biggest price drop.
 * onCreate reads the team id from the arguments and takes the player list from PlayerStore.
 * onViewCreated places a PlayerListFragment in the child container, then computes and shows the
 * figures.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;

public class PlayerListTabFragment extends Fragment {

    /**
     * Overwritten with the newest instance on each newInstance call.
     */
    private static PlayerListTabFragment instance;
    private ArrayList<Player> players;
    private Fragment playerListFragment;
    private int teamId;

    /**
     * Non-null only between onCreateView and onDestroyView; showStats relies on that.
     */
    private View rootView;

    /**
     * Starting at zero means biggestRise never goes below 0, biggestDrop never above 0 and
     * bestScore never below 0.
     */
    private int bestScore = 0;
    private int biggestRise = 0;
    private int biggestDrop = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlayerListTabFragment.
     */
    public static PlayerListTabFragment newInstance(int teamId) {
        instance = new PlayerListTabFragment();
        Bundle args = new Bundle();
        // The key read back in onCreate; both places must use the same string.
        args.putInt("AppConstants.team_id", teamId);
        instance.setArguments(args);
        return instance;
    }

    public PlayerListTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            teamId = getArguments().getInt("AppConstants.team_id");
        }

        players = PlayerStore.getInstance().getAllPlayers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_list_tab, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerListFragment =
                PlayerListFragment.newInstance(players,
                        teamId,
                        0,
                        false,
                        false,
                        false,
                        true,
                        ""
                );
        // commitAllowingStateLoss lets the replacement go through even after state is saved, at
        // the cost of it being lost if the activity is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.player_list_container,
                        playerListFragment)
                .commitAllowingStateLoss();

        computeStats();
    }

    private void computeStats() {
        // When the snapshot has no players, an error dialog is shown and the bar keeps its zero
        // values.
        if(players == null) {
            AppDialog.showErrorRes(getActivity(), com.sylavel.api.article.R.string.app_name, R.string.msg_players_data_not_ready);
            return;
        }

        for(Player player : players) {
            // Only the first stats entry counts, and players with no stats are skipped. Example:
            // first-entry price changes of 3, -5 and 1 give a rise of 3 and a drop of -5.
            if(player.playerStats != null && player.playerStats.size() > 0) {
                if(player.playerStats.get(0).priceChange > biggestRise) {
                    biggestRise = player.playerStats.get(0).priceChange;
                }

                if(player.playerStats.get(0).priceChange < biggestDrop) {
                    biggestDrop = player.playerStats.get(0).priceChange;
                }

                if(player.playerStats.get(0).points > bestScore) {
                    bestScore = player.playerStats.get(0).points;
                }
            }
        }
        showStats();
    }

    private void showStats() {
        ((CustomFontTextView)(rootView.findViewById(R.id.players_info_bar_best_score))).setText(String.valueOf(bestScore));
        ((CustomFontTextView)(rootView.findViewById(R.id.players_info_bar_biggest_rise))).setText(String.valueOf(biggestRise));
        ((CustomFontTextView)(rootView.findViewById(R.id.players_info_bar_biggest_drop))).setText(String.valueOf(biggestDrop));
    }

}
