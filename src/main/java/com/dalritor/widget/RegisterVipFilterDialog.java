/*
 * Dialog that lets the user pick one of two registration types, and for the second a time slot on
 * a cyclic wheel, then hands both to the hosting activity. onCreate wires a radio group whose
 * choice sets the type string and shows or hides the wheel. It fills the wheel from the fixed
 * times array and makes the confirm button call register on the activity. The context passed in
 * must be a VipRecomendCarActivity, because the confirm click casts it to that type.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dalritor.R;
import com.dalritor.activity.car.VipRecomendCarActivity;
import com.dalritor.widget.adapters.ArrayWheelAdapter;
import com.dalritor.widget.views.WheelView;

public class RegisterVipFilterDialog extends Dialog {


    private WheelView timeWheelView;
    private ArrayWheelAdapter<String> timeWheelAdapter;
    private RadioGroup mRadioGroup;
    /**
     * "im" is the starting type and matches radio1; "od" is set when radio2 is checked.
     */
    private String type = "im";
    private Button mButton;
    private Context mContext;
    /**
     * Six slots covering the day. On confirm, the wheel's current index is used directly into this
     * array.
     */
    private String[] times = {"00:00-06:00", "06:00-09:00", "09:00-12:00", "12:00-13:00",
            "13:00-18:00", "18:00-24:00"};

    public RegisterVipFilterDialog(Context context) {
        super(context, R.style.dialogs);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_time_layout);
        timeWheelView = (WheelView) findViewById(R.id.time);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mButton = (Button) findViewById(R.id.sure_button);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio1 hides and disables the wheel, and radio2 shows and enables it. Both
                // branches recolor the shadow and redraw the wheel so the change appears at once.
                if (checkedId == R.id.radio1) {
                    type = "im";
                    timeWheelView.setVisibility(View.GONE);
                    timeWheelView.setEnabled(false);
                    timeWheelView.setShadowColor(0xAAFFFFFF, 0x65FFFFFF, 0xAAFFFFFF);
                    timeWheelView.setResourcesIfNecessary();
                    timeWheelView.invalidateWheel(false);
                } else if (checkedId == R.id.radio2) {
                    timeWheelView.setVisibility(View.VISIBLE);
                    type = "od";
                    timeWheelView.setEnabled(true);
                    // 0xFFFFFF has a zero alpha byte, so the middle shade is fully transparent
                    // here, unlike the 0x65 alpha used while the wheel is disabled.
                    timeWheelView.setShadowColor(0xAAFFFFFF, 0xFFFFFF, 0xAAFFFFFF);
                    timeWheelView.setResourcesIfNecessary();
                    timeWheelView.invalidateWheel(false);
                }
            }
        });
        timeWheelView.setVisibleItems(3);
        timeWheelView.setCyclic(true);
        timeWheelAdapter = new ArrayWheelAdapter<String>(mContext, times);
        timeWheelAdapter.setItemResource(R.layout.time_tiem);
        timeWheelAdapter.setItemTextResource(R.id.text);
        timeWheelView.setViewAdapter(timeWheelAdapter);
        // Index 2 preselects "09:00-12:00".
        timeWheelView.setCurrentItem(2);
        timeWheelView.setShadowColor(0xAAFFFFFF, 0x65FFFFFF, 0xAAFFFFFF);
        // The wheel starts disabled to match the default "im" type.
        timeWheelView.setEnabled(false);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time slot is sent for both types. With "im" it is whatever slot the hidden
                // wheel last held, which by default is "09:00-12:00".
                VipRecomendCarActivity vipRecomendCarActivity = (VipRecomendCarActivity) mContext;
                vipRecomendCarActivity.register(type, times[timeWheelView.getCurrentItem()]);
                dismiss();
            }
        });
    }
}
