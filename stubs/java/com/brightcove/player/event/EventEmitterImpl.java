// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each event, on the calling thread, to the listeners of its type in the order they came.
 */
public class EventEmitterImpl implements EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private int lastToken;

    @Override
    public int on(String type, EventListener listener) {
        List<EventListener> forType = listeners.get(type);
        if (forType == null) {
            forType = new ArrayList<>();
            listeners.put(type, forType);
        }
        forType.add(listener);
        return ++lastToken;
    }

    @Override
    public void emit(String type) {
        emit(type, null);
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        List<EventListener> forType = listeners.get(type);
        if (forType != null) {
            for (EventListener listener : new ArrayList<>(forType)) {
                listener.processEvent(event);
            }
        }
    }

    @Override
    public void respond(Event event) {
    }
}
