/*
 * Callback the swipe list calls from its adapter wrapper with two empty menus to fill. A menu left
 * empty has zero width, so that side cannot be swiped open.
 */
package com.sylavel.supercoach.view;

/**
 * Fills the two menus of a row each time the row is shown. Both menus carry the row's item.
 * leftMenu is revealed by a swipe to the right, rightMenu by a swipe to the left.
 */
public interface SwipeMenuCreator {

    void addRightMenuItems(SwipeMenu leftMenu, SwipeMenu rightMenu);
}
