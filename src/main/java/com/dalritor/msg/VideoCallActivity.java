/*
 * Shows the callee's name from the launching intent and closes when the hang-up button is pressed;
 * nothing else happens on this screen.
 */
package com.dalritor.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 视频通话 with "username": no call service is available here, so the call cannot connect and
 * hanging up closes the screen.
 */
public class VideoCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        ((TextView) findViewById(R.id.call_name)).setText(getIntent().getStringExtra("username"));
        // Hanging up only finishes the activity, because there is no call to end and no result to
        // set.
        findViewById(R.id.call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
