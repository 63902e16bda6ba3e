/*
 * Shows a user's subscription records in two swipeable tabs, price-change reminders and find-car
 * requests, both filled from one response. getData fetches the records as a raw string, parses it
 * with Gson and hands the same RecordBean to both fragments. It runs on creation and again
 * whenever an EventBus event whose text is "register_vip" arrives. Resuming the screen and
 * switching tabs each log an "enter" monitor entry with the action of the visible tab, which
 * currentItem tracks.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.RecordBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener {


    private SmartTabLayout mSmartTabLayout;
    public ViewPager mViewPager;
    public LoadingDialog loadingDialog;

    private RemindPirceFragment mRemindPirceFragment;
    private FindCarFragment mFindCarFragment;

    private NetDataJson mNetDataJson;
    /**
     * Both arrays are indexed by page position and must stay in step with the two pages that
     * getCount reports.
     */
    private String[] titles = {"调价提醒", "帮你找车"};
    private String[] actions = {"my_subscribeRecord_remind", "my_subscribeRecord_findCar"};

    /**
     * The index of the visible tab, used to choose the action string for monitor entries.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting_layout);
        loadingDialog = new LoadingDialog(this);
        EventBus.getDefault().register(this);
        setTitle("订阅记录");
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onResume() {
        // Logs an "enter" entry for whichever tab is showing each time the screen comes back to
        // the front.
        super.onResume();
        //浏览订阅
        StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {
        // Any posted object is compared by its toString, and only "register_vip" triggers a
        // reload.
        if ("register_vip".equals(o.toString())) {
            getData();
        }
    }

    private void getData() {
        if (mNetDataJson == null) {
            // This listener receives the raw response body as a string, which is then parsed with
            // Gson.
            mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    Toast.makeText(PushSettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(String json) {
                    loadingDialog.dismiss();

                    Gson gson = new Gson();
                    RecordBean recordBean = gson.fromJson(json, RecordBean.class);
                    // On "success" both fragments get the same bean. Any other status shows the
                    // server's message instead.
                    if ("success".equals(recordBean.getStatus())) {
                        mRemindPirceFragment.setData(recordBean);
                        mFindCarFragment.setData(recordBean);
                    } else {
                        Toast.makeText(PushSettingActivity.this, recordBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1);
        }
        mNetDataJson.setUrl("/mobile/record/get-subscribe-records/");
        mNetDataJson.request("get");
        // Shown once the request is issued. Both callbacks dismiss it.
        loadingDialog.show();
    }

    private void initView() {
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.tableLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        //调价提醒
        mRemindPirceFragment = new RemindPirceFragment();
        //帮你找车
        mFindCarFragment = new FindCarFragment();
        mViewPager.setAdapter(new DetailPager(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mSmartTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that onResume logs the tab the user last selected.
                currentItem = position;
                //浏览订阅
                StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Serves the two fragments created in initView, with titles taken from the titles array.
     */
    private class DetailPager extends FragmentPagerAdapter {

        public DetailPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mRemindPirceFragment;
            } else if (position == 1) {
                return mFindCarFragment;
            } else {
                // Unreachable while getCount returns 2.
                return null;
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may hand back a fragment it restored instead of calling getItem.
            // Re-pointing the fields here keeps setData going to the fragments that are actually
            // attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mRemindPirceFragment = (RemindPirceFragment) fragment;
            } else if (position == 1) {
                mFindCarFragment = (FindCarFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }


    }
}
