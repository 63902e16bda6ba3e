/*
 * Shows the About screen: a fixed title and the app's version name from AppUtils.getVersionName,
 * prefixed with "Version ".
 */
package com.dalritor.activity.main;

import android.os.Bundle;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.AppUtils;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        ((TextView) findViewById(R.id.about_version)).setText("Version " + AppUtils.getVersionName(this));
    }
}
