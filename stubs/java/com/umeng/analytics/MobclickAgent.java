// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served common 9.5.6 AAR's classes fail the
// JVM's verifier under Robolectric, and its statistics server can't be had. Page and event calls are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }
}
