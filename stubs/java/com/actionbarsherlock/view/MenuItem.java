/*
 * Stand-in for ActionBarSherlock's MenuItem (com.actionbarsherlock.view; the served 4.4.0 breaks
 * with support 28): an item of the options menu.
 */
package com.actionbarsherlock.view;

public interface MenuItem {

    int getItemId();

    MenuItem setTitle(CharSequence title);
}
