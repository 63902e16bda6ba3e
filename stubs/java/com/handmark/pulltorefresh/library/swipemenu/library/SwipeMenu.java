/*
 * Stand-in for the SwipeMenu of the custom pull-to-refresh module (swipemenu.library, not served by
 * any registry): the list of items a SwipeMenuCreator puts into a row's swipe menu.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
