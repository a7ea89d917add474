/*
 * Helpers shared by the players and search tests. openSection signs in, starts MainActivity, waits
 * until both the team and PlayerStore's full player list are loaded, then picks a drawer item by
 * its label. The other helpers read what lists show, top to bottom and only as far as rows are
 * laid out, or act as the user on the sort spinner and the filter screen and hand a finished
 * screen's result back to MainActivity. The stats view lives in static state of
 * PlayerListFragment, so summaryView resets it around every test.
 */
package com.sylavel.supercoach.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.AppTest;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.view.BetterSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInControl;

/**
 * What the tests of the players and search sections share: the main screen opened at a section
 * as the signed-in coach opens it, on a screen tall enough to show the lists, and the user's taps
 * on its lists, spinner and filter screen.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class PlayersScreens extends AppTest {

    /**
     * The list's stats view, chosen in the filter, lives for the whole process: a new process
     * starts with the summary, and no other test inherits the one chosen here.
     */
    @Before
    @After
    public void summaryView() {
        // Running before as well as after means a mode left by a test outside this class is
        // cleared too.
        PlayerListFragment.setSortMode(null);
    }

    /** Makes the stand-in's coach a gold member, as only the stand-in's own control can. */
    public static void makeGold() {
        // Call it before the screen opens, as the tests do.
        StandInControl.post("api.fantasy-service.example", "/__standin/gold?user=1");
    }

    /** Signs in, starts the main screen and, once its data is in, picks this drawer section. */
    public static MainActivity openSection(String title) {
        signIn();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // Both are awaited because tests compare the list with allPlayers right after opening.
        waitFor(() -> main.teamLoaded && PlayerStore.getInstance().getAllPlayers() != null);
        pickSection(main, title);
        return main;
    }

    /** Opens the drawer and taps the item with this title. */
    public static void pickSection(MainActivity main, String title) {
        // Only children the drawer has laid out are searched; an item below them is reported as
        // missing.
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        RecyclerView items = main.findViewById(R.id.recyclerViewDrawerList);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.textViewTitle);
            // Rows without a title view are skipped.
            if (label != null && label.getText().toString().equals(title)) {
                items.getChildAt(i).performClick();
                // Closed without animation so settle does not have to wait for it.
                drawer.closeDrawer(GravityCompat.START, false);
                settle();
                return;
            }
        }
        throw new AssertionError("No drawer item " + title);
    }

    /** Every player as the app's player service serves them. */
    public static List<Player> allPlayers() {
        // The service answers through a callback; await returns the value it delivered.
        Answer<ArrayList<Player>> players = new Answer<>();
        PlayerService.getInstance(BaseApp.getAppContext()).getAllPlayers(players);
        return players.await();
    }

    /** The players the list on the players page shows, top to bottom, as "First Last". */
    public static List<String> listedNames(Activity main) {
        // Rows scrolled out of view are not children, so the names cover only the visible part of
        // the list.
        ListView list = main.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.player_name)).getText().toString());
        }
        return names;
    }

    /** The shown texts of the list's header and of its first row. */
    public static List<String> headerAndFirstRow(Activity main) {
        // The header is the first child of list_root; the row's texts are appended to the same
        // list, which must therefore be mutable.
        List<String> texts = texts(((ViewGroup) main.findViewById(R.id.list_root)).getChildAt(0));
        texts.addAll(texts(((ListView) main.findViewById(R.id.listView)).getChildAt(0)));
        return texts;
    }

    /** Taps the spinner (it takes the focus and opens its list) and taps the option with this text. */
    public static void choose(BetterSpinner spinner, String option) throws Exception {
        // Down and up share one down time, 50 ms apart, at a point inside the spinner, so the pair
        // reads as a tap.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The popup is a private field of AutoCompleteTextView, reached by reflection;
        // performItemClick on it picks an entry as a tap would, and the lookup can throw
        // NoSuchFieldException.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Options are matched by equals against the adapter's items, so the items must be the
            // option strings.
            if (option.equals(spinner.getAdapter().getItem(i))) {
                ((ListPopupWindow) popup.get(spinner)).performItemClick(i);
                settle();
                return;
            }
        }
        throw new AssertionError("No option " + option);
    }

    /** The screen the app asked the host to start, started as the host starts it. */
    public static <T extends Activity> T startNext(Class<T> screen) {
        Intent next = nextStarted();
        // A null intent is checked first so the message names it instead of failing on
        // getComponent.
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("Expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return start(screen, next);
    }

    /** Hands the finished screen's result back to the main screen that asked for it. */
    public static void returnTo(MainActivity main, Activity finished, Intent asked) {
        // Only a finishing screen has its result set for handing back.
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        // receiveResult finds the request by the intent that was started, so the very intent from
        // nextStarted has to be passed in.
        shadowOf(main).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps the row of the filter list whose text is exactly this: a group opens or closes, an item toggles. */
    public static void tapFilter(Activity filter, String text) {
        ExpandableListView list = filter.findViewById(R.id.expandable_players_filters_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (String shown : texts(row)) {
                if (shown.equals(text)) {
                    // Rows with their own click listener are clicked directly; other rows go
                    // through performItemClick at their flat position, which the
                    // ExpandableListView turns into a group toggle or a child click.
                    if (row.hasOnClickListeners()) {
                        row.performClick();
                    } else {
                        int position = list.getPositionForView(row);
                        list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    }
                    settle();
                    return;
                }
            }
        }
        // The message lists the visible rows' texts to show what was on screen.
        throw new AssertionError("No filter row " + text + " in " + texts(list));
    }

    /** The filter list's row whose text is exactly this. */
    public static View filterRow(Activity filter, String text) {
        ExpandableListView list = filter.findViewById(R.id.expandable_players_filters_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any row that has this text among its texts.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No filter row " + text);
    }

    /** The live result count the filter screen shows. */
    public static int resultCount(Activity filter) {
        // Throws NumberFormatException if the shown text is not a plain integer.
        return Integer.parseInt(((TextView) filter.findViewById(R.id.player_filter_result_count)).getText().toString());
    }
}
