/*
 * Owns the ViewPager, the LoopPagerAdapter and the dot view, and keeps them in step. setAdapter
 * starts at the middle of the loop, and each page change updates the dots. rollTask reposts itself
 * every delay until stopPlay or startPlay removes it.
 */
package com.dalritor.widget.autoviewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Auto-playing banner: a looping ViewPager that moves to the next page every play delay, with a
 * dot indicator along the bottom. Playing pauses while a finger is on the banner.
 */
public class RollPagerView extends RelativeLayout {

    private ViewPager mViewPager;
    private LoopPagerAdapter mAdapter;
    private ColorPointHintView mHintView;
    /**
     * Zero means no auto-play; setPlayDelay only stores the value, which takes effect at the next
     * startPlay, called by setAdapter and on each finger lift.
     */
    private int delay = 0;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // At the last loop position the pager jumps without animation back to the middle,
            // which shows the same real page 0 that the next position would have; with 3 pages it
            // goes from 29999 to 15000.
            int next = mViewPager.getCurrentItem() + 1;
            if (next < mAdapter.getCount()) {
                mViewPager.setCurrentItem(next);
            } else {
                mViewPager.setCurrentItem(middle(), false);
            }
            // The task reposts itself, so one post keeps the banner rolling until removeCallbacks.
            postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the loop position to a dot; with 3 pages, position 15004 lights dot 1.
                if (mHintView != null && mAdapter.getRealCount() > 0) {
                    mHintView.setCurrent(position % mAdapter.getRealCount());
                }
            }
        });
    }

    public void setHintView(ColorPointHintView hintView) {
        // Any previous dot view is taken out so that only one is shown.
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mHintView, lp);
        resetHint();
    }

    /**
     * Milliseconds between pages.
     */
    public void setPlayDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Shows the adapter's pages, starting on its first real page in the middle of the loop, and
     * starts playing.
     */
    public void setAdapter(LoopPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter.getRealCount() > 1) {
            // Jumping without animation avoids scrolling through thousands of pages; with one page
            // the pager stays at position 0.
            mViewPager.setCurrentItem(middle(), false);
        }
        resetHint();
        startPlay();
    }

    /**
     * The position of the first real page in the middle of the loop.
     */
    private int middle() {
        // LOOPS / 2 is 5000 rounds, so with 4 pages this is 20000, and 20000 % 4 == 0 is the first
        // real page.
        return mAdapter.getRealCount() * (LoopPagerAdapter.LOOPS / 2);
    }

    void resetHint() {
        if (mHintView != null && mAdapter != null && mAdapter.getRealCount() > 0) {
            // Reads the current position, so it must follow any setCurrentItem for the dot to
            // match the page.
            mHintView.initView(mAdapter.getRealCount(), mViewPager.getCurrentItem() % mAdapter.getRealCount());
        }
    }

    /**
     * Plays only with a delay set and more than one page.
     */
    public void startPlay() {
        // Removing first keeps at most one rollTask pending, however often this is called.
        removeCallbacks(rollTask);
        if (delay > 0 && mAdapter != null && mAdapter.getRealCount() > 1) {
            postDelayed(rollTask, delay);
        }
    }

    public void stopPlay() {
        removeCallbacks(rollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        // The pause or resume happens before the event is passed on, and the event always reaches
        // the pager, so dragging still works.
        return super.dispatchTouchEvent(ev);
    }
}
