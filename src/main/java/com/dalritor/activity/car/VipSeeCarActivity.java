/*
 * Shows the viewing location passed in the "address" extra as plain text, under the title 看车地点.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 看车地点：the region of a VIP viewing, passed as the "address" extra
 */
public class VipSeeCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_see_car);
        setTitle("看车地点");
        ((TextView) findViewById(R.id.see_car_address)).setText(getIntent().getStringExtra("address"));
    }
}
