/*
 * Blocks both routes to the text action menu while leaving typing and cursor placement as EditText
 * provides them.
 */
package com.dalritor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * EditText for phone numbers and codes that opens no copy/paste menu: long press is off and the
 * text selection menu is never created.
 */
public class NoMenuEditText extends EditText {

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without long click, a long press starts no selection.
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false makes the platform abort the action mode before any menu
                // appears, so the remaining callbacks are not reached.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
