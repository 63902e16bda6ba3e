/*
 * Forwards scroll offsets and touch phases to a single callbacks object. onInterceptTouchEvent
 * marks the start of a touch, and onScrollChanged reports each offset along with the dragging
 * flags. onTouchEvent reports the end of the touch together with the last direction seen. All of
 * this state is updated only while callbacks are set.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and the touch phases to an
 * ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Offset from the previous scroll callback, used to tell which way the content moved.
     */
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    /**
     * True from a down event until the first scroll callback after it.
     */
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            // The flags are passed as they stand before this call, so the first scroll after a
            // touch is reported with firstScroll true.
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            mFirstScroll = false;
            // A growing offset means the content moves up (UP), a shrinking one means DOWN, and an
            // equal offset keeps the previous direction.
            if (t > mPrevScrollY) {
                mScrollState = ScrollState.UP;
            } else if (t < mPrevScrollY) {
                mScrollState = ScrollState.DOWN;
            }
            mPrevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A child may take the down event, so the start of a touch is caught here.
            mFirstScroll = mDragging = true;
            mScrollState = ScrollState.STOP;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lift and cancel both end the drag, and the direction passed is the last one
                    // recorded during the gesture.
                    mFirstScroll = mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
