/*
 * Keeps a process-wide list of live activities, with no duplicates, so screens can be found by
 * exact class or all finished at once. The constructor is protected so MainTask can subclass it,
 * and each singleton keeps its own separate list.
 */
package com.dalritor.task;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开着的界面栈：界面创建时加入、销毁时移出，可以按类找到某个界面，或一次全部关闭
 */
public class ActivityTack {

    private static ActivityTack instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    protected ActivityTack() {
    }

    public static synchronized ActivityTack getInstanse() {
        if (instance == null) {
            instance = new ActivityTack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 栈里第一个该类的界面，没有时返回 null
     */
    public Activity getActivityByClass(Class<? extends Activity> cls) {
        for (Activity activity : activityList) {
            // Exact class match: an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭栈里的所有界面
     */
    public void finshAll(Context context) {
        // Iterates over a copy so that removeActivity, if reached during the loop, cannot change
        // the list being walked.
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
