/*
 * Stand-in for ActionBarSherlock's Menu (com.actionbarsherlock.view; the served 4.4.0 breaks with
 * support 28): the options menu handed to a Sherlock activity's menu callbacks.
 */
package com.actionbarsherlock.view;

public interface Menu {

    MenuItem findItem(int id);

    void clear();
}
