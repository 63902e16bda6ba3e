/*
 * Lets the user pick a car brand, then a series, then optionally a model, all in one activity that
 * swaps lists instead of opening new screens. The level field records which list is showing: the
 * plain ListView serves levels 0 and 1, the pinned-header list serves level 2, and back steps up
 * one level at a time. Brands and series are read from the shared catalogue, while models are
 * fetched per series with a reusable NetDataJson whose success callback switches to level 2. Each
 * final pick builds an Intent, through seriesResult or by hand, and finishes with a result.
 */
package com.dalritor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.BrandAdapter;
import com.dalritor.adapter.car.CarModelDetailAdapter;
import com.dalritor.api.API;
import com.dalritor.constant.Const;
import com.dalritor.data.CategoryData;
import com.dalritor.data.NewCarBrand;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Brand → series → model picker. Brands and series come from the catalogue loaded at start-up
 * (CategoryData), the models of a series from /mobile/api/detail-model-query/.
 * <p>
 * Extras in: the current choice under Const.BRAND_SLUG_KEY etc. (that brand's series open
 * first); "needModelDetailFragment" (go down to the model, default true), "isNotNeedDetail"
 * (stop at the series); "isFromFilter" (offer "不限品牌"/"不限车型"), "isShowAllSeries" (false
 * hides them again).
 * <p>
 * Result extras: brandSlug, brandName and, for a series, modelSlug, modelName, modelThumbnail;
 * for a model also modelDetailSlug, modelDetailName, minyear, maxyear (registration years). A
 * brand alone carries the brand's top price as maxprice; "不限品牌" returns no extras, or
 * RESULT_EMPTY when started with isNotNeedDetail.
 */
public class CategoryActivity extends BaseActivity {

    /**
     * Result code of "不限品牌" for the isNotNeedDetail callers (CarBuyActivity.RESULT_EMPTY).
     */
    public static final int RESULT_EMPTY = 0x1c;
    /**
     * Slug of the 不限 entries in both the brand and the series lists. Brands carrying it are
     * dropped unless showUnlimited, and tapping either kind finishes without a series.
     */
    private static final String UNLIMITED_SLUG = "ulimtd_slug";

    private CategoryData mCategoryData;
    private ListView mListView;
    private PinnedHeaderListView mDetailListView;
    private CarModelDetailAdapter mDetailAdapter;
    private NetDataJson mNetDataJson;

    private boolean needDetail;
    private boolean isNotNeedDetail;
    private boolean showUnlimited;

