/*
 * Runs a full-screen car filter page with five expandable checklists (type, source, property,
 * output, auto), price and age range seek bars, an assurance checkbox, a brand choice and a city.
 * Each list holds FilterItemData rows whose isSelected flags are mirrored into dash- or
 * comma-joined key strings, and the seek bars write range strings into price and year. Most
 * changes go through requestFilterData, which drops its first three calls and after that asks the
 * server for a count, shown on the complete button. The complete button packs every value into one
 * Bundle, returns it as the result and stores it on MainActivity.main, and passing that Bundle
 * back as extras lets initViewData restore the same state.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.FilterItemData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.view.MyListView;
import com.dalritor.view.MyScrollView;
import com.dalritor.view.SeekBarPressure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list rows, network replies and both seek bars, so
 * each callback below first works out which view fired it.
 */
public class CarListFilterFragment extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetDataJson.OnNetDataJsonListener, SeekBarPressure.OnSeekBarChangeListener {

    private Button tvReset;
    private TextView tvCity;
    private LinearLayout vClose;
    private LinearLayout vLocation;
    private Button vComplete;
    private CheckBox checkBox;

    /**
     * Each filter section has the same parts: a header view that toggles the list, an arrow icon,
     * the list view, its rows and an adapter built over that same row list.
     */
    private View viewType;
    private ImageView imgArrowType;
    private MyListView lvType;
    private List<FilterItemData> carTypeListData;
    private CarFilterAdapter carTypeAdapter;

    private View viewSource;
    private ImageView imgArrowSource;
    private MyListView lvSource;
    private List<FilterItemData> carSourceListData;
    private CarFilterAdapter carSourceAdapter;

    private View viewProperty;
    private ImageView imgArrowProperty;
    private MyListView lvProperty;
    private List<FilterItemData> carPropertyListData;
    private CarFilterAdapter carPropertyAdapter;

    private View viewOutput;
    private ImageView imgArrowOutput;
    private MyListView lvOutput;
    private List<FilterItemData> carOutputListData;
    private CarFilterAdapter carOutputAdapter;

    private View viewAuto;
    private ImageView imgArrowAuto;
    private MyListView lvAuto;
    private List<FilterItemData> carAutoListData;
    private CarFilterAdapter carAutoAdapter;

    private SeekBarPressure priceSeekBar;
    private SeekBarPressure agePressure;

    /**
     * One request object is reused for every count request and is cancelled in onDestroy.
     */
    private NetDataJson netWork;
    private ScrollView scrollView;

    private RadioButton rbAny;
    private RadioButton rbManual;

    private TextView price_minValueT;
    private TextView price_maxValueT;
    private TextView age_minValueT;
    private TextView age_maxValueT;

    /**
     * Range strings are built in onProgressChanged as min-max, for example 10-20, and are sent to
     * the server and put in the result unchanged.
     */
    private String price = "";
    private String year = "";
    /**
     * webSource, carProperty and carAuto hold selected keys as -key1-key2 and carOutput holds them
     * as ,key1,key2. factoryType is rebuilt by getFactoryType from the two type rows and the
     * checkbox, and carAuto takes the literal 未选 after a row click leaves no auto row selected.
     */
    private String webSource = "";
    private String factoryType = "";
    private String carProperty = "";
    private String carOutput = "";
    private String carAuto = "";

    /**
     * These hold the brand and model picked in the category screen; when all are empty the filter
     * means any brand.
     */
    private String mBrandSlug = "";
    private String mBrandName = "";
    private String mModelSlug = "";
    private String mModelName = "";
    private String mModelDetailSlug = "";
    private String mModelDetailName = "";
    private String mModelThumbnail = "";

    /**
     * Request codes that onActivityResult uses to tell the city picker's result from the brand
     * picker's.
     */
    private final int REQUEST_CITY_FRAGMENT = 1;
    private final int REQUEST_BRAND = 2;

