// Stand-in for the Hyphenate (Huanxin) chat SDK's EMMessageListener, registered with
// EMClient.getInstance().chatManager().addMessageListener.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /**
     * Messages that arrived for this user.
     */
    void onMessageReceived(List<EMMessage> messages);

    /**
     * Command (CMD) messages that arrived for this user.
     */
    void onCmdMessageReceived(List<EMMessage> messages);

    /**
     * A message changed state; the stand-in calls it when a message this user sent has been stored.
     */
    void onMessageChanged(EMMessage message, Object change);
}
