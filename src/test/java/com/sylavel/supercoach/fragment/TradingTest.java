/*
 * Exercises the trading screens end to end from a signed-in team page, using the TeamScreens
 * helpers to tap, swipe and read texts and dialogs. Each test opens trading and signs in. Most
 * then start a trade from the second-front-row card through trade, which taps the card and then
 * the Trade button on the dialog it opens. The tests check the trade bar's counts and salary, the
 * dialog and toast messages, and the picked values that picked reads for players of TEAM. card and
 * textView find a shown card by its text so cards can be tapped directly.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.supercoach.MainActivity;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInControl;

/** Trading: trade-outs and trade-ins with their checks, removing one, confirming, and the round's limit. */
public class TradingTest extends TeamScreens {

    @Test
    public void trade_oneOutOneIn_isConfirmedToTheServerAndShownOnTheTeamPage() {
        tradingOpen();
        signIn();
        MainActivity main = openTeam();
        // A fresh team starts with 3 of 3 trades this round and 40 left overall.
        assertEquals("3/3", text(main, R.id.trade_bar_trades_rem));
        assertEquals("40", text(main, R.id.trade_bar_remaining_trades));

        // Trading out the second-front-rower opens TradingFragment and uses a round trade at once,
        // so 3/3 becomes 2/3. The freed price leaves 1014.6k of salary.
        MainActivity screen = trade(main, R.id.second_front_rower_one);
        assertTrue(shown(screen) instanceof TradingFragment);
        assertEquals("2/3", text(main, R.id.trade_bar_trades_rem));
        assertEquals("$1014.6k", text(main, R.id.trade_bar_remaining_salary));
        assertTrue(texts(main.findViewById(R.id.trading_out_fragment)).contains("Wexley"));

        // The trade-in's price comes off the 1014.6k, leaving 486.2k, so he costs 528.4k.
        swipe(main.findViewById(R.id.trading_in_fragment), "Riley Stanway", "Add");
        assertEquals("$486.2k", text(main, R.id.trade_bar_remaining_salary));
        assertTrue(texts(main.findViewById(R.id.trading_in_fragment)).contains("Stanway"));

        // Confirming saves the trade and returns to the team page. The round still shows 2/3, but
        // the overall total drops from 40 to 39.
        tap(main, R.id.trade_bar_trade_button);
        assertEquals(Arrays.asList("Fantasy Coach", "Your trades have been saved.", "OK"), closeDialog());
        settle();
        assertTrue(shown(main) instanceof PlayerListListener);
        assertEquals("2/3", text(main, R.id.trade_bar_trades_rem));
        assertEquals("39", text(main, R.id.trade_bar_remaining_trades));
        assertTrue(texts(main.findViewById(R.id.field_fragment_container)).contains("R. Stanway"));
        // Player 1021 is now picked, and 1026 has no picked value.
        assertEquals("true", picked(TEAM, 1021));
        assertNull(picked(TEAM, 1026));
    }

    @Test
    public void tradeIns_areCheckedForPositionDuplicatesMoneyAndAnOpenSlot() {
        tradingOpen();
        signIn();
        MainActivity main = trade(openTeam(), R.id.second_front_rower_one);
        View tradeIn = main.findViewById(R.id.trading_in_fragment);
        // Each add is checked in turn: a player with no open position is refused, then one already
        // in the team, then a valid add that shows no dialog.
        swipe(tradeIn, "Owen Thorne", "Add");
        assertTrue(closeDialog().contains("This player can't play in any open position."));
        swipe(tradeIn, "Kane Gascoyne", "Add");
        assertTrue(closeDialog().contains("You've already selected Kane Gascoyne in your team."));
        swipe(tradeIn, "Riley Stanway", "Add");
        assertNull(dialog());
        // Only 486.2k is left after that add, too little for this player. With the open slot
        // filled, the next add asks for a trade-out first.
        swipe(tradeIn, "Blake Dalby", "Add");
        assertTrue(closeDialog().contains("You haven't got enough money to buy Blake Dalby."));
        swipe(tradeIn, "Max Lorne", "Add");
        assertTrue(closeDialog().contains("Pick a player to trade out first."));

        // A trade-in card taps once to show its remove control, then again to go.
        card(tradeIn, "Stanway").performClick();
        // The second tap removes the card; idle lets the list update before the check, and the
        // salary returns to 1014.6k.
        card(tradeIn, "Stanway").performClick();
        idle();
        assertFalse(texts(tradeIn).contains("Stanway"));
        assertEquals("$1014.6k", text(main, R.id.trade_bar_remaining_salary));
    }

