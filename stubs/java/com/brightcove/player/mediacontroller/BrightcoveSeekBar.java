// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The seek bar of the player's controls, with markers (e.g. ad breaks) in milliseconds.
 */
public class BrightcoveSeekBar extends SeekBar {

    private final List<Integer> markers = new ArrayList<>();

    public BrightcoveSeekBar(Context context) {
        super(context);
    }

    /**
     * Stored but never painted here; the SDK draws each marker.
     */
    public void addMarker(int markerPosition) {
        markers.add(markerPosition);
        invalidate();
    }
}
