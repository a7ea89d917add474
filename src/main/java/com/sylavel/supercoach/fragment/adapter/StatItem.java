/*
 * Mutable holder whose public fields the adapter reads directly. The constructors fill the type,
 * title and value, and the two setters return this so colours can be chained onto construction.
 */
package com.sylavel.supercoach.fragment.adapter;

/**
 * One stat tile of the player profile. The type is the adapter's view type (2 or 3 grid, 4
 * progress, 5 single); the colours are colour resource ids, and 0 keeps the adapter's default.
 */
public class StatItem {

    public int type;
    public String title;
    public String value;
    public int valueColor;
    public int titleColor;

    /**
     * A blank filler tile.
     */
    public StatItem() {
        // Every field keeps its default: type 0, null title and value, and colours 0, which means
        // the adapter's default.
        super();
    }

    public StatItem(int type, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
    }

    public StatItem(int type, String title, String value, int valueColor) {
        this(type, title, value);
        this.valueColor = valueColor;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public StatItem setValueColor(int colorResId) {
        valueColor = colorResId;
        return this;
    }

    /**
     * Sets titleColor, the colour of the title text.
     */
    public StatItem setLabelColor(int colorResId) {
        titleColor = colorResId;
        return this;
    }

}