    /**
     * Counts requestFilterData calls that were dropped. While it is below 3 a call only increments
     * it, so no count request goes out until the fourth call after creation, or the second call
     * after reset sets it to 2.
     */
    private int fristloadNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter);
        // The activity passes itself as the listener, so replies arrive in onDataJsonUpdate or
        // onDataJsonError.
        netWork = new NetDataJson(this);
        initView();
    }

    /**
     * Binds every view, configures both seek bars and all five lists, and selects every row by
     * default. initViewData then overwrites those defaults from the launching Intent.
     */
    private void initView() {
        scrollView = (MyScrollView) findViewById(R.id.scroll);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        price_minValueT = ((TextView) findViewById(R.id.price_minValue));
        price_maxValueT = ((TextView) findViewById(R.id.price_maxValue));
        priceSeekBar = ((SeekBarPressure) findViewById(R.id.price_seek));
        priceSeekBar.setOnSeekBarChangeListener(this);
        // Labels and values come from paired resource arrays, and the handles start at positions 0
        // and 11.
        priceSeekBar.setValue(getResources().getStringArray(R.array.money_string), getResources().getIntArray(R.array.money_value));
        priceSeekBar.setProgressLowInt(0);
        priceSeekBar.setProgressHighInt(11);

        age_minValueT = ((TextView) findViewById(R.id.age_minValue));
        age_maxValueT = ((TextView) findViewById(R.id.age_maxValue));
        agePressure = ((SeekBarPressure) findViewById(R.id.age_seek));
        agePressure.setOnSeekBarChangeListener(this);
        agePressure.setValue(getResources().getStringArray(R.array.age_string), getResources().getIntArray(R.array.age_value));
        agePressure.setProgressLowInt(0);
        agePressure.setProgressHighInt(11);

        checkBox.setOnClickListener(this);
        initFilterListData();
        imgArrowType = (ImageView) findViewById(R.id.img_type);
        viewType = findViewById(R.id.view_type);
        viewType.setOnClickListener(this);
        lvType = (MyListView) findViewById(R.id.listview_type);
        lvType.setSelector(new ColorDrawable(0));
        lvType.setOnItemClickListener(this);
        carTypeAdapter = new CarFilterAdapter(this, carTypeListData);
        // The lists sit inside a scroll view, so each gets a fixed height of rows times 50dp plus
        // the dividers between rows. For example, 3 rows give 150dp plus two divider heights.
        lvType.getLayoutParams().height = carTypeListData.size() * DhUtil.dip2px(this, 50) + lvType.getDividerHeight() * (carTypeListData.size() - 1);
        lvType.setAdapter(carTypeAdapter);

        imgArrowSource = (ImageView) findViewById(R.id.img_source);
        viewSource = findViewById(R.id.view_source);
        viewSource.setOnClickListener(this);
        lvSource = (MyListView) findViewById(R.id.listview_source);
        lvSource.setSelector(new ColorDrawable(0));
        lvSource.setOnItemClickListener(this);
        carSourceAdapter = new CarFilterAdapter(this, carSourceListData);
        lvSource.getLayoutParams().height = carSourceListData.size() * DhUtil.dip2px(this, 50) + lvSource.getDividerHeight()
                * (carSourceListData.size() - 1);
        lvSource.setAdapter(carSourceAdapter);

        imgArrowProperty = (ImageView) findViewById(R.id.img_property);
        viewProperty = findViewById(R.id.view_property);
        viewProperty.setOnClickListener(this);
        lvProperty = (MyListView) findViewById(R.id.listview_property);
        lvProperty.setSelector(new ColorDrawable(0));
        lvProperty.setOnItemClickListener(this);
        carPropertyAdapter = new CarFilterAdapter(this, carPropertyListData);
        lvProperty.getLayoutParams().height = carPropertyListData.size() * DhUtil.dip2px(this, 50) + lvProperty.getDividerHeight()
                * (carPropertyListData.size() - 1);
        lvProperty.setAdapter(carPropertyAdapter);

        imgArrowOutput = (ImageView) findViewById(R.id.img_output);
        viewOutput = findViewById(R.id.view_output);
        viewOutput.setOnClickListener(this);
        lvOutput = (MyListView) findViewById(R.id.listview_output);
        lvOutput.setSelector(new ColorDrawable(0));
        lvOutput.setOnItemClickListener(this);
        carOutputAdapter = new CarFilterAdapter(this, carOutputListData);
        lvOutput.getLayoutParams().height = carOutputListData.size() * DhUtil.dip2px(this, 50) + lvOutput.getDividerHeight()
                * (carOutputListData.size() - 1);
        lvOutput.setAdapter(carOutputAdapter);

        imgArrowAuto = (ImageView) findViewById(R.id.img_auto);
        viewAuto = findViewById(R.id.view_auto);
        viewAuto.setOnClickListener(this);
        lvAuto = (MyListView) findViewById(R.id.listview_auto);
        lvAuto.setSelector(new ColorDrawable(0));
        lvAuto.setOnItemClickListener(this);
        carAutoAdapter = new CarFilterAdapter(this, carAutoListData);
        lvAuto.getLayoutParams().height = carAutoListData.size() * DhUtil.dip2px(this, 50) + lvAuto.getDividerHeight() * (carAutoListData.size() - 1);
        lvAuto.setAdapter(carAutoAdapter);

        vClose = (LinearLayout) findViewById(R.id.view_close);
        vClose.setOnClickListener(this);
        vLocation = (LinearLayout) findViewById(R.id.view_location);
        vLocation.setOnClickListener(this);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvReset = (Button) findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        vComplete = (Button) findViewById(R.id.complete_but);
        vComplete.setOnClickListener(this);

        rbAny = (RadioButton) findViewById(R.id.rb_any);
        rbManual = (RadioButton) findViewById(R.id.rb_manual);
        rbAny.setOnClickListener(this);
        rbManual.setOnClickListener(this);

        // Fills each selection string with every key. Keys A and B give -A-B, or ,A,B for the
        // output list, and these are the values kept when there are no extras.
        carProperty = SelectAllItemFromList(carPropertyAdapter, carProperty, carPropertyListData);
        webSource = SelectAllItemFromList(carSourceAdapter, webSource, carSourceListData);
        factoryType = SelectAllItemFromList(carTypeAdapter, factoryType, carTypeListData);
        carOutput = SelectAllOutPutFromList(carOutputAdapter, carOutput, carOutputListData);
        carAuto = SelectAllItemFromList(carAutoAdapter, carAuto, carAutoListData);
        // This has to run after the default selection above so that values restored from extras
        // replace it.
        initViewData();
    }

    /**
     * Builds the five row lists from string arrays, with every row starting out selected. The type
     * list is filled only when its name and key arrays have the same length; otherwise it stays
     * empty. Source, property and auto rows use the name as the key.
     */
    private void initFilterListData() {
        carTypeListData = new ArrayList<FilterItemData>();
        if (getResources().getStringArray(R.array.filter_type_name).length == getResources().getStringArray(R.array.filter_type_key).length) {
            for (int i = 0, size = getResources().getStringArray(R.array.filter_type_name).length; i < size; i++) {
                FilterItemData typeData = new FilterItemData();
                typeData.isSelected = true;
                typeData.name = getResources().getStringArray(R.array.filter_type_name)[i];
                typeData.key = getResources().getStringArray(R.array.filter_type_key)[i];
                carTypeListData.add(typeData);
            }
        }

        carSourceListData = new ArrayList<FilterItemData>();
        for (int i = 0, size = getResources().getStringArray(R.array.filter_source_name).length; i < size; i++) {
            FilterItemData sourceData = new FilterItemData();
            sourceData.isSelected = true;// 默认全部
            sourceData.name = sourceData.key = getResources().getStringArray(R.array.filter_source_name)[i];
            carSourceListData.add(sourceData);
        }

        carPropertyListData = new ArrayList<FilterItemData>();
        for (int i = 0, size = getResources().getStringArray(R.array.filter_property_name).length; i < size; i++) {
            FilterItemData propertyData = new FilterItemData();
            propertyData.isSelected = true;// 默认全部
            propertyData.name = propertyData.key = getResources().getStringArray(R.array.filter_property_name)[i];
            carPropertyListData.add(propertyData);
        }

        carOutputListData = new ArrayList<FilterItemData>();
        for (int i = 0, size = getResources().getStringArray(R.array.filter_output_name).length; i < size; i++) {
            FilterItemData propertyData = new FilterItemData();
            propertyData.isSelected = true;// 默认全部
            propertyData.name = getResources().getStringArray(R.array.filter_output_name)[i];
            // Output keys come from a parallel array indexed by the name array's length, so
            // filter_output_key must be at least as long as filter_output_name.
            propertyData.key = getResources().getStringArray(R.array.filter_output_key)[i];
            carOutputListData.add(propertyData);
        }

        carAutoListData = new ArrayList<FilterItemData>();
        for (int i = 0, size = getResources().getStringArray(R.array.filter_auto_name).length; i < size; i++) {
            FilterItemData propertyData = new FilterItemData();
            propertyData.isSelected = true;// 默认全部
            propertyData.name = propertyData.key = getResources().getStringArray(R.array.filter_auto_name)[i];
            carAutoListData.add(propertyData);
        }
    }

    private void initViewData() {
        Bundle b = getIntent().getExtras();

        // With no extras, the assurance checkbox is on and the city comes from the main screen.
        if (b == null) {
            checkBox.setChecked(true);
            // This reads the static MainActivity.main, so the main screen must have set it before
            // this page opens.
            tvCity.setText(MainActivity.main.currentCity);
        } else {
            // Restores the extras written by getFilterData: the checkbox, brand radios and label,
            // city, the five selection strings, which lists are open, both seek bar positions and
            // the brand and model fields.
            rbAny.setChecked(b.getBoolean("isAny"));
            checkBox.setChecked(b.getBoolean("isAssure"));
            tvCity.setText(b.getString("location", MainActivity.main.currentCity));
            // Manual is checked exactly when isAny is false, and a missing isAny reads as false,
            // which leaves manual checked.
            rbManual.setChecked(b.getBoolean("isAny") ? false : true);
            rbManual.setText(b.getString("brandInfo", "手动选择"));
            // The restored label can be long, so the radio buttons are resized for its width.
            exChanheSize(rbManual.getText().toString());
            factoryType = b.getString("factoryType", "");
            webSource = b.getString("webSource", "");
            carProperty = b.getString("carProperty", "");
            carOutput = b.getString("carOutput", "");
            carAuto = b.getString("carAuto", "");

            // Rebuilds the row flags from the restored strings. The type list is decoded by
            // keyword, the output list by comma keys and the others by dash keys.
            resetListData(factoryType);
            resetListData(carSourceListData, webSource);
            resetListData(carPropertyListData, carProperty);
            resetListOutputData(carOutputListData, carOutput);
            resetListData(carAutoListData, carAuto);

            setListViewVisiable(b);

            // Missing price or age keys put both handles at 0, the same values reset() uses.
            priceSeekBar.reset(b.getInt("priceLow", 0), b.getInt("priceHigh", 0));
            agePressure.reset(b.getInt("ageLow", 0), b.getInt("ageHigh", 0));

            mBrandSlug = b.getString("brandSlug", "");
            mBrandName = b.getString("brandName", "");
            mModelSlug = b.getString("modelSlug", "");
            mModelName = b.getString("modelName", "");
            mModelDetailName = b.getString("modelDetailName", "");
            mModelDetailSlug = b.getString("modelDetailSlug", "");
            mModelThumbnail = b.getString("modelThumbnail", "");

            // The row flags changed without going through the adapters, so each list is told to
            // redraw.
            carPropertyAdapter.notifyDataSetChanged();
            carTypeAdapter.notifyDataSetChanged();
            carSourceAdapter.notifyDataSetChanged();
            carOutputAdapter.notifyDataSetChanged();
            carAutoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the page so the given arrow reaches the top once layout has placed it. The listener
     * removes itself on its first call, so it runs once. It reads the arrow's screen y inside that
     * callback, when the position is laid out, and scrolls there 200 ms later.
     */
    private void setLocation(final ImageView image) {
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                image.getLocationOnScreen(location);
                final int y = location[1];
                scrollView.postDelayed(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, y);
                    }
                }, 200);
            }
        });
    }

    /**
     * Opens each list unless its saved status equals View.GONE. getListViewHasSelect stores GONE
     * only when every row is selected, so lists the user narrowed open again. A missing status
     * reads as 0, which is View.VISIBLE, so that list opens too. Every arrow reads the same
     * imgType key and falls back to the down or up icon by state.
     */
    private void setListViewVisiable(Bundle b) {
        if (View.GONE == b.getInt("listTypeStatus")) {
            lvType.setVisibility(View.GONE);
            imgArrowType.setBackgroundResource(b.getInt("imgType", R.drawable.icon_down));
        } else {
            lvType.setVisibility(View.VISIBLE);
            imgArrowType.setBackgroundResource(b.getInt("imgType", R.drawable.icon_up));
            setLocation(imgArrowType);
        }

        if (View.GONE == b.getInt("listSourceStatus")) {
            lvSource.setVisibility(View.GONE);
            imgArrowSource.setBackgroundResource(b.getInt("imgType", R.drawable.icon_down));
        } else {
            lvSource.setVisibility(View.VISIBLE);
            imgArrowSource.setBackgroundResource(b.getInt("imgType", R.drawable.icon_up));
            setLocation(imgArrowSource);
        }

        if (View.GONE == b.getInt("listPropertyStatus")) {
            lvProperty.setVisibility(View.GONE);
            imgArrowProperty.setBackgroundResource(b.getInt("imgType", R.drawable.icon_down));
        } else {
            lvProperty.setVisibility(View.VISIBLE);
            imgArrowProperty.setBackgroundResource(b.getInt("imgType", R.drawable.icon_up));
            setLocation(imgArrowProperty);
        }

        if (View.GONE == b.getInt("listOutputStatus")) {
            lvOutput.setVisibility(View.GONE);
            imgArrowOutput.setBackgroundResource(b.getInt("imgType", R.drawable.icon_down));
        } else {
            lvOutput.setVisibility(View.VISIBLE);
            imgArrowOutput.setBackgroundResource(b.getInt("imgType", R.drawable.icon_up));
            setLocation(imgArrowOutput);
        }
        if (View.GONE == b.getInt("listAutoStatus")) {
            lvAuto.setVisibility(View.GONE);
            imgArrowAuto.setBackgroundResource(b.getInt("imgType", R.drawable.icon_down));
        } else {
            lvAuto.setVisibility(View.VISIBLE);
            imgArrowAuto.setBackgroundResource(b.getInt("imgType", R.drawable.icon_up));
            setLocation(imgArrowAuto);
        }
    }

    /**
     * A row is selected exactly when the string contains -key for it. For example, -A-C selects
     * rows A and C and clears B; the match is by substring, so the order of keys in the string
     * does not matter.
     */
    void resetListData(List<FilterItemData> dataList, String key) {
        for (int i = 0; i < dataList.size(); i++) {
            FilterItemData data = dataList.get(i);
            if (key.contains("-" + data.key)) {
                data.isSelected = true;
            } else {
                data.isSelected = false;
            }
        }
    }

    /**
     * Works like the dash version but matches ,key. For example, ,X,Z selects X and Z and clears
     * every other output row.
     */
    void resetListOutputData(List<FilterItemData> dataList, String key) {
        for (int i = 0; i < dataList.size(); i++) {
            FilterItemData data = dataList.get(i);
            if (key.contains("," + data.key)) {
                data.isSelected = true;
            } else {
                data.isSelected = false;
            }
        }
    }

    /**
     * Decodes the type string by keyword: row 0 is selected if any of dealer, cpo or odealer
     * appears, and row 1 if cpersonal or personal appears. carTypeListData must hold at least two
     * rows.
     */
    void resetListData(String key) {
        // Dropping the first dash keeps split from giving an empty first element. For example,
        // -dealer-cpersonal becomes [dealer, cpersonal] and selects both rows.
        List<String> fTypes = Arrays.asList(key.replaceFirst("-", "").split("-"));
        if (fTypes.contains("dealer") || fTypes.contains("cpo") || fTypes.contains("odealer")) {
            carTypeListData.get(0).isSelected = true;
        } else {
            carTypeListData.get(0).isSelected = false;
        }
        if (fTypes.contains("cpersonal") || fTypes.contains("personal")) {
            carTypeListData.get(1).isSelected = true;
        } else {
            carTypeListData.get(1).isSelected = false;
        }
    }

    /**
     * Writes the server's count into the complete button; a count of 25 shows 查看25条车源.
     */
    public void setSearchResult(String num) {
        vComplete.setText("查看" + num + "条车源");
    }

    @Override
    public void onClick(View v) {
        // Header views only toggle their list, and reset changes state without requesting a count.
        // The checkbox needs only a new count request because updateData rebuilds the type string,
        // which reads the checkbox.
        switch (v.getId()) {
            case R.id.checkbox:
                requestFilterData();
                break;
            case R.id.view_close:
                // Close returns RESULT_CANCELED with an empty Intent and leaves
                // MainActivity.main.searchBundle unchanged.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.view_location:
                clickLocation();
                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.complete_but:
                clickSearchResult();
                break;
            case R.id.rb_any:
                clickAnyBrand();
                break;
            case R.id.rb_manual:
                clickManualBrand();
                break;
            case R.id.view_type:
                clickSelectFilterList(lvType, imgArrowType, carTypeAdapter, factoryType, carTypeListData);
                break;
            case R.id.view_source:
                clickSelectFilterList(lvSource, imgArrowSource, carSourceAdapter, webSource, carSourceListData);
                break;
            case R.id.view_property:
                clickSelectFilterList(lvProperty, imgArrowProperty, carPropertyAdapter, carProperty, carPropertyListData);
                break;
            case R.id.view_output:
                clickSelectFilterList(lvOutput, imgArrowOutput, carOutputAdapter, carOutput, carOutputListData);
                break;
            case R.id.view_auto:
                clickSelectFilterList(lvAuto, imgArrowAuto, carAutoAdapter, carAuto, carAutoListData);
                break;
        }

    }

    private void clickSearchResult() {
        // The same Bundle object becomes both the activity result and
        // MainActivity.main.searchBundle, and fromType is added to it first.
        Bundle b = getFilterData();
        b.putString("fromType", "formFilter");// 是从filter 还是filterHistory来的
        Intent i = new Intent();
        i.putExtras(b);
        setResult(Activity.RESULT_OK, i);
        MainActivity.main.searchBundle = b;
        finish();
    }

    /**
     * Opens the city picker without the province step; its answer is handled under
     * REQUEST_CITY_FRAGMENT in onActivityResult.
     */
    private void clickLocation() {
        Intent intent = new Intent();
        intent.putExtra("needProvince", false);
        intent.setClass(this, TranslateCityActivity.class);
        startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
    }

    /**
     * Drops any picked brand and model, restores the manual label and its size, then asks for a
     * new count.
     */
    private void clickAnyBrand() {
        mBrandSlug = "";
        mBrandName = "";
        mModelSlug = "";
        mModelName = "";
        mModelDetailName = "";
        mModelDetailSlug = "";
        mModelThumbnail = "";
        rbManual.setText("手动选择");
        exChanheSize(rbManual.getText().toString());
        requestFilterData();
    }

    /**
     * Opens the category picker with the current city. Its result is handled under REQUEST_BRAND,
     * where a result other than OK or 10002 falls back to any brand.
     */
    private void clickManualBrand() {
        Intent intent = new Intent();
        intent.setClass(this, CategoryActivity.class);
        intent.putExtra("needModelDetailFragment", true);
        intent.putExtra("isFromFilter", true);
        intent.putExtra("location", tvCity.getText());
        startActivityForResult(intent, REQUEST_BRAND);
    }

    /**
     * Toggles a list open or closed and flips its arrow. When opening, it reads the arrow's screen
     * y before the list is shown and scrolls the page there 200 ms later. Only visibility and the
     * arrow change here, and the result is always null.
     */
    private String clickSelectFilterList(MyListView listView, ImageView imgArrow, CarFilterAdapter adapter, String filterStr,
            List<FilterItemData> listData) {

        if (listView.getVisibility() == View.GONE) {
            int[] location = new int[2];
            imgArrow.getLocationOnScreen(location);
            final int y = location[1];
            scrollView.postDelayed(new Runnable() {
                public void run() {
                    scrollView.scrollTo(0, y);
                }
            }, 200);

            listView.setVisibility(View.VISIBLE);
            imgArrow.setBackgroundResource(R.drawable.icon_up);
        } else {
            imgArrow.setBackgroundResource(R.drawable.icon_down);
            listView.setVisibility(View.GONE);
        }

        return null;
    }

    /**
     * Restores defaults: any brand, all rows selected, assurance on, lists collapsed, seek bars at
     * 0/0, and the city re-read from the main screen.
     */
    private void reset() {
        // Setting the counter to 2 means the next requestFilterData call is still dropped, and
        // only the call after it sends a count.
        fristloadNum = 2;
        rbAny.setChecked(true);
        rbManual.setChecked(false);
        rbManual.setText("手动选择");
        exChanheSize(rbManual.getText().toString());
        factoryType = SelectAllItemFromList(carTypeAdapter, factoryType, carTypeListData);
        webSource = SelectAllItemFromList(carSourceAdapter, webSource, carSourceListData);
        carProperty = SelectAllItemFromList(carPropertyAdapter, carProperty, carPropertyListData);
        carOutput = SelectAllOutPutFromList(carOutputAdapter, carOutput, carOutputListData);
        carAuto = SelectAllItemFromList(carAutoAdapter, carAuto, carAutoListData);
        checkBox.setChecked(true);
        lvType.setVisibility(View.GONE);
        lvSource.setVisibility(View.GONE);
        lvProperty.setVisibility(View.GONE);
        lvOutput.setVisibility(View.GONE);
        lvAuto.setVisibility(View.GONE);
        imgArrowType.setBackgroundResource(R.drawable.icon_down);
        imgArrowSource.setBackgroundResource(R.drawable.icon_down);
        imgArrowProperty.setBackgroundResource(R.drawable.icon_down);
        imgArrowOutput.setBackgroundResource(R.drawable.icon_down);
        imgArrowAuto.setBackgroundResource(R.drawable.icon_down);
        priceSeekBar.reset(0, 0);
        agePressure.reset(0, 0);
        // The city goes back to the main screen's current city, not to the one passed in the
        // extras.
        tvCity.setText(MainActivity.main.currentCity);
        mBrandSlug = "";
        mBrandName = "";
        mModelSlug = "";
        mModelName = "";
        mModelDetailName = "";
        mModelDetailSlug = "";
        mModelThumbnail = "";
    }

    /**
     * Returns View.VISIBLE if any row is unselected and View.GONE when all rows are selected, so
     * rows [true, false] give VISIBLE and an empty list gives GONE. It reads the adapter's row
     * list, which is the same list the activity edits.
     */
    private int getListViewHasSelect(MyListView list) {
        CarFilterAdapter carFilterAdapter = (CarFilterAdapter) list.getAdapter();
        List<FilterItemData> filterItemDatas = carFilterAdapter.dataList;
        for (int i = 0, size = filterItemDatas.size(); i < size; i++) {
            if (!filterItemDatas.get(i).isSelected) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

    private Bundle getFilterData() {

        // Packs every filter value under the keys initViewData reads back. The price and year
        // strings are added as well, although initViewData restores the seek bars from the offsets
        // instead.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAny", rbAny.isChecked());
        bundle.putBoolean("isAssure", checkBox.isChecked());
        bundle.putString("brandInfo", rbManual.getText().toString());
        // Each status records whether that list has a deselected row, and initViewData uses it to
        // decide which lists to open.
        bundle.putInt("listTypeStatus", getListViewHasSelect(lvType));
        bundle.putInt("listSourceStatus", getListViewHasSelect(lvSource));
        bundle.putInt("listPropertyStatus", getListViewHasSelect(lvProperty));
        bundle.putInt("listOutputStatus", getListViewHasSelect(lvOutput));
        bundle.putInt("listAutoStatus", getListViewHasSelect(lvAuto));

        bundle.putInt("priceLow", priceSeekBar.getOffsetLow());
        bundle.putInt("priceHigh", priceSeekBar.getOffsetHigh());
        bundle.putInt("ageLow", agePressure.getOffsetLow());
        bundle.putInt("ageHigh", agePressure.getOffsetHigh());

        bundle.putString("price", price);
        bundle.putString("year", year);
        bundle.putString("webSource", webSource);
        bundle.putString("factoryType", factoryType);
        bundle.putString("carProperty", carProperty);
        bundle.putString("carOutput", carOutput);
        bundle.putString("carAuto", carAuto);

        bundle.putString("location", tvCity.getText().toString());
        Log.e("getFilterCondition", " cityName: " + tvCity.getText().toString());

        bundle.putString("brandSlug", mBrandSlug);
        bundle.putString("brandName", mBrandName);
        bundle.putString("modelSlug", mModelSlug);
        bundle.putString("modelName", mModelName);
        bundle.putString("modelDetailName", mModelDetailName);
        bundle.putString("modelDetailSlug", mModelDetailSlug);
        bundle.putString("modelThumbnail", mModelThumbnail);

        // Builds a summary of city, model and each filter for the step record; an empty model name
        // is recorded as default.
        StringBuilder sb = new StringBuilder();
        sb.append("{城市:").append(tvCity.getText().toString());
        sb.append(",型号:").append(TextUtils.isEmpty(mModelName) ? "default" : mModelName);
        sb.append(",价格:").append(price);
        sb.append(",上牌时间:").append(year);
        sb.append(",车源类型:").append(factoryType);
        sb.append(",车辆属性:").append(carProperty);
        sb.append(",排量:").append(carOutput);
        sb.append(",变速箱:").append(carAuto);
        sb.append("}");
        StepRecord.recordStep(getApplicationContext(), "Cb1_filter", sb.toString());
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared request object when the page is destroyed.
        if (netWork != null) {
            netWork.cancelTask();
        }
    }

    /**
     * Sends a GET to the filter count path with city, brand, model, price, year, type, domain,
     * attribute, volume and control; the reply arrives in onDataJsonUpdate or onDataJsonError.
     * Empty strings are still added as parameters.
     */
    private void updateData() {
        netWork.setUrl("/mobile/buy-car/filter-car-count/");
        netWork.addParam("city", tvCity.getText());
        // 可能没有 选择 品牌 车系 车型
        if (mBrandSlug != null) {
            netWork.addParam("brand", mBrandSlug);
        }
        if (mModelSlug != null) {
            netWork.addParam("model", mModelSlug);
        }
        if (price != null) {
            netWork.addParam("price", price); // 价格
        }
        if (year != null) {
            netWork.addParam("year", year); // 上牌时间
        }
        if (factoryType != null) {
            // Row clicks rebuild the type list's string from the row flags, and it is rebuilt
            // here again from the two row flags and the checkbox just before it is sent.
            factoryType = getFactoryType();
        }
        netWork.addParam("source_type", factoryType);

        if (webSource != null) {
            netWork.addParam("domain", webSource);
        }
        if (carProperty != null) {
            netWork.addParam("attribute", carProperty);
        }
        if (carOutput != null) {
            netWork.addParam("volume", carOutput);
        }
        if (carAuto != null) {
            netWork.addParam("control", carAuto);
        }
        netWork.request("get");
    }

    /**
     * Turns the two type rows and the checkbox into the type string. With the checkbox on and both
     * rows selected it gives -dealer-cpo-cpersonal; with it off it gives
     * -dealer-cpo-odealer-cpersonal-personal. With no row selected the result is empty.
     */
    private String getFactoryType() {
        StringBuilder stringBuilder = new StringBuilder();
        if (checkBox.isChecked()) {// 只显示平台认证

            if (carTypeListData.get(0).isSelected) {
                stringBuilder.append("-dealer").append("-cpo");
            }
            if (carTypeListData.get(1).isSelected) {
                stringBuilder.append("-cpersonal");
            }

        } else {

            if (carTypeListData.get(0).isSelected) {
                stringBuilder.append("-dealer").append("-cpo").append("-odealer");
            }
            if (carTypeListData.get(1).isSelected) {
                stringBuilder.append("-cpersonal").append("-personal");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Every count request passes through here. While the counter is below 3 the call only
     * increments it; every later call goes to updateData. Nothing in this method lowers the
     * counter.
     */
    private void requestFilterData() {
        Utils.LogD("fristloadNum=" + fristloadNum);
        if (fristloadNum < 3) {
            fristloadNum++;
        } else {
            updateData();
        }
    }

    /**
     * Selects every row and returns -key1-key2 built from the rows' keys, so keys A, B and C give
     * -A-B-C and an empty list gives an empty string.
     */
    private String SelectAllItemFromList(CarFilterAdapter adapter, String filter, List<FilterItemData> dataList) {
        String s = "";
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = true;
            s = s + "-" + dataList.get(i).key;
        }
        Log.e("filter", s);
        adapter.notifyDataSetChanged();
        return s;
    }

    /**
     * Works like SelectAllItemFromList but joins keys with commas, so keys A and B give ,A,B.
     */
    private String SelectAllOutPutFromList(CarFilterAdapter adapter, String filter, List<FilterItemData> dataList) {
        String s = "";
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = true;
            s = s + "," + dataList.get(i).key;
        }
        Log.e("filter", s);
        adapter.notifyDataSetChanged();
        return s;
    }

    /**
     * Toggles one row and edits the dash string to match. With -A-B, deselecting A removes every
     * -A and leaves -B; selecting A again appends it to give -B-A, and nothing is added if -A is
     * already there.
     */
    private String SelectItemFromList(CarFilterAdapter adapter, FilterItemData data, String filter) {
        if (data.isSelected) {
            data.isSelected = false;
            filter = filter.replace("-" + data.key, "");
        } else {
            data.isSelected = true;
            if (!filter.contains("-" + data.key)) {
                filter += "-" + data.key;
            }
        }
        adapter.notifyDataSetChanged();
        return filter;
    }

    /**
     * The comma version of the toggle. A string left empty becomes 0-0, so ,X with X deselected
     * returns 0-0.
     */
    private String SelectItemOutputFromList(CarFilterAdapter adapter, FilterItemData data, String filter) {
        if (data.isSelected) {
            data.isSelected = false;
            filter = filter.replace("," + data.key, "");
        } else {
            data.isSelected = true;
            if (!filter.contains("," + data.key)) {
                filter += "," + data.key;
            }
        }
        adapter.notifyDataSetChanged();
        return TextUtils.isEmpty(filter) ? "0-0" : filter;
    }

    /**
     * Toggles only the row flag and returns an empty string, because the type list's string is
     * rebuilt by getFactoryType.
     */
    private String SelectItemFromList(CarFilterAdapter adapter, FilterItemData data) {
        if (data.isSelected) {
            data.isSelected = false;
        } else {
            data.isSelected = true;
        }
        adapter.notifyDataSetChanged();
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> viewGroup, View v, int position, long arg3) {
        if (viewGroup.getId() == R.id.listview_type) {
            SelectItemFromList(carTypeAdapter, carTypeListData.get(position));
            // The type string is rebuilt from the new flags and the checkbox, not edited key by
            // key.
            factoryType = getFactoryType();
            requestFilterData();
        } else if (viewGroup.getId() == R.id.listview_source) {
            webSource = SelectItemFromList(carSourceAdapter, carSourceListData.get(position), webSource);
            requestFilterData();
        } else if (viewGroup.getId() == R.id.listview_property) {
            carProperty = SelectItemFromList(carPropertyAdapter, carPropertyListData.get(position), carProperty);
            requestFilterData();
        } else if (viewGroup.getId() == R.id.listview_output) {
            carOutput = SelectItemOutputFromList(carOutputAdapter, carOutputListData.get(position), carOutput);
            requestFilterData();
        } else if (viewGroup.getId() == R.id.listview_auto) {
            // 未选 marks an auto selection with no rows. It is cleared before the toggle so a newly
            // selected key is appended to an empty string rather than to the marker, and it is put
            // back when the toggle leaves nothing.
            if ("未选".equals(carAuto)) {
                carAuto = "";
            }
            carAuto = SelectItemFromList(carAutoAdapter, carAutoListData.get(position), carAuto);
            if (TextUtils.isEmpty(carAuto)) {
                carAuto = "未选";
            }
            requestFilterData();
        }
    }

    @Override
    public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh, int mprogressLow, int mprogressHigh,
            double max, double min, String minValue, String maxValue) {
        // Updates the labels and range string of whichever seek bar moved, then asks for a count.
        // minValue and maxValue arrive already formatted as strings.
        if (seekBar.equals(priceSeekBar)) {
            price_minValueT.setText(minValue + "万");
            price_maxValueT.setText(maxValue + "万");

            price = minValue + "-" + maxValue;

            // When progressHigh equals mprogressHigh or the high label is 999, the upper label
            // reads 不限 and the range ends in 999. For example, a low of 5 with the high handle
            // there gives 5-999.
            if (progressHigh == mprogressHigh || maxValue.equals("999")) {
                price_maxValueT.setText("不限");
                price = minValue + "-999";
            }
            requestFilterData();
        } else if (seekBar.equals(agePressure)) {
            age_minValueT.setText(minValue + "年");
            age_maxValueT.setText(maxValue + "年");

            year = minValue + "-" + maxValue;
            // Age follows the same rule with 2015 as the upper end. For example, 2010 with the
            // high handle there gives 2010-2015.
            if (progressHigh == mprogressHigh || maxValue.equals("2015")) {
                age_maxValueT.setText("不限");
                year = minValue + "-2015";
            }
            requestFilterData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK the request code picks between the brand and city answers. Result code 10002 and a
        // failed brand request are handled in the branches further down.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BRAND) {
                // 请求模型返回结果
                Bundle bundle = data.getExtras();
                mBrandSlug = bundle.getString("brandSlug", "");
                mBrandName = bundle.getString("brandName", "");
                mModelSlug = bundle.getString("modelSlug", "");
                mModelName = bundle.getString("modelName", "");
                mModelDetailName = bundle.getString("modelDetailName", "");
                mModelDetailSlug = bundle.getString("modelDetailSlug", "");
                mModelThumbnail = bundle.getString("modelThumbnail", "");

                // The label prefers model name plus model detail name, so X and Y give XY. When
                // both are empty it falls back to the brand name.
                String showText = mModelName + mModelDetailName;

                if (showText.equals("")) {
                    showText = mBrandName;
                }
                exChanheSize(showText);
                rbManual.setText(showText);
                requestFilterData();
            } else if (requestCode == REQUEST_CITY_FRAGMENT) {
                String city = data.getExtras().getString("city");
                // A returned city is applied, and a count requested, only when it is present and
                // the platform is Honeycomb or later; otherwise the label stays as it was.
                if (city != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    tvCity.setText(city);
                    requestFilterData();
                }
            }
        } else if (resultCode == 10002) {
            // Result code 10002 from either request sets the city from location, falls back to the
            // literal default and sends no count request.
            Bundle bundle = data.getExtras();
            tvCity.setText(bundle.getString("location", "南京"));
        } else if (requestCode == REQUEST_BRAND) {
            // Any other result for the brand request drops the brand and selects any brand again,
            // without asking for a count.
            mBrandSlug = "";
            mBrandName = "";
            mModelSlug = "";
            mModelName = "";
            mModelDetailName = "";
            mModelDetailSlug = "";
            mModelThumbnail = "";
            rbManual.setText("手动选择");
            exChanheSize(rbManual.getText().toString());
            rbAny.setChecked(true);
        }
    }

    /**
     * Switches both brand radios between two sizes by the label's drawn width. Wider than 80dp
     * uses the smaller text and 40dp height; otherwise it uses the small text and 30dp. The pixel
     * dimensions are converted to sp because setTextSize with one argument takes sp.
     */
    private void exChanheSize(String showText) {
        if (Utils.getTextWidth(rbManual.getPaint(), showText) > DhUtil.dip2px(this, 80)) {
            rbManual.setTextSize(DhUtil.px2sp(this, getResources().getDimension(R.dimen.text_smaller)));
            rbAny.setTextSize(DhUtil.px2sp(this, getResources().getDimension(R.dimen.text_smaller)));
            rbManual.getLayoutParams().height = DhUtil.dip2px(this, 40);
            rbAny.getLayoutParams().height = DhUtil.dip2px(this, 40);
        } else {
            rbManual.setTextSize(DhUtil.px2sp(this, getResources().getDimension(R.dimen.text_small)));
            rbAny.setTextSize(DhUtil.px2sp(this, getResources().getDimension(R.dimen.text_small)));
            rbManual.getLayoutParams().height = DhUtil.dip2px(this, 30);
            rbAny.getLayoutParams().height = DhUtil.dip2px(this, 30);
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // Shows the network layer's error text as a short toast; the button keeps its last count.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        try {
            setSearchResult(json.getString("count"));
        } catch (JSONException e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Draws rows from the list passed to its constructor and keeps that same reference, so the
     * activity changes row flags directly and then calls notifyDataSetChanged.
     * getListViewHasSelect in the outer class also reads dataList directly.
     */
    public class CarFilterAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<FilterItemData> dataList;

        public CarFilterAdapter(Context c, List<FilterItemData> data) {
            super();
            mContext = c;
            this.dataList = data;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return dataList.size();
        }

        /**
         * Out-of-range positions are logged and return null instead of throwing.
         */
        public Object getItem(int position) {
            FilterItemData bean = null;
            try {
                bean = dataList.get(position);
            } catch (Exception e) {
                Utils.LogE("异常" + e);
            }
            return bean;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            FilterItemData bean = dataList.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.filter_car_item_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(bean.name);
            if (bean.isSelected) {
                holder.tvName.setTextColor(Color.parseColor("#6599e6"));
                holder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setTextColor(Color.BLACK);
                holder.imgCheck.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Keeps a row's two child views on the row through setTag, so getView can skip findViewById
     * when a row is reused.
     */
    private static class ViewHolder {
        public TextView tvName;
        public ImageView imgCheck;
    }
}
