/*
 * Registers one process-wide ActivityLifecycleCallbacks on the Application. It logs activity
 * creation and destruction, and it detects foreground and background transitions by counting
 * started activities. attach and detach are synchronized and do nothing when repeated. The static
 * sCallbacks field both holds the registered listener and marks whether monitoring is on.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 记录进程里界面的生命周期：attach 后每个 Activity 的创建、前后台切换和销毁都写进日志，
 * 并数出当前在前台的 Activity 个数；detach 停止记录
 */
public class ProcessMonitor {

    private static Application.ActivityLifecycleCallbacks sCallbacks;
    /**
     * The number of activities between onStart and onStop, where 0 means no activity of the app is
     * visible.
     */
    private static int sStartedCount = 0;

    public static synchronized void attach(Context context) {
        if (sCallbacks != null) {
            return;
        }
        sCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Utils.LogD("ProcessMonitor created " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the change from 0 to 1 logs
                // foreground.
                if (sStartedCount++ == 0) {
                    Utils.LogD("ProcessMonitor app to foreground");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement logs background exactly when the last started activity stops,
                // going from 1 to 0.
                if (--sStartedCount == 0) {
                    Utils.LogD("ProcessMonitor app to background");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Utils.LogD("ProcessMonitor destroyed " + activity.getClass().getSimpleName());
            }
        };
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sCallbacks);
    }

    public static synchronized void detach(Context context) {
        if (sCallbacks == null) {
            return;
        }
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(sCallbacks);
        sCallbacks = null;
        // Reset so that a later attach counts from zero. Activities already started before that
        // attach are not counted.
        sStartedCount = 0;
    }
}
