// Stand-in for the Google IMA SDK v3 (not served by any registry): only the members this app calls.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * The player that would show ads. The stand-in ad service has none to show.
 */
public interface VideoAdPlayer {
}
