// Stand-in for the YouTube Android Player API (not served by any registry): only the members this app calls.
package com.google.android.youtube.player;

/**
 * Why the player service could or could not be reached.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
