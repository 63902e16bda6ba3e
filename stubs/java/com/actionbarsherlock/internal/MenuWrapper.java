/*
 * Stand-in for ActionBarSherlock's platform menu wrapper (com.actionbarsherlock.internal; the
 * served 4.4.0 breaks with support 28): a Sherlock Menu over the platform's android.view.Menu.
 */
package com.actionbarsherlock.internal;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Only findItem and clear exist here, out of the library Menu's many methods.
 */
public class MenuWrapper implements Menu {

    private final android.view.Menu mMenu;

    public MenuWrapper(android.view.Menu menu) {
        mMenu = menu;
    }

    public android.view.Menu unwrap() {
        return mMenu;
    }

    @Override
    public MenuItem findItem(int id) {
        android.view.MenuItem item = mMenu.findItem(id);
        return item == null ? null : new MenuItemWrapper(item);
    }

    @Override
    public void clear() {
        mMenu.clear();
    }
}
