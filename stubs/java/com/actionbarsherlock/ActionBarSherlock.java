/*
 * Stand-in for ActionBarSherlock's ActionBarSherlock (com.actionbarsherlock; the served 4.4.0
 * breaks with support 28): what getSherlock() returns, giving the activity's action bar.
 */
package com.actionbarsherlock;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;

public class ActionBarSherlock {

    private final Activity mActivity;

    public ActionBarSherlock(Activity activity) {
        mActivity = activity;
    }

    public ActionBar getActionBar() {
        return new ActionBar(mActivity.getActionBar());
    }
}
