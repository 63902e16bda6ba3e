/*
 * Hosts the app's main tabbed screen: a valuation page, a sell page, a buy page, a good-car page
 * and a user page share one container, and tab changes hide and show fragments rather than
 * replacing them. onCreate finds the title and tab views, builds all five fragments and picks the
 * first tab from the push type extra; onNewIntent routes later pushes to tabs or other screens.
 * Shared state ties the pieces together: current records the selected tab, hasNewCar comes from a
 * campaign request and changes the buy page's radio labels and sub-pages, and currentCity is
 * updated by a city broadcast. A version check, a double-back exit and campaign sharing run
 * alongside.
 */
package com.dalritor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarFragment;
import com.dalritor.activity.car.CertificationGoodCarFragment;
import com.dalritor.activity.car.CollectActivity;
import com.dalritor.activity.car.DiscountCityFragment;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.search.TopSearchActivity;
import com.dalritor.activity.sell.NewSellCarFragment;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.Domain;
import com.dalritor.bean.ExitEb;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.UpdateBean;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CityData;
import com.dalritor.data.NewCarActivityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.receiver.NetReceiver;
import com.dalritor.task.MainTask;
import com.dalritor.utility.ApkUpdateUtils;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.view.dialog.UpAppDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.utils.v4.FragmentPagerItemAdapter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity {
    /**
     * Built once in onCreate, before the first setTab, and kept for the activity's life;
     * switchContent hides and shows these same instances rather than recreating them.
     */
    public UserHomeFragment mUserHomeFragment;
    public AssessmentFragment assessmentFragment;
    public BuyCarFragment buyCarFragment;
    public NewSellCarFragment sellCarFragment;
    public CertificationGoodCarFragment mRecomendDiscountFragment;
    private LinearLayout tabV;
    private TextView recommd_car_tv;
    private RadioGroup titleRadio;
    public RadioButton brandRadioButton;
    public RadioButton buycarRadioButton;
    private TextView titleT;//顶部标题
    /**
     * The fragment now shown in main_content; it is null until the first switchContent, which then
     * adds the fragment instead of hiding anything.
     */
    private Fragment mContent;
    /**
     * Set by the first back press and cleared by runnable 2000 ms later; a second press while it
     * is still true exits the app.
     */
    private boolean isExit = false;
    /**
     * Selected tab code, -1 until a tab is chosen. setTab stores 0, 1, 2 and 3 for tab indexes 0,
     * 1, 3 and 4, while setTabfour stores its index argument (4 from every caller here). Each
     * method compares against its own codes to skip reselecting the tab already shown.
     */
    private int current = -1;
    private Handler mHandler;
    /**
     * Cleared whenever the valuation, sell or good-car page is selected; nothing in this class
     * sets it to true.
     */
    public boolean mNeedProvince;
    private CityChangeReceiver mChangeReceiver;
    private ImageView settingI;
    private ImageView myCarImageView;
    private TextView title_rightI;
    private ImageView title_leftI;
    private TextView titleF;
    private LinearLayout titleView;
    private Toast mToast;

    /**
     * gotocheshi clears this when the buy page has no car list attached yet; nothing in this class
     * sets it back to true.
     */
    public boolean isShowVip = true;
    private static final String CITY_CHANGE_ACTION = "com.dalritor.city";
    private ImageView share_img;

    /**
     * Holds the launch intent's type extra from onCreate, then the latest one from onNewIntent,
     * which first resets it to an empty string.
     */
    public String fromType;//type 为推送消息

    private static final String NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private NetReceiver netReceiver;
    private CityData mCityData;
    /**
     * Starts empty and is filled from Utils.getCityName in onCreate. The city broadcast or a
     * non-empty argument to getNewCarActivity replaces it, and it is sent as the city parameter of
     * the campaign request.
     */
    public String currentCity = "";
    /** Shows the buy option of the quick valuation (QuickSelectFragment). */
    public static boolean showBuy;
    /** The last search of the old filter screen (CarListFilterFragment). */
    public Bundle searchBundle;

    /** The city item of menu main; this screen shows no options menu, so the item stands alone. */
    public static MenuItem getDeleteItem() {
        // Reads the static main, so this only works between onCreate and onDestroy; each call
        // inflates a new menu, so the returned item is a new object every time.
        PopupMenu menu = new PopupMenu(main, null);
        menu.inflate(R.menu.main);
        return menu.getMenu().findItem(R.id.action_city);
    }

    /** The city of the promotion list: the one picked in DiscountCityFragment, else 不限. */
    public String getDiscountCity() {
        return (String) SharedPreferencesUtil.get(this, "discount_city", "不限");
    }

    public void showDiscountDialog() {
        // The dialog tag is the same string as the preference key that getDiscountCity reads.
        new DiscountCityFragment().show(getSupportFragmentManager(), "discount_city");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        setSwipeEnagle();

        // Must pair with the unregister in onDestroy; refresh and onEventMainThread receive events
        // only while this instance is registered.
        EventBus.getDefault().register(this);

        // Publishes this instance through the static main field, which getDeleteItem, the filter
        // click and the update dialog read; onDestroy sets it back to null.
        main = this;

        MainTask.getInstanse().addActivity(this);

        mHandler = new Handler();

        // Registers the device code as this device's push alias, so pushes can be addressed to the
        // device.
        MiPushClient.setAlias(this, GPJApplication.getInstance().getDeviceCode(), null);


        titleView = (LinearLayout) findViewById(R.id.title_bar);
        titleT = (TextView) findViewById(R.id.top_title);// top title
        settingI = (ImageView) findViewById(R.id.setting);// setting
        settingI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        title_rightI = (TextView) findViewById(R.id.kefu_id);//联系按钮
        title_rightI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the phone call permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        titleRadio = (RadioGroup) findViewById(R.id.title_tab);
        // The listener uses title_leftI, titleF and share_img, which are looked up a few lines
        // below. That works because it runs only when a radio is checked, after onCreate has
        // assigned them.
        titleRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkId) {
                // Used-car side: switches to the car list, shows the search icon and filter text,
                // and hides sharing.
                if (checkId == R.id.radio_new) {
                    buyCarFragment.changCarListFragment();
                    title_leftI.setVisibility(View.VISIBLE);
                    titleF.setVisibility(View.VISIBLE);
                    share_img.setVisibility(View.GONE);
                } else if (checkId == R.id.radio_experts) {
                    // With a live campaign the second radio opens the new-car page and offers
                    // sharing; without one it falls back to the ranking list and hides sharing.
                    if (hasNewCar) {
                        buyCarFragment.changNewCarFragment();
                        share_img.setVisibility(View.VISIBLE);
                    } else {
                        buyCarFragment.changRankFragment();
                        share_img.setVisibility(View.GONE);
                    }
                    title_leftI.setVisibility(View.GONE);
                    titleF.setVisibility(View.GONE);
                }
            }
        });
        title_leftI = (ImageView) findViewById(R.id.title_left);
        titleF = (TextView) findViewById(R.id.top_filter);
        share_img = (ImageView) findViewById(R.id.share_img);
        brandRadioButton = (RadioButton) findViewById(R.id.radio_experts);
        buycarRadioButton = (RadioButton) findViewById(R.id.radio_new);
        titleF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setTab sets the tag to 0 for the buy tab, where this text opens the filter
                // panel; any other tag opens CollectActivity.
                if ("0".equals(arg0.getTag().toString())) {
                    buyCarFragment.showFilterView();
                } else {
                    startActivity(new Intent(MainActivity.main, CollectActivity.class));
                }
            }
        });
        title_leftI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //记录点击事件
                StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_dealer_search", System.currentTimeMillis(), 1.0F));
                //跳转到搜索界面
                Intent intent = new Intent(MainActivity.this, TopSearchActivity.class);
                startActivity(intent);
            }
        });

        tabV = (LinearLayout) findViewById(R.id.tab);
        // Setting a listener makes the bar clickable, so touches between its children are consumed
        // here instead of reaching views beneath it.
        tabV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must run before the first setTab below, because it assigns recommd_car_tv and
        // myCarImageView, which setTab writes to.
        initTab();

        fromType = getIntent().getStringExtra("type");
        String source = getIntent().getStringExtra("source");
        String job_id = getIntent().getStringExtra("job_id");

        // Seeds the shared CityData and currentCity from the stored city before any fragment is
        // shown.
        mCityData = ((GPJApplication) getApplication()).getCityData();
        mCityData.mCurrentCity = Utils.getCityName(MainActivity.this);
        currentCity = mCityData.mCurrentCity;
        // All five fragments must exist before setTab or setTabfour runs, because both pass them
        // to switchContent.
        assessmentFragment = new AssessmentFragment();
        buyCarFragment = new BuyCarFragment();
        sellCarFragment = new NewSellCarFragment();
        mUserHomeFragment = new UserHomeFragment();
        mRecomendDiscountFragment = new CertificationGoodCarFragment();
        // Push launches pick the first page. Market and billboard types open the buy tab (index
        // 3), list and promotion types open the good-car page, evalsellcar opens the sell tab, and
        // anything else, including a normal launch, opens the valuation tab. Each push path also
        // records a pushnotification step with its type, value, source and job id.
        if ("market".equals(fromType) || "billboard".equals(fromType) || "billboardtype".equals(fromType)) {
            setTab(3, true);
            String type = getIntent().getStringExtra("typevalue");
            StepRecord.recordStep(MainActivity.this, "pushnotification", "{type:" + fromType + ",typevalue:" + type + ",source:" + source + ",job_id:" + job_id + "}");
        } else if ("carlist".equals(fromType) || "carrecommend".equals(fromType) || "promotionlist".equals(fromType)) {
            setTabfour(4, true);
            StepRecord.recordStep(MainActivity.this, "pushnotification", "{type:" + fromType + ",typevalue:" + "" + ",source:" + source + ",job_id:" + job_id + "}");
        } else if ("evalsellcar".equals(fromType)) {
            setTab(1, true);
            StepRecord.recordStep(MainActivity.this, "pushnotification", "{type:" + fromType + ",typevalue:" + "" + ",source:" + source + ",job_id:" + job_id + "}");
        } else {
            setTab(0, true);
        }

        //分享
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share();
            }
        });

        // Receivers, the version check and the campaign lookup start only after the views and
        // fragments they touch are in place.
        registerLoadDataBoardCast();
        getNewVersion();
        // Passing an empty city keeps the currentCity set above.
        getNewCarActivity("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent rather than the launch intent.
        setIntent(intent);
        fromType = "";
        Bundle mBundle = intent.getExtras();
        String type = "";
        if (mBundle != null) {
            fromType = mBundle.getString("type", "");
            type = mBundle.getString("typevalue", "");

            // These seven types are skipped; every other type, including an unknown one, is logged
            // as a pushnotification step.
            if (!"USERHOME".equals(fromType) && !"sellCar".equals(fromType) && !"pay".equals(fromType) && !"findcarHistory".equals(fromType) && !"sell_car".equals(fromType) && !"eval_car".equals(fromType) && !"sell_private_car".equals(fromType)) {
                //其他界面所有的push进入都记录pushnotification
                String source = mBundle.getString("source", "");
                String job_id = mBundle.getString("job_id", "");
                StepRecord.recordStep(MainActivity.this, "pushnotification", "{type:" + fromType + ",typevalue:" + type + ",source:" + source + ",job_id:" + job_id + "}");
            }

        }

        // Without extras, fromType stays empty and none of these branches runs.
        if ("billboard".equals(fromType) || "billboardtype".equals(fromType) || "USERHOME".equals(fromType)) {
            gototop(type);
        } else if ("promotionlist".equals(fromType)) {
            gorecomendcar();
        } else if ("market".equals(fromType)) {
            gotocheshi();
        } else if ("carrecommend".equals(fromType)) {
            gorecomendcar();
        } else if ("carlist".equals(fromType) || "findcarHistory".equals(fromType)) {
            gotocheshi();
            // The transaction from the tab switch is committed asynchronously, so the filter panel
            // is opened 500 ms later, once the switch has been applied.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buyCarFragment.showFilterView();
                }
            }, 500);
        } else if ("sellCar".equals(fromType)) {
            startActivity(new Intent(MainActivity.this, SellCarHistoryActivity.class));
        } else if ("sell_car".equals(fromType)) {//卖车完成
            setTab(1, true);
        } else if ("evalsellcar".equals(fromType)) {
            // The sell fragment is asked to reload push data only if it is already added;
            // otherwise setTab below adds it fresh.
            if (sellCarFragment.isAdded()) {
                sellCarFragment.getPushData();
            }
            setTab(1, true);
        } else if ("eval_car".equals(fromType)) {//评车完成
            setTab(0, true);
        } else if ("sell_private_car".equals(fromType)) {//卖车完成
            Intent i = new Intent(this, SellCarHistoryActivity.class);
            i.putExtra("private", true);
            startActivity(i);
        } else if ("pay".equals(fromType)) {
            Intent i = new Intent(this, OrderActivity.class);
            startActivity(i);
        } else if ("buycar".equals(fromType)) {
            setTab(3, true);
        } else if ("totab".equals(fromType)) {//给不同落地页使用的type，用于跳转到相应的tab。。
            // Page 2 is the middle slot, which setTab skips, so it maps to the good-car page.
            // Other pages go straight to setTab, where an index outside 0, 1, 3 and 4 selects no
            // tab and only resets the side tab icons.
            int page = mBundle.getInt("page", 0);
            if (page == 2) {
                setTabfour(4, true);
            } else {
                setTab(page, true);
            }
        }
    }

    private void gorecomendcar() {
        setTabfour(4, true);
    }

    public void gototop(final String type) {
        // With a live campaign the ranking opens in RankActivity with the requested type;
        // otherwise it is shown inside the buy tab.
        if (hasNewCar) {
            startActivity(new Intent(MainActivity.this, RankActivity.class).putExtra("type", type));
        } else {
            // If the ranking page already exists, it is refreshed for the type. Checking
            // brandRadioButton also fires the title radio listener, which, with hasNewCar false
            // here, switches the buy page to the ranking.
            if (buyCarFragment.rankFragment != null && buyCarFragment.rankFragment.isAdded()) {
                setTab(3, true);
                brandRadioButton.setChecked(true);
                buyCarFragment.updateRankListData(type);
            } else {
                setTab(3, true);
                // Otherwise changeFragment is called, but only when buyCarFragment is already
                // attached.
                if (buyCarFragment.isAdded()) {
                    buyCarFragment.changeFragment();
                }
            }
        }
    }

    //改变顶尖界面
    public void changeToTopFragment(String type) {
        // The USERHOME type with typevalue is what onNewIntent routes to gototop.
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        intent.putExtra("type", "USERHOME");
        intent.putExtra("typevalue", type);
        startActivity(intent);
    }

    public void gotocheshi() {
        // When the car list is already attached, checking buycarRadioButton fires the radio
        // listener, which shows the list, and the list is then reloaded with an empty argument.
        if (buyCarFragment.carListFragment != null && buyCarFragment.carListFragment.isAdded()) {
            setTab(3, true);
            if (!buycarRadioButton.isChecked()) {
                buycarRadioButton.setChecked(true);
            }
            buyCarFragment.updateListData("");
        } else {
            // Otherwise the VIP flag is cleared before switching, and changeFragment is called
            // only if the buy page is attached.
            isShowVip = false;
            setTab(3, true);
            if (buyCarFragment.isAdded()) {
                buyCarFragment.changeFragment();
            }
        }
    }

    private void registerLoadDataBoardCast() {
        mChangeReceiver = new CityChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CITY_CHANGE_ACTION);
        // Both receivers are registered on the application context, so unregisterLoadDataBoardCast
        // must unregister them on that same context.
        getApplicationContext().registerReceiver(mChangeReceiver,
                intentFilter);

        netReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NET_CHANGE);
        getApplicationContext().registerReceiver(netReceiver, filter);

    }

    /**
     * super is not called, so the fragment manager saves nothing. A recreated activity therefore
     * starts with only the fragments onCreate builds, not restored ones alongside new ones.
     */
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // 不保存界面状态
    }

    /**
     * Internal class register about city data change
     */
    class CityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Re-reads the stored city rather than using the intent, and keeps the old value to
            // tell whether it actually changed.
            if (CITY_CHANGE_ACTION.equals(arg1.getAction())) {
                String city = Utils.getCityName(getApplicationContext());
                String oldCity = currentCity;
                currentCity = city;
                mCityData.mCurrentCity = city;
                // When isChangeCity is stored as true, Utils.changeCity is skipped; otherwise it
                // is applied with the new city.
                if (((Boolean) SharedPreferencesUtil.get(getApplicationContext(), "isChangeCity", false))) {

                } else {
                    Utils.changeCity(city);
                }
                // The campaign request carries currentCity, so it is repeated for the new city.
                getNewCarActivity("");
                if (assessmentFragment != null && assessmentFragment.isAdded()) {
                    assessmentFragment.changCity(city);
                }

                if (mRecomendDiscountFragment != null && mRecomendDiscountFragment.isAdded()) {
                    // The good-car list reloads only when the city differs, so a broadcast
                    // repeating the same city does not trigger a reload.
                    if (!city.equals(oldCity)) {
                        mRecomendDiscountFragment.currentCity = city;
                        mRecomendDiscountFragment.updateDiscountListData();
                    }
                }
            }
        }
    }

    private void unregisterLoadDataBoardCast() {
        // The null checks cover a destroy that happens before registerLoadDataBoardCast has run.
        if (netReceiver != null) {
            getApplicationContext().unregisterReceiver(netReceiver);
        }
        if (mChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(mChangeReceiver);
        }
    }

    /**
     * @return the filterTextView
     */
    public TextView getFilterTextView() {
        return titleF;
    }

    /**
     * Fragments are tagged with their class name and kept alive. The first call adds its fragment.
     * Later calls hide the current one and then add the target, or show it if it is already added,
     * so each fragment is added at most once and keeps its state across tab changes. A call with
     * the fragment already shown does nothing.
     */
    private void switchContent(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (mContent == null) {
            // commitAllowingStateLoss lets the switch go through without throwing even after the
            // activity's state has been saved.
            transaction.add(R.id.main_content, to, to.getClass().getName()).commitAllowingStateLoss();
            mContent = to;
        } else if (mContent != to) {
            if (!to.isAdded()) {// 先判断是否被add过
                transaction.hide(mContent)
                        .add(R.id.main_content, to, to.getClass().getName()).commitAllowingStateLoss();
            } else {
                transaction.hide(mContent)
                        .show(to).commitAllowingStateLoss();
            }
            mContent = to;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press arms isExit and shows a toast. A second press within 2000 ms,
        // before runnable clears the flag, cancels that toast and exits. super is not called for
        // back, so the default back handling never finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!isExit) {
                isExit = true;
                mToast = Toast.makeText(this, "再按一次退出程序",
                        Toast.LENGTH_SHORT);
                mToast.show();
                mHandler.postDelayed(runnable, 2000);
            } else {
                mToast.cancel();
                exitAPP();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted 2000 ms after the first back press, and removed in onDestroy so it does not run after
     * the activity is gone.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isExit = false;
        }
    };

    @Subscribe
    public void onEventMainThread(ExitEb mExitEb) {

    }

    /**
     * Flushes analytics, records scroll depth, queues an exit event and marks the monitor closed,
     * then logs out of chat. The process exits only when logout succeeds; an error leaves the app
     * running.
     */
    public void exitAPP() {
        MobclickAgent.onKillProcess(mySelf);
        getScrollPagesHeight();
        StepMonitor.getInstance().addMonitorSend(new Monitor("enter", "exit", System.currentTimeMillis(), 1.0F));
        StepMonitor.getInstance().isClose = true;
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                System.exit(0);
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Each attached page with scroll tracking adds one scroll Monitor, carrying its action name
     * and roll_pages count, to the step monitor.
     */
    private void getScrollPagesHeight() {
        if (assessmentFragment.isAdded()) {
            StepMonitor.getInstance().addMonitor(new Monitor("scroll", assessmentFragment.action, System.currentTimeMillis(), assessmentFragment.roll_pages));
        }
        if (buyCarFragment.isAdded() && buyCarFragment.carListFragment != null && buyCarFragment.carListFragment.isAdded()) {
            StepMonitor.getInstance().addMonitor(new Monitor("scroll", buyCarFragment.carListFragment.action, System.currentTimeMillis(), buyCarFragment.carListFragment.roll_pages));
        }
        if (buyCarFragment.isAdded() && buyCarFragment.rankFragment != null && buyCarFragment.rankFragment.isAdded()) {
            //总排行榜Adapter
            FragmentPagerItemAdapter adapter = buyCarFragment.rankFragment.adapter;
            //总排行榜currentItem
            int current = buyCarFragment.rankFragment.currentItem;
            if (adapter != null) {
                // The ranking pager's current page is cast to BaseScrollFragment, so every page of
                // that adapter must extend it.
                BaseScrollFragment baseScrollFragment = (BaseScrollFragment) adapter.getPage(current);
                StepMonitor.getInstance().addMonitor(new Monitor("scroll", baseScrollFragment.action, System.currentTimeMillis(), baseScrollFragment.roll_pages));
            }
        }
        if (sellCarFragment.isAdded()) {
            StepMonitor.getInstance().addMonitor(new Monitor("scroll", sellCarFragment.action, System.currentTimeMillis(), sellCarFragment.roll_pages));
        }
    }

    private void initTab() {
        // Child 2 is the middle slot and gets no listener here; myCarImageView below handles it
        // through setTabfour.
        for (int i = 0; i < tabV.getChildCount(); i++) {
            if (i != 2) {
                final int index = i;
                View childV = tabV.getChildAt(i);
                childV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Shared debounce: a tap is dropped unless more than MIN_CLICK_DELAY_TIME
                        // (100 ms) has passed since the last accepted tap. For example, with taps
                        // at 1000 ms and 1050 ms, the second gives 50, which is not above 100, so
                        // it is ignored.
                        if ((System.currentTimeMillis() - lastClick > MIN_CLICK_DELAY_TIME)) {
                            lastClick = System.currentTimeMillis();
                            setTab(index, true);
                        }

                    }
                });
            }
        }
        recommd_car_tv = (TextView) findViewById(R.id.recommd_car_tv);
        myCarImageView = (ImageView) findViewById(R.id.mycar);
        myCarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Also ignored when current is already 4, the code setTabfour stores.
                if ((System.currentTimeMillis() - lastClick > MIN_CLICK_DELAY_TIME) && 4 != current) {
                    lastClick = System.currentTimeMillis();
                    setTabfour(4, true);
                }

            }
        });
    }

    /**
     * Time of the last accepted tab tap, shared by all the tab listeners; it starts at 0, so the
     * first tap always passes.
     */
    private long lastClick;
    public static final int MIN_CLICK_DELAY_TIME = 100;

    /**
     * Shows the good-car page and hides the whole title bar. With isNeedSwitch, a repeat call for
     * the tab already in current returns early; otherwise resetTab clears the side tabs, a page
     * point is recorded and the content switches. The title changes and the write to current run
     * even when isNeedSwitch is false.
     */
    public void setTabfour(int index, boolean isNeedSwitch) {
        if (isNeedSwitch) {
            if (index != current) {

            } else {
                return;
            }
            resetTab();
            PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationListView);
            switchContent(mRecomendDiscountFragment);
        }
        title_leftI.setVisibility(View.GONE);
        titleRadio.setVisibility(View.GONE);
        titleF.setVisibility(View.GONE);
        share_img.setVisibility(View.GONE);
        title_rightI.setVisibility(View.GONE);
        settingI.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        mNeedProvince = false;
        // Highlights the middle slot; setTab puts it back to its plain image when a side tab is
        // picked.
        myCarImageView.setImageResource(R.drawable.good_car_select);
        recommd_car_tv.setTextColor(getResources().getColor(R.color.new_color));
        current = index;
    }

    private void resetTab() {
        // Skips child 2 and uses the same normal images as the unselected branch of setTab. Each
        // child must be a ViewGroup with an ImageView at position 0 and a TextView at position 1.
        for (int i = 0; i < tabV.getChildCount(); i++) {
            if (i != 2) {
                ViewGroup childV = (ViewGroup) tabV.getChildAt(i);
                ImageView img = (ImageView) childV.getChildAt(0);
                TextView textView = (TextView) childV.getChildAt(1);
                switch (i) {
                    case 0:
                        img.setImageResource(R.drawable.eval_icon_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                        break;
                    case 1:
                        img.setImageResource(R.drawable.sellcar_icon_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                        break;
                    case 3:
                        img.setImageResource(R.drawable.buycar_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                        break;
                    case 4:
                        img.setImageResource(R.drawable.my_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Walks the side children, highlighting index and resetting the others. The isNeedSwitch check
     * compares against the stored code, not index: tab 3 stores 2 and tab 4 stores 3, so setTab(3,
     * true) returns early when current is 2. That early return happens inside the loop, so
     * children after index are not visited in that call.
     */
    public void setTab(int index, boolean isNeedSwitch) {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            if (i != 2) {
                ViewGroup childV = (ViewGroup) tabV.getChildAt(i);
                ImageView img = (ImageView) childV.getChildAt(0);
                TextView textView = (TextView) childV.getChildAt(1);
                if (index == i) {
                    // Selecting any side tab puts the middle button back to its plain image.
                    myCarImageView.setImageResource(R.drawable.good_car);
                    switch (index) {
                        case 0: {
                            if (isNeedSwitch) {
                                if (current != 0) {
                                    switchContent(assessmentFragment);
                                } else {
                                    return;
                                }
                            }
                            title_rightI.setTag(0);
                            titleView.setVisibility(View.GONE);
                            img.setImageResource(R.drawable.eval_icon_select);
                            textView.setTextColor(getResources().getColor(R.color.new_color));
                            mNeedProvince = false;
                            current = 0;
                            recommd_car_tv.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        }
                        case 1: {
                            if (isNeedSwitch) {
                                if (1 != current) {
                                    switchContent(sellCarFragment);
                                } else {
                                    return;
                                }
                            }
                            title_rightI.setTag(3);
                            title_leftI.setVisibility(View.GONE);
                            titleRadio.setVisibility(View.GONE);
                            img.setImageResource(R.drawable.sellcar_icon_select);
                            textView.setTextColor(getResources().getColor(R.color.new_color));
                            titleT.setText("快速卖车");
                            titleView.setVisibility(View.VISIBLE);
                            titleT.setVisibility(View.VISIBLE);
                            settingI.setVisibility(View.GONE);
                            title_rightI.setVisibility(View.VISIBLE);
                            titleF.setVisibility(View.GONE);
                            share_img.setVisibility(View.GONE);
                            mNeedProvince = false;
                            current = 1;
                            recommd_car_tv.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        }

                        case 3: {
                            if (isNeedSwitch) {
                                if (2 != current) {
                                    switchContent(buyCarFragment);
                                } else {
                                    return;
                                }
                            }
                            // The search icon and filter text follow the title radio and are shown
                            // only on the used-car side.
                            title_leftI.setVisibility(titleRadio.getCheckedRadioButtonId() == R.id.radio_new ? View.VISIBLE : View.GONE);
                            titleF.setVisibility(titleRadio.getCheckedRadioButtonId() == R.id.radio_new ? View.VISIBLE : View.GONE);
                            // Share appears only with a live campaign and the second radio
                            // checked, matching the radio listener.
                            if (hasNewCar && titleRadio.getCheckedRadioButtonId() == R.id.radio_experts) {
                                share_img.setVisibility(View.VISIBLE);
                            } else {
                                share_img.setVisibility(View.GONE);
                            }
                            // Tag 0 makes the filter text open the filter panel, as its click
                            // listener checks.
                            titleF.setTag("0");
                            titleF.setTextColor(getResources().getColor(R.color.discount_title));
                            titleF.setText("筛选");
                            titleView.setVisibility(View.VISIBLE);
                            titleRadio.setVisibility(View.VISIBLE);
                            titleT.setVisibility(View.GONE);
                            settingI.setVisibility(View.GONE);
                            title_rightI.setVisibility(View.GONE);
                            img.setImageResource(R.drawable.buycar_select);
                            textView.setTextColor(getResources().getColor(R.color.new_color));
                            current = 2;
                            recommd_car_tv.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        }
                        case 4: {
                            if (isNeedSwitch) {
                                if (3 != current) {
                                    switchContent(mUserHomeFragment);
                                } else {
                                    return;
                                }
                            }
                            titleView.setVisibility(View.GONE);
                            img.setImageResource(R.drawable.my_select);
                            textView.setTextColor(getResources().getColor(R.color.new_color));
                            titleT.setText("我的");
                            current = 3;
                            recommd_car_tv.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            img.setImageResource(R.drawable.eval_icon_normal);
                            textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        case 1:
                            img.setImageResource(R.drawable.sellcar_icon_normal);
                            textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        case 3:
                            img.setImageResource(R.drawable.buycar_normal);
                            textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        case 4:
                            img.setImageResource(R.drawable.my_normal);
                            textView.setTextColor(getResources().getColor(R.color.text_desc_color));
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy; readers get null outside that span.
     */
    public static MainActivity main;

    /**
     * Request codes checked in onActivityResult: ALL_BRAND returns a brand and model pick, and
     * GETMORE_DOAMIN returns a list of Domain items.
     */
    public static final int ALL_BRAND = 888;
    public static final int GETMORE_DOAMIN = 898;

    public static final String USERHOME = "USERHOME";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result leaves the filter untouched.
        if (resultCode == RESULT_OK) {

            if (requestCode == ALL_BRAND) {
                Bundle bundle = data.getExtras();
                // The filter singleton is cleared and flagged clean before the new brand and model
                // are set, so earlier filter values do not carry over; missing extras become empty
                // strings.
                CarListFilterData.getInstance().clear();
                CarListFilterData.getInstance().setIsCleanData(true);
                CarListFilterData.getInstance().setBrandSlug(bundle.getString("brandSlug", ""));
                CarListFilterData.getInstance().setBrandName(bundle.getString("brandName", ""));
                CarListFilterData.getInstance().setModelSlug(bundle.getString("modelSlug", ""));
                CarListFilterData.getInstance().setModelName(bundle.getString("modelName", ""));
                gotocheshi();
            } else if (requestCode == GETMORE_DOAMIN) {
                ArrayList<Domain> mDomains = data.getExtras().getParcelableArrayList("Domain");
                getDomainString(mDomains);
            }

        }
    }

    /**
     * 获得筛选出来的每一项拼成字符串
     */
    private void getDomainString(ArrayList<Domain> mDomains) {
        // Checked items are joined with commas, names into one string and values into another. For
        // example, A (checked), B (unchecked), C (checked) gives the names A,C: A is not last, so
        // it gets a comma; B is skipped; C is last, so it gets none. An empty list gives two empty
        // strings.
        int size = mDomains.size();
        StringBuilder sb = new StringBuilder();
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (mDomains.get(i).isCheck()) {
                if (i == size - 1) {
                    sb.append(mDomains.get(i).getName());
                    value.append(mDomains.get(i).getValue());
                } else {
                    sb.append(mDomains.get(i).getName()).append(",");
                    value.append(mDomains.get(i).getValue()).append(",");
                }
            }
        }

        String show_domain = sb.toString();
        String str_domain = value.toString();
        // As with ALL_BRAND, the old filter is cleared before the domain filter is set and the car
        // list is shown.
        CarListFilterData.getInstance().clear();
        CarListFilterData.getInstance().setIsCleanData(true);
        CarListFilterData.getInstance().setShow_domain(show_domain);
        CarListFilterData.getInstance().setCar_domain(str_domain);
        gotocheshi();
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the event bus registration, the task list entry, both
        // receivers, the pending back-press reset, the two filter singletons and the static main
        // reference.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MainTask.getInstanse().removeActivity(this);
        unregisterLoadDataBoardCast();
        mHandler.removeCallbacks(runnable);
        CarListFilterData.getInstance().clear();
        AssessmentData.getInstance().clear();
        main = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {

        // Events are matched by their toString, so every posted object reaches this method.
        // notification is accepted with no action; hotCarloaded reloads the valuation page's brand
        // list if that page is attached.
        if ("notification".equals(o.toString())) {
        } else if ("hotCarloaded".equals(o.toString())) {//热搜车型加载完成
            if (assessmentFragment.isAdded()) {
                assessmentFragment.mHotParamersView.initBrand();//重新加载品牌
            }
        }
    }

    /**
     * Set true only after a campaign response parses with an id. An error response sets it false,
     * and a parse failure leaves the previous value. It drives the radio labels, the second
     * radio's page, sharing and gototop.
     */
    private boolean hasNewCar = false;


    private void upDate(final UpdateBean updateBean) {
        // With a forced update, cancelling closes the activity and ends the process, so the app
        // cannot be used without updating.
        final boolean isForce = updateBean.getData().isForce_update();
        UpAppDialog dialog = new UpAppDialog(mySelf);
        dialog.setUpAppClickListener(new UpAppDialog.UpAppClickListener() {
            @Override
            public void onAffirm() {
                // If the system download provider is disabled, the user is sent to its settings
                // page instead of starting the download.
                if (!canDownloadState()) {
                    Toast.makeText(main, "请您启用下载服务", Toast.LENGTH_SHORT).show();
                    showDownloadSetting();
                } else {
                    ApkUpdateUtils.download(main, updateBean.getData().getDownload_url(), getResources().getString(R.string.app_name), isForce);
                }
            }

            @Override
            public void onCancel() {
                if (isForce) {
                    finish();
                    System.exit(0);
                }
            }
        });
        dialog.show();
    }

    private void getNewVersion() {
        NetDataJson updateNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
            }

            @Override
            public void onDataJsonUpdate(String json) {

                // The dialog appears only when status is success, data is present and download_url
                // is non-empty; error callbacks are ignored.
                Gson gson = new Gson();

                UpdateBean updateBean = gson.fromJson(json, UpdateBean.class);

                if ("success".equals(updateBean.getStatus())) {
                    if (updateBean.getData() != null) {
                        if (!TextUtils.isEmpty(updateBean.getData().getDownload_url())) {
                            upDate(updateBean);
                        }
                    }
                }
            }
        }, 1);

        // This is a relative path, unlike the campaign request, which sets a full address and
        // calls setUseOtherDomain(true).
        updateNetDataJson.setUrl("/mobile/api/app-version/");

        updateNetDataJson.request("get");

    }


    //获取新车活动，有活动时显示新车页和分享图标
    public void getNewCarActivity(String city) {
        // A non-empty argument replaces currentCity before the request; an empty one reuses the
        // current value.
        if (!TextUtils.isEmpty(city)) {
            currentCity = city;
        }
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                // Any error counts as no campaign: the stored campaign_id is blanked, the labels
                // revert to 榜单 and 车市, sharing is hidden, and the buy page falls back to the car
                // list or the ranking, depending on the checked radio.
                getSharedPreferences("NEW_CAR_ACTIVITY", MODE_PRIVATE).edit().putString("campaign_id", "").commit();
                hasNewCar = false;
                brandRadioButton.setText("榜单");
                buycarRadioButton.setText("车市");
                share_img.setVisibility(View.GONE);
                if (buyCarFragment != null && buyCarFragment.isAdded()) {
                    if (titleRadio.getCheckedRadioButtonId() == R.id.radio_new) {
                        buyCarFragment.changCarListFragment();
                    } else {
                        buyCarFragment.changRankFragment();
                    }
                    if (buyCarFragment.carListFragment != null && buyCarFragment.carListFragment.isAdded()) {
                        buyCarFragment.carListFragment.updateBanner(hasNewCar);
                    }
                }
            }

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if id is missing, so such a response leaves hasNewCar and
                    // the labels as they were; the buy page refresh below still runs.
                    String id = jsonObject.getString("id");
                    SharedPreferences sp = getSharedPreferences("NEW_CAR_ACTIVITY", MODE_PRIVATE);
                    sp.edit().putString("campaign_id", id).commit();
                    hasNewCar = true;
                    brandRadioButton.setText("新车");
                    buycarRadioButton.setText("二手车");
                    // Share is visible only when the second radio is checked.
                    share_img.setVisibility(titleRadio.getCheckedRadioButtonId() == R.id.radio_new ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    Utils.LogE("getNewCarActivity JSONException e ：" + e.getMessage());
                }

                // The buy page is switched to match the checked radio, and the car list banner is
                // told whether a campaign exists.
                if (buyCarFragment != null && buyCarFragment.isAdded()) {
                    if (titleRadio.getCheckedRadioButtonId() == R.id.radio_new) {
                        buyCarFragment.changCarListFragment();
                    } else {
                        buyCarFragment.changNewCarFragment();
                    }
                    if (buyCarFragment.carListFragment != null && buyCarFragment.carListFragment.isAdded()) {
                        buyCarFragment.carListFragment.updateBanner(hasNewCar);
                    }
                }
            }
        }, 1);

        netDataJson.setUrl("http://api.example/api/v2/tesla/campaigns/");
        netDataJson.addParam("city", currentCity);
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    /**
     * 打开下载服务在设置里面的界面
     */
    private void showDownloadSetting() {
        // Opens the app details screen for the download provider package; nothing opens when no
        // activity resolves the intent.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    /**
     * 判断是否有界面能处理该Intent
     */
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
        return list.size() > 0;
    }

    /**
     * 判断下载服务是否可用
     */
    private boolean canDownloadState() {
        boolean canDownload = false;
        try {
            // Any of the three disabled states means downloads cannot start, while the default and
            // enabled states pass. An exception, such as the package not being installed, leaves
            // the result false.
            int state = this.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                canDownload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canDownload;
    }

    //分享
    public void share() {
        // Sharing needs the new-car page's loaded campaign data; without it a tap does nothing.
        NewCarActivityData.ShareBean shareBean = null;
        if (buyCarFragment != null && buyCarFragment.newCarFragment != null && buyCarFragment.newCarFragment.newCarActivityData != null) {
            shareBean = buyCarFragment.newCarFragment.newCarActivityData.getShare();
        }
        if (shareBean != null) {
            String url = shareBean.getLink();
            String title = shareBean.getTitle();
            String content = shareBean.getDesc();
            UMImage image = new UMImage(this, shareBean.getImage_url());// 网络图片
            // Offers the two WeChat targets with the campaign's title, text, image URL and link;
            // the outcome is reported through umShareListener.
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle(title)
                    .withMedia(image)
                    .withText(content)
                    .withTargetUrl(url)
                    .setCallback(umShareListener).open();
        }
    }

    /**
     * 分享结果回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "分享取消!", Toast.LENGTH_SHORT).show();
        }
    };

}
