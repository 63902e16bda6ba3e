/*
 * Draws a section header over the top of a ListView without making it a child. The view measures
 * and lays the header out itself, asks the adapter after every layout and scroll which state
 * applies to the first visible row, and paints the header last in dispatchDraw. In the pushed-up
 * state the header slides up with the last row of its section and fades as it goes.
 */
package com.dalritor.activity.category;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a section header pinned at its top. The adapter (a PinnedHeaderAdapter) says for
 * each first visible row whether the header is hidden, shown, or pushed up by the next section,
 * and fills the header with that row's section.
 */
public class PinnedHeaderListView extends ListView {

    /** Header states returned by PinnedHeaderAdapter.getPinnedHeaderState. */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Full opacity, passed to configurePinnedHeader whenever the header is not being pushed out.
     */
    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Read by dispatchDraw; only controlPinnedHeader changes it.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View headerView, int position, int alpaha);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeader(View view) {
        mHeaderView = view;
        // Asks for a new layout so that onMeasure sizes the header and onLayout places it.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast makes a PinnedHeaderAdapter mandatory: any other adapter throws
        // ClassCastException here, while null leaves controlPinnedHeader doing nothing.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured against the list's own specs, as a child would be.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Refreshes the header state after each layout, since rows may have moved or changed.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Updates the header for the given first visible row; called from the adapter's scroll
     * callback.
     */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                // The last row of a section: its bottom edge pushes the header up and out.
                // Before the first layout there is no row yet.
                View firstView = getChildAt(0);
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                // For example, with a 40-pixel header and a first row ending at 25, y is -15 and
                // alpha is 255 * 25 / 40 = 159 in integer maths. A row ending at 40 or lower
                // leaves the header in place and fully opaque.
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                // Re-laid out only when its offset changes, not on every scroll frame.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        // Forces dispatchDraw to run so the new state is painted.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
