// Stand-in for the Aliyun feedback SDK's feedback screen, built in code: a text field for the feedback, one
// for the contact (filled from FeedbackAPI.setAppExtInfo's "phone") and a send button. There is no feedback
// server here, so sending fails: the error callback (or a toast) says so and the text stays.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

public class FeedbackActivity extends Activity {
    private static final String UNAVAILABLE = "反馈服务不可用";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        contentEdit = new EditText(this);
        contentEdit.setHint("请输入您的意见或建议");
        contentEdit.setMinLines(5);
        contentEdit.setGravity(Gravity.TOP);
        root.addView(contentEdit);

        EditText contactEdit = new EditText(this);
        contactEdit.setHint("联系方式（选填）");
        if (FeedbackAPI.appExtInfo != null) {
            contactEdit.setText(FeedbackAPI.appExtInfo.optString("phone"));
        }
        root.addView(contactEdit);

        Button sendButton = new Button(this);
        sendButton.setText("提交");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(sendButton);
        setContentView(root);
    }

    private void send() {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else if (FeedbackAPI.errorCallback != null) {
            FeedbackAPI.errorCallback.onError(this, UNAVAILABLE, ErrorCode.NETWORK_ERROR);
        } else {
            Toast.makeText(this, UNAVAILABLE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && FeedbackAPI.leaveCallback != null) {
            try {
                FeedbackAPI.leaveCallback.call();
            } catch (Exception e) {
                Log.e("FeedbackActivity", "leave callback failed", e);
            }
        }
    }
}
