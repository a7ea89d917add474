// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video surface. The stand-in renderer shows a black frame: start plays the first added video
 * to its end at once, emitting "play" and then, on the main thread, "completed".
 */
public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Video> playlist = new ArrayList<>();
    private BrightcoveMediaController mediaController;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        // Only stored here, while the SDK's view also shows these controls over the video.
        this.mediaController = mediaController;
    }

    public void add(Video video) {
        playlist.add(video);
    }

    public void start() {
        if (playlist.isEmpty()) {
            return;
        }
        final Map<String, Object> properties = new HashMap<>();
        properties.put("video", playlist.remove(0));
        eventEmitter.emit("play", properties);
        handler.post(() -> eventEmitter.emit("completed", properties));
    }
}
