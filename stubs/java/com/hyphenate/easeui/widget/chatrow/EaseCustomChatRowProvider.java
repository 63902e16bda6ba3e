// Stand-in for the app's fork of Hyphenate's EaseUI (EaseCustomChatRowProvider): lets the app supply its own
// rows for some messages in the chat list.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /**
     * How many row types the provider adds.
     */
    int getCustomChatRowTypeCount();

    /**
     * The row type of the message, from 1 to getCustomChatRowTypeCount(), or 0 for a plain row.
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * The row for the message, or null for a plain row.
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
