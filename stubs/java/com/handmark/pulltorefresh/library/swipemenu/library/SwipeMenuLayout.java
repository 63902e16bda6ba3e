/*
 * Stand-in for the SwipeMenuLayout of the custom pull-to-refresh module (swipemenu.library, not
 * served by any registry): one list row, the adapter's view with the menu buttons to its right.
 * The row opens by scrolling itself left by the menu's width.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

class SwipeMenuLayout extends FrameLayout {

    /** Told which menu item of which row was clicked. */
    interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }

    private final LinearLayout mMenuView;
    private final Scroller mScroller;
    private final OnMenuClickListener mListener;
    private View mContentView;
    private SwipeMenu mMenu;
    /** Adapter position of the row (the child position in an expandable list). */
    int position;
    /** Group of the row in an expandable list. */
    int group;

    SwipeMenuLayout(Context context, OnMenuClickListener listener) {
        super(context);
        mListener = listener;
        mScroller = new Scroller(context);
        mMenuView = new LinearLayout(context);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View view) {
        if (mContentView == view) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        addView(view, 0);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    void setMenu(SwipeMenu menu) {
        mMenu = menu;
        mMenuView.removeAllViews();
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackgroundDrawable(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    int getMenuWidth() {
        int width = 0;
        if (mMenu != null) {
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Shows x pixels of the menu (0 is closed). */
    void swipeTo(int x) {
        mScroller.forceFinished(true);
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    void smoothOpen() {
        smoothScrollTo(getMenuWidth());
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    void closeNow() {
        swipeTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mContentView != null) {
            mContentView.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, mContentView.getLayoutParams().height));
            height = mContentView.getMeasuredHeight();
            width = mContentView.getMeasuredWidth();
        }
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mContentView != null) {
            mContentView.layout(0, 0, width, height);
        }
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
