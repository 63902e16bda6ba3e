/*
 * Full-screen popup with a text box where the user types a free-form request, which the button
 * sends to the hosting activity's mNoIntentFragment. The constructor casts the Activity to
 * BuyCarVipActivity and keeps it for the submit step, so it must be that activity. Tapping the
 * area around the form dismisses the window. Submitting empty text shows a toast and keeps the
 * window open.
 */
package com.dalritor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;

public class VipBuycarFilterPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * emptyView is the area around the form and acts as the dismiss target.
     */
    private View view, emptyView;
    private AppCompatEditText mAppCompatEditText;
    private Button mButton;
    private BuyCarVipActivity mBuyCarVipActivity;

    public VipBuycarFilterPopupWindow(Activity context) {
        super(context);
        mBuyCarVipActivity = (BuyCarVipActivity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.others_layout, null);
        emptyView = view.findViewById(R.id.view);
        mAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.needview);
        mButton = (Button) view.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        setContentView(view);
        // Resizes the window when the keyboard appears instead of letting the keyboard cover the
        // layout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupMenu);
        // The octal literal is 0, a fully transparent background.
        ColorDrawable cd = new ColorDrawable(0000000000);
        setBackgroundDrawable(cd);
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            dismiss();
        }
        if (v == mButton) {
            String msg = mAppCompatEditText.getText().toString();
            // TextUtils.isEmpty treats only zero length as empty, so a lone space still counts as
            // input.
            if (!TextUtils.isEmpty(msg)) {
                mBuyCarVipActivity.mNoIntentFragment.otherNeed(msg);
                dismiss();
            } else {
                Toast.makeText(mBuyCarVipActivity, "输入您的需求", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
