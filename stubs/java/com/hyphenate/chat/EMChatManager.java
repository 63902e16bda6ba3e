// Stand-in for the Hyphenate (Huanxin) chat SDK's EMChatManager. There is no chat server: conversations are
// kept in memory, one per user name, and a sent message is stored in its conversation without leaving the
// device.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /**
     * Stores the message in the conversation with its receiver and tells the listeners through
     * onMessageChanged. A command message is not stored, as in the SDK.
     */
    public void sendMessage(EMMessage message) {
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
        for (EMMessageListener listener : listeners()) {
            listener.onMessageChanged(message, null);
        }
    }

    /**
     * For tests only: stands in for the chat server delivering a text message from the given user. The
     * message is stored unread in its conversation and the listeners hear it through onMessageReceived.
     */
    public void receiveTextForTest(String from, String content) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE, from,
                EMClient.getInstance().getCurrentUser(), new EMTextMessageBody(content));
        message.unread = true;
        getConversation(from, EMConversation.EMConversationType.Chat, true).appendMessage(message);
        for (EMMessageListener listener : listeners()) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The conversation with username, or null if there is none yet.
     */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * A copy of all conversations by user name, in the order they were started. A conversation opened
     * for a chat in which nothing was sent yet has no messages.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /**
     * The conversations already live in memory; there is no local database to load them from.
     */
    public void loadAllConversations() {
    }

    private synchronized List<EMMessageListener> listeners() {
        return new ArrayList<EMMessageListener>(listeners);
    }
}
