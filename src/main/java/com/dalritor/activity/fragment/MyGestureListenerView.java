/*
 * Routes each touch on this frame layout into a GestureDetector driven by a MyOnGestureListener,
 * whose fling callback is left empty. initView, run from the XML-inflation constructor, builds
 * both before it sets the touch listener that uses them.
 */
package com.dalritor.activity.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalritor.component.MyOnGestureListener;

public class MyGestureListenerView extends FrameLayout {

    MyOnGestureListener myOnGestureListener;
    GestureDetector gd;

    public MyGestureListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        myOnGestureListener = new MyOnGestureListener();
        myOnGestureListener.setOnFlingCallBack(new MyOnGestureListener.OnFlingCallBack() {

            @Override
            public void callback(MotionEvent e1, MotionEvent e2) {
            }
        });
        gd = new GestureDetector(context, myOnGestureListener);
        View front = this;
        front.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                System.out.println("touch");
                // The detector's result is returned as the consumed flag; returning false on a
                // down event keeps the rest of that gesture from this listener.
                return gd.onTouchEvent(event);
            }
        });
    }
}
