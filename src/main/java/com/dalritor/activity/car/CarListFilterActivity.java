/*
 * Builds a used-car search filter in one screen and shows a live count of matching cars. Each
 * filter is held twice: as a request value (the str_* fields and slugs) and as a display label
 * (the show* fields). Selections start from the shared CarListFilterData: getSaveData copies them
 * into fields, and initGridView turns the fields into checked grid cells. Each change calls
 * upData, which queries the count endpoint, and onDataJsonUpdate writes the count onto the
 * complete button. Picking a brand and model runs a model-detail query that prefills and locks the
 * body-type, origin, displacement and transmission grids until the user confirms a change. Tapping
 * the main view copies the fields back through saveFilterData and finishes with RESULT_OK.
 */
package com.dalritor.activity.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.CitySelectAvtivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.NewHotBrandAdapter;
import com.dalritor.adapter.car.CarlistSelectFilterAdapter;
import com.dalritor.bean.Domain;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SelectBean;
import com.dalritor.bean.car.ModelDetialBean;
import com.dalritor.constant.Const;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListFilterActivity extends BaseActivity implements View.OnClickListener,
        NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener {

    /**
     * Shown while the subscription request runs; both callbacks of the listener built in register
     * dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shared filter store. The activity reads it in getSaveData and writes the selections back
     * only in saveFilterData, but clearModelData, cleanBrand, setIsCanClick, setIsCounty and
     * setMax_price change it at once.
     */
    private CarListFilterData data = CarListFilterData.getInstance();
    private MyGridView gV_price, gV_brand, gV_carAge, gV_carModel, gV_carSource, gV_carProperty, gV_displacement, gV_speedChange;
    private LinearLayout closeLl;
    private TextView completeBtn, resetT, cityT, registerTextView, domainTextView, buxianTextView;
    private EditText start_priceT, end_priceT;
    private ArrayList<Domain> mDomains;
    private View mainView;
    private CarlistSelectFilterAdapter adapter_color, adapter_price, adapter_brand, adapter_carAge,
            adapter_carModel, adapter_carSource, adapter_carProperty, adapter_displacement, adapter_speedChange;
    /**
     * The brand grid has two cells: cell 0 opens the brand picker and, once a brand is chosen,
     * shows its name; cell 1 clears brand and model.
     */
    private String[] brands = {"品牌选择", "品牌不限"};
    /**
     * Rebuilt from scratch by every initGridView call. Each SelectBean holds a label, a request
     * value and a checked flag, and the last entry of every list is the no-limit cell, whose
     * request value is "".
     */
    List<SelectBean> list_brands, list_prices, list_carAge, list_carcolor,
            list_carModel, list_carSource, list_carProperty, list_displacement, list_speedChange;
    /**
     * The show_* and need_* arrays are parallel: index i of show_* is the cell label and index i
     * of need_* is the value sent. For example, cell 1 shows "3-5万" and sends price "3-5". The
     * last pair is the no-limit choice with an empty request value.
     */
    private String[] show_prices = {"3万以下", "3-5万", "5-10万", "10-15万", "价格不限"}, need_prices = {"0-3", "3-5", "5-10", "10-15", ""};
    /**
     * Age cells map to fixed year spans; the "-2012" value has no lower bound.
     */
    private String[] show_carAge = {"1年以内", "1-3年", "3-5年", "5年以上", "车龄不限"}, need_carAge = {"2016-2017", "2014-2016", "2012-2014", "-2012", ""};
    private String[] show_color = {"黑", "白", "灰", "红", "银", "蓝", "金", "棕", "颜色不限"}, need_color = {"黑", "白", "灰", "红", "银", "蓝", "金", "棕", ""};
    /**
     * Body-type request values; getFilterDataFromNet matches model-detail results against this
     * array to find their labels.
     */
    private String[] show_carModel = {"微型车", "小型车", "紧凑型车", "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车", "车型不限"},
            need_carModel = {"mini_car", "small_car", "compact_car", "middle_car", "middle_super_car",
                    "suv", "super_car", "luxury_car", "mpv", ""};
    private String[] show_carSource = {"商家", "个人", "类型不限"}, need_carSource = {"dealer", "private", ""};
    private String[] show_carProperty = {"进口", "合资", "国产", "产地不限"}, need_carProperty = {"import", "joint_venture", "domestic", ""};
    /**
     * These request values are the same bucket strings that getFilterDataFromNet builds from
     * engine volumes, so prefilled values check the matching cells. The last bucket "2.6-10.0"
     * carries the "above 2.5" label.
     */
    private String[] show_displacement = {"1.0升以内", "1.1-1.6升", "1.7-2.0升", "2.1-2.5升", "2.5升以上", "排量不限"},
            need_displacement = {"0-1.0", "1.1-1.6", "1.7-2.0", "2.1-2.5", "2.6-10.0", ""};
    private String[] show_speedChange = {"手动", "自动", "变速箱不限"}, need_speedChange = {"manual", "automatic", ""};

    private MyGridView gv_color;
    /**
     * Copied from the shared data and sent by upData on every count request with no emptiness
     * check; nothing in this activity changes them.
     */
    private String isCut, is_certify;


    private NewHotBrandAdapter hotBrandAdapter;

    /**
     * Replaced in initView by the hot brand list held in the application's category data.
     */
    private List<Map<String, String>> hotBrandList = new ArrayList<Map<String, String>>();
    private MyGridView hotBrandGridView;


    public CategoryData mCategoryData;
    /**
     * Count requester. Its URL is set once in onCreate, and upData clears and rebuilds its
     * parameters before each GET.
     */
    private NetDataJson netWork;
    /**
     * Subscription requester, created on the first call to register.
     */
    private NetDataJson registerNetDataJson;

    /**
     * Model-detail requester, created on the first call to getModelDetailData.
     */
    private NetDataJson modelDetailnetWork;
    /**
     * Request values; the multi-select ones are comma-joined need values such as "suv,mpv", and ""
     * means no filter.
     */
    String str_color, str_city, str_prices, str_carModel, str_carAge,
            str_carProperty, str_carSource, str_displacement, str_speedChange;
    String str_domain;
    String str_mile;
    String str_province;
    /**
     * Display labels kept in step with the request values above; saveFilterData stores them in the
     * shared data.
     */
    private String showcolor_name, showage_name, showmoder_name, showcarProperty_name, show_carsourcename, show_speedchangename,
            show_displacementname, show_pricename, show_domain;

    public String mBrandSlug; //网络请求的参数
    public String mBrandName; //用来显示的名字
    public String mModelSlug; //网络请求的参数
    public String mModelName;//用来显示的名字
    public String mModelDetailSlug; //网络请求的参数
    public String mModelDetailName; //用来显示的名字


    /**
     * Filled from a brand picker result and cleared by the no-limit brand cell; saveFilterData
     * does not store it.
     */
    public String mModelThumbnail;//车型图片的Url;

    /**
     * Request codes that onActivityResult uses to tell the brand, city and channel pickers apart.
     */
    private final int REQUEST_BRAND = 2;
    private final int REQUEST_CITY_FRAGMENT = 1;
    private final int REQUEST_DOMAIN = 3;

    /**
     * Last count returned by the server; the subscribe click shows a warning instead of
     * subscribing directly when it exceeds 100. It stays 0 until the first count response arrives.
     */
    int num = 0;


    /**
     * Extras of the most recent brand picker result.
     */
    Bundle bundle;
    /**
     * Maximum price from the brand picker result. It is separate from the local of the same name
     * in getFilterDataFromNet, which writes data.setMax_price.
     */
    public String maxprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate, so they already hold these values while the
        // base class's onCreate runs.
        isSendData = true;
        action = "buy_market_filter";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_filter);

        loadingDialog = new LoadingDialog(this);
        // The activity is its own listener, so count responses arrive in onDataJsonUpdate and
        // onDataJsonError below.
        netWork = new NetDataJson(this);
        // The URL must be set before initView, because initView leads through getSaveData and
        // initGridView to upData, which sends the first count request.
        netWork.setUrl("/mobile/buy/filter-car-count/");
        initView();
    }


    /**
     * 初始化View
     */
    public void initView() {

        buxianTextView = (TextView) findViewById(R.id.buxian);
        domainTextView = (TextView) findViewById(R.id.domain);
        hotBrandGridView = (MyGridView) findViewById(R.id.hotView);

        // The hot brand grid shows the category data's list directly; tapping a cell opens the
        // brand picker preset to that brand (see the hotView case).
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        hotBrandList = mCategoryData.mHotBrandList;

        hotBrandAdapter = new NewHotBrandAdapter(this, hotBrandList);
        hotBrandGridView.setAdapter(hotBrandAdapter);
        // This grid shares onItemClick with the filter grids; onItemClick tells them apart by the
        // parent view's id.
        hotBrandGridView.setOnItemClickListener(this);


        registerTextView = (TextView) findViewById(R.id.register);
        mainView = findViewById(R.id.main_view);
        cityT = (TextView) findViewById(R.id.city);
        closeLl = (LinearLayout) findViewById(R.id.view_close);
        resetT = (TextView) findViewById(R.id.tv_reset);
        completeBtn = (TextView) findViewById(R.id.complete_but);
        start_priceT = (EditText) findViewById(R.id.start_price);
        end_priceT = (EditText) findViewById(R.id.end_price);
        // All of these clicks go to onClick, which switches on the view id.
        registerTextView.setOnClickListener(this);
        cityT.setOnClickListener(this);
        closeLl.setOnClickListener(this);
        resetT.setOnClickListener(this);
        mainView.setOnClickListener(this);
        domainTextView.setOnClickListener(this);
        buxianTextView.setOnClickListener(this);

        gV_brand = (MyGridView) findViewById(R.id.brand);
        gV_price = (MyGridView) findViewById(R.id.price);
        gv_color = (MyGridView) findViewById(R.id.carcolor);
        gV_carAge = (MyGridView) findViewById(R.id.carage);
        gV_carModel = (MyGridView) findViewById(R.id.carmodel);
        gV_carSource = (MyGridView) findViewById(R.id.carsource);
        gV_carProperty = (MyGridView) findViewById(R.id.carproperty);
        gV_displacement = (MyGridView) findViewById(R.id.displacement);
        gV_speedChange = (MyGridView) findViewById(R.id.speedchange);

        // Each grid gets its own adapter with no data yet; initGridView supplies the lists.
        adapter_color = new CarlistSelectFilterAdapter(this);
        adapter_brand = new CarlistSelectFilterAdapter(this);
        adapter_price = new CarlistSelectFilterAdapter(this);
        adapter_carAge = new CarlistSelectFilterAdapter(this);
        adapter_carModel = new CarlistSelectFilterAdapter(this);
        adapter_carSource = new CarlistSelectFilterAdapter(this);
        adapter_carProperty = new CarlistSelectFilterAdapter(this);
        adapter_displacement = new CarlistSelectFilterAdapter(this);
        adapter_speedChange = new CarlistSelectFilterAdapter(this);

        gv_color.setAdapter(adapter_color);
        gV_brand.setAdapter(adapter_brand);
        gV_price.setAdapter(adapter_price);
        gV_carAge.setAdapter(adapter_carAge);
        gV_carModel.setAdapter(adapter_carModel);
        gV_carSource.setAdapter(adapter_carSource);
        gV_carProperty.setAdapter(adapter_carProperty);
        gV_displacement.setAdapter(adapter_displacement);
        gV_speedChange.setAdapter(adapter_speedChange);

        gv_color.setOnItemClickListener(this);
        gV_brand.setOnItemClickListener(this);
        gV_price.setOnItemClickListener(this);
        gV_carAge.setOnItemClickListener(this);
        gV_carModel.setOnItemClickListener(this);
        gV_carSource.setOnItemClickListener(this);
        gV_carProperty.setOnItemClickListener(this);
        gV_displacement.setOnItemClickListener(this);
        gV_speedChange.setOnItemClickListener(this);


        // Must run after all views and adapters exist, because initGridView sets cityT's text,
        // fills the adapters and sends a count request.
        getSaveData();

        // Once both boxes hold text, the typed range replaces any preset. For example, 5 and 12
        // give price "5-12" and label "5-12万", and every price cell is unchecked. Each keystroke
        // that leaves both boxes non-empty sends a new count request.
        start_priceT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String start = start_priceT.getText().toString();
                String end = end_priceT.getText().toString();
                // While either box is empty nothing changes, so clearing the boxes with
                // setText("") never overrides a preset price.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    str_prices = start + "-" + end;
                    show_pricename = str_prices + "万";
                    resetRadio(list_prices);
                    adapter_price.setData(list_prices);
                    upData();
                }
            }
        });
        // Identical to the start-box watcher, so editing either box recomputes the same range from
        // both.
        end_priceT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String start = start_priceT.getText().toString();
                String end = end_priceT.getText().toString();
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    str_prices = start + "-" + end;
                    show_pricename = str_prices + "万";
                    resetRadio(list_prices);
                    adapter_price.setData(list_prices);
                    upData();
                }
            }
        });


    }


    /**
     * 拿到保存的数据
     */
    private void getSaveData() {

        // Copies every saved value into fields. str_mile is only ever read here and sent by
        // upData; nothing in this activity changes it.
        str_color = data.getColor();
        str_city = data.getCity();
        str_province = data.getProvince();
        mBrandSlug = data.getBrandSlug();
        mModelSlug = data.getModelSlug();
        mModelDetailSlug = data.getModel_detailSlug();

        mBrandName = data.getBrandName();
        mModelName = data.getModelName();
        mModelDetailName = data.getModel_detailName();
        str_prices = data.getPrice();

        str_carAge = data.getYear();
        str_carModel = data.getVehicle_model();
        str_carProperty = data.getCar_type();
        str_carSource = data.getCar_attribute();
        str_displacement = data.getCar_volume();
        str_speedChange = data.getControl();

        isCut = data.getIsCut();
        is_certify = data.getIs_certify();

        showcolor_name = data.getShow_color();
        showage_name = data.getShow_age();
        showmoder_name = data.getShow_vehicle_model();
        showcarProperty_name = data.getShow_car_type();
        show_carsourcename = data.getShow_source();
        show_speedchangename = data.getShow_speedchange();
        show_displacementname = data.getShow_displacement();
        show_pricename = data.getShow_price();

        str_domain = data.getCar_domain();
        show_domain = data.getShow_domain();
        str_mile = data.getMile();

        // Rebuilds the grids from the values just loaded and ends with a count request.
        initGridView();
    }

    /**
     * 重置保存的内容
     */

    private void resetData() {
        // Clearing the shared store and then reloading from it returns every field and grid to its
        // cleared state.
        data.clear();
        getSaveData();
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // The city label shows province and city together, either one alone, or "全国" when
        // nationwide mode is set. With neither value and no nationwide flag, the current city from
        // MainActivity is stored in str_city, so it is also sent with requests.
        if (!TextUtils.isEmpty(str_province) && !TextUtils.isEmpty(str_city)) {
            cityT.setText(str_province + " " + str_city);
        } else if (TextUtils.isEmpty(str_province) && !TextUtils.isEmpty(str_city)) {
            cityT.setText(str_city);
        } else if (!TextUtils.isEmpty(str_province) && TextUtils.isEmpty(str_city)) {
            cityT.setText(str_province);
        } else if (data.isCounty()) {
            cityT.setText("全国");
        } else {
            str_city = MainActivity.main.currentCity;
            cityT.setText(str_city);
        }

        //品牌
        list_brands = new ArrayList<>();
        // The brand label prefers model plus detail name; for example, a model name and an empty
        // detail name give the model name alone. Only when both are empty does it fall back to the
        // brand name.
        String str_brands = mModelName + mModelDetailName;
        if (TextUtils.isEmpty(str_brands)) {
            str_brands = mBrandName;
        }
        // With no brand label, only the last (no-limit) cell is checked. Otherwise cell 0 shows
        // the label and is checked.
        for (int i = 0; i < brands.length; i++) {
            SelectBean bean = new SelectBean(brands[i], brands[i], false);
            if (TextUtils.isEmpty(str_brands)) {
                if (i == brands.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (i == 0) {
                    bean.setShow_name(str_brands);
                    bean.setCheack(true);
                }
            }
            list_brands.add(bean);
        }
        //价格
        list_prices = new ArrayList<>();
        // A saved price that is not one of the preset values is a typed range, so it is put back
        // into the two edit boxes.
        if (!TextUtils.isEmpty(str_prices)) {
            List<String> list_prices = Arrays.asList(need_prices);
            if (!list_prices.contains(str_prices)) {
                // setText on the boxes fires the watchers. At this point list_prices is the fresh
                // empty list, so they only set str_prices to the same range, set the label to it
                // plus "万", and send an extra count request.
                setPrice(str_prices);
            }
        }
        // A preset price cell is checked only on an exact match, so a typed range leaves every
        // price cell unchecked.
        for (int i = 0; i < show_prices.length; i++) {
            SelectBean bean = new SelectBean(show_prices[i], need_prices[i], false);
            if (TextUtils.isEmpty(str_prices)) {
                if (i == show_prices.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (str_prices.equals(need_prices[i])) {
                    bean.setCheack(true);
                }
            }
            list_prices.add(bean);
        }
        //车龄
        list_carAge = new ArrayList<>();
        // Multi-select values are stored comma-joined, and a cell is checked when its need value
        // is among the split parts. For example, "2014-2016,-2012" checks cells 1 and 3. An empty
        // value takes the isEmpty branch, which checks only the last cell.
        List<String> list_ages = Arrays.asList(str_carAge.split(","));
        for (int i = 0; i < show_carAge.length; i++) {
            SelectBean bean = new SelectBean(show_carAge[i], need_carAge[i], false);
            if (TextUtils.isEmpty(str_carAge)) {
                if (i == show_carAge.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_ages.contains(need_carAge[i])) {
                    bean.setCheack(true);
                }
            }
            list_carAge.add(bean);
        }
        //颜色
        list_carcolor = new ArrayList<>();
        // Colors follow the same split-and-match rule; for the colors the request values equal the
        // labels.
        List<String> list_colors = Arrays.asList(str_color.split(","));
        for (int i = 0; i < show_color.length; i++) {
            SelectBean bean = new SelectBean(show_color[i], need_color[i], false);
            if (TextUtils.isEmpty(str_color)) {
                if (i == show_color.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_colors.contains(need_color[i])) {
                    bean.setCheack(true);
                }
            }
            list_carcolor.add(bean);
        }
        //车型
        list_carModel = new ArrayList<>();
        List<String> list_carmodels = Arrays.asList(str_carModel.split(","));
        for (int i = 0; i < show_carModel.length; i++) {
            SelectBean bean = new SelectBean(show_carModel[i], need_carModel[i], false);
            if (TextUtils.isEmpty(str_carModel)) {
                if (i == show_carModel.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_carmodels.contains(need_carModel[i])) {
                    bean.setCheack(true);
                }
            }
            list_carModel.add(bean);
        }
        //车源
        list_carSource = new ArrayList<>();
        List<String> list_carsources = Arrays.asList(str_carSource.split(","));
        for (int i = 0; i < show_carSource.length; i++) {
            SelectBean bean = new SelectBean(show_carSource[i], need_carSource[i], false);
            if (TextUtils.isEmpty(str_carSource)) {
                if (i == show_carSource.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_carsources.contains(need_carSource[i])) {
                    bean.setCheack(true);
                }
            }
            list_carSource.add(bean);
        }
        //产地
        list_carProperty = new ArrayList<>();
        List<String> list_carprops = Arrays.asList(str_carProperty.split(","));
        for (int i = 0; i < show_carProperty.length; i++) {
            SelectBean bean = new SelectBean(show_carProperty[i], need_carProperty[i], false);
            if (TextUtils.isEmpty(str_carProperty)) {
                if (i == show_carProperty.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_carprops.contains(need_carProperty[i])) {
                    bean.setCheack(true);
                }
            }
            list_carProperty.add(bean);
        }
        //排量
        list_displacement = new ArrayList<>();
        // Displacement values prefilled by getFilterDataFromNet, such as "1.1-1.6,2.1-2.5", check
        // cells 1 and 3 here.
        List<String> list_displacements = Arrays.asList(str_displacement.split(","));
        for (int i = 0; i < show_displacement.length; i++) {
            SelectBean bean = new SelectBean(show_displacement[i], need_displacement[i], false);
            if (TextUtils.isEmpty(str_displacement)) {
                if (i == show_displacement.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_displacements.contains(need_displacement[i])) {
                    bean.setCheack(true);
                }
            }
            list_displacement.add(bean);
        }
        //变速箱
        list_speedChange = new ArrayList<>();
        List<String> list_speeds = Arrays.asList(str_speedChange.split(","));
        for (int i = 0; i < show_speedChange.length; i++) {
            SelectBean bean = new SelectBean(show_speedChange[i], need_speedChange[i], false);
            if (TextUtils.isEmpty(str_speedChange)) {
                if (i == show_speedChange.length - 1) {
                    bean.setCheack(true);
                }
            } else {
                if (list_speeds.contains(need_speedChange[i])) {
                    bean.setCheack(true);
                }
            }
            list_speedChange.add(bean);
        }

        // The adapters get the new lists; later clicks change these same list objects in place and
        // pass them back through setData.
        adapter_color.setData(list_carcolor);
        adapter_brand.setData(list_brands);
        adapter_price.setData(list_prices);
        adapter_carAge.setData(list_carAge);
        adapter_carModel.setData(list_carModel);
        adapter_carSource.setData(list_carSource);
        adapter_carProperty.setData(list_carProperty);
        adapter_displacement.setData(list_displacement);
        adapter_speedChange.setData(list_speedChange);


        // The channel label has a trailing comma trimmed, so "A,B," shows as "A,B", and the two
        // channel buttons are styled as domain-selected. With no saved label, the buttons keep
        // their current look.
        if (!TextUtils.isEmpty(show_domain)) {

            if (show_domain.endsWith(",")) {
                domainTextView.setText(show_domain.substring(0, show_domain.length() - 1));
            } else {
                domainTextView.setText(show_domain);
            }
            buxianTextView.setBackgroundResource(R.drawable.discount_filter_normal);
            buxianTextView.setTextColor(getResources().getColor(R.color.text_details_color));
            domainTextView.setBackgroundResource(R.drawable.button_big_bg_normal);
            domainTextView.setTextColor(getResources().getColor(R.color.white));
        }
        // Every rebuild ends with a count request for the current fields.
        upData();
    }

    /**
     * 重置单选控件
     */
    private void resetRadio(List<SelectBean> list) {
        // Single-select helper for price and brand: clears every flag so that the caller can check
        // exactly one cell.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheack(false);
        }
    }

    /**
     * 重置多选框
     */
    private String resetChecked(List<SelectBean> list, int position) {
        //返回结果包含两个（name，showname）
        String str_name;
        String show_name;
        SelectBean sb = list.get(position);
        boolean ischeck = sb.isCheack();
        if (position != list.size() - 1) {//选中+其他，则取消最后一项（不限）
            sb.setCheack(!ischeck);
            list.get(list.size() - 1).setCheack(false);
        } else {//选中不限，就清空其他所有
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheack(false);
            }
            sb.setCheack(true);
        }
        //选出check=true的值，并拼接
        List<String> checkedName = new ArrayList<>();
        List<String> checkedShowName = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheack()) {
                // The no-limit cell adds "" as its request value and no label, so choosing it
                // yields "&". Java's split drops trailing empty strings, so "&".split("&") has
                // length 0, which is why callers check the array length.
                if (i == list.size() - 1) {
                    checkedName.add("");
                } else {
                    checkedName.add(list.get(i).getNeed_name());
                    checkedShowName.add(list.get(i).getShow_name());
                }
            }
        }
        if (checkedName.isEmpty()) {
            checkedName.add("");
            list.get(list.size() - 1).setCheack(true);
            checkedShowName.clear();
        }

        str_name = setcomposing(checkedName);
        show_name = setcomposing(checkedShowName);
        return str_name + "&" + show_name;
    }

    /**
     * Joins with commas and no trailing comma: ["a","b"] gives "a,b", an empty list gives "", and
     * [""] gives "".
     */
    private String setcomposing(List<String> checkedName) {
        String names = "";
        for (int i = 0; i < checkedName.size(); i++) {
            if (i == checkedName.size() - 1) {
                names = names + checkedName.get(i);
            } else {
                names = names + checkedName.get(i) + ",";
            }
        }
        return names;
    }


    /**
     * 将str_price的值制定到EditView
     *
     * @param price
     */
    private void setPrice(String price) {
        // Exactly two parts fill the boxes, for example "5-12" puts 5 and 12. Any other shape
        // clears both boxes; "15-" splits to one part because split drops the trailing empty
        // string.
        String[] prices = price.split("-");
        if (prices.length == 2) {
            start_priceT.setText(prices[0]);
            end_priceT.setText(prices[1]);
        } else {
            start_priceT.setText("");
            end_priceT.setText("");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.price:
                // The preset cell's values are taken before the boxes are cleared. The cleared
                // boxes leave the watchers inactive, so the preset stands.
                resetRadio(list_prices);
                list_prices.get(position).setCheack(true);
                adapter_price.setData(list_prices);
                        str_prices = list_prices.get(position).getNeed_name();
                        show_pricename = list_prices.get(position).getShow_name();
                        start_priceT.setText("");
                        end_priceT.setText("");
                        upData();
                break;
            case R.id.hotView:
                // Opens the brand picker with the tapped hot brand preset and the model fields
                // empty. The result comes back as REQUEST_BRAND, the same as a manual brand
                // choice.
                HashMap<String, String> map = (HashMap<String, String>) hotBrandAdapter.getItem(position);

                Intent intent = new Intent();
                intent.setClass(this, CategoryActivity.class);

                intent.putExtra(Const.BRAND_NAME_KEY, map.get("name"));
                intent.putExtra(Const.BRAND_SLUG_KEY, map.get("slug"));
                intent.putExtra(Const.MODEL_NAME_KEY, "");
                intent.putExtra(Const.MODEL_SLUG_KEY, "");
                intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, "");
                intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, "");
                intent.putExtra("isFromFilter", true);
                intent.putExtra("needModelDetailFragment", false);

                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.brand:
                resetRadio(list_brands);
                if (position == 0) {
                    // Opens the brand picker with the current brand and model; onActivityResult
                    // applies the choice.
                    clickManualBrand();
                } else {
                    //没有手动选择品牌选择车型，清空车系和车型的选中条件
                    data.setIsCounty(false);
                    // Choosing "any" brand drops the brand, the model and every model-derived
                    // filter, and unlocks the configuration grids. A nationwide choice (no province
                    // and no city) falls back to the current city, since the city picker offers
                    // the nationwide choice only while a model slug is set; a chosen place stays.
                    if (TextUtils.isEmpty(str_province) && TextUtils.isEmpty(str_city)) {
                        str_city = MainActivity.main.currentCity;
                    }
                    data.setIsCanClick(true);
                    list_brands.get(position).setCheack(true);
                    // Cell 0 goes back to its prompt label. initGridView below then rebuilds every
                    // list from the cleared fields, which checks the no-limit brand cell and sends
                    // a count request.
                    list_brands.get(0).setShow_name(brands[0]);
                    adapter_brand.setData(list_brands);

                    data.clearModelData();
                    str_carModel = "";
                    str_carProperty = "";
                    str_displacement = "";
                    str_speedChange = "";
                    showmoder_name = "";
                    showcarProperty_name = "";
                    show_displacementname = "";
                    show_speedchangename = "";

                    mBrandSlug = "";
                    mBrandName = "";
                    mModelSlug = "";
                    mModelName = "";
                    mModelDetailName = "";
                    mModelDetailSlug = "";
                    mModelThumbnail = "";

                    initGridView();

                }
                break;
            // Multi-select pattern shared by the grids below: toggle, split the "values&labels"
            // result, and fall back to "" when a part is missing (see resetChecked for the "&"
            // case).
            case R.id.carage:
                String[] datas = resetChecked(list_carAge, position).split("&");
                if (datas.length >= 1) {
                    str_carAge = datas[0];
                } else {
                    str_carAge = "";
                }
                if (datas.length >= 2) {
                    showage_name = datas[1];
                } else {
                    showage_name = "";
                }

                adapter_carAge.setData(list_carAge);
                upData();
                break;
            case R.id.carcolor:
                String[] datas2 = resetChecked(list_carcolor, position).split("&");
                if (datas2.length >= 1) {
                    str_color = datas2[0];
                } else {
                    str_color = "";
                }
                if (datas2.length >= 2) {
                    showcolor_name = datas2[1];
                } else {
                    showcolor_name = "";
                }

                adapter_color.setData(list_carcolor);
                upData();
                break;
            // Body type, origin, displacement and transmission are locked while isCanClick is
            // false, which getFilterDataFromNet sets after a model prefill. A tap then asks for
            // confirmation first, passing type codes 0 to 3. Age, color and source are never
            // locked.
            case R.id.carmodel:
                if (!data.isCanClick()) {
                    showDiaglogFilter(0, position);
                } else {
                    String[] datas3 = resetChecked(list_carModel, position).split("&");
                    if (datas3.length >= 1) {
                        str_carModel = datas3[0];
                    } else {
                        str_carModel = "";
                    }
                    if (datas3.length >= 2) {
                        showmoder_name = datas3[1];
                    } else {
                        showmoder_name = "";
                    }
                    adapter_carModel.setData(list_carModel);
                    upData();
                }
                break;
            case R.id.carsource:
                String[] datas4 = resetChecked(list_carSource, position).split("&");
                if (datas4.length >= 1) {
                    str_carSource = datas4[0];
                } else {
                    str_carSource = "";
                }
                if (datas4.length >= 2) {
                    show_carsourcename = datas4[1];
                } else {
                    show_carsourcename = "";
                }
                adapter_carSource.setData(list_carSource);
                upData();
                break;
            case R.id.carproperty:
                if (!data.isCanClick()) {
                    showDiaglogFilter(1, position);
                } else {
                    String[] datas5 = resetChecked(list_carProperty, position).split("&");
                    if (datas5.length >= 1) {
                        str_carProperty = datas5[0];
                    } else {
                        str_carProperty = "";
                    }
                    if (datas5.length >= 2) {
                        showcarProperty_name = datas5[1];
                    } else {
                        showcarProperty_name = "";
                    }
                    adapter_carProperty.setData(list_carProperty);
                    upData();
                }
                break;
            case R.id.displacement:
                if (!data.isCanClick()) {
                    showDiaglogFilter(2, position);
                } else {
                    String[] datas6 = resetChecked(list_displacement, position).split("&");
                    if (datas6.length >= 1) {
                        str_displacement = datas6[0];
                    } else {
                        str_displacement = "";
                    }
                    if (datas6.length >= 2) {
                        show_displacementname = datas6[1];
                    } else {
                        show_displacementname = "";
                    }
                    adapter_displacement.setData(list_displacement);
                    upData();
                }
                break;
            case R.id.speedchange:
                if (!data.isCanClick()) {
                    showDiaglogFilter(3, position);
                } else {
                    String[] datas7 = resetChecked(list_speedChange, position).split("&");
                    if (datas7.length >= 1) {
                        str_speedChange = datas7[0];
                    } else {
                        str_speedChange = "";
                    }
                    if (datas7.length >= 2) {
                        show_speedchangename = datas7[1];
                    } else {
                        show_speedchangename = "";
                    }
                    adapter_speedChange.setData(list_speedChange);
                    upData();
                }
                break;


        }
    }

    /**
     * The type code picks the grid: 0 is body type, 1 is origin, 2 is displacement and 3 is
     * transmission. The positive button only closes the dialog and leaves the selection unchanged.
     */
    private void showDiaglogFilter(final int type, final int position) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示");
        ad.setMessage("该配置是该车型的出厂标准配置，修改配置后可能无法为您找到您需要的车辆。");
        ad.setPositiveButton("取消修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.setNegativeButton("确认条件", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming unlocks all four configuration grids at once, so later taps on any of
                // them skip this dialog until another model prefill locks them again.
                data.setIsCanClick(true);
                if (type == 0) {
                    String[] datas3 = resetChecked(list_carModel, position).split("&");
                    if (datas3.length >= 1) {
                        str_carModel = datas3[0];
                    } else {
                        str_carModel = "";
                    }
                    if (datas3.length >= 2) {
                        showmoder_name = datas3[1];
                    } else {
                        showmoder_name = "";
                    }
                    adapter_carModel.setData(list_carModel);
                    upData();
                } else if (type == 1) {
                    String[] datas5 = resetChecked(list_carProperty, position).split("&");
                    if (datas5.length >= 1) {
                        str_carProperty = datas5[0];
                    } else {
                        str_carProperty = "";
                    }
                    if (datas5.length >= 2) {
                        showcarProperty_name = datas5[1];
                    } else {
                        showcarProperty_name = "";
                    }
                    adapter_carProperty.setData(list_carProperty);
                    upData();
                } else if (type == 2) {
                    String[] datas6 = resetChecked(list_displacement, position).split("&");
                    if (datas6.length >= 1) {
                        str_displacement = datas6[0];
                    } else {
                        str_displacement = "";
                    }
                    if (datas6.length >= 2) {
                        show_displacementname = datas6[1];
                    } else {
                        show_displacementname = "";
                    }
                    adapter_displacement.setData(list_displacement);
                    upData();
                } else if (type == 3) {
                    String[] datas7 = resetChecked(list_speedChange, position).split("&");
                    if (datas7.length >= 1) {
                        str_speedChange = datas7[0];
                    } else {
                        str_speedChange = "";
                    }
                    if (datas7.length >= 2) {
                        show_speedchangename = datas7[1];
                    } else {
                        show_speedchangename = "";
                    }
                    adapter_speedChange.setData(list_speedChange);
                    upData();
                }


            }
        });

        ad.create().show();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed count request only shows the message; the button keeps its last count.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        try {
            // A response without a "count" key falls into the catch and shows a not-found toast;
            // the count string is parsed in setSearchResult.
            setSearchResult(json.getString("count"));
        } catch (JSONException e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void setSearchResult(String count) {
        // The parsed count is stored in num for the subscribe click and shown on the complete
        // button.
        num = Integer.parseInt(count);
        completeBtn.setText("立刻查看\n目前共找到 " + num + " 辆车源");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                clickLocation();
                break;
            case R.id.register:


                // Counts above 100 ask the user to narrow the filter first, and the dialog's
                // confirm button still subscribes.
                if (num > 100) {
                    showDialog();
                } else {
                    register();
                }

                break;
            case R.id.view_close:

                finish();
                break;
            case R.id.tv_reset:
                // The boxes are cleared first; empty boxes leave the watchers inactive, and
                // resetData then reloads everything from the cleared store.
                start_priceT.setText("");
                end_priceT.setText("");
                resetData();
                break;
            case R.id.domain:
                if (mDomains == null) {
                    mDomains = new ArrayList<>();
                }
                Intent intent = new Intent();
                // The picker receives the current channel label string; its choice returns as
                // REQUEST_DOMAIN.
                intent.putExtra("domainString", show_domain);
                intent.setClass(this, DomainActivity.class);
                startActivityForResult(intent, REQUEST_DOMAIN);
                break;
            case R.id.buxian:
                // Choosing no channel limit styles this button as selected, clears the channel
                // list and values, restores the domain button's prompt and refreshes the count.
                buxianTextView.setBackgroundResource(R.drawable.button_big_bg_normal);
                buxianTextView.setTextColor(getResources().getColor(R.color.white));
                if (mDomains != null) {
                    mDomains.clear();
                }
                show_domain = "";
                str_domain = "";
                domainTextView.setText("渠道选择");
                domainTextView.setBackgroundResource(R.drawable.discount_filter_normal);
                domainTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                upData();
                break;
            case R.id.main_view:
                // Saves the selection into the shared CarListFilterData and returns RESULT_OK.
                saveFilterData();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void register() {

        // Records the subscribe click with StepMonitor before sending the request.
        StepMonitor.getInstance().addMonitor(new Monitor("click", "buy_market_filter_subscribe", System.currentTimeMillis(), roll_pages));
        if (registerNetDataJson == null) {
            // Created once. Its callbacks dismiss the loading dialog and show either the server
            // message or a success toast.
            registerNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    Toast.makeText(CarListFilterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.dismiss();
                    Toast.makeText(CarListFilterActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();

                }
            });
        }
        // Unlike upData, the subscription sends each filter even when it is empty, and it sends no
        // model_detail, domain, mile, is_cut_price or is_certify parameters.
        registerNetDataJson.addParam("city", str_city);
        registerNetDataJson.addParam("brand", mBrandSlug);
        registerNetDataJson.addParam("model", mModelSlug);
        registerNetDataJson.addParam("vehicle_model", str_carModel);
        registerNetDataJson.addParam("price", str_prices);
        registerNetDataJson.addParam("year", str_carAge);
        registerNetDataJson.addParam("car_type", str_carProperty);
        registerNetDataJson.addParam("colors", str_color);
        registerNetDataJson.addParam("control", str_speedChange);
        registerNetDataJson.addParam("car_volume", str_displacement);
        registerNetDataJson.addParam("car_attribute", str_carSource);
        registerNetDataJson.addParam("province", str_province);
        registerNetDataJson.setUrl("/mobile/buy/subscribe-filter-car/");
        registerNetDataJson.request("post");
        loadingDialog.show();
    }

    private void showDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示");
        ad.setMessage("您的条件过于宽泛，为给您提供精准的车源，建议您细化选车条件。");
        ad.setPositiveButton("继续细化", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only the negative button subscribes; the positive one closes the dialog so that the user
        // can keep refining.
        ad.setNegativeButton("确认条件", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                register();
            }
        });

        ad.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_BRAND) {//品牌数据拿到
                // The shared store's brand is cleared right away, and the new brand and model
                // values are read with "" as the default for missing extras.
                bundle = result.getExtras();
                data.cleanBrand();

                mBrandSlug = bundle.getString("brandSlug", "");
                mBrandName = bundle.getString("brandName", "");
                mModelSlug = bundle.getString("modelSlug", "");
                mModelName = bundle.getString("modelName", "");
                mModelDetailName = bundle.getString("modelDetailName", "");
                mModelDetailSlug = bundle.getString("modelDetailSlug", "");
                mModelThumbnail = bundle.getString("modelThumbnail", "");
                maxprice = bundle.getString("maxprice", "");

                // Same label rule as initGridView: model plus detail name, otherwise the brand
                // name.
                String showText = mModelName + mModelDetailName;

                if ("".equals(showText)) {
                    showText = mBrandName;
                }
                // With both a brand and a model, the model-detail query prefills the configuration
                // grids, and its success path rebuilds the grids and refreshes the count. Cell 0
                // is checked with the label; requests use the slugs, not this cell's values.
                if (!"".equals(mModelSlug) && !"".equals(mBrandSlug)) {
                    getModelDetailData(mBrandSlug, mModelSlug);
                    list_brands.get(0).setCheack(true);
                    list_brands.get(0).setShow_name(showText);
                    list_brands.get(0).setNeed_name(showText);
                    adapter_brand.setData(list_brands);
                } else {
                    //没有手动选择品牌选择车型，清空车系和车型的选中条件
                    data.setIsCanClick(true);

                    data.clearModelData();
                    str_carModel = "";
                    str_carProperty = "";
                    str_displacement = "";
                    str_speedChange = "";
                    showmoder_name = "";
                    showcarProperty_name = "";
                    show_displacementname = "";
                    show_speedchangename = "";

                    data.setIsCounty(false);
                    // As with the "any" brand cell, leaving a model also leaves nationwide mode,
                    // so a nationwide choice falls back to the current city.
                    if (TextUtils.isEmpty(str_province) && TextUtils.isEmpty(str_city)) {
                        str_city = MainActivity.main.currentCity;
                    }

                    initGridView();

                }

            } else if (requestCode == REQUEST_CITY_FRAGMENT) {
                // An empty province and city from the picker mean nationwide. The isCounty flag
                // records this, so later rebuilds keep "全国" instead of falling back to the current
                // city.
                Bundle bundle = result.getExtras();
                str_city = bundle.getString("citylist", "");
                str_province = bundle.getString("province_list", "");

                if (!TextUtils.isEmpty(str_province) && !TextUtils.isEmpty(str_city)) {
                    cityT.setText(str_province + " " + str_city);
                    data.setIsCounty(false);
                } else if (TextUtils.isEmpty(str_province) && !TextUtils.isEmpty(str_city)) {
                    cityT.setText(str_city);
                    data.setIsCounty(false);
                } else if (!TextUtils.isEmpty(str_province) && TextUtils.isEmpty(str_city)) {
                    cityT.setText(str_province);
                    data.setIsCounty(false);
                } else {
                    data.setIsCounty(true);
                    cityT.setText("全国");
                }

                upData();
            } else if (requestCode == REQUEST_DOMAIN) {
                // The picker returns the full channel list with check flags; getDomainString turns
                // it into a label and request values.
                mDomains = result.getExtras().getParcelableArrayList("Domain");
                String title = getDomainString();

                // No checked channel is treated like tapping the no-limit channel button.
                if (TextUtils.isEmpty(title)) {
                    buxianTextView.setBackgroundResource(R.drawable.button_big_bg_normal);
                    buxianTextView.setTextColor(getResources().getColor(R.color.white));
                    domainTextView.setBackgroundResource(R.drawable.discount_filter_normal);
                    domainTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                    if (mDomains != null) {
                        mDomains.clear();
                    }
                    show_domain = "";
                    str_domain = "";
                    domainTextView.setText("渠道选择");
                } else {
                    buxianTextView.setBackgroundResource(R.drawable.discount_filter_normal);
                    buxianTextView.setTextColor(getResources().getColor(R.color.text_details_color));
                    domainTextView.setBackgroundResource(R.drawable.button_big_bg_normal);
                    domainTextView.setTextColor(getResources().getColor(R.color.white));
                    domainTextView.setText(title);
                }
                upData();
            }
        }
    }

    private String getDomainString() {
        String string;
        // A null or empty list clears both the label and the request values.
        if (mDomains == null || mDomains.size() == 0) {
            string = "";
            show_domain = "";
            str_domain = "";
        } else {
            int size = mDomains.size();
            StringBuilder sb = new StringBuilder();
            StringBuilder value = new StringBuilder();
            // A comma follows every checked item except the list's last item. If the last item is
            // unchecked, the result keeps a trailing comma: A checked and B unchecked give "A,".
            // initGridView trims that comma for display.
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
            show_domain = sb.toString();
            str_domain = value.toString();
            string = show_domain;
        }
        return string;
    }


    private void clickManualBrand() {
        Intent intent = new Intent();
        intent.setClass(this, CategoryActivity.class);
        // The picker opens at the current brand and model; the detail name and slug are not
        // passed.
        intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
        intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
        intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
        intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
        intent.putExtra("needModelDetailFragment", false);
        intent.putExtra("isFromFilter", true);

        startActivityForResult(intent, REQUEST_BRAND);
    }

    private void clickLocation() {
        Intent intent = new Intent();
        intent.setClass(this, CitySelectAvtivity.class);
        // The picker offers the nationwide choice only while a model slug is set.
        if (!TextUtils.isEmpty(mModelSlug)) {
            intent.putExtra("show_county", true);
        }
        startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
    }

    private boolean priceInvaid(String price) {
        boolean valid = false;
        String[] prices = price.split("-");
        if (prices.length == 2) {
            int front = Integer.parseInt(prices[0]);
            int back = Integer.parseInt(prices[1]);
            if (back < front) {
                return valid;
            }
        }
        return true;
    }

    private void upData() {
        // Parameters are rebuilt from scratch, so a filter that was cleared drops out of the
        // request.
        netWork.clearMap();
        // Empty values are skipped, so no-limit choices add no parameter.
        if (!TextUtils.isEmpty(str_city)) {
            netWork.addParam("city", str_city);
        }
        if (!TextUtils.isEmpty(str_province)) {
            netWork.addParam("province", str_province);
        }
        if (!TextUtils.isEmpty(mBrandSlug)) {
            netWork.addParam("brand", mBrandSlug);
        }
        if (!TextUtils.isEmpty(mModelSlug)) {
            netWork.addParam("model", mModelSlug);
        }
        if (!TextUtils.isEmpty(mModelDetailSlug)) {
            netWork.addParam("model_detail", mModelDetailSlug);
        }
        if (!TextUtils.isEmpty(str_prices)) {
            netWork.addParam("price", str_prices);
        }
        if (!TextUtils.isEmpty(str_carAge)) {
            netWork.addParam("year", str_carAge);
        }
        if (!TextUtils.isEmpty(str_color)) {
            netWork.addParam("colors", str_color);
        }
        if (!TextUtils.isEmpty(str_carModel)) {
            netWork.addParam("vehicle_model", str_carModel);
        }
        if (!TextUtils.isEmpty(str_carProperty)) {
            netWork.addParam("car_type", str_carProperty);
        }
        if (!TextUtils.isEmpty(str_carSource)) {
            netWork.addParam("car_attribute", str_carSource);
        }
        if (!TextUtils.isEmpty(str_displacement)) {
            netWork.addParam("car_volume", str_displacement);
        }
        if (!TextUtils.isEmpty(str_speedChange)) {
            netWork.addParam("control", str_speedChange);
        }
        if (!TextUtils.isEmpty(str_domain)) {
            netWork.addParam("domain", str_domain);
        }
        if (!TextUtils.isEmpty(str_mile)) {
            netWork.addParam("mile", str_mile);
        }
        // These two are always sent, whatever their values.
        netWork.addParam("is_cut_price", isCut);
        netWork.addParam("is_certify", is_certify);
        netWork.request("get");
    }

    private void saveFilterData() {
        // Writes the request values and labels back to the shared store. The nationwide flag, the
        // lock flag and the maximum price were already stored when they changed.
        data.setCity(str_city);
        data.setBrandSlug(mBrandSlug);
        data.setModelSlug(mModelSlug);
        data.setModel_detailSlug(mModelDetailSlug);

        data.setBrandName(mBrandName);
        data.setModelName(mModelName);
        data.setModel_detailName(mModelDetailName);
        data.setPrice(str_prices);
        data.setYear(str_carAge);//车龄
        data.setVehicle_model(str_carModel);
        data.setCar_type(str_carProperty);
        data.setCar_attribute(str_carSource);
        data.setCar_volume(str_displacement);
        data.setColor(str_color);
        data.setControl(str_speedChange);

        data.setProvince(str_province);


        data.setShow_price(show_pricename);
        data.setShow_age(showage_name);
        data.setShow_vehicle_model(showmoder_name);
        data.setShow_car_type(showcarProperty_name);
        data.setShow_source(show_carsourcename);
        data.setShow_displacement(show_displacementname);
        data.setShow_speedchange(show_speedchangename);
        data.setShow_color(showcolor_name);
        data.setShow_domain(show_domain);
        data.setCar_domain(str_domain);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each requester that exists; the two created lazily may still be null.
        if (netWork != null) {
            netWork.cancelTask();
        }
        if (modelDetailnetWork != null) {
            modelDetailnetWork.cancelTask();
        }
        if (registerNetDataJson != null) {
            registerNetDataJson.cancelTask();
        }
    }

    /**
     * 获取车型数据
     */
    private void getModelDetailData(String brand, String model) {
        if (modelDetailnetWork == null) {
            // Created once. A request error or a parse failure unlocks the grids with no prefill.
            // A response whose status is not "success" leaves the lock state and the grids as they
            // are.
            modelDetailnetWork = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    data.setIsCanClick(true);
                }

                @Override
                public void onDataJsonUpdate(String json) {
                    try {
                        Gson gson = new Gson();
                        ModelDetialBean modelDetialBean = gson.fromJson(json, ModelDetialBean.class);
                        if ("success".equals(modelDetialBean.getStatus())) {
                            getFilterDataFromNet(modelDetialBean);
                        }
                    } catch (Exception e) {
                        data.setIsCanClick(true);
                    }
                }
            }, 1);
        }
        modelDetailnetWork.setUrl("/mobile/api/detail-model-query/");
        modelDetailnetWork.addParam("brand", brand);
        modelDetailnetWork.addParam("model", model);
        modelDetailnetWork.request("get");

    }

    private void getFilterDataFromNet(ModelDetialBean modelDetialBean) {
        // TreeSets drop duplicate values across model details and iterate in sorted order, so the
        // joined values come out sorted.
        TreeSet<String> vehicleModelSet = new TreeSet<>();
        TreeSet<String> carTypeSet = new TreeSet<>();
        TreeSet<String> controlSet = new TreeSet<>();
        TreeSet<String> volumeSet = new TreeSet<>();
        double maxprice = 0;
        for (ModelDetialBean.DetailModelEntity detailModelEntities :
                modelDetialBean.getDetail_model()) {
            // Tracks the highest price_bn value; it is stored truncated to an int, so 15.8 becomes
            // "15".
            double max = Double.parseDouble(detailModelEntities.getPrice_bn());

            if (max >= maxprice) {
                maxprice = max;
            }

            String vehicle_model_str = detailModelEntities.getVehicle_model();

            vehicleModelSet.add(vehicle_model_str);
            carTypeSet.add(detailModelEntities.getCar_type());
            controlSet.add(detailModelEntities.getControl());
            volumeSet.add(detailModelEntities.getVolume());
        }


        data.setMax_price("" + (int) maxprice);

        volumeSet.comparator();

        //除品牌外其它各项均重置

        data.clearModelData();
        str_carModel = "";
        str_carProperty = "";
        str_displacement = "";
        str_speedChange = "";

        showmoder_name = "";
        show_speedchangename = "";
        showcarProperty_name = "";
        show_displacementname = "";

        int size = need_carModel.length;
        // Each value is sent as-is, but it gets a label only when it matches a need_carModel
        // entry. For example, {"compact_car","suv"} gives "compact_car,suv" and "紧凑型车,SUV" once
        // the trailing commas are cut.
        for (String str : vehicleModelSet) {
            for (int i = 0; i < size; i++) {
                if (str.equals(need_carModel[i])) {
                    showmoder_name += show_carModel[i] + ",";
                }
            }
            str_carModel += str + ",";
        }
        if (!TextUtils.isEmpty(str_carModel)) {
            str_carModel = str_carModel.substring(0, str_carModel.length() - 1);
        }
        if (!TextUtils.isEmpty(showmoder_name)) {
            showmoder_name = showmoder_name.substring(0, showmoder_name.length() - 1);
        }


        size = need_carProperty.length;
        for (String str : carTypeSet) {
            for (int i = 0; i < size; i++) {
                if (str.equals(need_carProperty[i])) {
                    showcarProperty_name += show_carProperty[i] + ",";
                }
            }
            str_carProperty += str + ",";
        }
        if (!TextUtils.isEmpty(str_carProperty)) {
            str_carProperty = str_carProperty.substring(0, str_carProperty.length() - 1);
        }
        if (!TextUtils.isEmpty(showcarProperty_name)) {
            showcarProperty_name = showcarProperty_name.substring(0, showcarProperty_name.length() - 1);
        }

        size = need_speedChange.length;
        for (String str : controlSet) {
            for (int i = 0; i < size; i++) {
                if (str.equals(need_speedChange[i])) {
                    show_speedchangename += show_speedChange[i] + ",";
                }
            }
            str_speedChange += str + ",";
        }
        if (!TextUtils.isEmpty(str_speedChange)) {
            str_speedChange = str_speedChange.substring(0, str_speedChange.length() - 1);
        }
        if (!TextUtils.isEmpty(show_speedchangename)) {
            show_speedchangename = show_speedchangename.substring(0, show_speedchangename.length() - 1);
        }

        // Volumes map to the displacement buckets, and the contains check adds each bucket once:
        // 1.5 gives "1.1-1.6". A volume between buckets, such as 2.05, or above 10.0 matches no
        // branch and is dropped.
        for (String str : volumeSet) {
            float volume = Float.parseFloat(str);
            if (volume <= 1.0f) {
                if (!str_displacement.contains("0-1.0")) {
                    str_displacement += "0-1.0,";
                    show_displacementname += "1.0升以内,";
                }
            } else if ((volume <= 1.6f) && (volume >= 1.1f)) {
                if (!str_displacement.contains("1.1-1.6")) {
                    str_displacement += "1.1-1.6,";
                    show_displacementname += "1.1-1.6升,";
                }
            } else if ((volume <= 2.0f) && (volume >= 1.7f)) {
                if (!str_displacement.contains("1.7-2.0")) {
                    str_displacement += "1.7-2.0,";
                    show_displacementname += "1.7-2.0升,";
                }
            } else if ((volume <= 2.5f) && (volume >= 2.1f)) {
                if (!str_displacement.contains("2.1-2.5")) {
                    str_displacement += "2.1-2.5,";
                    show_displacementname += "2.1-2.5升,";
                }
            } else if ((volume <= 10.0f) && (volume >= 2.6f)) {
                if (!str_displacement.contains("2.6-10.0")) {
                    str_displacement += "2.6-10.0,";
                    show_displacementname += "2.5升以上,";
                }
            }
        }
        if (!TextUtils.isEmpty(str_displacement)) {
            str_displacement = str_displacement.substring(0, str_displacement.length() - 1);
        }
        if (!TextUtils.isEmpty(show_displacementname)) {
            show_displacementname = show_displacementname.substring(0, show_displacementname.length() - 1);
        }
        //配置项已按车型填充，修改前需确认
        data.setIsCanClick(false);

        // Rebuilds the grids to show the prefilled, now locked selections and sends a count
        // request for them.
        initGridView();
    }
}
