/*
 * A panel of shortcut filters for the car list: a grid of preset tiles plus four fixed buttons.
 * Each tap resets the shared CarListFilterData singleton, sets one or a few fields on it, and
 * calls MainActivity.main.gotocheshi() to move to the list; the all_brand tile opens
 * CategoryActivity instead. initData builds eight fixed tiles and calls initBrand, which appends
 * up to three hot brands and an all-brand tile once the shared category data holds brands. Both
 * the grid clicks and the adapter read the same mHotCarBeans list, so tile positions stay aligned.
 * setNums shows the car-source count on the quick-find view.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.HotAdapter;
import com.dalritor.bean.HotCarBean;
import com.dalritor.bean.Monitor;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotParamersView extends FrameLayout implements View.OnClickListener {

    private MyGridView mMyGridView;
    /**
     * Shared by reference with mHotAdapter, so appending here and calling notifyDataSetChanged is
     * how new tiles reach the grid.
     */
    private List<HotCarBean> mHotCarBeans;
    private CategoryData mCategoryData;
    private HotAdapter mHotAdapter;

    private View ksView;
    private View dealerView;
    private View priceView;
    private View distanceView;
    private TextView numTextView;
    /**
     * Guards initBrand so the brand tiles and the all-brand tile are appended at most once,
     * however often it is called.
     */
    private boolean isLoadBrand = false;

    public HotParamersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.hot_paramer_layout, this, true);

        mMyGridView = (MyGridView) findViewById(R.id.gridView);
        distanceView = findViewById(R.id.distance);

        priceView = findViewById(R.id.jiangjia);
        ksView = findViewById(R.id.ks_layout);
        numTextView = (TextView) findViewById(R.id.nums);
        dealerView = findViewById(R.id.renzheng);

        distanceView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        dealerView.setOnClickListener(this);
        ksView.setOnClickListener(this);

        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter was built from, so it matches the tapped
                // tile, including brand tiles appended later.
                HotCarBean hotCarBean = mHotCarBeans.get(position);
                if ("price".equals(hotCarBean.getType())) {
                    // Clearing first drops every earlier filter, so only this tile's values apply;
                    // each branch that calls gotocheshi follows the same clear, set, set-flag
                    // order.
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setPrice(hotCarBean.getPrice());
                    CarListFilterData.getInstance().setShow_price(hotCarBean.getName());
                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                } else if ("car_model".equals(hotCarBean.getType())) {
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setVehicle_model(hotCarBean.getCar_model());
                    CarListFilterData.getInstance().setShow_vehicle_model(hotCarBean.getName());

                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                } else if ("brand".equals(hotCarBean.getType())) {
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setBrandName(hotCarBean.getName());
                    CarListFilterData.getInstance().setBrandSlug(hotCarBean.getBrand());
                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                } else if ("all_brand".equals(hotCarBean.getType())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CategoryActivity.class);
                    intent.putExtra("needModelDetailFragment", false);
                    intent.putExtra("isFromFilter", true);
                    // The activity is started from MainActivity.main, so the result for request
                    // code ALL_BRAND goes to that activity, not to this view.
                    MainActivity.main.startActivityForResult(intent, MainActivity.ALL_BRAND);
                } else if ("price_other".equals(hotCarBean.getType())) {
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setPrice(hotCarBean.getPrice());
                    // The label is a literal here rather than the tile name, so the filter bar
                    // shows this text while the tile itself shows its own name.
                    CarListFilterData.getInstance().setShow_price("5万以内");
                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                } else if ("index".equals(hotCarBean.getType())) {
                    CarListFilterData.getInstance().clear();
                    CarListFilterData.getInstance().setSort(hotCarBean.getIndex());
                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                } else if ("age_mile".equals(hotCarBean.getType())) {
                    CarListFilterData.getInstance().clear();
                    // These literals equal the age and mileage stored on this tile in initData,
                    // which are not read back; changing one place needs the other changed too.
                    CarListFilterData.getInstance().setYear("2016-2017");
                    CarListFilterData.getInstance().setShow_age("1年以内");
                    CarListFilterData.getInstance().setMile("0-1.5");
                    CarListFilterData.getInstance().setShowmile("0-1.5万公里");
                    CarListFilterData.getInstance().setIsCleanData(true);
                    MainActivity.main.gotocheshi();
                }
            }
        });

        initData();

        // The count is shown only when app data exists and reports "success"; any exception from
        // the nested getter chain is swallowed, so the view still builds without a count.
        if (GPJApplication.getInstance().mAppData != null
                && "success".equals(GPJApplication.getInstance().mAppData.getStatus())) {
            try {
                setNums(GPJApplication.getInstance().mAppData.getData().getCar_source_count().getValue());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 初始化常量数据
     */
    private void initData() {
        // Eight fixed tiles in grid order: four price bands, SUV, a 0-5 price tile, an
        // age-and-mileage tile and a sort-index tile.
        mHotCarBeans = new ArrayList<>();
        HotCarBean bean = new HotCarBean();
        bean.setType("price");
        bean.setName("5-10万");
        bean.setPrice("5-10");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("price");
        bean.setName("10-15万");
        bean.setPrice("10-15");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("price");
        bean.setName("15-20万");
        bean.setPrice("15-20");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("price");
        bean.setName("20万以上");
        bean.setPrice("20-");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("car_model");
        bean.setName("SUV");
        bean.setCar_model("suv");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("price_other");
        bean.setName("练手车");
        bean.setPrice("0-5");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("age_mile");
        bean.setName("准新车");
        bean.setMile("0-1.5");
        bean.setAge("2016-2017");
        mHotCarBeans.add(bean);

        bean = new HotCarBean();
        bean.setType("index");
        bean.setName("超值");
        bean.setIndex("-gpj_index");
        mHotCarBeans.add(bean);

        mHotAdapter = new HotAdapter(mHotCarBeans, getContext());
        mMyGridView.setAdapter(mHotAdapter);

        // When the hot brand list is still empty nothing is added here, and the brand tiles appear
        // only when initBrand is called again from elsewhere.
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        if (mCategoryData.mHotBrandList.size() > 0) {
            initBrand();
        }

    }

    public void initBrand() {
        // If called while the hot brand list is empty, only the all-brand tile is added and the
        // flag is still set, so later calls add no brands.
        if (!isLoadBrand) {
            List<Map<String, String>> hots = mCategoryData.mHotBrandList;
            HotCarBean hotCarBean;
            int size = hots.size();
            // Takes at most three brands: with five hot brands the grid gets three brand tiles,
            // with two it gets two, giving at most 8 + 3 + 1 = 12 tiles.
            for (int i = 0; i < size && i < 3; i++) {
                hotCarBean = new HotCarBean();
                hotCarBean.setType("brand");
                hotCarBean.setName(hots.get(i).get("name"));
                hotCarBean.setBrand(hots.get(i).get("slug"));
                hotCarBean.setIsShowImg(true);
                // The logo address is plain concatenation of a fixed host, a meta value and the
                // brand's logo_img, with no separators added between them.
                hotCarBean.setUrl("http://images.example/"
                        + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img")
                        + hots.get(i).get("logo_img"));
                mHotCarBeans.add(hotCarBean);
            }

            hotCarBean = new HotCarBean();
            hotCarBean.setType("all_brand");
            hotCarBean.setName("全部品牌>");
            // The all-brand tile carries an empty slug; its click path opens CategoryActivity and
            // never reads it.
            hotCarBean.setBrand("");
            mHotCarBeans.add(hotCarBean);
            isLoadBrand = true;

            // Needed because the adapter holds this same list; without it the grid would not show
            // the appended tiles.
            mHotAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference; each button logs a click Monitor with its own event name
        // before resetting the filter.
        if (v == distanceView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_nearbyCar", System.currentTimeMillis(), 1.0F));
            CarListFilterData.getInstance().clear();
            CarListFilterData.getInstance().setSort("distance");
            CarListFilterData.getInstance().setIsCleanData(true);
            MainActivity.main.gotocheshi();

        } else if (v == priceView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_priceCutCar", System.currentTimeMillis(), 1.0F));
            CarListFilterData.getInstance().clear();
            CarListFilterData.getInstance().setIsCut("1");
            CarListFilterData.getInstance().setIsCleanData(true);
            MainActivity.main.gotocheshi();

        } else if (v == dealerView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_certifiedCar", System.currentTimeMillis(), 1.0F));
            CarListFilterData.getInstance().clear();
            CarListFilterData.getInstance().setIs_certify("1");
            CarListFilterData.getInstance().setIsCleanData(true);
            MainActivity.main.gotocheshi();
        } else if (v == ksView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_fastFindingCar", System.currentTimeMillis(), 1.0F));
            // The quick-find button sets no filter after clearing, so the list opens with no
            // filter values set.
            CarListFilterData.getInstance().clear();
            CarListFilterData.getInstance().setIsCleanData(true);
            MainActivity.main.gotocheshi();
        }
    }

    /**
     * 设置车源数量
     * 
     * @param num
     */
    public void setNums(int num) {
        // Zero or negative counts leave the view untouched, so an earlier count stays on screen.
        if (num > 0) {
            ksView.setVisibility(View.VISIBLE);
            // Below 1000 the raw digits are shown, for example 999 gives "999"; from 1000 up the
            // text comes from AbStrUtil.getNumString.
            if (num < 1000) {
                numTextView.setText(num + "");
            } else {
                numTextView.setText(AbStrUtil.getNumString(num));
            }
        }
    }
}
