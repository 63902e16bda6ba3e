/*
 * Shows six tappable tip rows. A tap on any of the first five sends that row's preset text, as a
 * Hyphenate text message, to the chat user named by the "toChatUsername" intent extra, then closes
 * the page. A tap on the sixth row only closes it. The recipient is read in initData after
 * initView has set the listeners, but listeners read it only when a tap happens.
 */
package com.dalritor.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天快捷短语页面.
 */
public class ChatTipsActivity extends BaseActivity {
    private ImageView right_fenxiang;
    private LinearLayout[] mChatTips;
    /**
     * Indexed by row position, so entry i is the text for chat_tip(i+1); the sixth entry is empty
     * and never sent because only indexes below 5 are sent.
     */
    private String[] mMsgs = new String[]{"挺喜欢你卖的这辆车，想看一下车辆的证件（行驶证、登记证、购车发票），方便给我发一下？", "你车有按期保养吗？有没有4s店保养记录，发过来看看？",
            "您好，有没有之前的出险记录？", "想问一下，年检和保险（交强险、商业险）什么时候到期？", "看车挺吸引人？想了解一下如果交易的话有没有什么影响过户的，如改装过、拼装过？", ""};
    private String toChatUsername;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_tips);
        initView();
        initData();
    }

    private void initData() {
        toChatUsername = getIntent().getStringExtra("toChatUsername");
    }

    private void initView() {
        setTitle(getIntent().getStringExtra("nickname"));

        mChatTips = new LinearLayout[6];
        mChatTips[0] = (LinearLayout) findViewById(R.id.chat_tip1);
        mChatTips[1] = (LinearLayout) findViewById(R.id.chat_tip2);
        mChatTips[2] = (LinearLayout) findViewById(R.id.chat_tip3);
        mChatTips[3] = (LinearLayout) findViewById(R.id.chat_tip4);
        mChatTips[4] = (LinearLayout) findViewById(R.id.chat_tip5);
        mChatTips[5] = (LinearLayout) findViewById(R.id.chat_tip6);

        // The bound 6 matches both the row array and mMsgs, and tipIndex is copied into a final
        // local so each listener keeps its own index.
        for (int i = 0; i < 6; i++) {
            final int tipIndex = i;
            mChatTips[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tipIndex < 5) {
                        sendChatMessage(toChatUsername, mMsgs[tipIndex]);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 发送聊天消息
    private void sendChatMessage(String toUsername, String content) {
        // The message is built from content and addressed to toUsername, then handed to the shared
        // client's chat manager; the page closes right after without waiting for any result.
        EMMessage message = EMMessage.createTxtSendMessage(content, toUsername);
        EMClient.getInstance().chatManager().sendMessage(message);

    }
}
