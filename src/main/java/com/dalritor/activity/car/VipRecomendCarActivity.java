/*
 * Shows used cars the server recommends for a VIP buy request passed in the launching Intent, with
 * a rotating banner above them. onCreate reads the request bean and builds the list with a banner
 * header and a footer. getFromData copies the bean's filter values into fields, and
 * refreshData/getData post them to the server. onDataJsonUpdate parses the returned car_list into
 * the adapter and fills in the footer's count text. Banner data comes from the application-wide
 * cache or from getNotification, which re-enters initBanner, as does an EventBus "notification"
 * event. Scroll tracking pins a second banner strip, opens the subscription dialog once, and
 * records scroll depth for StepMonitor.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.adapter.VipCarListAdapter;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.BannerBean.DataEntity.EvalEntity;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.NetDataJson.OnNetDataJsonListener;
import com.dalritor.network.NetDataJson.OnStringListener;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.RegisterVipFilterDialog;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener: mNetDataJson is built with this, so list results arrive in
 * onDataJsonUpdate/onDataJsonError, and clicks and row taps arrive in onClick and onItemClick.
 */
public class VipRecomendCarActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnNetDataJsonListener,
        OnRefreshListener<ListView>, OnLastItemVisibleListener {
    private VipCarListAdapter mVipCarListAdapter;

    private ListView listView;
    private LoadingDialog loadingDialog;

    private TextView moreTextView;
    private View rightView;

    private ImageView registerImageView;
    private ImageView nocarImageView;

    /**
     * Becomes true once the subscription dialog has been opened, whether by scrolling or by the
     * right header button, so scrolling opens it automatically at most once.
     */
    private boolean isShowDialog = false;

    private VipBuycarBean mVipBuycarBean;

    /**
     * Each successful response appends its parsed cars here, and this same list is handed to the
     * adapter in updateListView.
     */
    private List<CarSource> carSourceDataList;

    private NetDataJson mNetDataJson;
    /**
     * Subscription request, created lazily in register with its own anonymous listener, so its
     * replies don't reach this activity's onDataJsonUpdate.
     */
    private NetDataJson registerNetDataJson;

    private View headView;
    private View footView;

    /**
     * Guards addFooterView so the "more cars" footer is attached on the first non-empty response
     * only.
     */
    private boolean isAddFootView = false;
    private boolean isShowBanner = false;
    /**
     * 120dp converted to pixels: the list scroll offset at which the pinned banner strip
     * rollLinearLayout1 is shown.
     */
    private int aHeight;

    /**
     * mRollPagerView lives in the list header. mRollPagerView1 goes into rollLinearLayout1 outside
     * the list, so a banner stays visible once the header has scrolled away.
     */
    private RollPagerView mRollPagerView;
    private RollPagerView mRollPagerView1;
    private LooperAdapter mLooperAdapter;
    private LooperAdapter mLooperAdapter1;
    private LinearLayout rollLinearLayout1;
    private LinearLayout rollLinearLayout;

    /**
     * Filter values copied from mVipBuycarBean by getFromData and sent as request parameters by
     * getData.
     */
    private String useloan;
    private String type;
    private String city;
    private String price;
    private String time;
    private String intent;
    private String phone;
    private String others;
    private String function;
    private String brand_model;
    private String color;
    private String age;
    private String mile_l;
    private String mile_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so these base-class fields already hold their values when it
        // runs; action also labels the scroll entry recorded in onDestroy.
        isSendData = true;
        action = "vipBuy_list";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_recomend_car_layout);

        // Registered so refresh can receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setTitle("买车推荐");

        aHeight = DhUtil.dip2px(this, 120);
        // The bean must be present: getFromData dereferences it without a null check.
        mVipBuycarBean = (VipBuycarBean) getIntent().getParcelableExtra("mVipBuycarBean");

        // initView must come first, because refreshData hides nocarImageView and getData shows
        // loadingDialog, and both are created there.
        initView();
        getFromData();

        refreshData();

    }

    /**
     * Called from initView, from getNotification after a successful fetch, and from refresh on a
     * "notification" event.
     */
    public void initBanner() {
        BannerBean bannerBean = GPJApplication.getInstance().mBannerBean;
        // Only the first call that finds a cached banner with status "success" builds the pagers;
        // isShowBanner keeps them from being built twice. Until then, any other call asks the
        // server again.
        if (!isShowBanner && bannerBean != null && "success".equals(bannerBean.getStatus())) {
            isShowBanner = true;
            final List<EvalEntity> dataEntities = bannerBean.getData().getMarket();

            if (dataEntities != null && dataEntities.size() > 0) {
                // The first image is loaded only to learn its aspect ratio. Both pagers are
                // attached when it is ready, sized to the screen width; e.g. a 750x300 image on a
                // 1080px-wide screen gives 300*1080/750 = 432px.
                Glide.with(this).load(dataEntities.get(0).getImg()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        int height = resource.getIntrinsicHeight() * screenWidth / resource.getIntrinsicWidth();

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
                        rollLinearLayout.addView(mRollPagerView, lp);
                        rollLinearLayout1.addView(mRollPagerView1, lp);
                    }
                });

                // Visibility and adapters are set right away, before the pagers are attached in
                // the Glide callback. Both adapters share the same entry list.
                mRollPagerView.setVisibility(View.VISIBLE);
                mRollPagerView1.setVisibility(View.VISIBLE);
                mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, this, getSupportFragmentManager(), false);
                mLooperAdapter1 = new LooperAdapter(mRollPagerView1, dataEntities, this, getSupportFragmentManager(), false);
                mLooperAdapter.setIsBaoxian(true);
                mLooperAdapter1.setIsBaoxian(true);
                mRollPagerView.setAdapter(mLooperAdapter);
                mRollPagerView1.setAdapter(mLooperAdapter1);
            }
        } else if (!isShowBanner) {
            getNotification();
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        moreTextView = (TextView) findViewById(R.id.more_car);
        rollLinearLayout1 = (LinearLayout) findViewById(R.id.rollmain1);
        // Inflated with no parent and used as the list header; it holds the banner container
        // rollmain and the no-car image.
        headView = LayoutInflater.from(this).inflate(R.layout.vip_header_view, null);
        headView.findViewById(R.id.success).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rollLinearLayout = (LinearLayout) headView.findViewById (R.id.rollmain);
        mRollPagerView = new RollPagerView(this);
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.WHITE, Color.GRAY));
        mRollPagerView.setPlayDelay(3000);
        // The header pager stays hidden until initBanner finds banner data. The second pager is
        // left visible because its container's visibility is driven by scrolling.
        mRollPagerView.setVisibility(View.GONE);
        mRollPagerView1 = new RollPagerView(this);
        mRollPagerView1.setHintView(new ColorPointHintView(this, Color.WHITE, Color.GRAY));
        mRollPagerView1.setPlayDelay(3000);
        // 初始化条幅
        initBanner();

        registerImageView = (ImageView) findViewById(R.id.right_img);
        registerImageView.setImageResource(R.drawable.register_buy_icon);
        registerImageView.setVisibility(View.VISIBLE);

        rightView = findViewById(R.id.right_layout);

        footView = LayoutInflater.from(this).inflate(R.layout.vip_car_footview, null);
        // Replaces the reference found at the top of initView with the footer's view; onClick
        // compares against this footer instance.
        moreTextView = (TextView) footView.findViewById(R.id.more_car);
        moreTextView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        nocarImageView = (ImageView) headView.findViewById(R.id.no_car_id);

        carSourceDataList = new ArrayList<CarSource>();
        mVipCarListAdapter = new VipCarListAdapter(this,mVipBuycarBean);
        listView = (ListView) findViewById(R.id.list_view);
        // The header becomes adapter position 0, which is why onItemClick ignores position 0.
        listView.addHeaderView(headView);
        listView.setAdapter(mVipCarListAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first time the estimated scroll passes one screen height, the subscription
                // dialog opens automatically.
                if (!isShowDialog && getScrollY() > getResources().getDisplayMetrics().heightPixels) {
                    isShowDialog = true;
                    RegisterVipFilterDialog registerVipFilterDialog = new RegisterVipFilterDialog(VipRecomendCarActivity.this);
                    registerVipFilterDialog.show();
                }

                // Past aHeight the header banner has mostly scrolled away, so the pinned strip is
                // shown; above it, the strip is hidden again. Visibility is only changed when it
                // differs, which avoids redundant calls on every scroll event.
                if (getScrollY() >= (aHeight)) {
                    if (rollLinearLayout1.getVisibility() == View.INVISIBLE) {
                        rollLinearLayout1.setVisibility(View.VISIBLE);
                    }
                } else if (getScrollY() < (aHeight)) {
                    if (rollLinearLayout1.getVisibility() == View.VISIBLE) {
                        rollLinearLayout1.setVisibility(View.INVISIBLE);
                    }
                }
                // add stepMonitor
                int height = getScrollY();
                // Only the deepest scroll reached is kept; roll_pages, derived from it, is logged
                // by the subscribe click and by onDestroy.
                if (height >= scrollHeight) {
                    scrollHeight = height;
                    roll_pages = DhUtil.getRollPages(GPJApplication.getInstance(), scrollHeight);
                }

            }
        });

        mVipCarListAdapter.notifyDataSetChanged();

    }

    /**
     * Estimates the list's scroll offset by assuming every row is as tall as the first visible
     * child. E.g. first visible position 3, row height 200, top -50 gives 50 + 3*200 = 650. With a
     * header of a different height, the result is only approximate.
     */
    public int getScrollY() {
        int scrollY = 0;

        if (listView.getChildCount() == 0) {
            return 0;
        }

        View firstVisbleWidget = listView.getChildAt(0);
        if (firstVisbleWidget != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = firstVisbleWidget.getTop();
            scrollY = -top + firstVisiblePosition * firstVisbleWidget.getHeight();
        }
        return scrollY;
    }

    /**
     * With no city in the request, the current city from MainActivity is used and written back
     * into the bean, so later consumers of the bean see it too. An age of "车龄不限" (no age limit) is
     * sent as an empty string.
     */
    private void getFromData() {
        useloan = mVipBuycarBean.getUseloan();
        type = mVipBuycarBean.getType();

        city = mVipBuycarBean.getCity();

        if (TextUtils.isEmpty(city)) {
            city = MainActivity.main.currentCity;
            mVipBuycarBean.setCity(city);
        }

        price = mVipBuycarBean.getPrice();
        time = mVipBuycarBean.getTimes();

        intent = mVipBuycarBean.getItent();
        function = mVipBuycarBean.getFunction();
        phone = mVipBuycarBean.getPhone();
        others = mVipBuycarBean.getOthers();

        brand_model = mVipBuycarBean.getBrand_models();
        color = mVipBuycarBean.getColors();
        age = mVipBuycarBean.getAge();
        if("车龄不限".equals(age)){
            age = "";
        }
        // Mileage is expected as "low-high", e.g. "5-10" gives mile_l "5" and mile_h "10". For
        // "5", mile_l is set before temp[1] throws and mile_h stays null; a null mile throws
        // before either is set. Both failures are swallowed.
        try {
            String mile = mVipBuycarBean.getMile();
            String temp[] = mile.split("-");
            mile_l = temp[0];
            mile_h = temp[1];
        } catch (Exception e) {
        }

    }

    private void refreshData() {

        nocarImageView.setVisibility(View.GONE);
        getData();

    }

    /**
     * One request object is reused: clearMap drops the previous parameters before new ones are
     * added. The "specific" type sends brand, colour, age and mileage filters; any other type
     * sends the uses and vehicle-model filters instead. The loading dialog is dismissed in both
     * callbacks.
     */
    private void getData() {

        if (mNetDataJson == null)
            mNetDataJson = new NetDataJson(this);

        mNetDataJson.clearMap();
        mNetDataJson.setUrl("/mobile/buy/post-add-recommend-filter/");

        mNetDataJson.addParam("useloan", useloan);

        Log.d("useloan", "useloan:--------------" + useloan);

        if ("specific".equals(type)) {
            mNetDataJson.addParam("phone", phone);
            mNetDataJson.addParam("price", price);
            mNetDataJson.addParam("expect_period", time);
            mNetDataJson.addParam("city", city);
            mNetDataJson.addParam("other_recommend", others);
            mNetDataJson.addParam("brand_models", brand_model);
            mNetDataJson.addParam("colors", color);
            mNetDataJson.addParam("age_h", age);
            mNetDataJson.addParam("mile_l", mile_l);
            mNetDataJson.addParam("mile_h", mile_h);
            mNetDataJson.postType = type;
        } else {
            mNetDataJson.addParam("phone", phone);
            mNetDataJson.addParam("price", price);
            mNetDataJson.addParam("expect_period", time);
            mNetDataJson.addParam("uses", function);
            mNetDataJson.addParam("city", city);
            mNetDataJson.addParam("vehicle_model", intent);
            mNetDataJson.addParam("other_recommend", others);
            mNetDataJson.postType = type;

        }
        mNetDataJson.request("post");
        loadingDialog.show();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty car_list shows the no-car image and returns without the footer. Any missing key or
     * parse error shows a toast and skips updateListView. changeColor runs before parsing, so the
     * footer is attached even when parsing later fails, and cars parsed before the failure stay in
     * carSourceDataList.
     */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        listView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        try {
            JSONArray jsonArray = json.getJSONArray("car_list");
            if (jsonArray.length() == 0) {
                nocarImageView.setVisibility(View.VISIBLE);
                return;
            }
            changeColor(json);
            getDataFromJsonArray(jsonArray);
        } catch (Exception e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            return;
        }
        updateListView();
    }

    /**
     * Counts above 1000 are shown as "1000+". The coloured span starts at index 2, just after the
     * two-character prefix "还有", and covers the number: for 250 that is indices 2 to 5.
     */
    private void changeColor(JSONObject json) throws Exception {

        if (!isAddFootView) {
            listView.addFooterView(footView);
            isAddFootView = true;
        }

        int allnumber = json.getInt("car_num");
        String number;
        if (allnumber > 1000) {
            number = "1000+";
        } else {
            number = allnumber + "";
        }

        String content = "还有" + number + "辆车源符合您的条件,点击查看更多";
        moreTextView.setText(Utils.changeColor(this, content, 2, number.length() + 2, R.color.like_car_color));
    }

    /**
     * Hands the accumulated list to the adapter, or shows the no-car image if nothing has been
     * parsed.
     */
    public void updateListView() {

        if (carSourceDataList.size() != 0) {
            mVipCarListAdapter.setData(carSourceDataList);
            nocarImageView.setVisibility(View.GONE);
        } else {
            nocarImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLastItemVisible() {

    }

    /**
     * The last-updated label is skipped on the first call and set to the current date and time on
     * later calls. Every call reloads the data.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }

        isFristLoading = false;
        refreshData();

    }

    boolean isFristLoading = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. Other rows must carry their CarSource under the
        // R.id.tag_second view tag, whose id is sent to the detail screen.
        if (position != 0) {
            Intent intent = new Intent();
            intent.setClass(this, CarBuyDetailActivity.class);
            intent.putExtra("typevalue", String.valueOf(((CarSource) view.getTag(R.id.tag_second)).mId));
            intent.putExtra("type", "viprecomend");
            intent.putExtra("from", "vip");
            startActivity(intent);
        }

    }

    /**
     * Each object must have every key read here, or JSONException ends the loop and cars already
     * parsed stay in the list. A non-numeric price throws NumberFormatException, which the
     * caller's catch also handles.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();

            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.car_num = object.getInt("car_num");
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");

            carSrc.mMile = object.getString("mile");
            // The server's "None" for an unknown mileage becomes an empty string.
            carSrc.mMile = carSrc.mMile.equals("None") ? "" : object.getString("mile");
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.is_certify = object.getBoolean("is_certify");


            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.pubTime = object.getString("pub_time");

            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            carSrc.mUrl = carSrc.mThumbnail;

            carSourceDataList.add(carSrc);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the dialog here also sets isShowDialog, so scrolling will not open it a second
        // time. The click is logged together with the current roll_pages.
        if (v == rightView) {
            isShowDialog = true;
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "buy_market_vipBuy_list_subscribe", System.currentTimeMillis(), roll_pages));

            RegisterVipFilterDialog registerVipFilterDialog = new RegisterVipFilterDialog(this);
            registerVipFilterDialog.show();

        } else if (v == moreTextView) {
            // Passes the whole request bean on, including any city filled in by getFromData.
            Intent intent = new Intent(this, CarListActivity.class);
            intent.putExtra("type", "vip_no_domain");
            intent.putExtra("mVipBuycarBean", mVipBuycarBean);
            startActivity(intent);
        }
    }

    /**
     * Maps comma-separated vehicle-model codes to display names through the parallel
     * CarListFragment arrays, looping over show_carModel's length. E.g. "a,b" with both found
     * gives "A,B," with a trailing comma; an empty input gives "".
     */
    private String getShowVehicleModel(String vm) {
        if (TextUtils.isEmpty(vm)) {
            return "";
        }

        String datas[] = vm.split(",");

        int size = datas.length;

        int length = CarListFragment.show_carModel.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < length; j++) {
                if (datas[i].equals(CarListFragment.need_carModel[j])) {
                    sb.append(CarListFragment.show_carModel[j]).append(",");
                }
            }

        }
        return sb.toString();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled and released before the final scroll depth is
        // recorded under action.
        if (registerNetDataJson != null) {
            registerNetDataJson.cancelTask();
            registerNetDataJson = null;
        }
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }

        // add stepMonitor
        StepMonitor.getInstance().addMonitor(
                new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));

        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object event) {
        if ("notification".equals(event.toString())) {
            initBanner();
        }
    }

    /**
     * For frequency "od", time must be "start-end" in hours, e.g. "8-20" becomes start_time "8:00"
     * and end_time "20:00"; a value without "-" throws. Other frequencies send no times. On
     * success, "register_vip" is posted on EventBus for other subscribers.
     */
    public void register(String frequency, String time) {
        String start_time = "";
        String end_time = "";
        if ("od".equals(frequency)) {
            String[] times = time.split("-");
            start_time = times[0] + ":00";
            end_time = times[1] + ":00";
        }
        if (registerNetDataJson == null) {
            registerNetDataJson = new NetDataJson(new OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    Toast.makeText(VipRecomendCarActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    loadingDialog.hide();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.hide();
                    EventBus.getDefault().post("register_vip");
                    Toast.makeText(VipRecomendCarActivity.this, "订阅成功!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        registerNetDataJson.setUrl("/mobile/buy/post-subscribe-pushing/");
        registerNetDataJson.clearMap();
        registerNetDataJson.addParam("frequency", frequency);
        registerNetDataJson.addParam("vip_buy_type", mVipBuycarBean.getType());
        if ("od".equals(frequency)) {
            registerNetDataJson.addParam("start_time", start_time);
            registerNetDataJson.addParam("end_time", end_time);
        }
        registerNetDataJson.request("post");
        loadingDialog.show();
    }

    /**
     * Each call builds a new string-mode request. On success the parsed BannerBean replaces the
     * application-wide cache, and initBanner then finds a successful cached bean, so it builds the
     * pagers instead of fetching again. Errors are ignored, so the banner simply stays hidden.
     */
    public void getNotification() {
        NetDataJson netDataJson = new NetDataJson(new OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
            }

            @Override
            public void onDataJsonUpdate(String json) {
                Gson gson = new Gson();
                BannerBean mBannerBean = gson.fromJson(json, BannerBean.class);
                GPJApplication.getInstance().mBannerBean = mBannerBean;
                if ("success".equals(mBannerBean.getStatus())) {
                    initBanner();
                }
            }
        }, 1);
        netDataJson.setUrl("/mobile/api/get-rotate-images/");
        netDataJson.request("get");
    }
}
