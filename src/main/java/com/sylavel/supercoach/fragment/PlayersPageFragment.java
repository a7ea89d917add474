/*
 * Hosts a two-tab players page that swaps a player list (PlayerListTabFragment) and trade trends
 * (TradeTrendsFragment) in one child container, plus a filters button. tradeTrendsShown records
 * the visible tab; each tab button ignores clicks while its tab is showing, restyles both buttons
 * and shows the filters button only with the player list. Trade trends is limited to gold members,
 * and others are sent to GoldMemberAccessRequiredActivity. Filter results and player reloads
 * rebuild the list, and team changes are forwarded to the nested list fragment.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.GoldMemberAccessRequiredActivity;
import com.sylavel.supercoach.PlayersFilterActivity;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class PlayersPageFragment extends Fragment implements PlayerListCallback, TeamChangeListener {

    private ArrayList<Player> players;
    private boolean isGoldMember;
    private int teamId;
    private int nextRound;
    /**
     * False means the player list is showing, which matches the tab onViewCreated shows first.
     */
    private boolean tradeTrendsShown = false;

    private View rootView;

    public static Fragment newInstance(boolean isGoldMember, int teamId, int nextRound) {
        PlayersPageFragment fragment = new PlayersPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("PlayersPageFragment.IS_GOLD_MEMBER", isGoldMember);
        args.putInt("PlayersPageFragment.TEAM_ID", teamId);
        args.putInt("PlayersPageFragment.NEXT_ROUND", nextRound);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayersPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_players_view, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields stay false and 0.
        if (getArguments() != null) {
            isGoldMember = getArguments().getBoolean("PlayersPageFragment.IS_GOLD_MEMBER", false);
            teamId = getArguments().getInt("PlayersPageFragment.TEAM_ID");
            nextRound = getArguments().getInt("PlayersPageFragment.NEXT_ROUND");
        }

        players = PlayerStore.getInstance().getAllPlayers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTabButtons();
        showPlayerList();
        // The progress indicator is hidden once the list transaction is queued; the child fragment
        // may still be building its view.
        rootView.findViewById(R.id.players_view_progress).setVisibility(View.GONE);
    }

    private void showPlayerList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.players_fragment_container,
                        PlayerListTabFragment.newInstance(teamId))
                .commitAllowingStateLoss();
    }

    private void showTradeTrends() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.players_fragment_container,
                        TradeTrendsFragment.newInstance(nextRound))
                .commitAllowingStateLoss();
    }

    private void setupTabButtons() {

        // Both labels are captured by the click listeners, which restyle each other's button when
        // the tab changes.
        final TextView playerListButton  = (TextView)rootView.findViewById(R.id.player_list_button);
        final TextView tradeTrendsButton = (TextView)rootView.findViewById(R.id.trade_trends_button);

        final TextAwesome filtersButton = (TextAwesome)rootView.findViewById(R.id.players_filters_button);
        filtersButton.setVisibility(View.VISIBLE);

        playerListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tradeTrendsShown)
                    return;

                showPlayerList();
                rootView.findViewById(R.id.player_list_button_background).setBackgroundResource(R.drawable.button_round_edge_left_grey);
                playerListButton.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

                rootView.findViewById(R.id.trade_trends_button_button_background).setBackgroundResource(R.drawable.button_round_edge_right_white);
                tradeTrendsButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));

                tradeTrendsShown = false;

                filtersButton.setVisibility( View.VISIBLE );
            }
        });

        tradeTrendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tradeTrendsShown)
                    return;

                // Non-members stay on the current tab, and the tab state is not changed.
                if(!isGoldMember) {
                    startActivity(new Intent(getContext(), GoldMemberAccessRequiredActivity.class));
                    return;
                }

                showTradeTrends();
                rootView.findViewById(R.id.trade_trends_button_button_background).setBackgroundResource(R.drawable.button_round_edge_right_grey);
                tradeTrendsButton.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

                rootView.findViewById(R.id.player_list_button_background).setBackgroundResource(R.drawable.button_round_edge_left_white);
                playerListButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));

                tradeTrendsShown = true;

                filtersButton.setVisibility( View.GONE );
            }
        });

        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PlayersFilterActivity.class);
                intent.putExtra("PlayersFilterActivity.IS_GOLD_USER", isGoldMember);
                intent.putExtra("PlayersFilterActivity.TEAM_ID", teamId);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1 );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including backing out of the filter screen, shows the
        // failure toast.
        if( requestCode == 1)  {
            if(resultCode == Activity.RESULT_OK) {
                // Replaces the container with a fresh PlayerListTabFragment, which reads its
                // players from PlayerStore again.
                showPlayerList();
            } else {
                Toast.makeText(getContext(), "Filter failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTeamChanged() {
        // Without a context the fragment is not attached, so there is nothing to forward to.
        if (getContext() == null)
            return;

        Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.players_fragment_container);
        // The player list tab holds the list in its own container.
        if (listFragment instanceof PlayerListTabFragment)
            listFragment = listFragment.getChildFragmentManager().findFragmentById(R.id.player_list_container);
        // Forwarded only when that fragment implements TeamChangeListener.
        if (listFragment == null || !(listFragment instanceof TeamChangeListener))
            return;
        ((TeamChangeListener) listFragment).onTeamChanged();
    }

    @Override
    public void onPlayersLoaded(List<Player> players) {
        if (players != null && isAdded()) {
            // The cast requires the caller to pass an ArrayList.
            this.players = (ArrayList<Player>) players;
            // setupTabButtons runs again and replaces the click listeners before the player list
            // is shown.
            setupTabButtons();
            showPlayerList();
        }
    }
}
