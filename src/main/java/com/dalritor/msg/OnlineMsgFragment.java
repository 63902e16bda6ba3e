/*
 * Lists the local chat conversations together with profile data from the server. updateData loads
 * the conversations through EMClientUtils, joins their user names into a comma-separated chat_ids
 * parameter and POSTs it. onDataJsonUpdate then matches each conversation to the "data" entry
 * keyed by its user name, and adds the last message, its time and the unread count to each row.
 * Tapping a row opens ChatActivity for that user name. An ACTION_CONTACT_CHANAGED local broadcast
 * calls refresh, which queues MSG_REFRESH so the handler runs updateData. conversationList is
 * shared between request and response, so a response is read against the list that the latest
 * updateData loaded.
 */
package com.dalritor.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.MessageAdapter;
import com.dalritor.bean.car.MessageBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.EMClientUtils;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMsgFragment extends BaseScrollFragment implements NetDataJson.OnNetDataJsonListener {
    private View view;
    private ListView listView;
    private ImageView nodataImageView;
    private LoadingDialog loadingDialog;
    private MessageAdapter mMessageAdapter;
    private List<MessageBean> mMessageList = new ArrayList<>();
    private List<EMConversation> conversationList = new ArrayList<>();
    private StringBuilder chat_ids;
    private NetDataJson mNetDataJson;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    private static final int MSG_REFRESH = 0x02;
    /**
     * Turns MSG_REFRESH messages from refresh into updateData calls on the handler's thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    updateData();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.message_activity, container, false);

        super.onCreate(savedInstanceState);
        nodataImageView = (ImageView) view.findViewById(R.id.no_info);
        listView = (ListView) view.findViewById(R.id.listview);
        loadingDialog = new LoadingDialog(getActivity());
        mMessageAdapter = new MessageAdapter(mMessageList, getActivity());
        listView.setAdapter(mMessageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list has no header, so position indexes mMessageList directly.
                MessageBean br = mMessageList.get(position);
                if (br != null) {
                    intent.setClass(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", String.valueOf(br.seller_chat_id));
                    startActivity(intent);
                }
            }
        });
        mNetDataJson = new NetDataJson(this);
        listView.setClipToPadding(false);
        registerBroadcastReceiver();

        // The dialog is shown before the first request and dismissed by whichever callback
        // arrives.
        loadingDialog.show();
        updateData();
        return view;
    }

    private void updateData() {
        // 获取本机聊天列表
        conversationList = EMClientUtils.loadConversationList();

        int size = conversationList.size();
        // Empty user names are skipped; three names "a", "b", "c" give "a,b,c". With no
        // conversations an empty string is still posted.
        chat_ids = new StringBuilder();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String chatId = conversationList.get(i).getUserName();
                if (!TextUtils.isEmpty(chatId)) {
                    chat_ids.append(chatId);
                    if (i < size - 1) {
                        chat_ids.append(",");
                    }
                }
            }
        }
        mNetDataJson.addParam("chat_ids", chat_ids.toString());
        mNetDataJson.setUrl("/mobile/record/get-users-chat-info/");
        mNetDataJson.request("post");
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled and the receiver is removed, so no broadcast can
        // trigger updateData after destruction.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Each response rebuilds all rows, so rows are never appended to older results.
        mMessageList.clear();

        JSONObject jsonObject = null;
        try {
            jsonObject = json.getJSONObject("data");
        } catch (JSONException e) {
            Utils.LogD("onDataJsonUpdate JSONException " + e.getMessage());
        }
        // A missing or empty "data" object shows the no-data image and clears the adapter.
        if (jsonObject == null || jsonObject.length() == 0) {
            nodataImageView.setVisibility(View.VISIBLE);
            mMessageAdapter.setData(mMessageList);
            return;
        }
        int size = conversationList.size();
        // Rows follow the local conversation order; a conversation with no matching entry, or with
        // a missing field, throws inside its own try and is skipped without affecting the others.
        for (int i = 0; i < size; i++) {
            try {
                JSONObject object = jsonObject.getJSONObject(conversationList.get(i).getUserName());

                MessageBean br = new MessageBean();
                br.avatar = object.getString("avatar");
                br.nickname = object.getString("nickname");
                br.user_id = object.getString("user_id");
                br.model_zh = object.getString("model_zh");
                br.content = conversationList.get(i).getLastMessage().getBody().toString();
                // Stored as the message's local time in milliseconds, written as a decimal string.
                br.time = Long.toString(conversationList.get(i).getLastMessage().localTime());
                br.msgCount = conversationList.get(i).getUnreadMsgCount();
                br.seller_chat_id = conversationList.get(i).getUserName();


                mMessageList.add(br);
            } catch (JSONException e) {
                Utils.LogD("onDataJsonUpdate JSONException " + e.getMessage());
            }
        }
        if (mMessageList.size() > 0) {
            nodataImageView.setVisibility(View.GONE);
        } else {
            nodataImageView.setVisibility(View.VISIBLE);
        }
        mMessageAdapter.setData(mMessageList);
    }

    public void refresh() {
        // Coalesces bursts: several broadcasts that arrive before the handler runs queue only one
        // MSG_REFRESH, so only one request is made.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // REGISTER_USER_DIALOG has the same string, so broadcasts sent with either constant reach
        // this receiver.
        intentFilter.addAction(Constant.ACTION_CONTACT_CHANAGED);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

}
