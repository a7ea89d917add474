// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.mediacontroller;

import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

/**
 * The player's controls for one video view.
 */
public class BrightcoveMediaController {

    private final BaseVideoView videoView;
    private final BrightcoveSeekBar seekBar;

    public BrightcoveMediaController(BaseVideoView videoView) {
        this.videoView = videoView;
        this.seekBar = new BrightcoveSeekBar(videoView.getContext());
    }

    /** Registers a listener on the video view's event emitter. */
    public int addListener(String eventType, EventListener listener) {
        return videoView.getEventEmitter().on(eventType, listener);
    }

    public BrightcoveSeekBar getBrightcoveSeekBar() {
        return seekBar;
    }
}
