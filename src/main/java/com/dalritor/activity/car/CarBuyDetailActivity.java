/*
 * Shows one used-car listing as three swipeable tabs: the listing detail and two lists of related
 * cars, with share and report icons in the title bar. Intent extras supply the car id and where
 * the screen was opened from. The detail fragment later calls loadSuccess with the listing data,
 * which fills the share fields, shows both icons and turns on per-tab point and step tracking.
 * Reporting needs a login, so a login started with LOGINING returns here and opens the report
 * screen. Between onCreate and onDestroy, EventBus "remind" and "delete_remind" posts are passed
 * on to the detail fragment.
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
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.handmark.pulltorefresh.library.smarttablayout.SmartTabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarBuyDetailActivity extends BaseActivity implements View.OnClickListener {


    // 请求码识别
    private static final int LOGINING = 914;

    /**
     * Taken from the "typevalue" extra and given to the detail fragment and to ReportActivity as
     * "promo_car_id".
     */
    public String mProductId = "";

    public String mTitle = "";
    /**
     * A value of "detail" or "pricechange" marks a launch from a push notification, which changes
     * both from and the back behaviour.
     */
    public String fromType = "";

    /**
     * Keeps "buycar" only when there are no extras at all; with extras it becomes the "from" extra
     * or "", and "push" on a fresh push launch.
     */
    public String from = "buycar";
    /**
     * These stay null until loadSuccess fills them, and share reads them as they are at that
     * moment.
     */
    private String car_url;
    private String mModelName;
    private String mYear;
    private String mPrice;
    private String mThumbnailUrl;

    /**
     * Either created new or, after recreation, looked up from the FragmentManager in onCreate.
     */
    private SecondDetailFragment secondDetailFragment;
    private CityWideFragment cityWideFragment;
    private SamePriceCarFragment samePriceCarFragment;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    private ImageView rightImg;

    //地域过滤
    public String filter_city = "";
    /**
     * Copied from the "city" and "province" extras, and empty when those are absent.
     */
    public String filter_province = "";

    private ImageView reportImageView;
    private View closeView;
    /**
     * Panel shown until its close view is tapped; the dismissal is saved in preferences.
     */
    private View zhapainView;

    /**
     * Set only by loadSuccess; until then onPageSelected neither records anything nor toggles the
     * icons.
     */
    public boolean getDetailSuccess;

    @Override
    public void initTitleBar() {
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the base class already sees these values while its
        // own onCreate runs.
        isSendData = true;
        action = "detail";

        super.onCreate(savedInstanceState);

        // Lets refresh receive posts; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_car_buy_detail);

        setTitle("车源详情");

        rightImg = (ImageView) findViewById(R.id.right_img);
        rightImg.setBackgroundResource(R.drawable.share);
        // Share records a point and a click step before it opens the share panel.
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //积分系统
                PointRecordManage.getInstance().addPoint(mySelf,Piont.SourceShare);

                //步骤记录
                StepMonitor.getInstance().addMonitor(new Monitor("click","detail_share",System.currentTimeMillis(),1));
                share();
            }
        });

        //举报

        reportImageView = (ImageView) findViewById(R.id.right_fenxiang);
        reportImageView.setImageResource(R.drawable.jubao);
        // The report point is recorded whether or not the user is logged in.
        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //积分系统
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SourceReportClick);

                if (GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(CarBuyDetailActivity.this, ReportActivity.class);
                    intent.putExtra("promo_car_id", mProductId);
                    intent.putExtra("fromBuycar", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CarBuyDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isRefreshDiscountCar", false);
                    // On RESULT_OK, onActivityResult opens the report screen with the same extras
                    // as the logged-in path.
                    startActivityForResult(intent, LOGINING);
                }
            }
        });

        String source = "";
        String job_id = "";
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mProductId = bundle.getString("typevalue");
            fromType = bundle.getString("type", "");
            from = bundle.getString("from", "");
            filter_city = bundle.getString("city", "");
            filter_province = bundle.getString("province", "");
            source = bundle.getString("source", "");
            job_id = bundle.getString("job_id", "");
        }

        // After recreation the FragmentManager has already re-attached the pages, and the adapter
        // reuses them by tag instead of calling getItem. Looking them up by tag (the trailing
        // index is the page position) keeps these fields pointing at the fragments that are really
        // shown. The push step is also not recorded a second time.
        if (savedInstanceState != null) {
            // 恢复由 FragmentPagerAdapter 创建的页面
            secondDetailFragment = (SecondDetailFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131624123:0");
            samePriceCarFragment = (SamePriceCarFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131624123:2");
            cityWideFragment = (CityWideFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131624123:1");
        } else {
            if ("detail".equals(fromType) || "pricechange".equals(fromType)) {
                from = "push";
                //记录推送信息
                StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",typevalue:" + mProductId + ",source:" + source + ",job_id:" + job_id + "}");
            }

            secondDetailFragment = new SecondDetailFragment();
            cityWideFragment = new CityWideFragment();
            samePriceCarFragment = new SamePriceCarFragment();
        }

        closeView = findViewById(R.id.close);
        zhapainView = findViewById(R.id.zhapian);

        // Defaults to true, so the notice shows on every visit until it has been closed once.
        Boolean isShowNoti = (Boolean) SharedPreferencesUtil.get(this, "buycar_notification_show", true);
        if (isShowNoti) {
            zhapainView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(this);

        // Done after both branches, so the car id reaches either a recovered fragment or a new
        // one.
        secondDetailFragment.setCarId(mProductId);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // There are only three pages, so a limit of 3 keeps all of them alive while tabs change.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (SmartTabLayout) findViewById(R.id.tableLayout);

        viewPager.setAdapter(new DetailPager(getSupportFragmentManager()));
        // Bound after the adapter is set, so the tab strip reads its titles from getPageTitle.
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 shows the share and report icons and every other page hides them. Each
                // page also records its own point and its own "enter" step.
                if (getDetailSuccess) {
                    if (position == 0) {
                        // 积分系统
                        PointRecordManage.getInstance().addPoint(mySelf,Piont.SourceDetailTab);

                        StepMonitor.getInstance().addMonitor(new Monitor("enter","detail",System.currentTimeMillis(),roll_pages));
                        rightImg.setVisibility(View.VISIBLE);
                        reportImageView.setVisibility(View.VISIBLE);
                    } else {
                        rightImg.setVisibility(View.GONE);
                        reportImageView.setVisibility(View.GONE);
                    }
                    if (position == 1) {

                        PointRecordManage.getInstance().addPoint(mySelf,Piont.SourceSameModelTab);

                        StepMonitor.getInstance().addMonitor(new Monitor("enter","detail_sameModelCar",System.currentTimeMillis(),roll_pages));

                    }
                    if (position == 2) {
                        PointRecordManage.getInstance().addPoint(mySelf,Piont.SourceSamePriceTab);

                        StepMonitor.getInstance().addMonitor(new Monitor("enter","detail_samePriceCar",System.currentTimeMillis(),roll_pages));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The close view is the only view that uses this activity as its click listener.
        if (v == closeView) {
            zhapainView.setVisibility(View.GONE);
            SharedPreferencesUtil.put(this, "buycar_notification_show", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // A push launch does not return to the caller; it opens MainActivity and finishes.
        if ("detail".equals(fromType) || "pricechange".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Ignored once the activity is finishing. Otherwise it stores the share data, shows both icons
     * and enables tab tracking.
     */
    public void loadSuccess(String tilte, String car_url, String mModelName, String mYear, String mPrice, String mThumbnailUrl) {
        if (!isFinishing()) {
            this.mTitle = tilte;
            this.car_url = car_url;
            this.mModelName = mModelName;
            this.mYear = mYear;
            this.mPrice = mPrice;
            this.mThumbnailUrl = mThumbnailUrl;

            reportImageView.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.VISIBLE);
            getDetailSuccess = true;

            // Refreshes the browsed-cars list in the main screen's recommendation view, but only
            // when MainActivity.main exists and its assessment fragment is attached.
            if (MainActivity.main != null && MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()) {
                MainActivity.main.assessmentFragment.mMainRecomendView.getBrowseCars();
            }
        }
    }

    public void share() {

        String url = car_url;
        // For example, mYear "2015" and mModelName "X" give the title "2015上牌 X 二手车源". mPrice is
        // inserted as a number of 万元.
        String title = mYear + "上牌 " + mModelName + " 二手车源";
        String content = "#示例网二手车#我在@示例网 上看到一辆二手车：" + mYear + "年上牌的 " + mModelName + " 。只要" + mPrice + "万元。查看该二手车详情，请猛戳这里：" + url + " 示例网估值为您提供最透明的二手车价格信息！";

        UMImage image = new UMImage(this, mThumbnailUrl);

        // Offers four platforms, and each outcome is reported through umShareListener.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .withTitle(title)
                .withMedia(image)
                .withText(content)
                .withTargetUrl(url)
                .setCallback(umShareListener).open();

    }

    /**
     * Shows a short toast for success, error or cancel; nothing else is done.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(CarBuyDetailActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(CarBuyDetailActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(CarBuyDetailActivity.this, "分享取消!", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to UMShareAPI before the request code is checked, so the share
        // SDK still gets the results of its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGINING:
                    Intent intent = new Intent(CarBuyDetailActivity.this, ReportActivity.class);
                    intent.putExtra("promo_car_id", mProductId);
                    intent.putExtra("fromBuycar", true);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {
        // Accepts any posted object and compares its toString. It acts only while the detail
        // fragment is attached.
        if ("remind".equals(o.toString())) {
            if (secondDetailFragment != null && secondDetailFragment.isAdded()) {
                secondDetailFragment.setReminding();
            }
        } else if ("delete_remind".equals(o.toString())) {
            if (secondDetailFragment != null && secondDetailFragment.isAdded()) {
                secondDetailFragment.deleteReminding();
            }
        }
    }

    /**
     * The indices match the getItem positions, and the count of three matches getCount.
     */
    private String[] titles = new String[]{"二手车详情", "同系列好车", "同价位好车"};

    private class DetailPager extends FragmentPagerAdapter {

        public DetailPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Page 0 is the detail, page 1 is cityWideFragment and page 2 is samePriceCarFragment;
            // any other position returns null.
            return position == 0 ? secondDetailFragment : position == 1 ? cityWideFragment : position == 2 ? samePriceCarFragment : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
