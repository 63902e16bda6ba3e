/*
 * Shows the feedback chat kept by a FeedbackAgent's default conversation through ChatAdapter and
 * lets the user send new replies. onCreate sets BaseActivity flags, registers an FbBoardCast
 * receiver whose callback reaches refresh, and builds the views. Submitting adds the typed text as
 * a user reply and syncs it; on send, the input is cleared and the list reloads, and each reload
 * scrolls to the last row. The user's saved phone is merged into the agent's contact info and
 * uploaded on a background thread. Back returns to MainActivity when the screen was opened with
 * type "feedback".
 */
package com.dalritor.activity.fb;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.fb.ChatAdapter;
import com.dalritor.data.UserManager;
import com.dalritor.receiver.FbBoardCast;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback conversation screen. It reloads the chat list on new intents and on the
 * "con.dalritor.fbboardCast" broadcast.
 */
public class FBListActivity extends BaseActivity implements View.OnClickListener, FbBoardCast.RefreshFb {
    FeedbackAgent agent;
    AppCompatEditText contentE;
    ListView listview;
    ChatAdapter adapter;
    FbBoardCast fbBoardCast;
    ImageView mImageView;
    TextView mTextView;
    private String fromType;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so they are already in place when
        // BaseActivity's onCreate runs.
        isSendData = true;
        isScrollPage = true;
        action = "my_feedBack";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_list);
        fromType = getIntent().getStringExtra("type");
        fbBoardCast = new FbBoardCast();
        fbBoardCast.setRefreshFb(this);
        // The receiver is registered for each instance and unregistered in onDestroy; without that
        // pairing it would leak.
        registerReceiver(fbBoardCast, new IntentFilter("con.dalritor.fbboardCast"));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(fbBoardCast);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // adapter is null until initView has run.
        if (adapter != null) {
            adapter.refresh();
        }
    }


    private void initView() {
        agent = new FeedbackAgent(this);
        // agent must exist before updateUserInfo reads its user info.
        updateUserInfo();
        setTitle("反馈");
        mImageView = (ImageView) findViewById(R.id.right_img);
        mImageView.setImageResource(R.drawable.kefu_phone);
        mTextView = (TextView) findViewById(R.id.right_title);
        mTextView.setText("客服");
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        contentE = (AppCompatEditText) findViewById(R.id.content);
        listview = (ListView) findViewById(R.id.listview);

        adapter = new ChatAdapter(this);
        adapter.setOnFreshFinshed(new ChatAdapter.OnFreshFinshed() {

            @Override
            public void finsh() {
                // Keeps the newest message in view; with an empty list the selection index is -1.
                listview.setSelection(listview.getCount() - 1);
            }
        });
        listview.setAdapter(adapter);
        adapter.refresh();

        Button submitB = (Button) findViewById(R.id.submit);
        submitB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Empty input is ignored and nothing is sent.
                if (!TextUtils.isEmpty(contentE.getText().toString())) {
                    agent.getDefaultConversation().addUserReply(
                            contentE.getText().toString());
                    agent.getDefaultConversation().sync(new SyncListener() {

                        @Override
                        public void onSendUserReply(List<Reply> arg0) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                            // toggleSoftInput flips the keyboard's state, so it hides the keyboard
                            // only if it was showing.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            contentE.setText("");
                            Toast.makeText(FBListActivity.this, "反馈成功!", Toast.LENGTH_SHORT).show();
                            adapter.refresh();
                        }

                        @Override
                        public void onReceiveDevReply(List<Reply> arg0) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Uses the agent's stored info and contact map, creating either one when it is absent, so an
     * existing contact entry other than "phone" is kept.
     */
    public void updateUserInfo() {
        UserInfo info = agent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<>();
        }
        UserManager mUserManager = new UserManager(this);
        // LoadUserInfo returns the instance that holds the saved phone, and that instance replaces
        // the new one.
        mUserManager = mUserManager.LoadUserInfo();
        if (!TextUtils.isEmpty(mUserManager.getPhone())) {
            contact.put("phone", mUserManager.getPhone());
        }
        info.setContact(contact);
        agent.setUserInfo(info);
        // The upload runs on a new thread, so agent.updateUserInfo is not called on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();

    }

    @Override
    public void initTitleBar() {
        View backV = findViewById(R.id.title_back);

        // The layout may lack a back view; routing the tap through onBackPressed applies the same
        // "feedback" handling.
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Calling equals on the literal avoids a NullPointerException when the "type" extra was
        // not given.
        if ("feedback".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The icon and the label share one handler; ACTION_CALL dials at once and needs the
        // CALL_PHONE permission.
        if (v == mImageView || v == mTextView) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

}
