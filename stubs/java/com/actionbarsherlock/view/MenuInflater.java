/*
 * Stand-in for ActionBarSherlock's MenuInflater (com.actionbarsherlock.view; the served 4.4.0
 * breaks with support 28): inflates a menu resource into a Sherlock Menu, through the platform's
 * MenuInflater into the platform menu it wraps.
 */
package com.actionbarsherlock.view;

import android.content.Context;

import com.actionbarsherlock.internal.MenuWrapper;

public class MenuInflater {

    private final android.view.MenuInflater mInflater;

    public MenuInflater(Context context) {
        mInflater = new android.view.MenuInflater(context);
    }

    public void inflate(int menuRes, Menu menu) {
        // Only a MenuWrapper passes this cast, whereas the library's inflater fills any Sherlock
        // Menu.
        mInflater.inflate(menuRes, ((MenuWrapper) menu).unwrap());
    }
}
