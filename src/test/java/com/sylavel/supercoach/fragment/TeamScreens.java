/*
 * Shared static helpers for the team-screen tests. openTeam drives the main activity to the team
 * page. row, names and swipe search the last shown ListView under a view, and dialog and
 * closeDialog read Robolectric's latest dialog. stored, picked and save call UserTeamsService
 * directly, so a test can set up or check the server's copy of a lineup apart from the screens.
 * Each helper that clicks then runs idle or settle, so the click's posted work has run before the
 * test reads the screen.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.api.supercoach.model.UserTeamsPlayersRequest;
import com.sylavel.api.supercoach.model.UserTeamsPostRequest;
import com.sylavel.supercoach.AppTest;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.vapormedia.virtualsports.newsnrl.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInControl;

/** What the team screens' tests share: the team section opened as the user opens it, and its lists. */
public abstract class TeamScreens extends AppTest {
    /**
     * Team id that tradingOpen's request and the tests' stored-team checks both use.
     */
    public static final int TEAM = 101;

    /** The main screen as after sign-in, with "My Team" picked in its drawer once the team loaded. */
    public static MainActivity openTeam() {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // Blocks until MainActivity sets teamLoaded, so the drawer is opened only after the team
        // has loaded.
        waitFor(() -> main.teamLoaded);
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        // Runs pending main-looper work so the opened drawer's RecyclerView has its children
        // before they are counted.
        idle();
        RecyclerView drawer = main.findViewById(R.id.recyclerViewDrawerList);
        // Only bound children are scanned. Every row titled exactly "My Team" is clicked, and if
        // there is no such row nothing is clicked and the team page never shows.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = drawer.getChildAt(i).findViewById(R.id.textViewTitle);
            if (title != null && title.getText().toString().equals("My Team")) {
                drawer.getChildAt(i).performClick();
            }
        }
        // Lets the fragment switch started by the click finish before the activity is returned.
        settle();
        return main;
    }

    /** The stand-in's rookie, who has no team yet, signed in with a new empty team of his own. */
    public static int newTeam() {
        // The new team is created for this signed-in user, and its id, read from the service's
        // answer, is what calls such as stored and picked need.
        User rookie = signIn("rookie@example.com", "fullback5");
        Answer<UserTeam> team = new Answer<>();
        UserTeamsService.getInstance(BaseApp.getAppContext())
                .createUserTeam(new UserTeamsPostRequest(rookie.id, "Rookie Raiders", 2), team);
        return team.await().id;
    }

    /** Opens the coach's trading for the round, as the game does once the season is under way. */
    public static void tradingOpen() {
        // The tests call this before signIn and openTeam, so the team page loads with trading
        // already on for TEAM.
        StandInControl.post("api.fantasy-teams.example", "/__standin/trade_mode?team=" + TEAM + "&on=true");
    }

    /**
     * Returns the fragment now filling fragment_container, or null if there is none; tests check
     * its type to tell which screen is up.
     */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The Activity versions search only the activity's own window, so views inside a dialog's
     * window are not found this way.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    public static String text(View screen, int id) {
        // Casts without a check: a missing id gives a NullPointerException and a view that is not
        // a TextView gives a ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a field card (or any view by id), then lets the screen answer. */
    public static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** The shown row of a player in the last list under this view, scrolled into sight. */
    public static View row(View under, String name) {
        // Of all shown ListViews found depth-first, only the last is searched; if none is shown,
        // get(-1) throws IndexOutOfBoundsException.
        List<ListView> lists = lists(under);
        ListView list = lists.get(lists.size() - 1);
        // Matches the adapter's items, not its views, on first and last name joined by one space,
        // so off-screen players are found too; the first exact match wins.
        for (int i = 0; i < list.getCount(); i++) {
            Player player = (Player) list.getItemAtPosition(i);
            if ((player.firstName + " " + player.lastName).equals(name)) {
                // Measuring and laying out the list at its current size after setSelection makes
                // it create the selected row's child, so getChildAt can return it.
                list.setSelection(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                // Children are indexed from the first visible position, so selection 7 with first
                // visible 5 is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("No row for " + name);
    }

    /** Names of the players in the last list under this view. */
    public static List<String> names(View under) {
        // Reads the adapter's items in order, so the names include rows that are not on screen.
        List<ListView> lists = lists(under);
        ListView list = lists.get(lists.size() - 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Player player = (Player) list.getItemAtPosition(i);
            names.add(player.firstName + " " + player.lastName);
        }
        return names;
    }

    /** Taps the swipe button of a player's row ("Add", "Remove", "Watch", "Captain", "Sub"...). */
    public static void swipe(View under, String name, String button) {
        // row scrolls the player into view first, so buttons on rows below the fold can still be
        // clicked.
        View row = row(under, name);
        // Buttons are found by content description, compared in full against the button text.
        View found = find(row, button);
        if (found == null) {
            throw new AssertionError("No " + button + " button for " + name);
        }
        found.performClick();
        // Only idle follows the click, so the test sees whatever the click posted to the main
        // looper, such as a dialog or a new trade-bar value.
        idle();
    }

    /**
     * Depth-first, checking a parent before its children, and returning the first view whose
     * content description equals description; null if the subtree has none.
     */
    private static View find(View view, String description) {
        if (view.getContentDescription() != null && description.contentEquals(view.getContentDescription())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects shown ListViews in depth-first pre-order, so the last entry comes latest in the
     * view tree; a hidden list is skipped but its children are still searched.
     */
    private static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView && view.isShown()) {
            found.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The latest dialog if it is showing, else null. */
    public static Dialog dialog() {
        // getLatestDialog can return a dialog that has already closed, so isShowing filters that
        // one out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the showing dialog, which the user then closes. */
    public static List<String> closeDialog() {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("No dialog is showing");
        }
        // Texts are read before dismiss, and idle then runs the work the dismissal posts, so the
        // screen behind it is current.
        List<String> texts = texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        idle();
        return texts;
    }

    /** The team's players as the stand-in keeps them, read back through the app's service. */
    public static List<UserTeamPlayer> stored(int teamId) {
        Answer<List<UserTeamPlayer>> players = new Answer<>();
        // Reading through the service shows what the server holds, which can differ from what the
        // screens show.
        UserTeamsService.getInstance(BaseApp.getAppContext()).getPlayers(teamId, players);
        return players.await();
    }

    /** How a player is picked in the stored team ("capt", "vice", "true", "false", "emerg"), or null. */
    public static String picked(int teamId, int playerId) {
        // Returns the picked value of the first entry with this playerId; null means the player is
        // not in the stored team at all.
        for (UserTeamPlayer player : stored(teamId)) {
            if (player.playerId == playerId) {
                return player.picked;
            }
        }
        return null;
    }

    /** Saves a lineup through the app's service, as an earlier session of the user did. */
    public static void save(int teamId, Object... idPositionPicked) {
        List<UserTeamsPlayersRequest> picks = new ArrayList<>();
        // Arguments come in triples of id, position and picked value, so 1006, "HOK", "true"
        // becomes one request. A count that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
        for (int i = 0; i < idPositionPicked.length; i += 3) {
            picks.add(new UserTeamsPlayersRequest((Integer) idPositionPicked[i], (String) idPositionPicked[i + 1],
                    (String) idPositionPicked[i + 2]));
        }
        Answer<List<UserTeamPlayer>> saved = new Answer<>();
        // The whole lineup is posted in one request and awaited, so it is stored before the test
        // opens any screen.
        UserTeamsService.getInstance(BaseApp.getAppContext()).updatePlayers(teamId, new UserTeamsPlayersPostRequest(picks), saved);
        saved.await();
    }
}
