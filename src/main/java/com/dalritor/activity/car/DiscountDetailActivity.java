/*
 * Shows one promoted car in a two-tab pager whose pages are a used-car detail fragment and a
 * new-car configuration fragment. onCreate builds the views, sends a single detail request, and
 * then wires the favourite icon, and this order matters because initData shows the dialog that
 * initView creates. The one detail JSON goes to both fragments and also sets the favourite state.
 * Each tap on the icon sends an add or a remove request depending on isLike, and a broadcast goes
 * out after each success.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.smarttablayout.SmartTabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountDetailActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener {

    /**
     * Request code for the login screen opened by report(); onActivityResult acts on this code
     * only.
     */
    private static final int LOGINING = 914;
    private ImageView report_View;
    private NetDataJson collectNetDataJson;
    private LoadingDialog loadingDialog = null;
    private NetDataJson mNetCarDetail;
    private String fromType;
    private String mProductId;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private SecondCarFragment secondCarFragment;
    private NewCarParametsFragment newCarParametsFragment;
    /**
     * Position of the visible page, used to pick the matching entry of actions for the "enter"
     * monitor event.
     */
    private int currentItem = 0;
    private boolean isLike = false;
    /**
     * actions and titles are indexed by pager position, so both must keep exactly as many entries
     * as getCount returns (2).
     */
    private String[] actions = {"recommend_detail", "recommend_detail_newConfig"};
    private String[] titles = {"二手车详情", "新车配置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_detail);

        // When this extra equals "promotiondetail", initData records a push-notification step and
        // back navigation goes to MainActivity.
        fromType = getIntent().getStringExtra("type");
        setTitle("限时促销详情");
        if (savedInstanceState != null) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and
            // after recreation the restored fragments are reattached instead of calling getItem,
            // so these lookups make the fields point at the fragments actually on screen.
            secondCarFragment = (SecondCarFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + 0);

            newCarParametsFragment = (NewCarParametsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + 1);
        } else {
            secondCarFragment = new SecondCarFragment();
            newCarParametsFragment = new NewCarParametsFragment();
        }
        // initView must run first: initData shows loadingDialog and initLinister uses report_View,
        // and both are created there.
        initView();
        initData();
        initLinister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs entry to the current page on every resume; page switches are logged separately in
        // onPageSelected.
        StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, "加载中...");
        report_View = (ImageView) findViewById(R.id.right_img);
        tabLayout = (SmartTabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter hands out the two fragment fields, so they must be assigned before this
        // line.
        viewPager.setAdapter(new DisCountAdapter(this.getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that onResume logs the page the user last had open.
                currentItem = position;
                StepMonitor.getInstance().addMonitor(new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0F));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // source and job_id default to empty strings and are used only in the step record below.
        String source = bundle.getString("source", "");
        String job_id = bundle.getString("job_id", "");
        mProductId = bundle.getString("typevalue");
        if ("promotiondetail".equals(fromType)) {
            // The record is plain concatenation without quoting, e.g. typevalue 42 with no source
            // or job_id gives "{type:promotiondetail,typevalue:42,source:,job_id:}".
            StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",typevalue:" + mProductId + ",source:" + source + ",job_id:" + job_id + "}");
        }

        // Dismissed by whichever of onDataJsonUpdate or onDataJsonError runs.
        loadingDialog.show();
        mNetCarDetail = new NetDataJson(this);
        mNetCarDetail.setUrl("/mobile/buy/promo-car-detail/");
        mNetCarDetail.addParam("promo_car_id", mProductId);
        mNetCarDetail.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetCarDetail.request("get");

    }

    @Override
    public void onBackPressed() {
        // A screen opened from a notification may have nothing beneath it, so back starts
        // MainActivity and finishes this one instead.
        if ("promotiondetail".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void initTitleBar() {
        // The title-bar back button goes through onBackPressed, so the notification rule above
        // also applies to it.
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Reporting needs a logged-in user; otherwise login is started for result and onActivityResult
     * opens the report screen once it returns RESULT_OK.
     */
    public void report() {
        if (GPJApplication.getInstance().isLogin()) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("promo_car_id", mProductId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isRefreshDiscountCar", false);
            startActivityForResult(intent, LOGINING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other request code does nothing, so the report screen only
        // opens after a successful login.
        if (resultCode == RESULT_OK && requestCode == LOGINING) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("promo_car_id", mProductId);
            startActivity(intent);
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // On error neither fragment receives data; only the dialog is closed and the message is
        // shown.
        loadingDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        try {
            // If "is_liked" is missing or not a boolean, the JSONException is swallowed: isLike
            // keeps its value, the icon is not made visible, and the fragments still get the JSON
            // below.
            isLike = json.getBoolean("is_liked");
            report_View.setVisibility(View.VISIBLE);
            if (isLike) {
                report_View.setBackgroundResource(R.drawable.collect_y);
            } else {
                report_View.setBackgroundResource(R.drawable.collect_n);
            }
        } catch (JSONException e) {

        }
        // Both fragments parse the same response object.
        secondCarFragment.loadDataSuccess(json);
        newCarParametsFragment.loadDataSuccess(json);
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request and the latest favourite request still pending.
        if (mNetCarDetail != null) {
            mNetCarDetail.cancelTask();
            mNetCarDetail = null;
        }
        if (collectNetDataJson != null) {
            collectNetDataJson.cancelTask();
            collectNetDataJson = null;
        }
    }

    private void sendCollectChange() {//收藏发生变化
        // An implicit broadcast with no extras; receivers only learn that favourites changed, not
        // which car or in which direction.
        Intent intent = new Intent("con.dalritor.collectchange");
        sendBroadcast(intent);
    }

    private void initLinister() {
        report_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the request, whatever its outcome.
                StepMonitor.getInstance().addMonitor(new Monitor("click", "recommend_detail_like", System.currentTimeMillis(), 1.0F));
                loadingDialog.show();
                // isLike chooses the endpoint: false posts to add-like with promo_car_id, and true
                // posts to remove-record with ids and record_type "like_car". The flag and icon
                // flip only in the success callback, so a failed request leaves both unchanged.
                if (!isLike) {
                    // Each tap replaces collectNetDataJson, so onDestroy can cancel only the most
                    // recent favourite request.
                    collectNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                        @Override
                        public void onDataJsonError(String errorMessage) {
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDataJsonUpdate(JSONObject json) {
                            loadingDialog.dismiss();
                            isLike = true;
                            Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_SHORT).show();
                            report_View.setBackgroundResource(R.drawable.collect_y);
                            sendCollectChange();
                        }
                    });
                    collectNetDataJson.addParam("promo_car_id", mProductId);
                    collectNetDataJson.setUrl("/mobile/buy/add-like/");
                    collectNetDataJson.request("post");
                } else {
                    collectNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                        @Override
                        public void onDataJsonError(String errorMessage) {
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDataJsonUpdate(JSONObject json) {
                            loadingDialog.dismiss();
                            isLike = false;
                            Toast.makeText(getApplicationContext(), "取消收藏成功！", Toast.LENGTH_SHORT).show();
                            report_View.setBackgroundResource(R.drawable.collect_n);
                            sendCollectChange();
                        }
                    });
                    // The remove endpoint takes its ids under "ids"; here a single car id is
                    // passed.
                    collectNetDataJson.addParam("ids", mProductId);
                    collectNetDataJson.addParam("record_type", "like_car");
                    collectNetDataJson.setUrl("/mobile/record/remove-record/");
                    collectNetDataJson.request("post");
                }
            }
        });
    }

    /**
     * Serves the two fragments held by the activity instead of creating new ones, so
     * onDataJsonUpdate reaches the same instances the pager shows.
     */
    class DisCountAdapter extends FragmentPagerAdapter {


        public DisCountAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null; getCount returning 2 keeps them out
            // of range.
            BaseScrollFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = secondCarFragment;
                    break;
                case 1:
                    fragment = newCarParametsFragment;
                    break;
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
