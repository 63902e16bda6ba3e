// Stand-in for the Aliyun feedback SDK's FeedbackAPI: keeps the application context (the app also uses
// mContext as its own application context) and opens the stand-in's feedback screen, FeedbackActivity.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    /**
     * The application given to init.
     */
    public static Context mContext;

    static Callable<?> leaveCallback;
    static JSONObject appExtInfo;

    public static void init(Application application, String appKey) {
        // The appKey is ignored and only the context is kept, whereas the real SDK sets itself up
        // with that key.
        mContext = application;
    }

    /**
     * Sending never fails here (the messages stay in memory), so the error callback is never called.
     */
    public static void addErrorCallback(FeedbackErrorCallback callback) {
    }

    /**
     * Called when the user leaves the feedback screen.
     */
    public static void addLeaveCallback(Callable<?> callback) {
        leaveCallback = callback;
    }

    /**
     * Extra app data; its "phone" fills the screen's contact field.
     */
    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
