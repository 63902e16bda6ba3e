/*
 * Stand-in for the SwipeMenuListView of the custom pull-to-refresh module (swipemenu.library, not
 * served by any registry): a ListView whose rows open a menu (built by the SwipeMenuCreator) when
 * swiped left; a click on a menu item is reported with the row's adapter position.
 */
package com.handmark.pulltorefresh.library.swipemenu.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper mTouchHelper = new SwipeMenuTouchHelper(this);
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final SwipeMenuLayout.OnMenuClickListener mMenuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.getMenu(), index);
            }
            mTouchHelper.closeOpenMenu();
        }
    };

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setNestedpParent(ViewPager parent) {
        mTouchHelper.nestedParent = parent;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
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

    /** Wraps each row of the app's adapter in a SwipeMenuLayout. */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                if (layout.position != position) {
                    // an open row keeps its menu open across a relayout, a reused one is closed
                    layout.closeNow();
                }
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                layout = new SwipeMenuLayout(getContext(), mMenuClickListener);
                layout.setContentView(mAdapter.getView(position, null, parent));
            }
            if (layout.getMenu() == null && mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                layout.setMenu(menu);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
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
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
