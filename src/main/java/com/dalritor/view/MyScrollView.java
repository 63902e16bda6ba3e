/*
 * Plain ScrollView subclass that adds nothing beyond the constructor.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the filter screen, holding its full-height MyListView lists.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
