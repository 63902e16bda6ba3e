/*
 * A static confirmation page whose only action is the done button. The button finishes and returns
 * to the screen that started it, with no result set.
 */
package com.dalritor.activity.vip;

import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 退款申请已提交
 */
public class SubmitSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        setTitle("退款申请");
        findViewById(R.id.submit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
