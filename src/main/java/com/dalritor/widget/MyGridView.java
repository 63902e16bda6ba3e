/*
 * Replaces only the height constraint at measure time; width is measured as the GridView itself
 * does it.
 */
package com.dalritor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows at full height, for grids placed inside a ScrollView or a
 * list row.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec keeps its mode in the top two bits, so the size is shifted right by two to fit in
        // the rest.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
