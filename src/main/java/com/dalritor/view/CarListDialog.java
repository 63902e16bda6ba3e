/*
 * Shows a dialog that asks the user to log in. Confirm opens LoginActivity for a result through
 * the hosting MainActivity and stores the flag "isShowCheshiNotification" as true; cancel only
 * closes. Back and outside touches are disabled, so only the two buttons close it. The context
 * passed in must be a MainActivity.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.SharedPreferencesUtil;

/**
 * 点击确定跳转登录的dialog
 */

public class CarListDialog extends Dialog implements View.OnClickListener {

    private MainActivity mActivity;
    private int padding;
    private Button sureButton;
    private Button cancaleButton;

    public CarListDialog(Context context) {
        super(context, R.style.dialogs);
        // Cast at construction, so any other context throws ClassCastException here.
        mActivity = (MainActivity) context;
        padding = DhUtil.dip2px(context, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_list_dialog);
        Window win = getWindow();
        // The window is set to full width minus 20dp of padding on each side, and its height wraps
        // the content.
        win.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        sureButton = (Button) findViewById(R.id.sure);
        cancaleButton = (Button) findViewById(R.id.cancle);
        sureButton.setOnClickListener(this);
        cancaleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancaleButton) {
            dismiss();
        } else if (v == sureButton) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            // The login result comes back to MainActivity's onActivityResult under this request
            // code.
            mActivity.startActivityForResult(intent, 55843);
            // Written as soon as confirm is tapped, before the login has finished.
            SharedPreferencesUtil.put(getContext(), "isShowCheshiNotification", true);
            dismiss();
        }
    }
}
