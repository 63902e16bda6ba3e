/*
 * Forwards scroll offsets and finger drags to one listener, and detects when a fling has ended. On
 * lift or cancel it records the offset and starts scrollChecker. scrollChecker re-posts itself
 * every CHECK_DELAY until two checks in a row see the same offset, then calls onScrollStopped
 * once. isChildVisible is a separate helper that tests whether a child overlaps the visible area.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes, finger drags and the moment the scroll comes to rest
 * after the finger lifts.
 */
public class RLScrollView extends ScrollView {

    /** Interval at which the position is compared to detect the end of a fling. */
    private static final int CHECK_DELAY = 100;

    private OnScrollListener onScrollListener;
    /**
     * Offset at the previous check; it is owned by the lift handler and scrollChecker.
     */
    private int lastScrollY;

    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // For example, offsets of 400, then 520, then 520 at successive checks lead to
            // onScrollStopped on the third check, about 200 ms after the lift.
            if (lastScrollY == getScrollY()) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int old_l, int old_t);

        /** Called while the finger drags the content. */
        void onScrolling();

        /** Called once the content has come to rest after the finger lifted. */
        void onScrollStopped();
    }

    public RLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * True when any part of the child is inside the visible area of this scroll view.
     */
    public boolean isChildVisible(View child) {
        Rect scrollBounds = new Rect();
        getHitRect(scrollBounds);
        // getLocalVisibleRect returns true when some part of the child is not clipped away by its
        // ancestors. Its rect argument is overwritten, so only the boolean result matters here.
        return child.getLocalVisibleRect(scrollBounds);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Called on every move event, whether or not the offset actually changed.
            case MotionEvent.ACTION_MOVE:
                if (onScrollListener != null) {
                    onScrollListener.onScrolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastScrollY = getScrollY();
                // Removing any pending check first makes sure a new lift never leaves two checkers
                // running at once.
                removeCallbacks(scrollChecker);
                postDelayed(scrollChecker, CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
