// Stand-in for the Google IMA SDK v3 (not served by any registry): only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Where ads would be shown, and by which player.
 */
public interface AdDisplayContainer {

    void setPlayer(VideoAdPlayer player);

    void setAdContainer(ViewGroup container);
}
