// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds videos of one account. The stand-in catalog answers each request, on the main thread, with
 * a video of the asked id; an empty id gets an error.
 */
public class Catalog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String account;

    /**
     * Ignores eventEmitter and policy; the SDK's Catalog sends the policy key with its network
     * requests for video data.
     */
    public Catalog(EventEmitter eventEmitter, String account, String policy) {
        this.account = account;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        answer("id", videoId, listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        answer("referenceId", referenceId, listener);
    }

    private void answer(final String key, final String value, final VideoListener listener) {
        handler.post(() -> {
            if (value == null || value.isEmpty()) {
                listener.onError("No video for an empty " + key + " in account " + account);
                return;
            }
            Map<String, Object> properties = new HashMap<>();
            properties.put(key, value);
            properties.put("accountId", account);
            listener.onVideo(new Video(properties));
        });
    }
}
