/*
 * The banner calls initView when its page count changes and setCurrent on each page change; the
 * dots are plain Views whose backgrounds carry the colour.
 */
package com.dalritor.widget.autoviewpagers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of round dots, one per banner page; the current page's dot has the focus colour and the
 * others the normal colour.
 */
public class ColorPointHintView extends LinearLayout implements HintView {

    private int focusColor;
    private int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initView(int len, int mCurrentPos) {
        // Old dots are removed first, so repeated calls replace the dots rather than add to them.
        removeAllViews();
        // Dots are 6 dp across; at density 3.0 that is 18 px, with 9 px on each side and 18 px
        // above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < len; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            View dot = new View(getContext());
            // Each dot gets its own drawable, so setColor in setCurrent changes one dot only;
            // setCurrent relies on every background being a GradientDrawable.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(drawable);
            addView(dot, lp);
        }
        setCurrent(mCurrentPos);
    }

    @Override
    public void setCurrent(int current) {
        // An index outside 0 to the dot count - 1 leaves every dot in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == current ? focusColor : normalColor);
        }
    }
}
