/*
 * Stand-in for ActionBarSherlock's platform menu item wrapper (com.actionbarsherlock.internal; the
 * served 4.4.0 breaks with support 28): a Sherlock MenuItem over the platform's
 * android.view.MenuItem.
 */
package com.actionbarsherlock.internal;

import com.actionbarsherlock.view.MenuItem;

/**
 * Only two of the library MenuItem's many methods are forwarded.
 */
public class MenuItemWrapper implements MenuItem {

    private final android.view.MenuItem mItem;

    public MenuItemWrapper(android.view.MenuItem item) {
        mItem = item;
    }

    @Override
    public int getItemId() {
        return mItem.getItemId();
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        mItem.setTitle(title);
        return this;
    }
}
