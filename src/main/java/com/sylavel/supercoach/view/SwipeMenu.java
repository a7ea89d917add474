/*
 * Ordered holder of SwipeMenuItem buttons plus the row's item. The list fills fresh instances on
 * every row bind and reads them back through the package-private getMenuItems.
 */
package com.sylavel.supercoach.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side of a SwipeMenuListView row, in the order added.
 */
public class SwipeMenu {

    /**
     * The adapter item of the row this menu belongs to.
     */
    public Object item;

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem menuItem) {
        menuItems.add(menuItem);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
