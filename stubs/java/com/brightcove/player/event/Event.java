// Stand-in for the Brightcove Player SDK (not served by any registry): only the members this app calls.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A named event with its properties.
 */
public class Event {

    public Map<String, Object> properties = new HashMap<>();

    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
