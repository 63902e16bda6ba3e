/*
 * Hosts a single list fragment in meet_record_content. isSendData and action are set before
 * super.onCreate runs.
 */
package com.dalritor.activity.main;

import android.os.Bundle;

import com.dalritor.R;

/**
 * 预约记录，列表在 NoAuthentMeetRecordFragment
 */
public class MyMeetRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        action = "my_appointRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_meet_record);
        setTitle("预约记录");
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.meet_record_content, NoAuthentMeetRecordFragment.getInstance()).commit();
        }
    }
}
