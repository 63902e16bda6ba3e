/*
 * Shows only the video picker layout under its title and never sets a result or data, so the
 * caller sees a cancellation with no path or duration.
 */
package com.dalritor.msg;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 选择视频: no video library is available here, so nothing is picked and the chat gets no
 * result ("path"/"dur" would carry the picked video).
 */
public class ImageGridActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        setTitle("选择视频");
    }
}
