/*
 * Stat item with an optional subtitle, set after construction.
 */
package com.sylavel.supercoach.fragment.adapter;

public class SubtitledStatItem extends StatItem {
    public String subtitle;

    public SubtitledStatItem(int id, String desc, String value, int info) {
        super(id, desc, value, info);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SubtitledStatItem setSubtitle(String text) {
        subtitle = text;
        return this;
    }
}