    @Test
    public void tradeOuts_stopAtTheRoundsLimit_andAreRemovedOrLeftIncomplete() {
        tradingOpen();
        signIn();
        MainActivity main = trade(openTeam(), R.id.second_front_rower_one);
        // This switches to the trade-out list, so more players can go out in the same trade.
        tap(main, R.id.tradeout_button);
        View tradeOut = main.findViewById(R.id.trading_out_fragment);
        // Each trade-out uses a round trade: 2/3 becomes 1/3 here and 0/3 after the third. A
        // repeat or a locked player is refused without using one.
        swipe(tradeOut, "Kane Gascoyne", "Remove");
        assertEquals("1/3", text(main, R.id.trade_bar_trades_rem));
        swipe(tradeOut, "Kane Gascoyne", "Remove");
        assertTrue(closeDialog().contains("You've already selected Kane Gascoyne to trade this round."));
        swipe(tradeOut, "Connor Harwood", "Remove");
        assertTrue(closeDialog().contains("Connor Harwood is locked."));
        swipe(tradeOut, "Tyson Oakley", "Remove");
        assertEquals("0/3", text(main, R.id.trade_bar_trades_rem));
        // With 0/3 left, a fourth trade-out hits the round limit.
        swipe(tradeOut, "Eli Keld", "Remove");
        assertEquals(Arrays.asList("Trade Maximum Exceeded", "You have used all your trades for this round.", "OK"), closeDialog());

        // Removing a trade-out card gives its trade back, so 0/3 becomes 1/3.
        card(tradeOut, "Gascoyne").performClick();
        card(tradeOut, "Gascoyne").performClick();
        idle();
        assertEquals("1/3", text(main, R.id.trade_bar_trades_rem));
        assertFalse(texts(tradeOut).contains("Gascoyne"));

        // Two trade-outs remain with no trade-ins, so confirming is refused and 1026 stays picked.
        tap(main, R.id.trade_bar_trade_button);
        assertTrue(closeDialog().contains("Each player traded out needs a player traded in."));
        assertEquals("true", picked(TEAM, 1026));
    }

    @Test
    public void confirmRefused_thenConfirmedAgain_isRefusedAgainWithTheTradeKept() {
        tradingOpen();
        signIn();
        MainActivity main = trade(openTeam(), R.id.second_front_rower_one);
        swipe(main.findViewById(R.id.trading_in_fragment), "Riley Stanway", "Add");
        // Stanway's match kicks off before the trade is confirmed.
        StandInControl.post("api.fantasy-service.example", "/__standin/fixture?id=15&status=now");
        // The confirmation is refused because the trade-in's match has started, and the message
        // comes as a toast rather than a dialog.
        tap(main, R.id.trade_bar_trade_button);
        assertEquals("Riley Stanway is locked out: the match has started.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // Clearing the toast record means the next check sees only a toast raised by the retry.
        ShadowToast.reset();
        tap(main, R.id.trade_bar_trade_button);
        // The retry sends the same selection, without Stanway twice, and is refused the same way.
        assertEquals("Riley Stanway is locked out: the match has started.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        // The trade screen stays open and 1026 is still picked, so nothing was saved.
        assertTrue(shown(main) instanceof TradingFragment);
        assertEquals("true", picked(TEAM, 1026));
    }

    @Test
    public void noTradesLeftThisRound_theEditorAndTheAnalyserRefuseToTrade() {
        tradingOpen();
        signIn();
        // save stores a 17-player team for TEAM as triples of id, position and picked value,
        // including captain, vice-captain and emergency marks. The team page then shows 0/3 for
        // the round and 37 overall.
        save(TEAM, 1006, "HOK", "true", 1016, "FRF", "true", 1015, "FRF", "true", 1028, "2RF", "vice",
                1021, "2RF", "true", 1020, "2RF", "true", 1030, "HFB", "true", 1037, "5/8", "true",
                1047, "CTW", "true", 1052, "CTW", "true", 1046, "CTW", "true", 1048, "CTW", "true",
                1059, "FLB", "capt", 1004, "HOK", "emerg", 1012, "FRF", "false", 1027, "2RF", "false",
                1043, "CTW", "false");
        MainActivity main = openTeam();
        assertEquals("0/3", text(main, R.id.trade_bar_trades_rem));
        assertEquals("37", text(main, R.id.trade_bar_remaining_trades));

        // With no round trades left, the editor's Trade button shows a no-trades dialog and the
        // team page stays.
        trade(main, R.id.second_front_rower_one);
        assertEquals(Arrays.asList("Fantasy Coach", "You have no trades remaining.", "OK"), closeDialog());
        assertTrue(shown(main) instanceof PlayerListListener);

        // The analyser's own Trade action is refused as well, with a message that points to
        // reversing the previous trade.
        tap(main, R.id.analyser_button);
        swipe(main.findViewById(R.id.field_fragment_container), "Kane Gascoyne", "Trade");
        assertTrue(closeDialog().contains("You have no trades left.\n\nYou can reverse your previous trade via the filter button below"));
    }

    @Test
    public void aTradingScreenWithoutAnOpeningPlayer_hasTheCapToSpend() {
        tradingOpen();
        signIn();
        MainActivity main = openTeam();
        // The salary left on the team page is kept to compare with the trade bar afterwards.
        String cap = text(main, R.id.trade_bar_remaining_salary);
        // Passing null opens trading with no traded-out player, so no price is freed and the
        // salary left should equal the value read before.
        main.showPlayerDetail(null, null);
        settle();
        assertTrue(shown(main) instanceof TradingFragment);
        assertEquals(cap, text(main, R.id.trade_bar_remaining_salary));
    }

    /** Taps a field card and the editor's Trade button. */
    private static MainActivity trade(MainActivity main, int card) {
        // The card opens a dialog whose buttonT is the Trade button, and settle lets the switch to
        // trading finish before the caller reads the screen.
        main.findViewById(card).performClick();
        idle();
        dialog().findViewById(R.id.buttonT).performClick();
        settle();
        return main;
    }

    /** The trading card showing this text. */
    private static View card(View under, String text) {
        // The text must be shown under the given view and sit inside an ancestor with a click
        // listener; the first such ancestor is returned as the card.
        View view = textView(under, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View textView(View view, String text) {
        // The search is depth-first, and a match must be a shown TextView whose whole text equals
        // the argument. So "Stanway" matches a card showing just "Stanway" but not "Riley
        // Stanway", and hidden copies are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The loop condition also ends at once for a view that is not a ViewGroup. The first match
        // in child order wins, and null means none was found under this view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
