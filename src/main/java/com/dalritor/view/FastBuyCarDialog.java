/*
 * Shows a full-width prompt dialog over the FastBuyCar activity, with a close icon and two
 * buttons. The close icon only dismisses the dialog. The evaluate button also ends the activity
 * with RESULT_OK, so whatever started it gets a positive result.
 */
package com.dalritor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalritor.R;
import com.dalritor.activity.car.FastBuyCar;
import com.dalritor.utility.DhUtil;

/**
 * @类描述 快速买车的弹出窗口显示提示
 */
public class FastBuyCarDialog extends Dialog implements View.OnClickListener {

    private ImageView cancalImageView;
    private Button see_collectButton, evalButton;

    private FastBuyCar fastBuyCarActivity;
    private int padding;

    public FastBuyCarDialog(Context context) {
        super(context, R.style.dialogs);
        // The cast means the dialog can only be built with a FastBuyCar context; any other Context
        // throws ClassCastException here.
        fastBuyCarActivity = (FastBuyCar) context;
        padding = DhUtil.dip2px(context, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_buy_diaglog);

        Window win = getWindow();
        // Width MATCH_PARENT plus the 20dp decor padding on the left and right makes the dialog
        // span the screen, less a 20dp margin on each side.
        win.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        cancalImageView = (ImageView) findViewById(R.id.cancle);
        see_collectButton = (Button) findViewById(R.id.go_to_collect);
        evalButton = (Button) findViewById(R.id.go_eval);
        cancalImageView.setOnClickListener(this);
        see_collectButton.setOnClickListener(this);
        evalButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == cancalImageView) {
            dismiss();
        }
        if (v == see_collectButton) {
        }
        if (v == evalButton) {
            // The dialog is dismissed before the activity finishes, so it is not left showing on a
            // finishing window.
            dismiss();
            fastBuyCarActivity.setResult(Activity.RESULT_OK);
            fastBuyCarActivity.finish();
        }

    }

}
