package com.dalritor.task;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 主流程里打开着的界面（启动页、首页），exit 时全部关闭
 */
public class MainTask {

    private static MainTask instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    private MainTask() {
    }

    public static synchronized MainTask getInstanse() {
        if (instance == null) {
            instance = new MainTask();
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
     * 关闭记下的所有界面和 current 本身，退出程序
     */
    public void exit(Activity current) {
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        current.finish();
    }
}
