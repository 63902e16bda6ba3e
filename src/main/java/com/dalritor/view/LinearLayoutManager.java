/*
 * Passes its context, orientation and reverseLayout straight to the support LinearLayoutManager,
 * adding no behaviour of its own.
 */
package com.dalritor.view;

import android.content.Context;

/**
 * The app's own name for the support LinearLayoutManager that the card pagers use; screens
 * subclass it to switch scrolling off.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