    /**
     * Holds the brand maps from the catalogue after filtering. mBrand is always one of these same
     * objects, which is why showBrands can compare them by identity.
     */
    private List<Map<String, String>> mBrands = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mSeries;
    private Map<String, String> mBrand;
    private Map<String, String> mModel;
    /**
     * 0 brands, 1 series, 2 models.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Intent intent = getIntent();
        isNotNeedDetail = intent.getBooleanExtra("isNotNeedDetail", false);
        // isNotNeedDetail always wins: when it is set, the model level is skipped even if
        // needModelDetailFragment is true.
        needDetail = intent.getBooleanExtra("needModelDetailFragment", true) && !isNotNeedDetail;
        // For example, isFromFilter=true with isShowAllSeries absent gives true, while
        // isShowAllSeries=false hides the 不限 entries whatever else is set.
        showUnlimited = (intent.getBooleanExtra("isFromFilter", false) || isNotNeedDetail)
                && intent.getBooleanExtra("isShowAllSeries", true);

        mCategoryData = GPJApplication.getInstance().getCategoryData();
        for (Map<String, String> brand : mCategoryData.mBrandList) {
            if (showUnlimited || !UNLIMITED_SLUG.equals(brand.get("slug"))) {
                mBrands.add(brand);
            }
        }

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only levels 0 and 1 reach this list, because level 2 hides it, so any level
                // other than 0 means a series row.
                if (level == 0) {
                    onBrandClick(mBrands.get(position));
                } else {
                    onSeriesClick(mSeries.get(position));
                }
            }
        });

        mDetailListView = (PinnedHeaderListView) findViewById(R.id.detail_listview);
        // The header view is not added as a child: PinnedHeaderListView measures, positions and
        // draws it itself.
        mDetailListView.setPinnedHeader(LayoutInflater.from(this)
                .inflate(R.layout.listview_item_header, mDetailListView, false));
        mDetailAdapter = new CarModelDetailAdapter(this);
        // PinnedHeaderListView.setAdapter casts the adapter to PinnedHeaderAdapter, and the
        // adapter also serves as the scroll listener, so it must fill both roles.
        mDetailListView.setAdapter(mDetailAdapter);
        mDetailListView.setOnScrollListener(mDetailAdapter);
        mDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jo = mDetailAdapter.getItem(position);
                // Starts from the series result, so mBrand and mModel must already hold the
                // choices made at levels 0 and 1.
                Intent data = seriesResult();
                data.putExtra("modelDetailSlug", jo.optString("detail_model_slug"));
                data.putExtra("modelDetailName", jo.optString("detail_model"));
                data.putExtra("minyear", jo.optString("min_reg_year"));
                data.putExtra("maxyear", jo.optString("max_reg_year"));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        String brandSlug = intent.getStringExtra(Const.BRAND_SLUG_KEY);
        Map<String, String> current = null;
        for (Map<String, String> brand : mBrands) {
            // A null or unknown slug matches nothing and the brand list opens. If several brands
            // share the slug, the last one wins.
            if (brand.get("slug").equals(brandSlug)) {
                current = brand;
            }
        }
        if (current != null) {
            showSeries(current);
        } else {
            showBrands();
        }
    }

    private void showBrands() {
        level = 0;
        setTitle("选择品牌");
        List<NewCarBrand> brands = new ArrayList<NewCarBrand>();
        // Stays -1 until a brand has been chosen, so the first visit highlights nothing and
        // scrolls to row 0.
        int selected = -1;
        for (Map<String, String> brand : mBrands) {
            NewCarBrand newCarBrand = new NewCarBrand();
            newCarBrand.setBrand(brand.get("name"));
            newCarBrand.setBrand_slug(brand.get("slug"));
            // Comparing by identity is enough because mBrand is always one of the maps held in
            // mBrands.
            if (brand == mBrand) {
                selected = brands.size();
            }
            brands.add(newCarBrand);
        }
        BrandAdapter adapter = new BrandAdapter(brands, this);
        adapter.setPosition(selected);
        mListView.setAdapter(adapter);
        mListView.setSelection(Math.max(selected, 0));
        mListView.setVisibility(View.VISIBLE);
        mDetailListView.setVisibility(View.GONE);
    }

    private void showSeries(Map<String, String> brand) {
        level = 1;
        // Kept for back navigation, for the brand-list highlight and for every result Intent.
        mBrand = brand;
        setTitle(brand.get("name"));
        // getModelsByBrand puts "不限车型" first.
        mSeries = mCategoryData.getModelsByBrand(brand.get("slug"));
        if (!showUnlimited) {
            // Drops the first entry by position, which relies on the order noted above.
            mSeries.remove(0);
        }
        List<String> names = new ArrayList<String>();
        for (Map<String, String> series : mSeries) {
            names.add(series.get("name"));
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        mListView.setVisibility(View.VISIBLE);
        mDetailListView.setVisibility(View.GONE);
    }

    private void onBrandClick(Map<String, String> brand) {
        // A real brand moves to level 1; only the 不限 entry finishes the screen here.
        if (!UNLIMITED_SLUG.equals(brand.get("slug"))) {
            showSeries(brand);
        } else if (isNotNeedDetail) {
            setResult(RESULT_EMPTY, new Intent());
            finish();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void onSeriesClick(Map<String, String> series) {
        if (UNLIMITED_SLUG.equals(series.get("slug"))) {
            Intent data = new Intent();
            data.putExtra("brandSlug", mBrand.get("slug"));
            data.putExtra("brandName", mBrand.get("name"));
            data.putExtra("maxprice", mBrand.get("max_price_bn"));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Saved before the needDetail check because seriesResult and the network callback both
        // read it.
        mModel = series;
        if (!needDetail) {
            setResult(RESULT_OK, seriesResult());
            finish();
            return;
        }
        // Hidden again in both callbacks, on success and on error.
        showProgressDialog();
        // The listener is built on the first series tap and reused; each later tap only sets the
        // URL and parameters again and sends a new request.
        if (mNetDataJson == null) {
            mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    hidenProgressDialog();
                    // Level 2 is entered only on success. After an error the series list stays in
                    // place and the user can tap again.
                    level = 2;
                    setTitle(mModel.get("name"));
                    mDetailAdapter.setData(json.optJSONArray("detail_model"));
                    mDetailListView.setSelection(0);
                    mDetailListView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    hidenProgressDialog();
                    showTips(4, errorMessage);
                }
            });
        }
        mNetDataJson.setUrl(API.modelDetail);
        mNetDataJson.addParam("brand", mBrand.get("slug"));
        mNetDataJson.addParam("model", mModel.get("slug"));
        mNetDataJson.request("get");
    }

    private Intent seriesResult() {
        Intent data = new Intent();
        data.putExtra("brandSlug", mBrand.get("slug"));
        data.putExtra("brandName", mBrand.get("name"));
        data.putExtra("modelSlug", mModel.get("slug"));
        data.putExtra("modelName", mModel.get("name"));
        data.putExtra("modelThumbnail", mModel.get("thumbnail"));
        return data;
    }

    @Override
    public void onBackPressed() {
        // Back moves up one level, rebuilding the series list from mBrand or showing the brand
        // list, and closes the screen only from level 0.
        if (level == 2) {
            showSeries(mBrand);
        } else if (level == 1) {
            showBrands();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Created only after a series tap that needed models, so it may still be null here.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }
    }
}
