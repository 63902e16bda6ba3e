// Stand-in for the Hyphenate (Huanxin) chat SDK's EMClient. The chat server can't be reached: login keeps
// the user name on this device and reports success, the client never counts as connected, and the chat
// manager keeps conversations in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private Context context;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Keeps the application context; a second call is ignored, as in the SDK.
     */
    public synchronized void init(Context context, EMOptions options) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * Unlike the SDK, which checks the password on the chat server and reports back on a
     * background thread, this stub ignores the password and calls onSuccess at once, on the
     * caller's thread.
     */
    public synchronized void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        callback.onSuccess();
    }

    /**
     * The unbindToken argument is ignored here; nothing is unbound.
     */
    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    /**
     * The logged-in user name, or null.
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Always false: there is no chat server to be connected to.
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * Nothing ever connects or disconnects here, so the listener would never be called: it is not kept.
     */
    public void addConnectionListener(EMConnectionListener listener) {
    }
}
