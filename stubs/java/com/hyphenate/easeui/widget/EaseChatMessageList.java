// Stand-in for the app's fork of Hyphenate's EaseUI (EaseChatMessageList): the messages of a conversation
// in a plain ListView, one text row per message (sent ones on the right), or the row an
// EaseCustomChatRowProvider supplies.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private MessageAdapter adapter;

    public EaseChatMessageList(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Shows the conversation's messages; provider may be null.
     */
    public void init(EMConversation conversation, EaseCustomChatRowProvider provider) {
        adapter = new MessageAdapter(conversation, provider);
        listView.setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * Reloads the messages from the conversation.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Reloads the messages and scrolls to the newest.
     */
    public void refreshSelectLast() {
        refresh();
        listView.setSelection(listView.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        private final EMConversation conversation;
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        MessageAdapter(EMConversation conversation, EaseCustomChatRowProvider provider) {
            this.conversation = conversation;
            this.provider = provider;
        }

        void refresh() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return provider == null ? 1 : 1 + provider.getCustomChatRowTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return provider == null ? 0 : provider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (provider != null) {
                EaseChatRow row = provider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            // Plain rows hold only the text, without the kit's avatar, bubble, send status or
            // timestamps.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            row.setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString());
            return row;
        }
    }
}
