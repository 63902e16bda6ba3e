/*
 * Wraps the Hyphenate chat SDK. It initialises the client, registers a message listener that turns
 * each received batch into one local broadcast, and registers a receiver that opens the call
 * screen when an incoming-call broadcast arrives. It also lists conversations, newest first. Every
 * method goes through EMClient.getInstance(), the client that initEMSdk initialises.
 */
package com.dalritor.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.dalritor.global.GPJApplication;
import com.dalritor.msg.Constant;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 环信聊天：初始化、消息和来电监听、会话列表
 */
public class EMClientUtils {

    /**
     * 来电广播，extra "from" 是对方用户名，"type" 是 "video" 或 "voice"
     */
    public static final String INCOMING_CALL_ACTION = "com.dalritor.action.incomingcall";

    public static void initEMSdk(Context context) {
        EMOptions options = new EMOptions();
        EMClient.getInstance().init(context, options);
    }

    /**
     * 收到新消息时发 ACTION_CONTACT_CHANAGED 本地广播（不带 ack），估值页显示未读红点，消息列表刷新
     */
    public static void registerMessageListener() {
        // Each call adds another listener, so calling this twice sends two broadcasts for every
        // batch.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                Utils.LogD("环信聊天 收到消息 " + messages.size());
                // One broadcast per batch, not per message, and it carries no messages, so
                // receivers have to re-read state from the SDK.
                LocalBroadcastManager.getInstance(GPJApplication.getInstance())
                        .sendBroadcast(new Intent(Constant.ACTION_CONTACT_CHANAGED));
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Utils.LogD("环信聊天 收到透传消息 " + messages.size());
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }

    /**
     * 来电时打开语音或视频通话界面
     */
    public static void registerCallListener() {
        // Registered on the application context, and no reference to the receiver is kept, so it
        // stays registered for the life of the process.
        Context context = GPJApplication.getInstance();
        BroadcastReceiver callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String from = intent.getStringExtra("from");
                String type = intent.getStringExtra("type");
                // Any type other than "video", including a missing one, opens the voice screen;
                // both screens are named by class-name strings.
                String activity = "video".equals(type) ? "com.dalritor.msg.VideoCallActivity"
                        : "com.dalritor.msg.VoiceCallActivity";
                // NEW_TASK is needed because the activity is started from a non-Activity context.
                context.startActivity(new Intent().setClassName(context, activity)
                        .putExtra("username", from)
                        .putExtra("isComingCall", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        IntentFilter filter = new IntentFilter(INCOMING_CALL_ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(callReceiver, filter);
        }
    }

    /**
     * 有消息的会话，最近一条消息最新的在前
     */
    public static List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Dropping conversations without a last message also keeps the comparator from
            // dereferencing a null last message.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lhs.getLastMessage().localTime();
                long r = rhs.getLastMessage().localTime();
                // Compares explicitly instead of subtracting, which could overflow the int result;
                // larger local times sort first.
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
        return list;
    }

    /**
     * 把本地的会话读进内存，启动页里在后台线程调用
     */
    public static void syncEMData() {
        // loadConversationList sees only what is loaded into memory here.
        EMClient.getInstance().chatManager().loadAllConversations();
    }
}
