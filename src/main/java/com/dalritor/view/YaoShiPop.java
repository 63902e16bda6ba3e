/*
 * Popup that fills the screen and offers a fixed set of key counts taken from the yaoshi_pop
 * layout. Each child of R.id.layout becomes one option in the constructor. A tap reports the
 * option's text, along with the number parsed from its text view's tag, and then closes the popup.
 * getInstance keeps one popup per context.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;

/**
 * Full-screen choice of the number of car keys. Each child of R.id.layout is one option; its
 * text view's tag holds the number that is reported.
 */
public class YaoShiPop {

    static YaoShiPop yaoShiPop;
    PopupWindow pop;
    OnCheckResult onCheckResult;

    public interface OnCheckResult {
        void result(String text, int value);
    }

    /**
     * Later calls with the same context return the same instance; another context gets a new one.
     */
    public static YaoShiPop getInstance(Context context) {
        // The context the content was inflated with identifies the owner; a different context
        // builds a new popup, and the new popup replaces the stored one.
        if (yaoShiPop == null || yaoShiPop.pop.getContentView().getContext() != context) {
            yaoShiPop = new YaoShiPop(context);
        }
        return yaoShiPop;
    }

    public YaoShiPop(Context context) {
        View contentV = LayoutInflater.from(context).inflate(R.layout.yaoshi_pop, null);
        pop = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets taps outside and the back key close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        // Tapping the background view closes the popup without reporting a choice.
        contentV.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The text view is captured for each option, so a click on any part of the row reads
            // that row's own label and tag.
            final TextView text = (TextView) layout.getChildAt(i).findViewById(R.id.text);
            layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCheckResult != null) {
                        // The tag is converted with toString and then Integer.parseInt, so each
                        // tag must hold a whole number.
                        onCheckResult.result(text.getText().toString(), Integer.parseInt(text.getTag().toString()));
                    }
                    pop.dismiss();
                }
            });
        }
    }

    public void setOnCheckResult(OnCheckResult onCheckResult) {
        this.onCheckResult = onCheckResult;
    }

    public void show(View v) {
        pop.showAsDropDown(v);
    }
}
