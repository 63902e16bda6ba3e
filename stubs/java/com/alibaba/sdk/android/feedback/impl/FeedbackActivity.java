// Stand-in for the Aliyun feedback SDK's feedback screen, built in code: a text field for the feedback, one
// for the contact (filled from FeedbackAPI.setAppExtInfo's "phone"), a send button and the messages sent. There
// is no feedback server here: a message sent is kept in memory for the session and listed under the form.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends Activity {
    /** The messages sent in this session, oldest first. */
    static final List<String> sent = new ArrayList<>();

    private EditText contentEdit;
    private LinearLayout sentList;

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
        sentList = new LinearLayout(this);
        sentList.setOrientation(LinearLayout.VERTICAL);
        root.addView(sentList);
        for (String message : sent) showSent(message);
        setContentView(root);
    }

    private void showSent(String message) {
        TextView row = new TextView(this);
        row.setText(message);
        sentList.addView(row);
    }

    private void send() {
        String message = contentEdit.getText().toString();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the SDK's feedback page, a message reaches no server: this static list
            // outlives the activity, so reopening the screen lists earlier messages again through
            // onCreate, but the list is lost when the process ends.
            sent.add(message);
            showSent(message);
            contentEdit.setText("");
            Toast.makeText(this, "反馈已提交", Toast.LENGTH_SHORT).show();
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
