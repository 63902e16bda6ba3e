/*
 * Feeds a looping banner pager (RollPagerView) with full-size images from a list of BannersBean,
 * and opens a tapped banner's link in WebViewActivity. getView builds a fresh ImageView for each
 * page, loads its image with Glide, and attaches a click handler that passes the page position to
 * gotoWeb. getRealCount reports the number of banners to the LoopPagerAdapter base. setBannerList
 * only replaces the list reference and does not refresh pages itself.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.data.NewCarActivityData;
import com.dalritor.widget.autoviewpagers.LoopPagerAdapter;
import com.dalritor.widget.autoviewpagers.RollPagerView;

import java.util.List;

public class NewCarLooperAdapter extends LoopPagerAdapter {

    private List<NewCarActivityData.BannersBean> mBannerList;
    private Context mContext;
    private FragmentManager fragmentManager;

    public NewCarLooperAdapter(RollPagerView viewPager, List<NewCarActivityData.BannersBean> bannerList, Context context, FragmentManager fragmentManager) {
        super(viewPager);
        this.mBannerList = bannerList;
        this.mContext = context;
        this.fragmentManager = fragmentManager;
    }

    public void setBannerList(List<NewCarActivityData.BannersBean> bannerList) {
        this.mBannerList = bannerList;
    }

    /**
     * The position is used directly with get, so it must be a valid index into the current banner
     * list.
     */
    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb(position);
            }
        });

        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same R.drawable.trans resource is shown while loading and when the load fails.
        Glide.with(mContext).load(mBannerList.get(position).getImage_url()).placeholder(R.drawable.trans).error(R.drawable.trans).into(view);
        return view;
    }

    private void gotoWeb(int position) {
        // The captured position is checked again because the list may have been replaced or
        // shortened since the page was built. An out-of-range tap, or a banner with an empty URL,
        // does nothing.
        if (mBannerList != null && position < mBannerList.size()) {
            String linkUrl = mBannerList.get(position).getUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                Intent intent = new Intent(this.mContext, WebViewActivity.class);
                intent.putExtra("url", linkUrl);
                // The content extra is always the fixed string webViewTitle, not anything taken
                // from the banner.
                intent.putExtra("content", "webViewTitle");
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected int getRealCount() {
        // Returns the number of real banners, so the list must be non-null here.
        return mBannerList.size();
    }
}
