/*
 * Shows a sample loan certificate in a fixed layout under its own title and has no other
 * behaviour.
 */
package com.dalritor.activity.loans;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 *  样证页面
 *
 */
public class CertificateDemoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_demo);
        initView();
    }

    private void initView() {
        setTitle("放款凭证样证");
    }

}
