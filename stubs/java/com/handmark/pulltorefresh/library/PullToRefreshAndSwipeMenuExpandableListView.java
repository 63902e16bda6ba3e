/*
 * Stand-in for the PullToRefreshAndSwipeMenuExpandableListView of the custom pull-to-refresh
 * module (not served by any registry): the served PullToRefreshBase around a
 * SwipeMenuExpandableListView, built the way the served PullToRefreshExpandableListView is.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuExpandableListView;

public class PullToRefreshAndSwipeMenuExpandableListView
        extends PullToRefreshAdapterViewBase<SwipeMenuExpandableListView> {

    public PullToRefreshAndSwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshAndSwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeMenuExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuExpandableListView lv = new InternalSwipeMenuExpandableListView(context, attrs);
        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    class InternalSwipeMenuExpandableListView extends SwipeMenuExpandableListView implements EmptyViewMethodAccessor {

        public InternalSwipeMenuExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshAndSwipeMenuExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshAndSwipeMenuExpandableListView.this, deltaX, scrollX,
                    deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
