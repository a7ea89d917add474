/*
 * Shows the trade-out step: a red search bar, a child player list for the team, and one card per
 * field player held in the shared TeamSelection. Cards are reused across refreshes, with surplus
 * views trimmed from the front and the rest rebound in order. Tapping a card twice reports the
 * player through TradeOutListener and then rebuilds the cards from TeamSelection. The same
 * listener object becomes the list's action listener, so setListener must be called before the
 * view is created.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.view.TradingSearchView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;

public class TradingOutFragment extends Fragment {
    private View rootView;
    private int teamId;
    private int nextRound;

    private TradingSearchView searchView;

    private LinearLayout cardContainer;

    private Fragment playerListFragment;

    private TradeOutListener listener;

    public static Fragment newInstance(int teamId,int roundNumber) {
        TradingOutFragment fragment = new TradingOutFragment();
        Bundle args = new Bundle();
        args.putInt("PlayerListFragment.TEAM_ID", teamId);
        args.putInt("PlayerListFragment.NEXT_ROUND", roundNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            teamId = getArguments().getInt("PlayerListFragment.TEAM_ID");
            nextRound = getArguments().getInt("PlayerListFragment.NEXT_ROUND");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trading_out, container, false);
        rootView.findViewById(R.id.trading_search_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.player_playstate_red));

        cardContainer = (LinearLayout) rootView.findViewById(R.id.layout_card_container);
        // Cards are not filled here; onViewCreated fills them after the list fragment is
        // committed.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No player list is passed here, unlike the trade-in list. The cast requires a non-null
        // listener to implement PlayerListFragment.PlayerActionListener as well, or it throws
        // ClassCastException.
        playerListFragment = PlayerListFragment.newInstance(null,teamId, nextRound, false, true, false, false,"");
        ((PlayerListFragment) playerListFragment).setActionListener((PlayerListFragment.PlayerActionListener) listener);

        bindSearchListeners();
        getChildFragmentManager().beginTransaction().replace(R.id.trading_out_player_list, playerListFragment).commit();
        populateCards();
    }

    private void bindSearchListeners() {
        searchView = (TradingSearchView) rootView.findViewById(R.id.trade_out_trading_search_view);
        searchView.findViewById(R.id.perform_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) searchView.findViewById(R.id.trade_out_search_edit_text);
                // The query, possibly empty, is handed to showTeamPlayersFor rather than the store
                // search.
                String query = editText.getText().toString();

                ((PlayerListFragment) playerListFragment).showTeamPlayersFor(query);
            }
        });

        ((EditText)searchView.findViewById(R.id.trade_out_search_edit_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Next run the same search as the button, and the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    searchView.findViewById(R.id.perform_search).performClick();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Public so the host can rebuild the cards after TeamSelection changes; it also runs after
     * each removal.
     */
    public void populateCards() {
        ArrayList<Player> players = TeamSelection.getInstance().getFieldPlayers();
        int childCount = cardContainer.getChildCount();
        // E.g. 4 cards and 2 field players removes the first 2, then cards 0 and 1 are rebound; an
        // empty list removes every card and shows the hint.
        int difference = childCount - players.size();
        if (difference > 0) {
            cardContainer.removeViews(0, difference);
        }
        if (players.size() == 0) {
            showHint();
        } else{
            hideHint();
            int i = 0;
            // Card i always shows field player i, in the order getFieldPlayers returns.
            for (Player player : players) {
                bindPlayerCard(i, player);
                i++;
            }
        }
    }

    private void showHint() {
        rootView.findViewById(R.id.trade_players__tradeout_hint).setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        // The view is only changed when it is currently visible.
        if(rootView.findViewById(R.id.trade_players__tradeout_hint).getVisibility() == View.VISIBLE)
        rootView.findViewById(R.id.trade_players__tradeout_hint).setVisibility(View.GONE);
    }

    private void bindPlayerCard(int offsetPosition, final Player player) {
        View cardView = getOrCreateCard(offsetPosition);
        PlayerInfoViews.bindPlayerInfo(cardView, player);
        // Resetting on each bind stops a reused card from showing a remove control left over from
        // its previous player.
        cardView.findViewById(R.id.trade_player_remove).setVisibility(View.GONE);

        // first tap reveals the remove control, the next tap removes the player
        cardView.setOnClickListener(view -> {
            View removeView = view.findViewById(R.id.trade_player_remove);
            // The remove control's visibility is the tap state: hidden means first tap, visible
            // means confirm.
            if(removeView.getVisibility() != View.VISIBLE){
                removeView.setVisibility(View.VISIBLE);
            }else{
                removeView.setVisibility(View.GONE);
                // The listener is called without a null check, so setListener must come before any
                // confirm tap. populateCards then shows whatever TeamSelection holds after the
                // callback, e.g. one card fewer if the listener dropped the player.
                listener.onTradeOutPlayerRemoved(player);
                populateCards();
            }
        });

    }


    /**
     * Appending only lands the card at offsetPosition because bindPlayerCard is called for indices
     * in increasing order.
     */
    private View getOrCreateCard(int offsetPosition) {
        View cardView = cardContainer.getChildAt(offsetPosition);
        if (cardView == null) {
            cardView = View.inflate(getContext(), R.layout.view_player_trading_card, null);
            cardContainer.addView(cardView);
        }
        return cardView;
    }

    public void refresh() {
        populateCards();
    }

    public void setListener(TradeOutListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the player whose card was confirmed for removal.
     */
    public interface TradeOutListener {

        void onTradeOutPlayerRemoved(Player player);
    }

}
