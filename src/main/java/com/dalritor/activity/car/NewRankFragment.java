/*
 * Builds a tabbed ranking screen with eleven pages, defined by parallel arrays: types, actions,
 * images and names share one index per page. onCreateView picks the starting type from the
 * activity's Intent, then from the fragment arguments, then falls back to the first type. It maps
 * that type to an index with setRadioChecked, and initView then builds the pager and tabs with
 * that page selected. currentItem follows the visible page and picks the action recorded through
 * StepMonitor on resume, on being shown, on refresh and on page selection. The "brand" type opens
 * a BrandTopFragment, and every other type opens a ModelTopFragment.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.R;
import com.dalritor.bean.Monitor;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.StepMonitor;
import com.handmark.pulltorefresh.library.smarttablayout.SmartTabLayout;
import com.handmark.pulltorefresh.library.utils.v4.FragmentPagerItem;
import com.handmark.pulltorefresh.library.utils.v4.FragmentPagerItemAdapter;
import com.handmark.pulltorefresh.library.utils.v4.FragmentPagerItems;

public class NewRankFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up the pager and the tab layout inside
     * it.
     */
    private View mainV;

    private ViewPager viewPager;
    private SmartTabLayout smartTabLayout;

    public FragmentPagerItemAdapter adapter;

    // 当前页num
    public int currentItem;

    /**
     * Must stay in the same order as types; each entry is handed to its page in the bundle and
     * used as the recorded action name.
     */
    private String[] actions = new String[]{"buy_billboard_hotModel", "buy_billboard_hotBrand", "buy_billboard_compactCar",
            "buy_billboard_suv", "buy_billboard_miniCar", "buy_billboard_smallCar", "buy_billboard_middleCar",
            "buy_billboard_middleSuperCar", "buy_billboard_superCar", "buy_billboard_luxuryCar", "buy_billboard_mpv",};

    // type 车型（model）、品牌（brand)
    private String type;

    /**
     * Incoming type strings are matched against these values; each one also serves as the page
     * title and is passed to its page as "typevalue".
     */
    private String[] types = new String[]{"model", "brand", "compact_car", "suv", "mini_car", "small_car",
            "middle_car", "middle_super_car", "super_car", "luxury_car", "mpv"};

    // viewpager 图标
    private int[] images = new int[]{R.drawable.model_selector, R.drawable.brand_selector,
            R.drawable.jcx_selector, R.drawable.suv_selector, R.drawable.wx_selector, R.drawable.xxc_selector,
            R.drawable.zj_selector, R.drawable.zgj_selector, R.drawable.pc_selector, R.drawable.hh_selector,
            R.drawable.mpv_selector};

    // viewpager 名称
    private String[] names = new String[]{"最热车型", "最热品牌", "紧凑型车", "SUV", "微型车", "小型车", "中级车",
            "中高级车", "跑车", "豪华车", "商务车"};


    /**
     * The layout is inflated without a parent, which is why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.brand_model_layout, null);
        //获取type的值
        type = getActivity().getIntent().getStringExtra("typevalue");
        if (TextUtils.isEmpty(type)) {
            Bundle mArguments = getArguments();
            if (mArguments != null) {
                type = getArguments().getString("type");
            }
        }
        // Still empty after both sources, so the first type, "model", is used at index 0.
        if (TextUtils.isEmpty(type)) {
            type = types[0];
            currentItem = 0;
        }

        // A non-empty type that matches no entry leaves currentItem at its previous value, which
        // is 0 for a new fragment.
        setRadioChecked();
        initView();
        return mainV;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is recorded while the fragment is hidden; onHiddenChanged records the entry when
        // it is shown again.
        if (!isHidden()) {
            //记录活动
            StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //记录活动
            StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
        }
    }


    /**
     * Linear search in which the first match wins; for example "suv" sets currentItem to 3.
     */
    private void setRadioChecked() {
        int size = types.length;
        for (int i = 0; i < size; i++) {
            if (types[i].equals(type)) {
                currentItem = i;
                break;
            }
        }
    }

    // 刷新
    public void refresh(String mtype) {
        // An empty argument falls back to the first type, "model".
        type = TextUtils.isEmpty(mtype) ? types[0] : mtype;
        setRadioChecked();
        // Before initView has run there is no pager, so only type and currentItem are updated.
        if (viewPager != null) {
            //记录活动
            StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
            viewPager.setCurrentItem(currentItem);
        }
    }

    private void initView() {
        // Passes the context and the key "MarketBestSell" to PointRecordManage each time the view
        // is built.
        PointRecordManage.getInstance().addPoint(FeedbackAPI.mContext, "MarketBestSell");
        viewPager = (ViewPager) mainV.findViewById(R.id.view_pager);
        smartTabLayout = (SmartTabLayout) mainV.findViewById(R.id.viewpagertab);
        // The position indexes images and names, so tab icons and labels line up with the page
        // order in types.
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(final ViewGroup container, final int position, PagerAdapter adapter) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.brand_model_item, container, false);
                ImageView img = (ImageView) view.findViewById(R.id.image);
                TextView textView = (TextView) view.findViewById(R.id.text);
                img.setImageResource(images[position]);
                textView.setText(names[position]);
                return view;
            }
        });
        // One page per type, each getting "typevalue" and "actions" in its bundle for the child
        // fragment to read.
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        int size = types.length;
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            String title = types[i];
            bundle.putString("typevalue", title);
            bundle.putString("actions", actions[i]);
            if ("brand".equals(title)) {
                pages.add(FragmentPagerItem.of(title, BrandTopFragment.class,
                        bundle));
            } else {
                pages.add(FragmentPagerItem.of(title, ModelTopFragment.class,
                        bundle));
            }
        }
        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);

        // Tabs are built from the adapter's pages, so this call follows setAdapter.
        smartTabLayout.setViewPager(viewPager);

        // The listener is added only after this call, so selecting the first page does not reach
        // onPageSelected; onResume records that entry instead.
        viewPager.setCurrentItem(currentItem);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int num) {
                // Kept in sync so that onResume, onHiddenChanged and refresh record the page that
                // is actually showing.
                currentItem = num;
                //记录活动
                StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[num], System.currentTimeMillis(), 1.0F));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

}
