/*
 * Shows the static VIP explanation layout under the VIP title; it does nothing beyond setting that
 * content and title.
 */
package com.dalritor.activity.vip;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * @ClassName: VIPInfoActivity
 * @Description: VIP说明页
 *
 */

public class VIPInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_detail_info);
        setTitle("公平价VIP");
    }
}
