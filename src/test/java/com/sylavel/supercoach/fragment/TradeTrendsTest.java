/*
 * Tests for the trade trends tab; each opens the Players section and taps the tab by its text. For
 * a gold member it checks the first table against PlayerService's trades data. It then checks that
 * the Traded out and Traded in tabs put the most traded-out and most traded-in player first,
 * reading whichever of the three stacked RecyclerViews is in front. For other members it checks
 * that the gold screen opens instead and the player list stays in place.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerTrade;
import com.sylavel.supercoach.GoldMemberAccessRequiredActivity;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The trade trends tab of the players section: its three lists for gold, its lock for others. */
public class TradeTrendsTest extends PlayersScreens {

    @Test
    public void goldMember_seesMostTradedThenTradedOutThenTradedIn() {
        makeGold();
        MainActivity main = openSection("Players");

        waitForText(main, "Trade trends").performClick();
        settle();

        Answer<ArrayList<PlayerTrade>> answer = new Answer<>();
        PlayerService.getInstance(BaseApp.getAppContext()).getPlayerTrades(answer, 2);
        PlayerTrade top = answer.await().get(0);
        // The first eight texts are the four headings and then the first row: rank 1, the top
        // trade's buy and sell players, and trades with the percentage to one decimal, so 52 and
        // 3.47 read "52 (3.5)".
        assertEquals(Arrays.asList("#", "Traded in", "Traded out", "Trades (%)", "1",
                        top.buyPlayer.firstName + " " + top.buyPlayer.lastName,
                        top.sellPlayer.firstName + " " + top.sellPlayer.lastName,
                        String.format("%d (%.1f)", top.trades, top.tradesp)),
                texts(front(main)).subList(0, 8));
        // The filter button is GONE while this tab shows; the non-gold test checks it stays
        // VISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.players_filters_button).getVisibility());

        List<Player> players = allPlayers();
        waitForText(main, "Traded out").performClick();
        idle();
        // Sorting on the negated count puts the most traded-out player first, and that name is
        // expected at text index 6 of the front list.
        players.sort(Comparator.comparingInt((Player p) -> -p.playerStats.get(0).trout));
        assertEquals(players.get(0).firstName + " " + players.get(0).lastName, texts(front(main)).get(6));

        waitForText(main, "Traded in").performClick();
        idle();
        players.sort(Comparator.comparingInt((Player p) -> -p.playerStats.get(0).trin));
        assertEquals(players.get(0).firstName + " " + players.get(0).lastName, texts(front(main)).get(6));
    }

    @Test
    public void memberWhoIsNotGold_isShownTheGoldScreenAndKeepsThePlayerList() {
        MainActivity main = openSection("Players");

        waitForText(main, "Trade trends").performClick();
        settle();

        // A started GoldMemberAccessRequiredActivity shows the lock took effect. The trade trends
        // list was never added, and the Players list's info bar is still there.
        assertNotNull(startNext(GoldMemberAccessRequiredActivity.class));
        assertNull(main.findViewById(R.id.trade_trends_list));
        assertNotNull(main.findViewById(R.id.players_info_bar_best_score));
        assertEquals(View.VISIBLE, main.findViewById(R.id.players_filters_button).getVisibility());
    }

    /** The list drawn on top of the three stacked lists. */
    static View front(MainActivity main) {
        ViewGroup lists = (ViewGroup) main.findViewById(R.id.trade_trends_list).getParent();
        // Walks from the last child to the first because later children of a ViewGroup draw over
        // earlier ones, so the last RecyclerView is the one in front; throws if there is none.
        for (int i = lists.getChildCount() - 1; i >= 0; i--) {
            if (lists.getChildAt(i) instanceof RecyclerView) {
                return lists.getChildAt(i);
            }
        }
        throw new AssertionError("No list");
    }
}
