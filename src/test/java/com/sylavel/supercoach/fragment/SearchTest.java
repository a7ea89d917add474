/*
 * Checks the search section of MainActivity against names worked out from the player service.
 * named keeps, in service order, every "First Last" that contains the query after lowercasing the
 * name, and assertShown compares the adapter's total count with that list and the laid-out rows
 * with its leading part. Tests type with setText, settle, then compare.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The search section: typed text narrows the players, clearing empties the list, a tap opens a profile. */
public class SearchTest extends PlayersScreens {

    @Test
    public void typing_narrowsThePlayers_clearingEmptiesThem_aTapOpensTheProfile() {
        MainActivity main = openSection("Search");
        EditText search = main.findViewById(R.id.textview_search);
        View clear = main.findViewById(R.id.imagebutton_clear);

        // Queries are given in lower case because named lowercases only the names.
        search.setText("ar");
        settle();
        assertShown(named("ar"), main);
        assertEquals(View.VISIBLE, clear.getVisibility());

        search.setText("ari");
        settle();
        assertShown(named("ari"), main);
        // The longer query must match strictly fewer players than its prefix.
        assertTrue(named("ari").size() < named("ar").size());

        clear.performClick();
        settle();
        assertEquals("", search.getText().toString());
        // An empty query shows no players at all, not the full list.
        assertEquals(new ArrayList<String>(), results(main));
        assertEquals(View.GONE, clear.getVisibility());

        // The first result row is tapped once the list has settled.
        search.setText("pascoe");
        settle();
        ((RecyclerView) main.findViewById(R.id.recyclerview_search)).getChildAt(0).performClick();
        ProfileActivity profile = startNext(ProfileActivity.class);
        assertEquals("Ari Pascoe", ((TextView) profile.findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void aShorterQuery_searchesAllPlayersAgain() {
        MainActivity main = openSection("Search");
        EditText search = main.findViewById(R.id.textview_search);

        search.setText("pascoe");
        settle();
        assertShown(named("pascoe"), main);
        // A shorter query follows a longer one; with more than one match for "co", results taken
        // only from the earlier narrower list would not match named.
        search.setText("co");
        settle();

        assertShown(named("co"), main);
        assertTrue(named("co").size() > 1);
    }

    /** The players whose "first last" name holds the text, in the order the service lists them. */
    static List<String> named(String text) {
        List<String> names = new ArrayList<>();
        for (Player player : allPlayers()) {
            String name = player.firstName + " " + player.lastName;
            // Locale.US keeps lowercasing from depending on the device locale, where for example
            // Turkish maps "I" to a dotless i.
            if (name.toLowerCase(Locale.US).contains(text)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The result list holds these players, and shows them from the top as far as it reaches. */
    static void assertShown(List<String> expected, MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview_search);
        // The total is checked on the adapter because rows past the screen are not laid out.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertEquals(expected.subList(0, list.getChildCount()), results(main));
    }

    /** The names the result list shows. */
    static List<String> results(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview_search);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // First and last name sit in separate views and are joined with a space to match
            // named.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_first_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textview_last_name)).getText());
        }
        return names;
    }
}
