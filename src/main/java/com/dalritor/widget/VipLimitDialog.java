/*
 * Dialog with one confirm button that asks the hosting BuyCarVipActivity's mNoIntentFragment to
 * load recommended cars and then closes. The context must be that activity, because the
 * constructor casts it.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;

public class VipLimitDialog extends Dialog implements View.OnClickListener {

    private Button sureButton;
    private BuyCarVipActivity mActivity;

    public VipLimitDialog(Context context) {
        super(context, R.style.dialogs);
        mActivity = (BuyCarVipActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_limit_dialog);
        sureButton = (Button) findViewById(R.id.sure_button);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fragment call runs before dismiss, so the request is made as the dialog closes.
        if (v == sureButton) {
            mActivity.mNoIntentFragment.getRecomendCar();
            dismiss();
        }
    }
}
