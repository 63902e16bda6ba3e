/*
 * Only inflates activity_recmd_car and sets the title; it reads no extras and returns no result.
 */
package com.dalritor.activity.main;

import android.os.Bundle;

import com.dalritor.R;

/**
 * 车商的推荐车源 (old dealer screen, reached only from UserFragment); no list source for it is
 * known, so it shows its title bar only.
 */
public class RecmdCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recmd_car);
        setTitle("推荐车源");
    }
}
