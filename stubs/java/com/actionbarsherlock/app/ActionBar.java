/*
 * Stand-in for ActionBarSherlock's ActionBar (com.actionbarsherlock.app; the served 4.4.0 breaks
 * with support 28): forwards to the activity's platform action bar, and does nothing when the
 * activity's theme has none.
 */
package com.actionbarsherlock.app;

import android.graphics.drawable.Drawable;

/**
 * Only six setters exist here, each doing nothing when there is no platform bar. The library's
 * ActionBar is abstract and has the platform bar's full set of methods.
 */
public class ActionBar {

    private final android.app.ActionBar mActionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        }
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (mActionBar != null) {
            mActionBar.setDisplayUseLogoEnabled(useLogo);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(enabled);
        }
    }

    public void setIcon(int resId) {
        if (mActionBar != null) {
            mActionBar.setIcon(resId);
        }
    }

    public void setBackgroundDrawable(Drawable d) {
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(d);
        }
    }
}
