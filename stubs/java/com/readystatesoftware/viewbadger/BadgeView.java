/*
 * Stand-in for BadgeView of android-viewbadger (com.readystatesoftware.viewbadger, not served by
 * any registry): a small red TextView badge over the top-right corner of a target view. The target
 * is put into a FrameLayout in its place; the badge starts hidden and appears on show().
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        int dip5 = dipToPixels(5);
        float[] radii = new float[8];
        Arrays.fill(radii, dipToPixels(8));
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Color.parseColor("#CCFF0000"));
        setBackgroundDrawable(background);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setPadding(dip5, 0, dip5, 0);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);
        container.addView(target);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        badgeParams.setMargins(0, dip5, dip5, 0);
        container.addView(this, badgeParams);
    }

    /**
     * Shows without animation, like the library's show(); the library's hide() and toggle() are
     * not here.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    private int dipToPixels(int dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
