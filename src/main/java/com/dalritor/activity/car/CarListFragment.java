/*
 * Shows a pull-to-refresh list of cars for sale that match the filters kept in the
 * CarListFilterData singleton, and lets the user change those filters. getData copies the
 * singleton's values into this fragment's fields, updateData sends them as query parameters, and
 * onDataJsonUpdate parses the reply into carSourceDataList for the adapter. Filter changes from
 * the sort bar (getCarList), the brand picker (onActivityResult), the source radio buttons, the
 * distance button and the removable chips built by addFilterView all update the singleton and then
 * call setRefreshing, whose onRefresh callback resets paging and reloads page 1. Choosing a model
 * starts a second request (getModelDetailData) whose reply fills in the vehicle type, origin,
 * gearbox and displacement filters before the list reloads.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.RankActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.api.Piont;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.FindCarBean;
import com.dalritor.bean.car.ModelDetialBean;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CategoryData;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;
import com.dalritor.view.NewSortLinearLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scrollable.CanScrollVerticallyDelegate;
import scrollable.OnFlingOverListener;
import scrollable.OnScrollChangedListener;
import scrollable.ScrollableLayout;

/**
 * 买车页-列表页面
 */
public class CarListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, NewSortLinearLayout.GeCarList {

    /**
     * Tags that callers can pass to getSaveData; only FROM_FILTER is compared in this class, where
     * it makes getSaveData take the model's max price from the filter data instead of requesting
     * model details.
     */
    public static final String FROM_FILTER = "formFilter";
    public static final String FROM_Esimate = "formEsimate";
    public static final String FROM_Hot = "formHot";
    /**
     * Request code matched in onActivityResult to accept the brand and model returned by the
     * picker screen.
     */
    private static final int REQUEST_BRAND_SORT = 664;

    /**
     * Forwarded unchanged as the "type" extra when a car row is opened in onItemClick.
     */
    public String fromType = "";
    /**
     * Sent as the "front_cover" query parameter; starts at 1 and is set to 0 by nearly every
     * filter or sort change, so only the first load of the page sends 1.
     */
    public int front_cover = 1;
    // 下面借口调用的参数,
    private boolean isRefresh = true;
    /**
     * Working copies of the filter values, refreshed from CarListFilterData by getData and read by
     * updateData; an empty string means the parameter is left out of the request.
     */
    private String brand = "";// 品牌
    private String model = ""; // 车型
    private String price = ""; // 价格
    private String sort = ""; // 类型筛选
    private String brand_name = "";
    private String model_name = "";
    private String max_Price = ""; // 车型最高价
    private String age = ""; // 车龄
    private String color = ""; // 颜色
    private String mile = "";// 公里数,
    private String vehicle_model = "";// 车型,
    private String car_type = ""; // 车辆性质分类
    private String car_attribute = ""; // 车源性质
    private String car_volume = "";// 车辆容量
    private String control = "";// 排挡方式
    private String domain = "";// 车辆来源
    private String cityName = "";// 城市
    private String provice = ""; // 省
    /**
     * Flags held as the strings "0" or "1"; addFilterView adds a chip only when the value equals
     * "1".
     */
    private String isCut = "0";// 降价信息
    private String is_certify = "0";// 认证好车

    /**
     * Paging state: pageIndex is the page last requested, isLoadingMore blocks a second load-more
     * while one is running, and hasMore turns false once the server's page_num equals pageIndex or
     * a request fails.
     */
    private int pageIndex;
    private boolean isLoadingMore;
    private boolean hasMore;
    private List<CarSource> carSourceDataList;
    private NetDataJson netWork;
    private NetDataJson modelDetailnetWork;
    private CarSourceListAdapter carSourceAdapter;

    /**
     * Parallel arrays: need_carModel[i] is the value the server uses and show_carModel[i] is its
     * label, so both must keep the same length and order; getFilterDataFromNet looks values up by
     * index here, and the last entry pairs an empty value with the "no limit" label.
     */
    public static String[] show_carModel = new String[]{"微型车", "小型车", "紧凑型车", "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车", "车型不限"};
    public static String[] need_carModel = new String[]{"mini_car", "small_car", "compact_car", "middle_car", "middle_super_car", "suv", "super_car", "luxury_car", "mpv", ""};

    /**
     * Parallel value/label arrays for car origin, matched by index in getFilterDataFromNet the
     * same way as the vehicle model arrays.
     */
    private String[] show_carProperty = new String[]{"进口", "合资", "国产", "产地不限"};
    private String[] need_carProperty = new String[]{"import", "joint_venture", "domestic", ""};

    /**
     * Parallel value/label arrays for gearbox type, used by index in getFilterDataFromNet.
     */
    private String[] show_speedChange = new String[]{"手动", "自动", "不限"};
    private String[] need_speedChange = new String[]{"manual", "automatic", ""};

    private View mainV;
    private View tabview;
    private View headerView;

    private ImageView nocarImageView;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footView;
    private View suggestHeadView;

    private RadioButton allCarsRadioButton;
    private RadioButton privateRadioButton;
    private RadioButton dealersRadioButton;
    private View distanceView;
    private ImageView vip_wayImageView;
    private ImageView vip_way_new;
    private LinearLayout mainLinearLayout;
    private NewSortLinearLayout mSortLinearLayout;
    /**
     * Shared filter singleton assigned in getData; every click handler and chip writes to it, so
     * it must be assigned (initView calls getSaveData, which calls getData) before any handler
     * runs.
     */
    public CarListFilterData data;
    public CategoryData mCategoryData;
    private View loading;// 菊花图
    private LinearLayout banner_ll;
    private ImageView rank_im;
    private ScrollableLayout mScrollableLayout;

    /**
     * True while the rows shown come from "suggest_list" rather than "car_list";
     * getDataFromJsonArray then reads each item's own city.
     */
    private boolean isSuggest;
    /**
     * Pixel sizes computed once in onCreateView from dp: width and height are the chip margins,
     * and top1 and top2 are the list's top margin without and with a chip row.
     */
    private int width;
    private int height;
    private int top1, top2;

