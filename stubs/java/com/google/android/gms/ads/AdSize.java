// Stand-in for Google Play services ads (not served by any registry): only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad slot's size in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
