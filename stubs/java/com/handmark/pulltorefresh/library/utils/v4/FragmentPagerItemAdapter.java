/*
 * Stand-in for the FragmentPagerItemAdapter of the custom pull-to-refresh module (utils.v4, not
 * served by any registry): a FragmentPagerAdapter over FragmentPagerItems. getPage returns the
 * fragment the pager holds at a position (null if none is held there).
 */
package com.handmark.pulltorefresh.library.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;
    private final SparseArray<Fragment> holder = new SparseArray<Fragment>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // the FragmentManager may hand back a fragment restored from saved state instead of getItem's
        Object item = super.instantiateItem(container, position);
        holder.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public Fragment getPage(int position) {
        return holder.get(position);
    }
}
