/*
 * ViewPager asks for the count and for page views. Positions arrive as loop positions and are
 * reduced modulo the real count before they reach getView. Data changes must go through
 * notifyDataSetChanged so that the banner's dots are rebuilt.
 */
package com.dalritor.widget.autoviewpagers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner adapter that loops: with more than one page it reports LOOPS rounds of the real pages
 * and maps each position onto them, so the banner, started in the middle, can roll on in either
 * direction. Subclasses give the number of real pages and build the view of a real position.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Rounds of the real pages; kept small enough that page offsets in pixels fit an int. */
    static final int LOOPS = 10000;

    private RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mViewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    protected abstract int getRealCount();

    @Override
    public int getCount() {
        // Zero or one real page is reported as is, so a single page neither loops nor scrolls; 5
        // pages give 5 × 10000 = 50000 positions.
        return getRealCount() <= 1 ? getRealCount() : getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 5 real pages, position 25003 becomes real page 3; getView is asked for a view on
        // every call, and that view is added to the container and serves as the page key.
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The dots follow the new number of pages.
        mViewPager.resetHint();
    }
}
