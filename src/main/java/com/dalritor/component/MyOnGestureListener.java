/*
 * Reduces GestureDetector callbacks to one fling callback; taps and scrolls return false, so they
 * are not reported as handled.
 */
package com.dalritor.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听：只关心滑动（fling），滑动时回调 OnFlingCallBack
 */
public class MyOnGestureListener implements GestureDetector.OnGestureListener {

    public interface OnFlingCallBack {
        void callback(MotionEvent e1, MotionEvent e2);
    }

    private OnFlingCallBack mOnFlingCallBack;

    public void setOnFlingCallBack(OnFlingCallBack callBack) {
        mOnFlingCallBack = callBack;
    }

    /**
     * 返回 true，后续的事件才会继续送到这个手势
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Only the start and end events are passed on, not the velocities, so the receiver reads
     * direction from coordinates: e1 at x 300 and e2 at x 100 means a leftward fling. The fling
     * counts as handled even when no callback is set.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mOnFlingCallBack != null) {
            mOnFlingCallBack.callback(e1, e2);
        }
        return true;
    }
}
