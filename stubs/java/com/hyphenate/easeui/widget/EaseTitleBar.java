// Stand-in for the app's fork of Hyphenate's EaseUI (EaseTitleBar): the chat screen's title bar, built in
// code: a left click area (back), the title and a right click area with an image.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView leftLayout;
    private final TextView titleView;
    private final ImageView rightImage;

    public EaseTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(4 * padding);

        leftLayout = new TextView(context);
        // Text stands where the kit's bar shows a left image.
        leftLayout.setText("返回");
        leftLayout.setPadding(padding, padding, padding, padding);
        addView(leftLayout);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightImage = new ImageView(context);
        rightImage.setPadding(padding, padding, padding, padding);
        addView(rightImage, new LayoutParams(4 * padding, 4 * padding));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
