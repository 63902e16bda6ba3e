/*
 * Stand-in for the SwipeMenuCreator of the custom pull-to-refresh module (swipemenu.library, not
 * served by any registry): fills the menu of each swipeable row.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
