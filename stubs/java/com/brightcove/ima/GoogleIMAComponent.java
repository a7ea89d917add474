// Stand-in for the Brightcove IMA plug-in (not served by any registry): only the members this app calls.
package com.brightcove.ima;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Joins the IMA ad service to a video view. The stand-in ad service has no ads, so it asks for none
 * and the video plays without ads.
 */
public class GoogleIMAComponent {

    private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
    };

    /**
     * Ignores all its arguments; the plug-in listens on eventEmitter to request ads.
     */
    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter, boolean useAdRules) {
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }
}
