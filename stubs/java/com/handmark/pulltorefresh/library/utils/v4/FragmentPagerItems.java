/*
 * Stand-in for the FragmentPagerItems of the custom pull-to-refresh module (utils.v4, not served by
 * any registry): the pages of a FragmentPagerItemAdapter, with the Context their fragments are
 * created in.
 */
package com.handmark.pulltorefresh.library.utils.v4;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
