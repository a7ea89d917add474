// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

/**
 * Receives the video a catalog request found, or the error.
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
        Log.e("VideoListener", error);
    }
}
