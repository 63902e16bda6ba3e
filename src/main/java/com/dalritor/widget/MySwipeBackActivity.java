/*
 * Creates the swipe layout in onCreate and attaches it in onPostCreate, so subclasses must call
 * through to both.
 */
package com.dalritor.widget;

import android.app.Activity;
import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Activity that can be closed by swiping its content to the right from the left edge; subclasses
 * adjust the gesture through getSwipeBackLayout().
 */
public class MySwipeBackActivity extends Activity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has finished, so the content view set
        // there is already in place when the layout attaches to the activity.
        mSwipeBackLayout.attachToActivity(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
