/*
 * Shows only the location layout under a fixed title and never sets a result, so a caller waiting
 * for one gets RESULT_CANCELED.
 */
package com.dalritor.msg;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 发送位置: no map service is available here, so no location is picked and the chat gets no
 * result.
 */
public class ChatMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_map);
        setTitle("位置");
    }
}
