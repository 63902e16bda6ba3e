/*
 * Stand-in for TagFlowLayout of hongyangAndroid's flowlayout (com.zhy.view.flowlayout, not served
 * by any registry): a FlowLayout whose children are the views of its TagAdapter.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds each adapter view bare, as a direct child; the library wraps each in a checkable
     * TagView to track tag selection.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
