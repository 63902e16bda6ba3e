/*
 * Lets the user build a used-car subscription filter (city, brand and series, price, age, color,
 * body type, origin, displacement, gearbox and seller type) and shows how many cars currently
 * match it. Saved choices come from a FindCarData record loaded through PreferenceUtils:
 * getSaveData copies them into the str_ request values and show display names, and initGridView
 * turns those into checked SelectBean chips for each grid. Every later change goes through upData,
 * which sends all current values to the count endpoint, and onDataJsonUpdate puts the returned
 * count on the confirm button. Picking a brand series fetches that series' model details, which
 * set and then lock the body type, origin, displacement and gearbox chips. Confirming writes every
 * value back into the record and saves it.
 */
package com.dalritor.activity.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.NewHotBrandAdapter;
import com.dalritor.adapter.car.CarlistSelectFilterAdapter;
import com.dalritor.bean.SelectBean;
import com.dalritor.bean.car.ModelDetialBean;
import com.dalritor.constant.Const;
import com.dalritor.data.CategoryData;
import com.dalritor.data.FindCarData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.widget.MyGridView;
import com.dalritor.widget.MySwipeBackActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for count responses, for item clicks on every grid and for
 * button clicks, so each handler switches on the id of the view that fired.
 */
public class FindCarFilterActivity extends MySwipeBackActivity implements NetDataJson.OnNetDataJsonListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Loads the saved FindCarData in initView and writes it back in saveFilterData.
     */
    private PreferenceUtils mPreferenceUtils;
    /**
     * Holds the extras of the last brand result from CategoryActivity.
     */
    private Bundle bundle;
    private SwipeBackLayout mSwipeBackLayout;

    private TextView registerTextView;
    /**
     * 关闭按钮
     */
    private View closeView;
    /**
     * 重置按钮
     */
    private TextView resetTextview;
    /**
     * 完成按钮
     */
    private TextView confirmTextView;

    /**
     * Created on the first series pick and then reused. It is kept apart from mNetDataJson because
     * that object's URL is set once in onCreate for the count query, and upData only swaps its
     * params.
     */
    private NetDataJson modelDetailnetWork;
    /**
     * The saved filter record; a null load from preferences is replaced in getSaveData. Its
     * isCanClick flag decides whether the model, property, displacement and gearbox grids accept
     * taps.
     */
    private FindCarData data;
    /**
     * Sends the match-count query; see upData.
     */
    private NetDataJson mNetDataJson;
    /**
     * Each str_ value is exactly what upData sends. Multi-select groups hold a comma-joined list
     * of need_ values, price holds one "a-b" range, and an empty string means no limit. The show
     * names hold the matching comma-joined labels, which are saved with the record.
     */
    private String str_color, // 车的颜色
            str_city, // 城市
            str_prices, // 价格
            str_carAge, // 车龄
            str_carModel, // 车型
            str_carProperty,// 属性
            str_displacement,// 排量
            str_carSource,// 车源
            str_speedChange,// 变速箱
            showcolor_name,
            showage_name,
            show_pricename,
            showmoder_name,
            showcarProperty_name,
            show_speedchangename,
            show_displacementname,
            show_carsourcename; // 车源

    /**
     * 颜色 品牌 车龄 变速箱 排量选择适配器
     */
    private CarlistSelectFilterAdapter adapter_color, adapter_brand,
            adapter_carAge, adapter_speedChange, adapter_displacement;

    /**
     * 车型,车源,车属性,价格区间适配器
     */
    private CarlistSelectFilterAdapter adapter_carModel,
            adapter_carSource, adapter_carProperty, adapter_price;

    /**
     * 颜色 品牌 车龄 变速箱 排量选择
     */
    private MyGridView gv_color, gV_brand, gV_carAge, gV_speedChange,
            gV_displacement;

    /**
     * 车型,车源,车属性,价格区间
     */
    private MyGridView gV_carModel, gV_carSource, gV_carProperty, gV_price;

    /**
     * cityT shows the chosen city and opens CityActivity when tapped; brandT is set from the brand
     * grid's tapped cell.
     */
    private TextView cityT, brandT;// 城市

    /**
     * 选择品牌
     */
    private String[] brands = new String[]{"品牌选择", "品牌不限"};

    /**
     * 价格选择
     */
    private String[] show_prices = new String[]{"3万以下", "3-5万", "5-10万",
            "10-15万", "价格不限"
    };
    /**
     * Parallel to show_prices by index, with ranges in the same 万 units the labels use. The last,
     * empty entry means no limit. Every show_/need_ pair below keeps this layout, and resetChecked
     * and initGridView rely on the last index being the "any" choice.
     */
    private String[] need_prices = new String[]{"0-3", "3-5", "5-10", "10-15", ""
    };

    /**
     * 车龄选择
     */
    private String[] show_carAge = new String[]{"1年以内", "1-3年", "3-5年",
            "5年以上", "车龄不限"};

    /**
     * Year ranges sent as "year"; index i matches show_carAge[i].
     */
    private String[] need_carAge = new String[]{"2015-2016", "2013-2015",
            "2011-2013", "-2011", ""};

    /**
     * 车型选择
     */
    private String[] show_carModel = new String[]{"微型车", "小型车", "紧凑型车",
            "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车", "车型不限"};

    /**
     * Body-type values sent as "vehicle_model". getFilterDataFromNet also writes values from the
     * model-detail response into this filter, and only those equal to an entry here get a checked
     * chip.
     */
    private String[] need_carModel = new String[]{"mini_car", "small_car",
            "compact_car", "middle_car", "middle_super_car", "suv",
            "super_car", "luxury_car", "mpv", ""};

    /**
     * 车属性
     */
    private String[] show_carProperty = new String[]{"进口", "合资", "国产",
            "产地不限"};

    /**
     * Origin values sent as "car_type"; these are also what getFilterDataFromNet collects from the
     * series' detail models.
     */
    private String[] need_carProperty = new String[]{"import",
            "joint_venture", "domestic", ""};

    /**
     * 颜色
     */
    private String[] show_color = new String[]{"黑", "白", "灰", "红", "银",
            "蓝", "金", "棕", "颜色不限"};

    /**
     * Color values repeat the labels, so the request sends the label text itself.
     */
    private String[] need_color = new String[]{"黑", "白", "灰", "红", "银", "蓝",
            "金", "棕", ""};

    /**
     * 排量选择
     */
    private String[] show_displacement = new String[]{"1.0升以内", "1.1-1.6升",
            "1.7-2.0升", "2.1-2.5升", "2.5升以上", "排量不限"};

    /**
     * getFilterDataFromNet writes these same range strings when it buckets a series' engine
     * volumes, so the two must stay in step for the chips to show as checked.
     */
    private String[] need_displacement = new String[]{"0-1.0", "1.1-1.6",
            "1.7-2.0", "2.1-2.5", "2.6-10.0", ""};

    /**
     * 变速箱选择
     */
    private String[] show_speedChange = new String[]{"手动", "自动", "变速箱不限"};

    /**
     * Gearbox values sent as "control".
     */
    private String[] need_speedChange = new String[]{"manual", "automatic", ""};

    /**
     * 车源选择
     */
    private String[] show_carSource = new String[]{"商家", "个人", "类型不限"};

    /**
     * Seller-type values sent as "car_attribute".
     */
    private String[] need_carSource = new String[]{"dealer", "private", ""};

    /**
     * 各选择项数据
     */
    private List<SelectBean> list_brands, list_carAge, list_carcolor,
            list_carModel, list_carSource, list_carProperty;
    /**
     * Each list holds one SelectBean per show_ entry and is owned by the matching adapter.
     * initGridView rebuilds all of them, and click handlers change the check flags in place and
     * then call setData again.
     */
    private List<SelectBean> list_displacement, list_speedChange, list_prices;// 排量 变速箱 价格

    /**
     * Match count from the last count response. Confirm asks for a second confirmation when it is
     * above 100.
     */
    private int num = 0;

    /**
     * Free-form price range boxes. Filling both replaces any chosen price chip.
     */
    private EditText start_priceT;
    private EditText end_priceT;

    /**
     * App-wide category data; only its hot brand list is used here.
     */
    public CategoryData mCategoryData;
    /**
     * Slugs are sent in the count query and passed to CategoryActivity. Names are shown on the
     * first brand chip.
     */
    private String mBrandSlug, mModelSlug, mModelDetailSlug;
    private String mBrandName, mModelName, mModelDetailName;

    /**
     * Request code for CategoryActivity results, handled in onActivityResult.
     */
    private final int REQUEST_BRAND = 2;

    /**
     * Request code for CityActivity results.
     */
    private final int REQUEST_CITY_FRAGMENT = 1;

    private MyGridView hotBrandGridView;

    private NewHotBrandAdapter hotBrandAdapter;

    /**
     * Replaced in initView by the shared hot brand list from mCategoryData.
     */
    private List<Map<String, String>> hotBrandList = new ArrayList<>();//热门品牌

    /**
     * The order matters: initView loads data and builds the adapters, mNetDataJson must exist
     * before initGridView because initGridView ends by calling upData, and getSaveData must fill
     * the fields that initGridView reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_filter);
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setShadow(R.drawable.trans, SwipeBackLayout.EDGE_LEFT);

        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        // Lets the back swipe start anywhere in the left half of the screen.
        mSwipeBackLayout.setEdgeSize(getResources().getDisplayMetrics().widthPixels / 2);
        initView();
        mNetDataJson = new NetDataJson(this);
        // Set once here. Each upData only clears and re-adds params on this object before sending.
        mNetDataJson.setUrl("/mobile/buy/filter-car-count/");
        getSaveData();
        initGridView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Binds views, wires every grid and button to this activity, and attaches empty adapters.
        // The grids get their data later in initGridView.
        mPreferenceUtils = new PreferenceUtils(this);
        // Returns null when nothing has been saved yet; getSaveData replaces that with a new
        // record.
        data = mPreferenceUtils.loadObject(FindCarData.class);
        registerTextView = (TextView) findViewById(R.id.register);
        hotBrandGridView = (MyGridView) findViewById(R.id.hotView);
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        hotBrandList = mCategoryData.mHotBrandList;
        hotBrandAdapter = new NewHotBrandAdapter(FindCarFilterActivity.this, hotBrandList);
        hotBrandGridView.setAdapter(hotBrandAdapter);
        hotBrandGridView.setOnItemClickListener(this);
        closeView = findViewById(R.id.view_close);
        resetTextview = (TextView) findViewById(R.id.tv_reset);
        confirmTextView = (TextView) findViewById(R.id.complete_but);
        // Default label, shown until the first count arrives. setSearchResult shows similar text
        // for a count of zero.
        confirmTextView.setText("找到立即告诉我");
        cityT = (TextView) findViewById(R.id.city);

        registerTextView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        resetTextview.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        cityT.setOnClickListener(this);

        gv_color = (MyGridView) findViewById(R.id.carcolor);
        gV_brand = (MyGridView) findViewById(R.id.brand);
        gV_price = (MyGridView) findViewById(R.id.price);
        gV_carAge = (MyGridView) findViewById(R.id.carage);
        gV_carSource = (MyGridView) findViewById(R.id.carsource);
        gV_carModel = (MyGridView) findViewById(R.id.carmodel);
        gV_carProperty = (MyGridView) findViewById(R.id.carproperty);
        gV_displacement = (MyGridView) findViewById(R.id.displacement);
        gV_speedChange = (MyGridView) findViewById(R.id.speedchange);

        start_priceT = (EditText) findViewById(R.id.start_price);
        end_priceT = (EditText) findViewById(R.id.end_price);

        // One adapter per filter group. Each starts empty and gets its list in initGridView.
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

        // Both boxes share the same logic. It only acts once both hold text; clearing either box
        // leaves str_prices unchanged.
        start_priceT.addTextChangedListener(new TextWatcher() {

            /**
             * @param s
             * #功能描述： 在值变化完成时获得新的值
             */
            @Override
            public void afterTextChanged(Editable s) {
                String start = start_priceT.getText().toString();
                String end = end_priceT.getText().toString();
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    // For example, 4 in the first box and 8 in the second give str_prices "4-8"
                    // and the label "4-8万".
                    str_prices = start + "-" + end;
                    show_pricename = str_prices + "万";
                    // A typed range replaces any chip, so every price chip is unchecked and
                    // redrawn before the new count is requested.
                    resetRadio(list_prices);
                    adapter_price.setData(list_prices);
                    upData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        end_priceT.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the start box's watcher, so the range applies whichever box is filled
                // last.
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
     * Copies every saved value from data into the working fields. resetData calls this again after
     * clearing the record, so it has to cover every field that initGridView and upData read.
     */
    private void getSaveData() {
        if(data==null) {
            data = new FindCarData();
        }
        mBrandSlug = data.getBrandSlug();
        mModelSlug = data.getModelSlug();
        mModelDetailSlug = data.getModel_detailSlug();
        mBrandName = data.getBrandName();
        mModelName = data.getModelName();
        mModelDetailName = data.getModel_detailName();
        str_color = data.getCar_color();
        str_city = data.getCity();
        str_prices = data.getPrice();
        str_carAge = data.getYear();
        str_carModel = data.getVehicle_model();
        str_carProperty = data.getCar_type();
        str_speedChange = data.getCar_speedchange();
        str_displacement = data.getCar_displacement();
        str_carSource = data.getCar_source();
        showcolor_name = data.getShow_color();
        showage_name = data.getShow_age();
        showmoder_name = data.getShow_vehicle_model();
        showcarProperty_name = data.getShow_car_type();
        show_carsourcename = data.getShow_source();
        show_speedchangename = data.getShow_speedchange();
        show_displacementname = data.getShow_displacement();
        show_pricename = data.getShow_price();
    }

    /**
     * Rebuilds every chip list from the current str_ values and then requests a fresh count. In
     * each group an empty value checks only the last "any" chip, and otherwise every entry whose
     * need_ value is in the comma-split list is checked.
     */
    private void initGridView() {
        // With no saved city, the city currently held by MainActivity.main is used and sent.
        if (TextUtils.isEmpty(str_city)) {
            cityT.setText(MainActivity.main.currentCity);
            str_city = MainActivity.main.currentCity;
        } else {
            cityT.setText(str_city);
        }
        list_brands = new ArrayList<SelectBean>();
        //只要有一级车系就把它一级车系显示出来
        String str_brands = mModelName + mModelDetailName;
        if (TextUtils.isEmpty(str_brands)) {
            str_brands = mBrandName;
        }
        // brands has two entries: index 0 opens brand picking and shows the current choice, and
        // index 1 means no brand limit. With no choice, index 1 is checked.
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
        list_prices = new ArrayList<SelectBean>();
        // A typed range such as "4-8" is not among need_prices, so it is split back into the two
        // boxes. The loop below then checks no price chip for it.
        if (!TextUtils.isEmpty(str_prices)) {
            // This local list shadows the list_prices field and is only used for the contains
            // check.
            List<String> list_prices = Arrays.asList(need_prices);
            if (!list_prices.contains(str_prices)) {
                setPrice(str_prices);
            }
        }
        for (int i = 0; i < show_prices.length; i++) {
            SelectBean bean = new SelectBean(show_prices[i], need_prices[i],
                    false);
            if (TextUtils.isEmpty(str_prices)) {
                if (i == show_prices.length - 1) {

                    bean.setCheack(true);
                }
            } else {
                // Price is single-choice, so it is compared whole rather than split on commas.
                if (str_prices.equals(need_prices[i])) {
                    bean.setCheack(true);
                }

            }
            list_prices.add(bean);
        }
        list_carAge = new ArrayList<SelectBean>();
        // For example, a saved "2013-2015,-2011" checks the 1-3 year and over-5 year chips.
        List<String> list_ages = Arrays.asList(str_carAge.split(","));
        for (int i = 0; i < show_carAge.length; i++) {
            SelectBean bean = new SelectBean(show_carAge[i], need_carAge[i],
                    false);
            // When the value is empty, only the last "any" chip is checked. The color, model,
            // source, property, displacement and gearbox loops below use the same rule.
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
        list_carcolor = new ArrayList<SelectBean>();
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
        list_carModel = new ArrayList<SelectBean>();
        // Values written by getFilterDataFromNet land here; any that match no need_carModel entry
        // are still sent but have no chip.
        List<String> list_carmodels = Arrays.asList(str_carModel.split(","));
        for (int i = 0; i < show_carModel.length; i++) {
            SelectBean bean = new SelectBean(show_carModel[i],
                    need_carModel[i], false);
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
        list_carSource = new ArrayList<SelectBean>();
        List<String> list_carsources = Arrays.asList(str_carSource.split(","));
        for (int i = 0; i < show_carSource.length; i++) {
            SelectBean bean = new SelectBean(show_carSource[i],
                    need_carSource[i], false);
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
        list_carProperty = new ArrayList<SelectBean>();
        List<String> list_carprops = Arrays.asList(str_carProperty.split(","));
        for (int i = 0; i < show_carProperty.length; i++) {
            SelectBean bean = new SelectBean(show_carProperty[i],
                    need_carProperty[i], false);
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
        list_displacement = new ArrayList<SelectBean>();
        List<String> list_displacements = Arrays.asList(str_displacement
                .split(","));
        for (int i = 0; i < show_displacement.length; i++) {
            SelectBean bean = new SelectBean(show_displacement[i],
                    need_displacement[i], false);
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
        list_speedChange = new ArrayList<SelectBean>();
        List<String> list_speeds = Arrays.asList(str_speedChange.split(","));
        for (int i = 0; i < show_speedChange.length; i++) {
            SelectBean bean = new SelectBean(show_speedChange[i],
                    need_speedChange[i], false);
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
        // Each adapter gets its new list, and then the count is refreshed for the rebuilt state.
        adapter_color.setData(list_carcolor);
        adapter_brand.setData(list_brands);
        adapter_price.setData(list_prices);
        adapter_carAge.setData(list_carAge);
        adapter_carModel.setData(list_carModel);
        adapter_carSource.setData(list_carSource);
        adapter_carProperty.setData(list_carProperty);
        adapter_displacement.setData(list_displacement);
        adapter_speedChange.setData(list_speedChange);
        upData();
    }

    /**
     * 设置价格输入框
     *
     * @param price
     */
    private void setPrice(String price) {
        // For example, "4-8" gives "4" and "8". Anything without exactly one dash, such as "-2011"
        // or "5", empties both boxes.
        String[] prices = price.split("-");
        if (prices.length == 2) {
            // Setting the text fires the TextWatchers, which act once both boxes are filled.
            start_priceT.setText(prices[0]);
            end_priceT.setText(prices[1]);
        } else {
            start_priceT.setText("");
            end_priceT.setText("");
        }
    }

    /**
     * 重置一组选择项
     *
     * @param list
     */
    private void resetRadio(List<SelectBean> list) {
        // Only clears flags; callers check the chosen item and call setData to redraw.
        for (int i = 0; i < list.size(); i++) {
            SelectBean bean = list.get(i);
            bean.setCheack(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles results where a choice was made; cancelling leaves every filter unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BRAND) {
                // Missing keys default to empty strings, so the checks below compare against "".
                bundle = data.getExtras();
                // Clears the stored brand fields before the new choice is taken.
                this.data.cleanBrand();
                mBrandSlug = bundle.getString("brandSlug", "");
                mBrandName = bundle.getString("brandName", "");
                mModelSlug = bundle.getString("modelSlug", "");
                mModelName = bundle.getString("modelName", "");
                mModelDetailName = bundle.getString("modelDetailName", "");
                mModelDetailSlug = bundle.getString("modelDetailSlug", "");
                // The chip label prefers series and detail names over the brand name, as in
                // initGridView.
                String showText = mModelName + mModelDetailName;
                if (showText.equals("")) {
                    showText = mBrandName;
                }
                // Needs a brand and a series: only then are the series details fetched, which
                // later lock the four model-derived grids. The first brand chip shows the choice
                // right away.
                if (!showText.equals("") && !"".equals(mModelSlug) && !"".equals(mBrandSlug)) {
                    getModelDetailData(mBrandSlug, mModelSlug);
                    list_brands.get(0).setCheack(true);
                    list_brands.get(0).setShow_name(showText);
                    // The label also becomes the need_name, but the request uses mBrandSlug and
                    // mModelSlug rather than this chip value.
                    list_brands.get(0).setNeed_name(showText);
                    adapter_brand.setData(list_brands);
                } else {
                    // A brand without a series unlocks the model-derived grids and clears them, so
                    // no values left from an earlier series apply.
                    this.data.setIsCanClick(true);
                    this.data.clearModelData();
                    str_carModel = "";
                    str_carProperty = "";
                    str_displacement = "";
                    str_speedChange = "";
                    showmoder_name = "";
                    showcarProperty_name = "";
                    show_displacementname = "";
                    show_speedchangename = "";
                    initGridView();
                }

            } else if (requestCode == REQUEST_CITY_FRAGMENT) {
                Bundle bundles = data.getExtras();
                // A null city leaves the current city and count as they are.
                String city = bundles.getString("city");
                if (city != null) {
                    cityT.setText(city);
                    str_city = city;
                    upData();
                }
            }
        }
    }

    /**
     * Opens CategoryActivity preset with the current brand and series so the user can change them.
     * The result returns through REQUEST_BRAND.
     */
    private void clickManualBrand() {
        Intent intent = new Intent();
        intent.setClass(this, CategoryActivity.class);
        intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
        intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
        intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
        intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
        intent.putExtra("needModelDetailFragment", false);
        intent.putExtra("isFromFilter", true);
        startActivityForResult(intent, REQUEST_BRAND);
    }

    /**
     * Routes taps by grid id. The multi-select groups go through resetChecked, whose
     * "values&labels" result is split into the request value and the label.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.hotView:
                // Hot brand items are maps with "name" and "slug" keys. The series fields are sent
                // empty so picking starts at that brand.
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>)hotBrandAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(this, CategoryActivity.class);
                intent.putExtra(Const.BRAND_NAME_KEY, map.get("name"));
                intent.putExtra(Const.BRAND_SLUG_KEY, map.get("slug"));
                intent.putExtra(Const.MODEL_NAME_KEY, "");
                intent.putExtra(Const.MODEL_SLUG_KEY, "");
                intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, "");
                intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, "");
                intent.putExtra("needModelDetailFragment", false);
                intent.putExtra("isFromFilter", true);
                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.brand:
                brandT = (TextView) view.findViewById(R.id.price_one);
                // All brand chips are unchecked first. For position 0 the check comes back through
                // onActivityResult once a series is chosen.
                resetRadio(list_brands);
                if (position == 0) {
                    clickManualBrand();
                } else {
                    // The "no limit" chip clears the brand, series and every model-derived filter
                    // and unlocks those grids, then initGridView rebuilds the chips and requests a
                    // new count.
                    this.data.setIsCanClick(true);
                    list_brands.get(position).setCheack(true);
                    list_brands.get(0).setShow_name(brands[0]);
                    adapter_brand.setData(list_brands);
                    this.data.clearModelData();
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
                    initGridView();
                }
                break;
            // Price is single-choice: the tapped chip becomes the only checked one, and its
            // need_name and label become the request value and the saved label.
            case R.id.price:
                resetRadio(list_prices);
                list_prices.get(position).setCheack(true);
                adapter_price.setData(list_prices);
                str_prices = list_prices.get(position).getNeed_name();
                show_pricename = list_prices.get(position).getShow_name();
                // Emptying the boxes fires the watchers, but with both empty they do nothing, so
                // the chip choice stands.
                start_priceT.setText("");
                end_priceT.setText("");
                upData();
                break;
            case R.id.carage:
                // For example, tapping "1-3年" alone gives "2013-2015&1-3年", so data has length 2.
                // Choosing "any" gives "&", which splits to an empty array, so both value and
                // label become empty.
                String[] data = resetChecked(list_carAge, position).split("&");
                if (data.length >= 1) {
                    str_carAge = data[0];
                } else {
                    str_carAge = "";
                }
                if (data.length >= 2) {
                    showage_name = data[1];
                } else {
                    showage_name = "";
                }
                adapter_carAge.setData(list_carAge);
                upData();
                break;

            case R.id.carcolor:
                String[] data0 = resetChecked(list_carcolor, position).split("&");
                if (data0.length >= 1) {
                    str_color = data0[0];
                } else {
                    str_color = "";
                }
                if (data0.length >= 2) {
                    showcolor_name = data0[1];
                } else {
                    showcolor_name = "";
                }
                adapter_color.setData(list_carcolor);
                upData();
                break;
            // When isCanClick is false, these values came from the chosen series, so taps only
            // show a toast and change nothing. The property, displacement and gearbox grids follow
            // the same rule.
            case R.id.carmodel:
                if (this.data.isCanClick()) {
                    String[] data1 = resetChecked(list_carModel, position).split("&");
                    if (data1.length >= 1) {
                        str_carModel = data1[0];
                    } else {
                        str_carModel = "";
                    }
                    if (data1.length >= 2) {
                        showmoder_name = data1[1];
                    } else {
                        showmoder_name = "";
                    }
                    adapter_carModel.setData(list_carModel);
                    upData();
                } else {
                    Toast.makeText(FindCarFilterActivity.this, "该项是您选的车系出厂标配，如需更改请修改您所选的品牌车系！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.carsource:
                String[] data2 = resetChecked(list_carSource, position).split("&");
                if (data2.length >= 1) {
                    str_carSource = data2[0];
                } else {
                    str_carSource = "";
                }
                if (data2.length >= 2) {
                    show_carsourcename = data2[1];
                } else {
                    show_carsourcename = "";
                }

                adapter_carSource.setData(list_carSource);
                upData();
                break;
            case R.id.carproperty:
                if (this.data.isCanClick()) {
                    String[] data3 = resetChecked(list_carProperty, position).split("&");
                    if (data3.length >= 1) {
                        str_carProperty = data3[0];
                    } else {
                        str_carProperty = "";
                    }
                    if (data3.length >= 2) {
                        showcarProperty_name = data3[1];
                    } else {
                        showcarProperty_name = "";
                    }
                    adapter_carProperty.setData(list_carProperty);
                    upData();
                } else {
                    Toast.makeText(FindCarFilterActivity.this, "该项是您选的车系出厂标配，如需更改请修改您所选的品牌车系！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.displacement:
                if (this.data.isCanClick()) {
                    String[] data4 = resetChecked(list_displacement, position).split("&");
                    if (data4.length >= 1) {
                        str_displacement = data4[0];
                    } else {
                        str_displacement = "";
                    }
                    if (data4.length >= 2) {
                        show_displacementname = data4[1];
                    } else {
                        show_displacementname = "";
                    }
                    adapter_displacement.setData(list_displacement);
                    upData();
                } else {
                    Toast.makeText(FindCarFilterActivity.this, "该项是您选的车系出厂标配，如需更改请修改您所选的品牌车系！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.speedchange:
                if (this.data.isCanClick()) {
                    String[] data5 = resetChecked(list_speedChange, position).split("&");
                    if (data5.length >= 1) {
                        str_speedChange = data5[0];
                    } else {
                        str_speedChange = "";
                    }
                    if (data5.length >= 2) {
                        show_speedchangename = data5[1];
                    } else {
                        show_speedchangename = "";
                    }
                    adapter_speedChange.setData(list_speedChange);
                    upData();
                } else {
                    Toast.makeText(FindCarFilterActivity.this, "该项是您选的车系出厂标配，如需更改请修改您所选的品牌车系！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Handles the city, close, reset and confirm buttons; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                clickLocation();
                break;
            case R.id.view_close:
                finish();
                break;
            case R.id.tv_reset:
                // Both boxes are empty, so the watchers fire without effect.
                start_priceT.setText("");
                end_priceT.setText("");
                // Clears the record and reloads every field from it. initGridView then rebuilds
                // the chips, falls back to MainActivity's city if the city is empty, and refreshes
                // the count.
                resetData();
                initGridView();
                break;
            case R.id.complete_but:
                // Above 100 matches, the user is asked to narrow the filter. Otherwise the filter
                // is saved and RESULT_OK is returned straight away.
                if (num > 100) {
                    showDialog();
                } else {
                    saveFilterData();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * "继续细化" keeps the activity open for more editing. "确认条件" saves and finishes just as a direct
     * confirm does.
     */
    private void showDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(FindCarFilterActivity.this);
        ad.setTitle("提示");
        ad.setMessage("您的条件过于宽泛，为给您提供精准的车源，建议您细化选车条件。");
        ad.setPositiveButton("继续细化", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        ad.setNegativeButton("确认条件", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                saveFilterData();
                setResult(RESULT_OK);
                finish();
            }
        });
        ad.create().show();// 显示对话框
    }

    /**
     * Asks CityActivity for cities without the province step. The chosen city returns through
     * REQUEST_CITY_FRAGMENT.
     */
    private void clickLocation() {
        Intent intent = new Intent();
        intent.putExtra("needProvince", false);
        intent.setClass(this, CityActivity.class);
        startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
    }

    /**
     * data.clear runs first, so getSaveData reads the cleared values back into the fields.
     */
    private void resetData() {
        data.clear();
        getSaveData();
    }

    /**
     * Writes every working field back into the record, marks it as registered, and saves it
     * through PreferenceUtils so that getSaveData restores it next time.
     */
    private void saveFilterData() {

        data.setBrandSlug(mBrandSlug);
        data.setModelSlug(mModelSlug);
        data.setModel_detailSlug(mModelDetailSlug);
        data.setBrandName(mBrandName);
        data.setModelName(mModelName);
        data.setModel_detailName(mModelDetailName);
        data.setCity(str_city);
        data.setPrice(str_prices);
        data.setYear(str_carAge);
        data.setVehicle_model(str_carModel);
        data.setCar_type(str_carProperty);
        data.setCar_source(str_carSource);
        data.setCar_displacement(str_displacement);
        data.setCar_speedchange(str_speedChange);
        data.setShow_price(show_pricename);
        data.setShow_age(showage_name);
        data.setShow_vehicle_model(showmoder_name);
        data.setShow_car_type(showcarProperty_name);
        data.setShow_source(show_carsourcename);
        data.setShow_displacement(show_displacementname);
        data.setShow_speedchange(show_speedchangename);
        data.setCar_color(str_color);
        data.setShow_color(showcolor_name);
        data.setIsRegister("true");
        mPreferenceUtils.saveObject(data);
    }

    /**
     * 根据选择项遍历获得条件
     *
     * @param list
     * @param position
     * @return
     */
    private String resetChecked(List<SelectBean> list, int position) {
        // Applies one tap to a multi-select group and returns "needValues&showLabels", both
        // comma-joined. Tapping the last "any" item makes it the only checked one. Any other item
        // toggles and unchecks "any".
        SelectBean sb = list.get(position);
        boolean ischeck = sb.isCheack();
        if (position == (list.size() - 1)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheack(false);
            }
            sb.setCheack(true);
        } else {
            sb.setCheack(!ischeck);
            list.get(list.size() - 1).setCheack(false);
        }

        List<String> checkedName = new ArrayList<String>();
        List<String> checkedShowName = new ArrayList<String>();
        // A checked "any" adds an empty value and no label, so the result is "&".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheack()) {
                if (i == list.size() - 1) {
                    checkedName.add("");
                } else {
                    checkedName.add(list.get(i).getNeed_name());
                    checkedShowName.add(list.get(i).getShow_name());
                }
            }
        }
        // If the last checked item was toggled off, nothing is left checked, so "any" is checked
        // again. For example, unchecking "黑" when it is the only color gives "&".
        if (checkedName.isEmpty()) {
            checkedName.add("");
            list.get(list.size() - 1).setCheack(true);
            checkedShowName.clear();
        }
        String str_name = setcomposing(checkedName);
        String show_name = setcomposing(checkedShowName);
        // For example, colors 黑 and 白 checked give "黑,白&黑,白".
        return str_name + "&" + show_name;
    }

    /**
     * Joins the items with commas and no trailing comma. An empty list gives "" and ["黑","白"]
     * gives "黑,白".
     */
    private String setcomposing(List<String> checkedName) {
        String names = "";
        for (int i = 0; i < checkedName.size(); i++) {
            if (i == checkedName.size() - 1) {
                names += checkedName.get(i);
            } else {
                names += checkedName.get(i) + ",";
            }
        }
        return names;
    }

    private void upData() {
        // 请求符合当前条件的车源数量
        mNetDataJson.clearMap();
        mNetDataJson.addParam("city", str_city);
        mNetDataJson.addParam("brand", mBrandSlug);
        mNetDataJson.addParam("colors", str_color);
        mNetDataJson.addParam("model", mModelSlug);
        mNetDataJson.addParam("model_detail", mModelDetailSlug);
        mNetDataJson.addParam("price", str_prices);
        mNetDataJson.addParam("year", str_carAge);
        mNetDataJson.addParam("vehicle_model", str_carModel);
        mNetDataJson.addParam("car_type", str_carProperty);
        mNetDataJson.addParam("car_attribute", str_carSource);
        mNetDataJson.addParam("car_volume", str_displacement);
        mNetDataJson.addParam("control", str_speedChange);
        // The reply arrives in onDataJsonUpdate. Each change sends a fresh request.
        mNetDataJson.request("get");
    }

    @Override
    public void onDataJsonError(String errorMessage) {

    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        try {
            num = json.getInt("count");
            setSearchResult(num);
        } catch (JSONException e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Zero keeps the plain prompt. Any other count is shown on the confirm button.
     */
    public void setSearchResult(int num) {
        if (num == 0) {
            confirmTextView.setText("找到立刻告诉我");
        } else {
            confirmTextView.setText("订阅并查看\n目前共找到 " + num + " 辆车源");
        }

    }

    /**
     * 根据品牌，车系，获取车型详情数据
     */
    private void getModelDetailData(String brand, String model) {
        // The listener is created once and reused. On error or a parse failure the model-derived
        // grids are unlocked, so the user can still set them by hand.
        if (modelDetailnetWork == null) {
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
                        // Only a "success" status applies the details. Any other status leaves the
                        // grids as they were.
                        if ("success".equals(modelDetialBean.getStatus())) {
                            getFilterDataFromNet(modelDetialBean);
                        }
                    } catch (Exception e) {
                        data.setIsCanClick(true);
                    }
                }
            }, 1);
        }
        // Sets the detail-query URL and the chosen brand and series slugs, then sends the query.
        modelDetailnetWork.setUrl("/mobile/api/detail-model-query/");
        modelDetailnetWork.addParam("brand", brand);
        modelDetailnetWork.addParam("model", model);
        modelDetailnetWork.request("get");
    }

    /**
     * 根据车型详情数据设置车型、属性、变速箱、排量条件
     */
    private void getFilterDataFromNet(ModelDetialBean modelDetialBean) {
        // Collects the distinct body type, origin, gearbox and engine volume of every detail model
        // in the series, sets them as this filter's values, and locks those grids. Sets drop
        // duplicate values before they are joined.
        Set<String> vehicleModelSet = new HashSet<>();
        Set<String> carTypeSet = new HashSet<>();
        Set<String> controlSet = new HashSet<>();
        Set<String> volumeSet = new HashSet<>();
        for (ModelDetialBean.DetailModelEntity detailModelEntities : modelDetialBean.getDetail_model()) {
            vehicleModelSet.add(detailModelEntities.getVehicle_model());
            carTypeSet.add(detailModelEntities.getCar_type());
            controlSet.add(detailModelEntities.getControl());
            volumeSet.add(detailModelEntities.getVolume());
        }

        // The model-derived values are cleared first, so nothing from an earlier series or earlier
        // tap stays in them.
        data.clearModelData();
        str_carModel = "";
        str_carProperty = "";
        str_displacement = "";
        str_speedChange = "";
        show_displacementname = "";
        // Values are joined with a trailing comma and the last character is then cut;
        // {"suv","mpv"} becomes "suv,mpv" in set iteration order.
        for (String str : vehicleModelSet) {
            str_carModel += str + ",";
        }
        if (!TextUtils.isEmpty(str_carModel)) {
            str_carModel = str_carModel.substring(0, str_carModel.length() - 1);
        }
        for (String str : carTypeSet) {
            str_carProperty += str + ",";

        }
        if (!TextUtils.isEmpty(str_carProperty)) {
            str_carProperty = str_carProperty.substring(0, str_carProperty.length() - 1);
        }
        for (String str : controlSet) {
            str_speedChange += str + ",";
        }
        if (!TextUtils.isEmpty(str_speedChange)) {
            str_speedChange = str_speedChange.substring(0, str_speedChange.length() - 1);
        }
        // Each volume goes into the matching need_displacement range, and each range is added
        // once. For example, 1.5 and 1.6 both give "1.1-1.6" and "1.1-1.6升". A value such as 1.05
        // falls between the ranges and adds nothing.
        for (String str : volumeSet) {
            // A volume that is not a number throws here. The catch in the detail listener then
            // unlocks the grids.
            float volume = Float.parseFloat(str);
            if (volume <= 1.0f) {
                if (!str_displacement.contains("0-1.0")) {
                    str_displacement += "0-1.0,";
                    show_displacementname += "1.0升以内,";

                }
            } else if (volume <= 1.6f && volume >= 1.1f) {
                if (!str_displacement.contains("1.1-1.6")) {
                    str_displacement += "1.1-1.6,";
                    show_displacementname += "1.1-1.6升,";
                }
            } else if (volume <= 2.0f && volume >= 1.7f) {
                if (!str_displacement.contains("1.7-2.0")) {
                    str_displacement += "1.7-2.0,";
                    show_displacementname += "1.7-2.0升,";
                }
            } else if (volume <= 2.5f && volume >= 2.1f) {
                if (!str_displacement.contains("2.1-2.5")) {
                    str_displacement += "2.1-2.5,";
                    show_displacementname += "2.1-2.5升,";
                }

            } else if (volume <= 10f && volume >= 2.6f) {
                if (!str_displacement.contains("2.6-10.0")) {
                    str_displacement += "2.6-10.0,";
                    show_displacementname += "2.5升以上,";
                }
            }

        }
        if (!TextUtils.isEmpty(str_displacement)) {
            str_displacement = str_displacement.substring(0, str_displacement.length() - 1);
            show_displacementname = show_displacementname.substring(0, show_displacementname.length() - 1);
        }
        // Locks the four grids against hand edits, and initGridView checks the derived chips and
        // requests the new count.
        data.setIsCanClick(false);
        initGridView();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending count or detail request once the activity is destroyed.
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }
        if (modelDetailnetWork != null) {
            modelDetailnetWork.cancelTask();
        }
    }

}
