/*
 * Builds its content in code rather than from a layout: a horizontal row holding a platform
 * ProgressBar and a TextView, under the R.style.dialogs theme.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritor.R;

/**
 * The app's progress dialog: a spinner with a short message, "加载中..." unless one is given.
 * Touches outside it do not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String text) {
        super(context, R.style.dialogs);
        // Converts 16 dp to pixels by the screen density, truncated; at density 2.0 the padding is
        // 32 px on every side of the row and between the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        // Only outside touches are blocked; other ways of cancelling follow the Dialog defaults,
        // since setCancelable is never called.
        setCanceledOnTouchOutside(false);
    }
}
