/*
 * Callback receiving the Player chosen from a list row.
 */
package com.sylavel.supercoach.fragment.adapter;

import com.sylavel.api.supercoach.model.Player;

public interface OnPlayerSelectedListener {
    public void onPlayerSelected(Player player);
}
