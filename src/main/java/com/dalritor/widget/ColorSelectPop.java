/*
 * Shows a full-screen popup of colour choices inflated from a layout and passes the tapped
 * choice's text to a registered OnCheckResult callback. getInstance keeps one instance in a static
 * field and reuses it while the Context is unchanged. The constructor builds the PopupWindow and
 * then calls initView to wire the clicks. show places the popup at the top of the screen. Tapping
 * the background view or any choice dismisses the popup. The listener is read at click time, so
 * setOnCheckResult may be called before or after show.
 */
package com.dalritor.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;

public class ColorSelectPop {
    public PopupWindow pop;
    Context context;
    View contentV;

    TextView titleT;

    View bgV;
    /**
     * Shared cache for getInstance; it keeps a strong reference to the Context it was built with
     * until a different Context replaces it.
     */
    static ColorSelectPop colorSelectPop;
    OnCheckResult onCheckResult;

    public ColorSelectPop(Context context) {
        this.context = context;
        contentV = LayoutInflater.from(context).inflate(R.layout.color_select_pop, null);
        // Both dimensions are MATCH_PARENT, so the bg view fills the screen and taps outside the
        // choices land on it; the final true makes the popup focusable.
        pop = new PopupWindow(contentV, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside-touch dismissal takes effect; on older
        // platform releases setOutsideTouchable does nothing without one.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        // Must run after contentV is inflated, because initView looks up every view inside it.
        initView();
    }

    /**
     * Later calls with the same context return the same instance; a different context gets a new one.
     */
    public static ColorSelectPop getInstance(Context context) {
        // Compares the Context by reference, so an equal but distinct Context object still gets a
        // fresh popup.
        if (colorSelectPop == null || colorSelectPop.context != context) {
            colorSelectPop = new ColorSelectPop(context);
        }
        return colorSelectPop;
    }

    public void initView() {
        titleT = (TextView) contentV.findViewById(R.id.title);
        titleT.setText("车辆颜色");
        bgV = contentV.findViewById(R.id.bg);

        bgV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
        final LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
        // Starts at child 1, so child 0 gets no listener. Child i pairs with the view tagged
        // "text"+i; for example, child 3 looks up tag "text3".
        for (int i = 1; i < layout.getChildCount(); i++) {
            View childV = layout.getChildAt(i);
            // If no view carries the tag, text stays null and a tap only dismisses, without
            // calling back.
            final TextView text = (TextView) childV.findViewWithTag("text" + i);
            childV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCheckResult != null && text != null) {
                        onCheckResult.result(text.getText().toString());
                    }
                    pop.dismiss();
                }
            });
        }
    }

    public void show(View v) {
        // v only supplies the window token; Gravity.TOP with zero offsets pins the full-screen
        // popup to the top.
        pop.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    public OnCheckResult getOnCheckResult() {
        return onCheckResult;
    }

    public void setOnCheckResult(OnCheckResult onCheckResult) {
        this.onCheckResult = onCheckResult;
    }

    public interface OnCheckResult {
        public void result(String text);
    }

}
