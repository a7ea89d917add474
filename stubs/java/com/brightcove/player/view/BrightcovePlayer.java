// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.view;

import android.app.Activity;

/**
 * Base of an activity that plays video in brightcoveVideoView, which the subclass sets before
 * calling super.onCreate.
 */
public class BrightcovePlayer extends Activity {

    protected BaseVideoView brightcoveVideoView;
}
