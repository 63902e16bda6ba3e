/*
 * Pages through a fixed set of views. Each page is added to the container when the pager creates
 * it and removed when it is destroyed, and the view itself is the key object for its page.
 */
package com.dalritor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Pager over the page views given to the constructor, in that order.
 */
public class SimplePageAdapter extends PagerAdapter {

    private List<View> mViews;

    public SimplePageAdapter(View... views) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so the page count
        // never changes after construction.
        mViews = Arrays.asList(views);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
