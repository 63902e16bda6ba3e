// Stand-in for the app's fork of Hyphenate's EaseUI (EaseChatRow): the view of one message in the chat
// list, which an EaseCustomChatRowProvider may supply.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class EaseChatRow extends LinearLayout {

    /**
     * The kit's constructor also takes the message, position and adapter.
     */
    public EaseChatRow(Context context) {
        super(context);
    }
}
