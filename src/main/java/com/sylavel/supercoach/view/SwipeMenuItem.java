/*
 * Settings holder: public setters describe a button, and package-private getters let
 * SwipeMenuListView read them when it builds one ImageView per item.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, an icon and a width in pixels. The title is not
 * drawn; it names the action for the click listener.
 */
public class SwipeMenuItem {

    /**
     * Set as the button's content description.
     */
    private String title;
    private Drawable background;
    private Drawable icon;
    /**
     * Button width in pixels. It is summed into the menu width that caps how far the row slides,
     * so an unset width of 0 gives the button no room.
     */
    private int width;

    /**
     * The context is not kept; the list builds the button views in its own.
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
