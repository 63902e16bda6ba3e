/*
 * Full-screen popup with start and end price fields, prefilled from a range string, shown over a
 * BuyCarVipActivity. The constructor splits the given price on "-" to fill the two fields, then
 * sets up the window the same way as the other filter popups. Tapping the area around the form
 * dismisses the window.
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

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;

public class VipBuycarPricePopupWindow extends PopupWindow implements View.OnClickListener{

    private View view, emptyView;
    private AppCompatEditText startAppCompatEditText;
    private AppCompatEditText endAppCompatEditText;
    private Button mButton;
    private BuyCarVipActivity mBuyCarVipActivity;

    /**
     * price may be null or empty, in which case both fields start blank.
     */
    public VipBuycarPricePopupWindow(Activity context,String price) {
        super(context);
        mBuyCarVipActivity = (BuyCarVipActivity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.price_layout, null);
        emptyView = view.findViewById(R.id.view);
        startAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.start_price);
        endAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.end_price);
        if (!TextUtils.isEmpty(price)){
            // Example: "10-20" fills the fields with 10 and 20. With "15" the split yields one
            // element, so the start field gets "15" before prices[1] throws and is caught, leaving
            // the end field blank.
            try {
            String[] prices = price.split("-");
                startAppCompatEditText.setText(prices[0]);
                endAppCompatEditText.setText(prices[1]);
            } catch (Exception e) {

            }
        }
        mButton = (Button) view.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        setContentView(view);
        // Lets the layout resize with the keyboard so the two price fields are not covered.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupMenu);
        ColorDrawable cd = new ColorDrawable(0000000000);
        setBackgroundDrawable(cd);
    }

    @Override
    public void onClick(View v) {
        // emptyView surrounds the form, so a tap outside it closes the window.
        if (v == emptyView) {
            dismiss();
        }
        if (v == mButton) {

        }
    }
}
