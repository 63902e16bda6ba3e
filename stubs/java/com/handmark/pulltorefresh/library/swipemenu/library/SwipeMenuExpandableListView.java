/*
 * Stand-in for the SwipeMenuExpandableListView of the custom pull-to-refresh module
 * (swipemenu.library, not served by any registry): an ExpandableListView whose child rows open a
 * menu (built by the SwipeMenuCreator) when swiped left; a click on a menu item is reported with
 * the row's group and child position. Group rows have no menu.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeterogeneousExpandableList;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnExpandableMenuItemClickListener {
        void onExpandableMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper mTouchHelper = new SwipeMenuTouchHelper(this);
    private SwipeMenuCreator mMenuCreator;
    private OnExpandableMenuItemClickListener mOnMenuItemClickListener;

    private final SwipeMenuLayout.OnMenuClickListener mMenuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onExpandableMenuItemClick(layout.group, layout.position, layout.getMenu(), index);
            }
            mTouchHelper.closeOpenMenu();
        }
    };

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnExpandableMenuItemClickListener(OnExpandableMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuExpandableAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mTouchHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = mTouchHelper.isSwiping();
        if (mTouchHelper.onTouchEvent(ev)) {
            if (!wasSwiping) {
                // the list saw the start of this gesture as a tap or scroll: end that
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each child row of the app's adapter in a SwipeMenuLayout. */
    private class SwipeMenuExpandableAdapter extends BaseExpandableListAdapter {

        private final ExpandableListAdapter mAdapter;

        SwipeMenuExpandableAdapter(ExpandableListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                if (layout.group != groupPosition || layout.position != childPosition) {
                    // an open row keeps its menu open across a relayout, a reused one is closed
                    layout.closeNow();
                }
                layout.setContentView(mAdapter.getChildView(groupPosition, childPosition, isLastChild,
                        layout.getContentView(), parent));
            } else {
                layout = new SwipeMenuLayout(getContext(), mMenuClickListener);
                layout.setContentView(mAdapter.getChildView(groupPosition, childPosition, isLastChild, null, parent));
            }
            if (layout.getMenu() == null && mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                layout.setMenu(menu);
            }
            layout.group = groupPosition;
            layout.position = childPosition;
            return layout;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return mAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return mAdapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mAdapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAdapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mAdapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mAdapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mAdapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return mAdapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            mAdapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            mAdapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public int getGroupType(int groupPosition) {
            return mAdapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) mAdapter).getGroupType(groupPosition) : 0;
        }

        @Override
        public int getGroupTypeCount() {
            return mAdapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) mAdapter).getGroupTypeCount() : 1;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return mAdapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) mAdapter).getChildType(groupPosition, childPosition) : 0;
        }

        @Override
        public int getChildTypeCount() {
            return mAdapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) mAdapter).getChildTypeCount() : 1;
        }
    }
}
