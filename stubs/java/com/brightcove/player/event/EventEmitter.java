// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.event;

import java.util.Map;

/**
 * Carries events between the player's parts and the app.
 */
public interface EventEmitter {

    /** Registers a listener for one event type and returns its token. */
    int on(String type, EventListener listener);

    void emit(String type);

    void emit(String type, Map<String, Object> properties);

    /** Answers an event that asked for something (e.g. ad requests); nothing here waits for one. */
    void respond(Event event);
}
