/*
 * Stand-in for the touch handling of the custom pull-to-refresh module's swipe menu lists
 * (swipemenu.library, not served by any registry), shared by SwipeMenuListView and
 * SwipeMenuExpandableListView: a row swiped left opens its menu, swiped right closes it; touching
 * another row closes the open one.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

class SwipeMenuTouchHelper {

    private final AbsListView mList;
    private final int mTouchSlop;
    /** A pager holding the list: kept from taking the drag until it is known not to be a swipe. */
    ViewPager nestedParent;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mDecided;
    private boolean mSwiping;

    SwipeMenuTouchHelper(AbsListView list) {
        mList = list;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    boolean isSwiping() {
        return mSwiping;
    }

    /** Returns true when the list should take the gesture from its rows. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDecided = false;
            mSwiping = false;
            int position = mList.pointToPosition((int) mDownX, (int) mDownY);
            View row = position == AbsListView.INVALID_POSITION ? null
                    : mList.getChildAt(position - mList.getFirstVisiblePosition());
            mTouchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.smoothClose();
                mOpenView = null;
            }
            mDownScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
            if (mTouchView != null && nestedParent != null) {
                nestedParent.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return decide(ev);
        }
        return false;
    }

    /** Returns true when the event was used by a swipe. */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (decide(ev)) {
                    mTouchView.swipeTo(mDownScrollX - (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpen();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothClose();
                        mOpenView = null;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    void closeOpenMenu() {
        if (mOpenView != null) {
            mOpenView.smoothClose();
            mOpenView = null;
        }
    }

    private boolean decide(MotionEvent ev) {
        if (!mDecided && mTouchView != null && mTouchView.getMenuWidth() > 0) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                mDecided = true;
                if (Math.abs(dx) > Math.abs(dy) && (dx < 0 || mDownScrollX > 0)) {
                    mSwiping = true;
                    mList.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (nestedParent != null) {
                    nestedParent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return mSwiping;
    }
}
