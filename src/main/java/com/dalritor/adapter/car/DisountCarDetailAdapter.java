/*
 * Pages through car photos given as URL strings, building one ImageView per page and loading each
 * with Glide at thumbnail size. Glide is bound to the fragment when the fragment constructor was
 * used, and to the context otherwise. When clicking is enabled, tapping a page opens
 * ViewPagerActivity with the whole URL array and the tapped index, and records a
 * CarDetailViewPhoto point through PointRecordManage.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.ViewPagerActivity;
import com.dalritor.manage.PointRecordManage;

public class DisountCarDetailAdapter extends PagerAdapter {

    private String[] urls;
    private Context mContext;
    private boolean isCanClick;
    private Fragment fragment;

    public DisountCarDetailAdapter(String[] urls, Fragment fragments, boolean isClick) {
        this.urls = urls;
        this.fragment = fragments;
        // The context comes from the fragment at construction, so the fragment must already be
        // attached to an activity.
        this.mContext = fragments.getActivity();
        this.isCanClick = isClick;
    }

    public DisountCarDetailAdapter(String[] urls, Context mContext, boolean isClick) {
        this.urls = urls;
        this.mContext = mContext;
        this.isCanClick = isClick;
    }

    @Override
    public int getCount() {
        // A null array shows no pages.
        return urls != null ? urls.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        iv.setImageResource(R.drawable.car_loading);
        String url = urls[position] + "?imageMogr2/thumbnail/!640x360r";

        // Loading through the fragment ties the Glide request to the fragment's lifecycle instead
        // of the context's.
        if (fragment != null) {
            Glide.with(fragment).load(url)
                    .centerCrop().placeholder(R.drawable.car_loading)
                    .error(R.drawable.car_no)
                    .into(iv);
        } else {
            Glide.with(mContext).load(url)
                    .centerCrop().placeholder(R.drawable.car_loading)
                    .error(R.drawable.car_no)
                    .into(iv);
        }
        if (isCanClick) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (urls != null && urls.length > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("imgurls", urls);
                        intent.setClass(mContext, ViewPagerActivity.class);
                        // Because position is final, each listener keeps the index of the page it
                        // was created for, so the viewer opens at that photo.
                        intent.putExtra("currentItem", position);
                        mContext.startActivity(intent);
                        PointRecordManage.getInstance().addPoint(mContext, "CarDetailViewPhoto");
                    }
                }
            });
        }
        // The view is inserted at index 0, and destroyItem later removes that same instance.
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
