/*
 * Shows three trade-trend lists stacked in one layout: most-traded players, players most traded
 * out, and players most traded in. Each tab button restyles the tab row and brings its list to the
 * front. The trades list comes from its own request for the next round. The two in/out lists both
 * come from one all-players request, sorted two ways. The loaded flags record which requests have
 * answered, and a shared progress bar is shown when a tab is opened before its data has arrived.
 */
package com.sylavel.supercoach.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerTrade;
import com.sylavel.supercoach.fragment.adapter.TradeInOutAdapter;
import com.sylavel.supercoach.fragment.adapter.TradeMostAdapter;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.view.ItemSpacingDecoration;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TradeTrendsFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the round that the trades request asks about.
     */
    private static final String NEXT_ROUND = "TradeTrendsFragment.NEXT_ROUND";

    private RecyclerView tradesList;
    private RecyclerView tradeOutList;
    private RecyclerView tradeInList;

    private TextView mostTradesButton;
    private TextView tradedOutButton;
    private TextView tradedInButton;
    private ProgressBar loadingBar;

    /**
     * Set once a response or null list has been handled; the flags decide whether opening a tab
     * shows the loading bar. Both in/out tabs share playersLoaded because one request fills both
     * lists.
     */
    private boolean tradesLoaded;
    private boolean playersLoaded;

    /**
     * Captured in onAttach and used for service calls, colours and adapters, including inside the
     * response listeners.
     */
    private Context context;
    private int nextRound;

    private TradeMostAdapter tradesAdapter;
    private TradeInOutAdapter trinAdapter;
    private TradeInOutAdapter troutAdapter;

    /**
     * Creation must go through here so the round survives fragment re-creation inside the
     * arguments bundle; the no-argument constructor leaves nextRound at zero.
     */
    public static Fragment newInstance(int nextRound) {
        Fragment instance = new TradeTrendsFragment();

        Bundle args = new Bundle();
        args.putInt(NEXT_ROUND, nextRound);
        instance.setArguments(args);

        return instance;
    }

    public TradeTrendsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            nextRound = getArguments().getInt(NEXT_ROUND);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Held so that later calls such as selectTab and the adapters have a context without
        // calling getContext again.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade_trends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three RecyclerViews share the same vertical layout and spacing; which one is visible
        // is decided only by bringToFront in showList.
        tradesList = (RecyclerView) view.findViewById(R.id.trade_trends_list);
        tradesList.setLayoutManager(new LinearLayoutManager(getContext()));
        tradesList.addItemDecoration(new ItemSpacingDecoration(getContext()));

        mostTradesButton = (TextView) view.findViewById(R.id.most_trades);
        mostTradesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                showList(tradesList, tradesLoaded);
            }
        });
        // The request starts as soon as the view exists, so the data can arrive before the user
        // opens the tab. tradesListener is a field initialised at construction, so it is already
        // set here.
        PlayerService.getInstance(context).getPlayerTrades(tradesListener, nextRound);


        tradeOutList = (RecyclerView) view.findViewById(R.id.trade_out_list);
        tradeOutList.setLayoutManager(new LinearLayoutManager(getContext()));
        tradeOutList.addItemDecoration(new ItemSpacingDecoration(getContext()));

        tradedOutButton = (TextView) view.findViewById(R.id.traded_out);
        tradedOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                showList(tradeOutList, playersLoaded);
            }
        });
        // A single player request feeds both the traded-out and traded-in lists, which
        // handlePlayers builds from separate sorted copies.
        PlayerService.getInstance(context).getAllPlayers(playersListener);


        tradeInList = (RecyclerView) view.findViewById(R.id.trade_in_list);
        tradeInList.setLayoutManager(new LinearLayoutManager(getContext()));
        tradeInList.addItemDecoration(new ItemSpacingDecoration(getContext()));

        tradedInButton = (TextView) view.findViewById(R.id.traded_in);
        tradedInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                showList(tradeInList, playersLoaded);
            }
        });

        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
    }

    /**
     * The lists overlap in the layout, so bringing one to the front and asking for a new layout is
     * what makes the chosen tab visible.
     */
    private void showList(View list, boolean loaded) {
        list.bringToFront();
        list.requestLayout();

        // The bar is only shown, never hidden here; it stays until a response or error handler
        // calls setLoading(false).
        if(!loaded) {
            setLoading(true);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space. It is also raised above
     * whichever list was just brought to the front.
     */
    private void setLoading(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show) {
            loadingBar.bringToFront();
        }
    }

    /**
     * Index 0, 1 and 2 map to most trades, traded out and traded in. The chosen button gets the
     * grey rounded background and dark grey text; the others have their background cleared with 0
     * and get white text.
     */
    private void selectTab(int which) {
        mostTradesButton.setBackgroundResource((which == 0) ? R.drawable.button_round_edges_grey : 0);
        mostTradesButton.setTextColor((which == 0) ? android.support.v4.content.ContextCompat.getColor(context, R.color.footer_buttons_dark_grey) : Color.WHITE);
        tradedOutButton.setBackgroundResource((which == 1) ? R.drawable.button_round_edges_grey : 0);
        tradedOutButton.setTextColor((which == 1) ? android.support.v4.content.ContextCompat.getColor(context, R.color.footer_buttons_dark_grey) : Color.WHITE);
        tradedInButton.setBackgroundResource((which == 2) ? R.drawable.button_round_edges_grey : 0);
        tradedInButton.setTextColor((which == 2) ? android.support.v4.content.ContextCompat.getColor(context, R.color.footer_buttons_dark_grey) : Color.WHITE);
    }

    /**
     * The response object is cast to a list of PlayerTrade without a check, so the service must
     * deliver that type for this request.
     */
    VolleyResponseListener tradesListener = new VolleyResponseListener() {
        @Override
        public void onResponse(Object response) {
            handleTrades((ArrayList<PlayerTrade>) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The bar is hidden before the isAdded check so it does not stay visible; the dialog
            // is skipped once the fragment is detached because getString and getContext need an
            // attached fragment.
            setLoading(false);
            if (!isAdded()) return;

            AppDialog.createAndShow(
                    getContext(),
                    AppDialog.STYLE_ERROR,
                    getString(R.string.dialog_title_app_name),
                    getString(R.string.dialog_msg_unexpected));
        }

        // The flag is set even when trades is null, so the tab no longer shows the loading bar but
        // keeps an empty list.
        public void handleTrades(ArrayList<PlayerTrade> trades) {
            setLoading(false);
            tradesLoaded = true;

            if(trades != null) {
                tradesAdapter = new TradeMostAdapter(trades, context);
                tradesList.setAdapter(tradesAdapter);
            }
        }
    };

    /**
     * Same error handling as the trades listener; the response is cast to a list of Player.
     */
    VolleyResponseListener playersListener = new VolleyResponseListener() {
        @Override
        public void onResponse(Object response) {
            handlePlayers((ArrayList<Player>)response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            setLoading(false);
            if (!isAdded()) return;

            AppDialog.createAndShow(
                    getContext(),
                    AppDialog.STYLE_ERROR,
                    getString(R.string.dialog_title_app_name),
                    getString(R.string.dialog_msg_unexpected));
        }

        // The two lists need different orders, so each sort works on its own copy; sorting the
        // received list in place would leave both adapters sharing one order.
        public void handlePlayers(ArrayList<Player> players) {
            setLoading(false);
            playersLoaded = true;

            if(players != null) {
                ArrayList<Player> players1 = new ArrayList<Player>(players);
                Collections.sort(players1, new Comparator() {
                    @Override
                    public int compare(Object p1, Object p2) {
                        return compareByTrout((Player)p1, (Player)p2);
                    }

                    public int compareByTrout(Player p1, Player p2) {
                        // Subtracting p1 from p2 sorts in descending order of the first stats
                        // entry: with trout values 10 and 30, compare returns 20, so the player
                        // with 30 comes first.
                        return p2.playerStats.get(0).trout - p1.playerStats.get(0).trout;
                    }
                });
                // The boolean passed to TradeInOutAdapter is true for the traded-out list and
                // false for the traded-in list built below.
                troutAdapter = new TradeInOutAdapter(players1, context, true);
                tradeOutList.setAdapter(troutAdapter);

                ArrayList<Player> players2 = new ArrayList<Player>(players);
                Collections.sort(players2, new Comparator() {
                    @Override
                    public int compare(Object p1, Object p2) {
                        return compareByTrin((Player) p1, (Player) p2);
                    }

                    public int compareByTrin(Player p1, Player p2) {
                        // Same descending order as above, this time by the trin value of the first
                        // stats entry.
                        return p2.playerStats.get(0).trin - p1.playerStats.get(0).trin;
                    }
                });
                trinAdapter = new TradeInOutAdapter(players2, context, false);
                tradeInList.setAdapter(trinAdapter);
            }
        }
    };
}