    private RelativeLayout mainRelativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields belong to BaseFragment and are set before super.onCreate so that it sees
        // them; action is also the event name that onRefresh logs.
        isScrollPage = true;
        action = "buy_market";
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dimensions are converted from dp before initView runs, because initView ends by calling
        // getSaveData and onUpdateData, which can call addFilterView, and that uses these margins.
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        width = DhUtil.dip2px(getActivity(), 6);
        height = DhUtil.dip2px(getActivity(), 4);
        top1 = DhUtil.dip2px(getActivity(), 70);
        top2 = DhUtil.dip2px(getActivity(), 105);
        // The footer and suggestion header are inflated once here and then added and removed from
        // the list as loading and suggestion states change.
        mainV = inflater.inflate(R.layout.carlist_fragment, null);
        footView = inflater.inflate(R.layout.listview_footview, null);
        // 底部更多条目
        suggestHeadView = inflater.inflate(R.layout.suggest_head, null);// 顶部推荐条目
        suggestHeadView.setOnClickListener(this);
        netWork = new NetDataJson(this);
        initView();
        // The VIP page opens at most once per install: only when the saved "isShowVipPage" flag is
        // still false, MainActivity allows it, and the stored user info does not already have the
        // buy-car recommendation flag; the flag is saved right after the activity starts.
        if (!(boolean) SharedPreferencesUtil.get(getActivity(), "isShowVipPage", false) && MainActivity.main.isShowVip) {
            UserManager mUserManager = new UserManager(getActivity());
            if (!mUserManager.LoadUserInfo().isBuy_car_recommend_flag()) {
                startActivity(new Intent(getActivity(), BuyCarVipActivity.class));
                SharedPreferencesUtil.put(getActivity(), "isShowVipPage", true);
            }
        } else {
            // Reached when the page was already shown or MainActivity had isShowVip off; in both
            // cases the MainActivity flag is switched on for later visits.
            MainActivity.main.isShowVip = true;
        }
        return mainV;
    }

    private void initView() {
        // Builds every view reference, wires listeners and the scroll coordination, loads the
        // saved filters and starts the first request; onCreateView must inflate mainV and create
        // netWork before calling this.
        mainRelativeLayout = (RelativeLayout) mainV.findViewById(R.id.main_relate);
        // 滑动控制
        mScrollableLayout = (ScrollableLayout) mainV.findViewById(R.id.scrollable_layout);
        tabview = mainV.findViewById(R.id.tabs);
        headerView = mainV.findViewById(R.id.header);
        mScrollableLayout.setDraggableView(tabview);
        // Keeps the tab bar pinned and moves the header at half speed. Example: maxY 200 and y 250
        // move the tabs down by 50 so they stay on screen, while the header moves by 125; any y
        // below 200 leaves the tabs at 0.
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                Utils.LogD("y=" + y + "oldY=" + oldY + "y=" + maxY);
                float tabsTranslationY;

                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabview.setTranslationY(tabsTranslationY);
                headerView.setTranslationY(y / 2);
            }
        });

        distanceView = mainV.findViewById(R.id.distance);// 距离最近
        allCarsRadioButton = (RadioButton) mainV.findViewById(R.id.radio1);// 全部车源
        privateRadioButton = (RadioButton) mainV.findViewById(R.id.radio2);// 个人车源
        dealersRadioButton = (RadioButton) mainV.findViewById(R.id.radio3);// 商家车源
        mainLinearLayout = (LinearLayout) mainV.findViewById(R.id.mainlinear);
        mSortLinearLayout = (NewSortLinearLayout) mainV.findViewById(R.id.menu_layout);
        mSortLinearLayout.setGeCarList(this);
        MainActivity activity = (MainActivity) getActivity();
        activity.getFilterTextView().setVisibility(View.VISIBLE);
        nocarImageView = (ImageView) mainV.findViewById(R.id.no_car_id);
        loading = mainV.findViewById(R.id.main_loading);
        vip_wayImageView = (ImageView) mainV.findViewById(R.id.vip_way);
        vip_way_new = (ImageView) mainV.findViewById(R.id.vip_way_new);
        banner_ll = (LinearLayout) mainV.findViewById(R.id.banner_ll);// 广告 可以为vip，可以为活动
        rank_im = (ImageView) mainV.findViewById(R.id.rank_im);// 排行榜
        rank_im.setOnClickListener(this);
        vip_way_new.setOnClickListener(this);
        vip_wayImageView.setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.listview);
        // Only pull-from-start refresh is enabled; loading more pages is driven by
        // onLastItemVisible rather than by a pull at the end.
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);

        // Starts with isLoadingMore true so no load-more can start until the first page has
        // arrived and updateListView clears it.
        carSourceDataList = new ArrayList<CarSource>();
        pageIndex = 1; // 初始化
        isLoadingMore = true;
        hasMore = true;
        carSourceAdapter = new CarSourceListAdapter(getActivity(), 1);

        listView = pullToRefreshListView.getRefreshableView();
        // Adding the header and footer before setAdapter and removing them right after makes the
        // ListView wrap the adapter, which older platform versions need before headers and footers
        // can be added later, as onDataJsonUpdate and LoadMoreData do.
        listView.addHeaderView(suggestHeadView);
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        // 移除footerview和headerview
        listView.removeHeaderView(suggestHeadView);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        // The outer ScrollableLayout asks the inner list whether it can still scroll, so the
        // header only collapses or expands once the list has reached its own limit.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return listView != null && listView.canScrollVertically(direction);
            }
        });
        // When a fling on the outer layout ends with distance left over, that distance is handed
        // on to the list so the scroll continues inside it.
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                if (listView != null) {
                    listView.smoothScrollBy(y, (int) duration);
                }
            }
        });

        distanceView.setOnClickListener(this);
        allCarsRadioButton.setOnClickListener(this);
        privateRadioButton.setOnClickListener(this);
        dealersRadioButton.setOnClickListener(this);
        // Loads the saved filters with an empty type, so a saved model triggers a model-detail
        // request, and then starts the first page request directly instead of through the
        // pull-to-refresh callback.
        getSaveData("");
        onUpdateData();

        // 判断是否展示vip入口。增加活动入口
        String campaign_id = getActivity().getSharedPreferences("NEW_CAR_ACTIVITY", Context.MODE_PRIVATE).getString("campaign_id", "");
        updateBanner(!TextUtils.isEmpty(campaign_id));// 非空显示活动

    }

    /**
     * Linear search of the category brand list for the map whose "slug" equals the brand and
     * returns its "max_price_bn" value; returns "" when no brand matches.
     */
    public String getMaxPriceFromBrand(String brand) {
        List<Map<String, String>> maps = mCategoryData.mBrandList;
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            Map<String, String> map = maps.get(i);
            if (brand.equals(map.get("slug"))) {
                return map.get("max_price_bn");
            }
        }
        return "";
    }

    // 通过品牌和车型获取车型详细信息，以并获取最高价及变速器，排量，性质等
    public void getSaveData(String type) {
        // "999" is the default max price given to the sort bar when no brand is chosen; the
        // branches below replace it when a brand is set.
        max_Price = "999";
        getData();
        if (!TextUtils.isEmpty(brand)) {
            // When the filter data asks for a clean state, the source filter is reset to all
            // sources and the matching radio button is checked, so the view agrees with the data.
            if (data.isCleanData()) {
                front_cover = 0;
                car_attribute = "";
                data.setCar_attribute(car_attribute);
                data.setShow_source("");
                allCarsRadioButton.setChecked(true);
            }
            // With a brand chosen, the model decides where the max price comes from: with a model
            // and no FROM_FILTER type it comes later from the model-detail reply, with FROM_FILTER
            // it is read from the stored filter data, and with only a brand it comes from the
            // category brand list.
            front_cover = 0;
            if (!TextUtils.isEmpty(model)) {
                // The network path does not call addFilterView here, because getFilterDataFromNet
                // rebuilds the chips once the reply arrives.
                if (!CarListFragment.FROM_FILTER.equals(type)) {
                    getModelDetailData(brand, model);
                } else {
                    max_Price = data.getMax_price();
                    mSortLinearLayout.setMaxPrice(max_Price);
                }
            } else {
                max_Price = getMaxPriceFromBrand(brand);
                mSortLinearLayout.setMaxPrice(max_Price);
                addFilterView();
            }
        } else {
            // No brand: the sort bar keeps the default max price, and the chips are rebuilt only
            // when a clean reset was requested.
            mSortLinearLayout.setMaxPrice(max_Price);
            if (data.isCleanData()) {
                front_cover = 0;
                car_attribute = "";
                data.setCar_attribute(car_attribute);
                data.setShow_source("");
                allCarsRadioButton.setChecked(true);
                addFilterView();
            }
        }
    }

    public void getData() {
        // Copies every filter from the singleton into this fragment's fields and pushes brand,
        // model, price and the sort flags into the sort bar, so the next updateData sends what the
        // user last chose.
        data = CarListFilterData.getInstance();
        cityName = data.getCity();
        provice = data.getProvince();
        // With neither city nor province stored, a whole-country choice sends both empty;
        // otherwise the city falls back to MainActivity's current city.
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(provice)) {
            if (data.isCounty()) {
                cityName = "";
                provice = "";
            } else {
                cityName = MainActivity.main.currentCity;
            }
        }
        brand = data.getBrandSlug();
        model = data.getModelSlug();
        sort = data.getSort();

        // The sort bar keeps its own copy of brand, model and price, so it has to be updated each
        // time the filters are reloaded.
        mSortLinearLayout.setBrand(brand);
        mSortLinearLayout.setModel(model);
        mSortLinearLayout.setBrandName(data.getBrandName());
        mSortLinearLayout.setModelName(data.getModelName());
        mSortLinearLayout.setBrandColor();
        price = data.getPrice();
        mSortLinearLayout.setPriceView(price);
        age = data.getYear();
        color = data.getColor();

        vehicle_model = data.getVehicle_model();
        car_type = data.getCar_type();
        car_attribute = data.getCar_attribute();
        car_volume = data.getCar_volume();
        control = data.getControl();
        is_certify = data.getIs_certify();
        isCut = data.getIsCut();
        domain = data.getCar_domain();
        mile = data.getMile();
        mSortLinearLayout.setNoSortColor(sort, is_certify, isCut);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so that a reply arriving after destruction does not reach
        // this fragment's listeners.
        if (netWork != null) {
            netWork.cancelTask();
        }
        if (modelDetailnetWork != null) {
            modelDetailnetWork.cancelTask();
        }
    }


    @Override
    public void onClick(View v) {
        // Click dispatch by identity against the stored views; the radio buttons only refresh when
        // the selected source actually changes.
        if (v == vip_wayImageView || v == vip_way_new) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.MarketBannerVIP);
            Intent vipit = new Intent(getActivity(), BuyCarVipActivity.class);
            vipit.putExtra("from", "carlist");
            startActivity(vipit);
        } else if (v == rank_im) {// 排行榜
            startActivity(new Intent(getActivity(), RankActivity.class));
        } else if (v == distanceView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "buy_market_nearByCar", System.currentTimeMillis(), 1));
            // Sorting by distance sets sort position 4 in the sort bar; updateData sends lat and
            // lng only when a location is known.
            sort = "distance";
            front_cover = 0;
            mSortLinearLayout.setPosition(4);
            mSortLinearLayout.setSort(sort);
            // With the Handmark pull-to-refresh list, setRefreshing does nothing while a refresh
            // is running, so the running one is ended first to make sure onRefresh fires with the
            // new filter.
            if (pullToRefreshListView.isRefreshing()) {
                pullToRefreshListView.onRefreshComplete();
            }
            pullToRefreshListView.setRefreshing();
        } else if (v == allCarsRadioButton) {
            // The stored car_attribute value ("", "private" or "dealer") and the display label in
            // the filter data change together, so the filter and the shown source stay in step.
            if (!"".equals(car_attribute)) {
                car_attribute = "";
                data.setCar_attribute(car_attribute);
                data.setShow_source("");
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                pullToRefreshListView.setRefreshing();
            }
        } else if (v == privateRadioButton) {
            if (!"private".equals(car_attribute)) {
                car_attribute = "private";
                data.setShow_source("个人");
                data.setCar_attribute(car_attribute);
                front_cover = 0;
                StepMonitor.getInstance().addMonitor(
                        new Monitor("click", "buy_market_personalCar", System.currentTimeMillis(), 1));
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                pullToRefreshListView.setRefreshing();
            }
        } else if (v == dealersRadioButton) {
            if (!"dealer".equals(car_attribute)) {
                car_attribute = "dealer";
                data.setCar_attribute(car_attribute);
                data.setShow_source("商家");
                front_cover = 0;
                StepMonitor.getInstance().addMonitor(
                        new Monitor("click", "buy_market_dealerCar", System.currentTimeMillis(), 1));
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                pullToRefreshListView.setRefreshing();
            }
        }
    }

    // 更新列表页面数据
    public void updateListView() {
        // An empty list only shows the no-car image and leaves isLoadingMore and the refresh state
        // alone, because every caller that can reach here with an empty list has already handled
        // them.
        if (carSourceDataList.size() != 0) {
            carSourceAdapter.setData(carSourceDataList);
            pullToRefreshListView.onRefreshComplete();
            nocarImageView.setVisibility(View.GONE);
            isLoadingMore = false;
        } else {
            nocarImageView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        if (pullToRefreshListView != null) {
            // Starts a pull-to-refresh after 300 ms; a no-op before onCreateView has created the
            // list.
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.setRefreshing();
                }
            }, 300);
        }
    }

    private void onUpdateData() {
        // While the pull header is showing its own indicator, the centre loading view is hidden so
        // only one spinner shows.
        if (pullToRefreshListView.isRefreshing()) {
            loading.setVisibility(View.GONE);
        }
        isRefresh = true;
        nocarImageView.setVisibility(View.GONE);
        // Resets paging so the next reply replaces the list (isRefresh true) starting from page 1.
        pageIndex = 1;
        hasMore = true;
        updateData();
    }

    private void updateData() {
        // The parameter map is cleared first because netWork is reused for every page and filter;
        // without this, values from the previous request would remain.
        netWork.clearMap();
        netWork.setUrl("/mobile/buy/filter-car-list/");
        netWork.addParam("city", cityName);
        netWork.addParam("province", provice);
        netWork.addParam("page", pageIndex);
        netWork.addParam("front_cover", front_cover);
        netWork.addParam("is_cut_price", isCut);
        netWork.addParam("is_certify", is_certify);
        // Latitude and longitude are sent only when UserLocation reports a fix, which is also what
        // makes the distance button appear after a non-empty reply.
        if (UserLocation.getInstance().isIslocation()) {// 判断是否有gps
            netWork.addParam("lat", UserLocation.getInstance().getLatitude());
            netWork.addParam("lng", UserLocation.getInstance().getLongitude());
        }
        // Optional filters are sent only when non-empty, so an empty string means "not filtered"
        // on the server side.
        if (!TextUtils.isEmpty(brand)) {
            netWork.addParam("brand", brand);
        }
        if (!TextUtils.isEmpty(mile)) {
            netWork.addParam("mile", mile);
        }
        if (!TextUtils.isEmpty(model)) {
            netWork.addParam("model", model);
        }
        if (!TextUtils.isEmpty(price)) {
            netWork.addParam("price", price);
        }
        if (!TextUtils.isEmpty(age)) {
            netWork.addParam("year", age);
        }
        if (!TextUtils.isEmpty(sort)) {
            netWork.addParam("sort", sort);
        }
        if (!TextUtils.isEmpty(color)) {
            netWork.addParam("colors", color);
        }
        if (!TextUtils.isEmpty(vehicle_model)) {
            netWork.addParam("vehicle_model", vehicle_model);
        }
        if (!TextUtils.isEmpty(car_type)) {
            netWork.addParam("car_type", car_type);
        }
        if (!TextUtils.isEmpty(car_attribute)) {
            netWork.addParam("car_attribute", car_attribute);
        }
        if (!TextUtils.isEmpty(car_volume)) {
            netWork.addParam("car_volume", car_volume);
        }
        if (!TextUtils.isEmpty(control)) {
            netWork.addParam("control", control);
        }
        if (!TextUtils.isEmpty(domain)) {
            netWork.addParam("domain", domain);
        }
        netWork.request("get");
    }

    private void LoadMoreData() {
        // Reached from onLastItemVisible; once hasMore is false each visit to the end just shows a
        // short "no more" toast.
        if (!hasMore) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        } else if (!isLoadingMore && hasMore && carSourceDataList.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom()); // 滚动到最底
            isRefresh = false;// 底部加数据而不是刷新
            isLoadingMore = true;
            // isRefresh false makes onDataJsonUpdate append the next page instead of clearing the
            // list, and remove the footer added just above.
            pageIndex++;// 页码加1
            updateData();
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // Any failure ends paging: hasMore false stops further load-more calls until the next
        // refresh resets it.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        loading.setVisibility(View.GONE);
        // The footer is only present during a load-more (isLoadingMore with isRefresh false), so
        // it is removed only in that case.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        isLoadingMore = false;
        hasMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loading.setVisibility(View.GONE);
        // Same footer rule as on error: only a load-more added it.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        // On a refresh the old rows and any suggestion header are dropped before parsing, so the
        // adapter never shows data from the previous filter.
        if (isRefresh) {
            carSourceDataList.clear();
            listView.removeHeaderView(suggestHeadView);// 移除推荐的headview
            carSourceAdapter.notifyDataSetChanged();
        }
        try {
            // Expected reply: "car_list" and "page_num" for normal results, plus "suggest_list"
            // used when car_list is empty; a missing key throws JSONException and lands in the
            // catch below.
            JSONArray jsonArray = json.getJSONArray("car_list");
            if (jsonArray.length() == 0) {// car_list中没有数据，此时的数据为空
                // No exact match: suggested cars are shown instead under the suggestion header,
                // and paging stops because suggestions come as a single list.
                JSONArray suggestJsonArray = json.getJSONArray("suggest_list");// 从suggest_list获取推荐数据
                if (suggestJsonArray.length() == 0) {
                    Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
                    nocarImageView.setVisibility(View.VISIBLE);
                    isLoadingMore = false;
                    pullToRefreshListView.onRefreshComplete();
                    isSuggest = false;
                    return;
                }
                // isSuggest must be set before getDataFromJsonArray, which reads it to decide
                // whether each item carries its own city.
                isSuggest = true;
                isLoadingMore = false;
                hasMore = false;
                pullToRefreshListView.onRefreshComplete();
                // The suggestion header is added here and removed again on the next refresh, so at
                // most one copy is attached.
                listView.addHeaderView(suggestHeadView);
                getDataFromJsonArray(suggestJsonArray);
                updateListView();
                return;
            }
            // The distance sort button stays hidden until the first non-empty result arrives with
            // a known location.
            if (distanceView.getVisibility() == View.GONE && UserLocation.getInstance().isIslocation()) {
                distanceView.setVisibility(View.VISIBLE);
            }
            isSuggest = false;
            getDataFromJsonArray(jsonArray);
            // Paging ends when the server's page count matches the page just loaded. Example:
            // page_num 3 with pageIndex 3 sets hasMore false, so the next end-of-list visit only
            // shows the toast.
            int page_num = json.getInt("page_num");
            if (page_num == pageIndex) {
                hasMore = false;
            }

        } catch (JSONException e) {
            // Rows parsed before the failing item stay in carSourceDataList, because
            // getDataFromJsonArray appends as it goes; this path returns before updateListView, so
            // the adapter is not given the partial list here.
            isLoadingMore = false;
            hasMore = false;
            Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // 请求完成刷新列表
        updateListView();
    }

    /**
     * Appends one CarSource per array item to carSourceDataList, reading the fields below by name;
     * every key read here must exist with the right type or a JSONException stops the loop.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            // Each row starts with the city that was searched; when the search spans several
            // places or shows suggestions, the item's own "city" value is also read.
            carSrc.mCity = cityName;
            if (isMoreCity() || isSuggest) {
                carSrc.newCity = object.getString("city");
            }
            carSrc.distance = object.getString("distance");
            carSrc.mTitle = object.getString("title");// 车源描述
            carSrc.mYear = object.getString("year");// 车源当前年份
            // The server's "None" mileage is stored as an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");// 公里数
            // Price arrives as a string and is converted to a double here.
            carSrc.mPrice = Double.valueOf(object.getString("price"));// 车源当前价格
            carSrc.mId = object.getInt("id");
            carSrc.isViewed = object.getBoolean("viewed");
            carSrc.mThumbnail = object.getString("thumbnail");
            // 车源当前发布时间，"20分钟前"
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            // false 无认证， true 有认证
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            carSrc.dealer_category = object.getString("dealer_category");// 车商级别
            carSrc.pubTime = object.getString("pub_time");
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.isactive = object.getBoolean("seller_active");// 商家活跃度
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.cs_clean = object.getBoolean("cs_clean");

            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            // The thumbnail address is reused as the row's URL.
            carSrc.mUrl = carSrc.mThumbnail;

            carSourceDataList.add(carSrc);
        }
    }

    // 增加详情查看记录
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored; other rows are opened only if the view carries a CarSource under
        // the R.id.tag_second tag, set by the adapter.
        if (position == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), CarBuyDetailActivity.class);
        // The detail screen gets the car id as a string plus the search city and province from the
        // filter data.
        CarSource carSource = (CarSource) view.getTag(R.id.tag_second);
        if (carSource != null) {
            intent.putExtra("typevalue", String.valueOf(carSource.mId));
            intent.putExtra("type", fromType);// fromtype
            intent.putExtra("from", "buycar");
            intent.putExtra("city", data.getCity());
            intent.putExtra("province", data.getProvince());
            startActivity(intent);
            // 点击单item
            carSource.isViewed = true;
            // The row is marked viewed at once, and the adapter is told after 300 ms via
            // BaseFragment's handler so the row redraws once the detail screen is starting.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    carSourceAdapter.notifyDataSetChanged();
                }
            }, 300);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Logs the scroll event with BaseFragment's action and roll_pages before reset() runs.
        StepMonitor.getInstance().addMonitor(
                new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));
        // Every pull or setRefreshing call ends here, so all filter changes reload from page 1
        // through onUpdateData.
        reset();
        String label = "更新时间:"
                + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The label above shows the time of this refresh, not of the reply.
        onUpdateData();

    }

    @Override
    public void onLastItemVisible() {
        // Load-more is triggered only by reaching the list's end; LoadMoreData decides whether a
        // request is actually sent.
        LoadMoreData();
    }

    // 增加筛选显示栏
    public void addFilterView() {
        // Rebuilds the chip row from scratch on each call, so it reflects exactly the current
        // filter data.
        mainLinearLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        List<FindCarBean> datas = new ArrayList<FindCarBean>();
        // A chosen model replaces the brand chip: only one of the two is shown.
        if (!TextUtils.isEmpty(data.getBrandSlug())) {
            if (TextUtils.isEmpty(data.getModelSlug())) {
                datas.add(new FindCarBean(data.getBrandName(), "", "brand"));
            } else {
                datas.add(new FindCarBean(data.getModelName(), "", "model"));
            }

        }
        if (!TextUtils.isEmpty(data.getPrice())) {
            datas.add(new FindCarBean(data.getShow_price(), "", "price"));
        }
        // The certified and price-cut chips carry their "1" value and are cleared by setting the
        // filter back to "0".
        if ("1".equals(is_certify)) {
            datas.add(new FindCarBean("认证好车", is_certify, "is_certify"));
        }
        if ("1".equals(isCut)) {
            datas.add(new FindCarBean("降价", isCut, "isCut"));
        }
        // Multi-choice filters keep labels and values as comma-joined strings in matching order;
        // index i of the labels is paired with index i of the values. Example: labels "红色,白色" and
        // values "red,white" give two chips, 红色/red and 白色/white.
        if (!TextUtils.isEmpty(data.getMile())) {
            String[] mulchooses = data.getShowmile().split(",");
            String[] valuechooses = data.getMile().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "mile"));
                }
            }

        }
        if (!TextUtils.isEmpty(data.getYear())) {
            String[] mulchooses = data.getShow_age().split(",");
            String[] valuechooses = data.getYear().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "age"));
                }
            }

        }
        if (!TextUtils.isEmpty(data.getColor())) {
            String[] mulchooses = data.getShow_color().split(",");
            String[] valuechooses = data.getColor().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "color"));
                }
            }
        }
        if (!TextUtils.isEmpty(data.getVehicle_model())) {
            String[] mulchooses = data.getShow_vehicle_model().split(",");
            String[] valuechooses = data.getVehicle_model().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "vehicle_model"));
                }
            }
        }
        if (!TextUtils.isEmpty(data.getCar_type())) {
            String[] mulchooses = data.getShow_car_type().split(",");
            String[] valuechooses = data.getCar_type().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "car_type"));
                }
            }
        }

        if (!TextUtils.isEmpty(data.getCar_volume())) {
            String[] mulchooses = data.getShow_displacement().split(",");
            String[] valuechooses = data.getCar_volume().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "volume"));
                }
            }
        }

        if (!TextUtils.isEmpty(data.getControl())) {
            String[] mulchooses = data.getShow_speedchange().split(",");
            String[] valuechooses = data.getControl().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "speedchange"));
                }
            }
        }
        if (!TextUtils.isEmpty(data.getCar_domain())) {
            String[] mulchooses = data.getShow_domain().split(",");
            String[] valuechooses = data.getCar_domain().split(",");
            for (int i = 0; i < mulchooses.length; i++) {
                if (!TextUtils.isEmpty(mulchooses[i])) {
                    datas.add(new FindCarBean(mulchooses[i], valuechooses[i], "domain"));
                }
            }
        }

        int size = datas.size();

        // Each chip is a row inflated from find_view_item with its close area wired to remove just
        // that filter.
        for (int i = 0; i < size; i++) {
            final View view = layoutInflater.inflate(R.layout.find_view_item, null);
            final TextView textView = (TextView) view.findViewById(R.id.text);
            final LinearLayout imageView = (LinearLayout) view.findViewById(R.id.close);
            final FindCarBean findCarBean = datas.get(i);

            // With a model chosen, the vehicle type, displacement, gearbox and origin chips are
            // built but hidden, since getFilterDataFromNet filled those filters from the model's
            // own details.
            if (!TextUtils.isEmpty(model)) {
                if ("volume".equals(findCarBean.getType()) || "vehicle_model".equals(findCarBean.getType()) ||
                        "speedchange".equals(findCarBean.getType()) || "car_type".equals(findCarBean.getType())) {
                    view.setVisibility(View.GONE);
                }
            }

            textView.setText(findCarBean.getTitle());
            // Removes one filter value from the singleton, then reloads the fields, rebuilds the
            // chips and refreshes the list, in that order, so the request uses the reduced filter.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Removing the brand also resets the sort bar's max price to the default
                    // "999".
                    if ("brand".equals(findCarBean.getType())) {
                        data.cleanBrand();
                        mSortLinearLayout.setMaxPrice("999");
                    } else if ("model".equals(findCarBean.getType())) {
                        // Removing a model also clears the four filters that came from its
                        // details, resets the city to the current city, and allows clicks again,
                        // which getFilterDataFromNet had blocked.
                        data.setIsCounty(false);
                        data.setCity(MainActivity.main.currentCity);
                        data.cleanBrand();
                        data.setIsCanClick(true);
                        data.setCar_volume("");
                        data.setControl("");
                        data.setVehicle_model("");
                        data.setCar_type("");

                        data.setShow_displacement("");
                        data.setShow_speedchange("");
                        data.setShow_vehicle_model("");
                        data.setShow_car_type("");
                        mSortLinearLayout.setMaxPrice("999");


                    } else if ("age".equals(findCarBean.getType())) {

                        // Label and value are removed separately with replace, so both comma lists
                        // lose the same entry.
                        data.setShow_age(replace(findCarBean.getTitle(), data.getShow_age()));
                        data.setYear(replace(findCarBean.getValue(), data.getYear()));
                    } else if ("price".equals(findCarBean.getType())) {

                        data.setPrice("");
                        data.setShow_price("");
                        mSortLinearLayout.clearPrice();
                    } else if ("vehicle_model".equals(findCarBean.getType())) {
                        data.setShow_vehicle_model(replace(findCarBean.getTitle(), data.getShow_vehicle_model()));
                        data.setVehicle_model(replace(findCarBean.getValue(), data.getVehicle_model()));
                    } else if ("car_type".equals(findCarBean.getType())) {
                        data.setShow_car_type(replace(findCarBean.getTitle(), data.getShow_car_type()));
                        data.setCar_type(replace(findCarBean.getValue(), data.getCar_type()));
                    } else if ("color".equals(findCarBean.getType())) {
                        data.setShow_color(replace(findCarBean.getTitle(), data.getShow_color()));
                        data.setColor(replace(findCarBean.getValue(), data.getColor()));
                    } else if ("attribute".equals(findCarBean.getType())) {
                        data.setShow_source(replace(findCarBean.getTitle(), data.getShow_source()));
                        data.setCar_attribute(replace(findCarBean.getValue(), data.getCar_attribute()));
                    } else if ("volume".equals(findCarBean.getType())) {
                        data.setShow_displacement(replace(findCarBean.getTitle(), data.getShow_displacement()));
                        data.setCar_volume(replace(findCarBean.getValue(), data.getCar_volume()));
                    } else if ("speedchange".equals(findCarBean.getType())) {
                        data.setShow_speedchange(replace(findCarBean.getTitle(), data.getShow_speedchange()));
                        data.setControl(replace(findCarBean.getValue(), data.getControl()));
                    } else if ("is_certify".equals(findCarBean.getType())) {
                        // Setting the flag back to "0" also updates the sort bar's highlight.
                        data.setIs_certify("0");
                        mSortLinearLayout.setNoGoodCar();
                    } else if ("isCut".equals(findCarBean.getType())) {
                        data.setIsCut("0");
                        mSortLinearLayout.setNoCUT();
                    } else if ("domain".equals(findCarBean.getType())) {
                        data.setShow_domain(replace(findCarBean.getTitle(), data.getShow_domain()));
                        data.setCar_domain(replace(findCarBean.getValue(), data.getCar_domain()));
                    } else if ("mile".equals(findCarBean.getType())) {
                        data.setShowmile(replace(findCarBean.getTitle(), data.getShowmile()));
                        data.setMile(replace(findCarBean.getValue(), data.getMile()));
                    }
                    // getData must run before addFilterView and the refresh, so the fields and
                    // chips match the edited singleton.
                    getData();
                    addFilterView();
                    pullToRefreshListView.setRefreshing();
                }
            });
            // Each chip gets width on the left and height above and below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(width, height, 0, height);
            mainLinearLayout.addView(view, lp);
        }
        // With no chips the list starts at top1 (70 dp); with chips it starts at top2 (105 dp) to
        // leave room for the chip row.
        if (mainLinearLayout.getChildCount() == 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, top1, 0, 0);
            mainRelativeLayout.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, top2, 0, 0);
            mainRelativeLayout.setLayoutParams(lp);
        }
    }

    /**
     * Removes one entry from a comma list, preferring the form followed by a comma. Example:
     * replace("红色", "红色,白色") gives "白色"; replace("白色", "红色,白色") finds no "白色," and gives "红色,".
     */
    private String replace(String replace, String target) {
        return target.contains(replace + ",") ? target.replace(replace + ",", "") : target.replace(replace, "");
    }

    @Override
    public void getCarList(String sort, String price, String brand, String brandName, String model, String modelName,
                           String cut_price, String is_certify) {
        // Called by NewSortLinearLayout when the user changes sort, price, brand, model or the two
        // flags; the values go into both the fields and the singleton so a later getData keeps
        // them.
        front_cover = 0;
        this.sort = sort;
        this.price = price;
        this.brand = brand;
        this.brand_name = brandName;
        this.model = model;
        this.model_name = modelName;
        this.data.setPrice(price);
        // The display price is the raw price with "万" appended, so "10-15" shows as "10-15万".
        this.data.setShow_price(price + "万");
        data.setBrandName(brandName);
        data.setBrandSlug(brand);
        data.setModelName(modelName);
        data.setModelSlug(model);
        data.setSort(sort);
        this.isCut = cut_price;
        data.setIsCut(cut_price);
        this.is_certify = is_certify;
        data.setIs_certify(is_certify);
        // Chips are rebuilt before refreshing so they show the new price and flags.
        addFilterView();
        pullToRefreshListView.setRefreshing();
    }

    // 从筛选车型界面跳转过来
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the brand picker result: brand and model go into fields, the singleton and the
        // sort bar before deciding how to reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BRAND_SORT) {
                Bundle bundle = data.getExtras();

                brand = bundle.getString("brandSlug", "");
                brand_name = bundle.getString("brandName", "");
                model = bundle.getString("modelSlug", "");
                model_name = bundle.getString("modelName", "");
                this.data.setBrandName(brand_name);
                this.data.setBrandSlug(brand);
                this.data.setModelName(model_name);
                this.data.setModelSlug(model);

                mSortLinearLayout.setBrand(brand);
                mSortLinearLayout.setBrandName(brand_name);
                mSortLinearLayout.setModel(model);
                mSortLinearLayout.setModelName(model_name);
                mSortLinearLayout.setBrandColor();
                front_cover = 0;// 入口参数重置
                // A chosen model, or no brand at all, goes through the model-detail request, whose
                // reply rebuilds the chips and refreshes; a brand alone clears the model-derived
                // filters here and refreshes at once.
                if (!TextUtils.isEmpty(model) || TextUtils.isEmpty(brand)) {// 车系或无品牌
                    getModelDetailData(brand, model);
                } else {
                    // A brand-only choice resets the area to the current city and clears vehicle
                    // type, origin, gearbox and displacement in both the singleton and the fields.
                    this.data.setIsCounty(false);
                    this.data.setCity(MainActivity.main.currentCity);
                    this.cityName = this.data.getCity();
                    this.data.setShow_vehicle_model("");
                    this.data.setShow_car_type("");
                    this.data.setShow_displacement("");
                    this.data.setShow_speedchange("");
                    max_Price = getMaxPriceFromBrand(brand); // 从品牌赋值
                    mSortLinearLayout.setMaxPrice(max_Price);
                    this.data.setCar_type("");
                    this.data.setControl("");
                    this.data.setVehicle_model("");
                    this.data.setCar_volume("");
                    vehicle_model = "";
                    car_volume = "";
                    control = "";
                    car_type = "";
                    addFilterView();
                    pullToRefreshListView.setRefreshing();
                }
            }
        }
    }


    // 通过品牌车系获取车模的详细信息
    private void getModelDetailData(final String brand, String model) {
        // The detail request object is created once and reused; its listener receives the raw
        // reply string, which Gson maps onto ModelDetialBean.
        if (modelDetailnetWork == null) {
            modelDetailnetWork = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonUpdate(String json) {
                    try {
                        Gson gson = new Gson();
                        ModelDetialBean modelDetialBean = gson.fromJson(json, ModelDetialBean.class);
                        // Only a "success" status updates the filters; any other status changes
                        // nothing.
                        if ("success".equals(modelDetialBean.getStatus())) {
                            getFilterDataFromNet(modelDetialBean);
                        }
                    } catch (Exception e) {
                        // A parse failure or request error sets the filter data's click flag back
                        // to true, the same value the model chip's close handler restores.
                        data.setIsCanClick(true);
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    data.setIsCanClick(true);
                }
            }, 1);
        }
        // Parameters are added on each call without clearing the map first.
        modelDetailnetWork.setUrl("/mobile/api/detail-model-query/");
        modelDetailnetWork.addParam("brand", brand);
        modelDetailnetWork.addParam("model", model);
        modelDetailnetWork.request("get");
    }

    // 从网络获取筛选条件
    private void getFilterDataFromNet(ModelDetialBean modelDetialBean) {
        // TreeSets remove duplicates and sort values, so each filter string has every distinct
        // value once, in alphabetical order.
        TreeSet<String> vehicleModelSet = new TreeSet<String>();
        TreeSet<String> carTypeSet = new TreeSet<String>();
        TreeSet<String> controlSet = new TreeSet<String>();
        TreeSet<String> volumeSet = new TreeSet<String>();
        // Keeps the highest price_bn among all detail models; the cast below drops the fraction,
        // so 25.8 becomes "25".
        double maxprice = 0;
        double max;
        for (ModelDetialBean.DetailModelEntity detailModelEntities : modelDetialBean.getDetail_model()) {// 取最大值，车型（vehicle_model），排量，变速器（control），公共属性
            max = Double.parseDouble(detailModelEntities.getPrice_bn());
            if (max >= maxprice) {
                maxprice = max;
            }

            vehicleModelSet.add(detailModelEntities.getVehicle_model());
            carTypeSet.add(detailModelEntities.getCar_type());
            controlSet.add(detailModelEntities.getControl());
            volumeSet.add(detailModelEntities.getVolume());
        }
        // The model's highest price replaces the default as the sort bar's max price.
        max_Price = "" + (int) maxprice; // 获取车系最高价
        mSortLinearLayout.setMaxPrice(max_Price);

        volumeSet.comparator();
        // Clears the model-related data in the singleton before the new values are written.
        data.clearModelData();// 初始化数据

        // The fields are rebuilt from scratch below as comma lists, so they are emptied first.
        vehicle_model = "";
        car_volume = "";
        control = "";
        car_type = "";

        String showmoder_name = "";
        String show_speedchangename = "";
        String showcarProperty_name = "";
        String show_displacementname = "";


        // Each value is always added to the value list, but it gets a label only if it matches
        // need_carModel. Example: {"compact_car","suv"} gives "compact_car,suv" and labels
        // "紧凑型车,SUV".
        int size = need_carModel.length;
        for (String modelValue : vehicleModelSet) {
            for (int i = 0; i < size; i++) {
                if (modelValue.equals(need_carModel[i])) {
                    showmoder_name += show_carModel[i] + ",";
                }
            }
            vehicle_model += modelValue + ",";
        }
        // Removes the trailing comma left by the loop; skipped when nothing was added.
        if (!TextUtils.isEmpty(vehicle_model)) {
            vehicle_model = vehicle_model.substring(0, vehicle_model.length() - 1);
        }
        if (!TextUtils.isEmpty(showmoder_name)) {
            showmoder_name = showmoder_name.substring(0, showmoder_name.length() - 1);
        }
        // Same value-and-label build for car origin, using the need_carProperty and
        // show_carProperty arrays.
        size = need_carProperty.length;
        for (String typeValue : carTypeSet) {
            for (int i = 0; i < size; i++) {
                if (typeValue.equals(need_carProperty[i])) {
                    showcarProperty_name += show_carProperty[i] + ",";
                }
            }
            car_type += typeValue + ",";
        }
        if (!TextUtils.isEmpty(car_type)) {
            car_type = car_type.substring(0, car_type.length() - 1);
        }
        if (!TextUtils.isEmpty(showcarProperty_name)) {
            showcarProperty_name = showcarProperty_name.substring(0, showcarProperty_name.length() - 1);
        }
        // Same build for gearbox type, using the need_speedChange and show_speedChange arrays.
        size = need_speedChange.length;
        for (String controlValue : controlSet) {
            for (int i = 0; i < size; i++) {
                if (controlValue.equals(need_speedChange[i])) {
                    show_speedchangename += show_speedChange[i] + ",";
                }
            }
            control += controlValue + ",";
        }
        if (!TextUtils.isEmpty(control)) {
            control = control.substring(0, control.length() - 1);
        }
        if (!TextUtils.isEmpty(show_speedchangename)) {
            show_speedchangename = show_speedchangename.substring(0, show_speedchangename.length() - 1);
        }

        // Each displacement in litres is mapped to a range bucket, and each bucket is added once.
        // Example: 1.6 and 1.8 give "1.1-1.6,1.7-2.0"; values that fall between the ranges, such
        // as 1.05, or above 10.0, add nothing.
        float volume;
        for (String volumeValue : volumeSet) {
            volume = Float.parseFloat(volumeValue);
            // Each volume string must parse as a float; a value that does not parse throws
            // NumberFormatException, which the getModelDetailData listener's catch handles.
            if (volume <= 1.0f) {
                if (!car_volume.contains("0-1.0")) {
                    car_volume += "0-1.0,";
                    show_displacementname += "1.0升以内" + ",";
                }
            } else if (volume <= 1.6f && volume >= 1.1f) {
                if (!car_volume.contains("1.1-1.6")) {
                    car_volume += "1.1-1.6,";
                    show_displacementname += "1.1-1.6升" + ",";
                }
            } else if (volume <= 2.0f && volume >= 1.7f) {
                if (!car_volume.contains("1.7-2.0")) {
                    car_volume += "1.7-2.0,";
                    show_displacementname += "1.7-2.0升" + ",";
                }
            } else if (volume <= 2.5f && volume >= 2.1f) {
                if (!car_volume.contains("2.1-2.5")) {
                    car_volume += "2.1-2.5,";
                    show_displacementname += "2.1-2.5升" + ",";
                }
            } else if (volume <= 10.0f && volume >= 2.6f) {
                if (!car_volume.contains("2.6-10.0")) {
                    car_volume += "2.6-10.0,";
                    show_displacementname += "2.5升以上" + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(car_volume)) {
            car_volume = car_volume.substring(0, car_volume.length() - 1);
        }
        if (!TextUtils.isEmpty(show_displacementname)) {
            show_displacementname = show_displacementname.substring(0, show_displacementname.length() - 1);
        }

        // Clicks are disabled while the model-derived filters are set; removing the model chip or
        // a detail request failure turns them back on.
        data.setIsCanClick(false);
        data.setCar_volume(car_volume);
        data.setControl(control);
        data.setVehicle_model(vehicle_model);
        data.setCar_type(car_type);

        data.setShow_displacement(show_displacementname);
        data.setShow_speedchange(show_speedchangename);
        data.setShow_vehicle_model(showmoder_name);
        data.setShow_car_type(showcarProperty_name);
        // The chips are rebuilt and the list reloaded so the first result page already uses the
        // model's filters.
        addFilterView();
        pullToRefreshListView.setRefreshing();
    }

    /**
     * True when a province is set or the city field lists more than one comma-separated city.
     * Example: province "" and city "A,B" gives true, while province "" and city "A" gives false.
     */
    private boolean isMoreCity() {
        boolean z = true;
        if (TextUtils.isEmpty(provice)) {
            String[] citys = cityName.split(",");
            if (citys.length <= 1) {
                z = false;
            }
        }
        return z;
    }

    // 更新广告栏，有活动时显示活动栏，否则显示vip入口
    public void updateBanner(boolean hasNewCar) {
        // The banner and the VIP entry are shown one at a time; the VIP image is the one hidden
        // when the campaign banner shows.
        if (hasNewCar) {
            banner_ll.setVisibility(View.VISIBLE);
            vip_wayImageView.setVisibility(View.GONE);
        } else {
            banner_ll.setVisibility(View.GONE);
            vip_wayImageView.setVisibility(View.VISIBLE);
        }
    }
}
