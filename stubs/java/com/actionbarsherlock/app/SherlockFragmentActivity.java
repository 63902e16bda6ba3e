/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity (com.actionbarsherlock.app; the served
 * 4.4.0 breaks with support 28): a v4 FragmentActivity over the platform's action bar and options
 * menu, whose platform menu callbacks forward to the Sherlock ones with the menu and items wrapped.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.MenuItemWrapper;
import com.actionbarsherlock.internal.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Unlike the library's SherlockFragmentActivity, this one has no getSupportActionBar, and its menu
 * callbacks wrap the platform menu directly rather than going through ActionBarSherlock.
 */
public class SherlockFragmentActivity extends FragmentActivity {

    private ActionBarSherlock mSherlock;

    public ActionBarSherlock getSherlock() {
        if (mSherlock == null) {
            mSherlock = new ActionBarSherlock(this);
        }
        return mSherlock;
    }

    public MenuInflater getSupportMenuInflater() {
        return new MenuInflater(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new MenuWrapper(menu));
    }

    @Override
    public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return onPrepareOptionsMenu(new MenuWrapper(menu));
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItemWrapper(item));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
