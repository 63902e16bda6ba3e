/*
 * Creates the chat fragment once and passes it the launching extras as arguments; when the
 * activity is recreated, it finds the restored fragment again so that back presses still reach it.
 */
package com.dalritor.msg;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 在线聊天: hosts ChatFragment, which takes the chat partner from this intent's extras
 * ("userId").
 */
public class ChatActivity extends BaseActivity {

    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // After recreation the fragment manager has already restored the fragment, so adding
        // another here would stack a second chat on top of it.
        if (savedInstanceState == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
        } else {
            // Without this lookup the field would be null after recreation, and the next back
            // press would throw.
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_container);
        }
    }

    /**
     * The superclass handler is never called, so leaving the screen depends entirely on the
     * fragment.
     */
    @Override
    public void onBackPressed() {
        // The fragment closes its open input menu first, otherwise this screen.
        chatFragment.onBackPressed();
    }
}
