// Stand-in for the app's fork of Hyphenate's EaseUI (EaseUI): sets up the chat client for the UI kit.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private boolean inited;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * Initialises EMClient (with default options when options is null) on the first call; later calls do
     * nothing.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (!inited) {
            EMClient.getInstance().init(context, options == null ? new EMOptions() : options);
            inited = true;
        }
        // Never false here; EaseUI answers false when called outside the app's main process.
        return true;
    }
}
