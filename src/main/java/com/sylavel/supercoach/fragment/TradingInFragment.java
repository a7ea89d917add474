/*
 * Shows the trade-in step: a green search bar, a child player list seeded with the store's active
 * players, and a row of cards, one per position name held in the shared TeamSelection. Each card
 * shows the reserve player chosen for that slot or, if none, the vacant position name, and tapping
 * a vacant card filters the list to that position. Cards are reused across refreshes:
 * populateCards trims surplus views and rebinds or appends one card per slot. Removals are
 * reported through TradeInListener, and the same object becomes the list's action listener, so
 * setListener must come before the view is created.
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
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.view.TradingSearchView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;

public class TradingInFragment extends Fragment {
    private View rootView;
    private int teamId;
    private int nextRound;

    private TradingSearchView searchView;

    private Fragment playerListFragment;

    /**
     * After populateCards, child i of this container is the card for slot i.
     */
    private LinearLayout cardContainer;

    private TradeInListener listener;

    /**
     * The values travel in the arguments bundle so they survive recreation; onCreate reads them
     * back under the same keys.
     */
    public static Fragment newInstance(int teamId,int roundNumber) {
        TradingInFragment fragment = new TradingInFragment();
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
            // A missing key reads as 0.
            teamId = getArguments().getInt("PlayerListFragment.TEAM_ID");
            nextRound = getArguments().getInt("PlayerListFragment.NEXT_ROUND");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trading_in, container, false);
        rootView.findViewById(R.id.trading_search_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.supercoach_green));

        cardContainer = (LinearLayout) rootView.findViewById(R.id.layout_card_container);

        // Cards are filled here so they show before the child list is attached; onViewCreated
        // fills them again.
        reload();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list starts with every active player from the store, scoped by teamId and nextRound.
        // The listener is cast to PlayerListFragment.PlayerActionListener, so a non-null listener
        // must implement both interfaces or this throws ClassCastException; a null listener passes
        // the cast.
        playerListFragment = PlayerListFragment.newInstance(PlayerStore.getInstance().getActivePlayers(), teamId, nextRound
                , false, false, true, false,"");
        ((PlayerListFragment) playerListFragment).setActionListener((PlayerListFragment.PlayerActionListener) listener);

        bindSearchListeners();
        // Replacing rather than adding keeps one list in the container when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.trading_in_player_list, playerListFragment).commit();
        reload();
    }

    public void setListener(TradeInListener listener) {
        this.listener = listener;
    }

    private void bindSearchListeners() {
        searchView = (TradingSearchView) rootView.findViewById(R.id.trade_in_trading_search_view);
        searchView.findViewById(R.id.perform_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) searchView.findViewById(R.id.trade_out_search_edit_text);
                // The raw text is passed on as typed, an empty string included.
                String query = editText.getText().toString();

                ((PlayerListFragment) playerListFragment).showStorePlayersFor(query);
            }
        });

        ((EditText)searchView.findViewById(R.id.trade_out_search_edit_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Next both reuse the search button's click handler; returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    searchView.findViewById(R.id.perform_search).performClick();
                    return true;
                }
                return false;
            }
        });
    }


    private void populateCards() {
        ArrayList<String> names = TeamSelection.getInstance().getPositionNames();
        int childCount = cardContainer.getChildCount();
        // Surplus cards are dropped from the front, e.g. 5 cards and 3 names removes the first 2
        // and leaves 3 to rebind; with no names every card is removed.
        int difference = childCount - names.size();
        if (difference > 0) {
            cardContainer.removeViews(0, difference);
        }
        // The hint shows only when there are no position names at all.
        if(names.size()==0){
            rootView.findViewById(R.id.trade_players__tradein_hint).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.trade_players__tradein_hint).setVisibility(View.GONE);
        // Indices run upward so getOrCreateCard can append each missing card at the end and have
        // it land at index i.
        for (int i = 0; i < names.size(); i++) {
            updateCard(i);
        }}
    }


    /**
     * Switches a reused card to its filled layout first, so a card that was vacant does not keep
     * its vacant views.
     */
    private void bindPlayerCard(View view, final Player player) {
        view.findViewById(R.id.trade_player_vacant_position).setVisibility(View.GONE);
        view.findViewById(R.id.trade_player_filled_position).setVisibility(View.VISIBLE);
        PlayerInfoViews.bindPlayerInfo(view, player);

        // first tap reveals the remove control, the next tap removes the player
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                clickedView.findViewById(R.id.trade_player_remove).setVisibility(View.VISIBLE);
                // The second listener replaces the first, so later taps keep reporting this player
                // until populateCards rebinds the card; nothing here refreshes the row.
                clickedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedView.findViewById(R.id.trade_player_remove).setVisibility(View.GONE);
                        // With no listener set the tap only hides the remove control.
                        if (listener != null) {
                            listener.onTradeInPlayerRemoved(player);
                        }
                    }
                });
            }
        });
    }

    /**
     * The remove control is hidden too, since a reused view may have been a filled card showing
     * it.
     */
    private void bindVacantCard(View view, String position) {
        view.findViewById(R.id.trade_player_filled_position).setVisibility(View.GONE);
        view.findViewById(R.id.trade_player_vacant_position).setVisibility(View.VISIBLE);
        view.findViewById(R.id.trade_player_remove).setVisibility(View.GONE);

        TextView vacantPositionTextView = (TextView) view.findViewById(R.id.vacant_position);
        vacantPositionTextView.setText(position);

        // Replaces any player-card listener left on this reused view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PlayerListFragment)playerListFragment).showPlayersForPosition(position);
            }
        });
    }



    /**
     * Reserve players line up with position names by index; e.g. 3 names and 1 reserve player
     * gives a player card at 0 and vacant cards at 1 and 2. A null reserve list counts as empty.
     */
    private void updateCard(int offsetPosition) {
        View cardView = getOrCreateCard(offsetPosition);
        // slots with a chosen player show that player, the rest show the vacant position
        if(TeamSelection.getInstance().getReservePlayers()!=null && TeamSelection.getInstance().getReservePlayers().size()>offsetPosition){
        Player player = TeamSelection.getInstance().getReservePlayers().get(offsetPosition);
        bindPlayerCard(cardView, player);
        }else{
            String string = TeamSelection.getInstance().getPositionNames().get(offsetPosition);
            bindVacantCard(cardView,string);
        }
    }

    /**
     * The new card is inflated without a parent and appended, so it lands at offsetPosition only
     * when every lower index already exists.
     */
    private View getOrCreateCard(int offsetPosition) {
        View cardView = cardContainer.getChildAt(offsetPosition);
        if (cardView == null) {
            cardView = View.inflate(getContext(), R.layout.view_player_trading_card, null);
            cardContainer.addView(cardView);
        }
        return cardView;
    }

    /**
     * Does the same work as reload: rebuilds the cards from the current TeamSelection.
     */
    public void refresh() {
        populateCards();
    }

    public void reload() {
        populateCards();
    }

    /**
     * Receives the player whose filled card was tapped a second time.
     */
    public interface TradeInListener {
        void onTradeInPlayerRemoved(Player player);
    }
}
