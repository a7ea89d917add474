/*
 * Fills a player summary layout with the player's first and last name, the formatted price from
 * their first stats entry, and their positions joined by a vertical bar.
 */
package com.sylavel.supercoach.fragment;

import android.view.View;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.Iterator;

public class PlayerInfoViews {
    public static void bindPlayerInfo(View layout, Player player) {
        CustomFontTextView firstName = (CustomFontTextView) layout.findViewById(R.id.textViewFirstName);
        firstName.setText(player.firstName);

        CustomFontTextView lastName = (CustomFontTextView) layout.findViewById(R.id.textViewLastName);
        lastName.setText(player.lastName);

        CustomFontTextView price = (CustomFontTextView) layout.findViewById(R.id.textViewPrice);
        // Only the first entry of playerStats is read, so the player must have at least one stats
        // entry.
        price.setText(CoachUtils.formatMoney(player.playerStats.get(0).price));

        CustomFontTextView positions = (CustomFontTextView) layout.findViewById(R.id.textViewPosition);
        positions.setText(formatPositions(player));
    }

    private static String formatPositions(Player player) {
        String positions = "";
        Iterator<PlayerPosition> i = player.positions.iterator();
        while(i.hasNext()) {
            PlayerPosition position = i.next();
            positions = positions + position.position + "|";
        }

        // Each position is appended with a trailing bar, so the last character is cut off:
        // positions A and B build "A|B|", which becomes "A|B". This needs at least one position to
        // cut from.
        return positions.substring(0, positions.length() - 1);
    }
}
