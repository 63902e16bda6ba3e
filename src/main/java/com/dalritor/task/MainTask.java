/*
 * A second activity list, separate from ActivityTack.getInstanse(), for the main-flow screens.
 * exit finishes all of them and the caller.
 */
package com.dalritor.task;

import android.app.Activity;

/**
 * 主流程里打开着的界面（启动页、首页），exit 时全部关闭
 */
public class MainTask extends ActivityTack {

    private static MainTask instance;

    private MainTask() {
    }

    public static synchronized MainTask getInstanse() {
        if (instance == null) {
            instance = new MainTask();
        }
        return instance;
    }

    /**
     * 关闭记下的所有界面和 current 本身，退出程序
     */
    public void exit(Activity current) {
        finshAll(current);
        // current is finished even if it was never added to this list.
        current.finish();
    }
}
