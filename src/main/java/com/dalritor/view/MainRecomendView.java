/*
 * Shows one list that switches between recommended cars and the user's browsing history, chosen by
 * a two-button radio group. Both lists are requested from the server as soon as the view is built.
 * Each network callback parses its JSON array into CarSource objects, stores the list, pushes it
 * to the shared adapter only if its tab is checked, and sets its loaded flag. Once both flags are
 * set, setVisRecomend tells the assessment fragment. canalTask cancels both requests and drops
 * them, so the next fetch builds a new requester.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.Monitor;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页 车源推荐
 */
public class MainRecomendView extends FrameLayout {

    /**
     * Custom list view that holds both the recommended list and the history list; only the
     * adapter's data changes between tabs.
     */
    private MyListView mListView;
    private CarSourceListAdapter carSourceAdapter;
    private RadioGroup mRadioGroup;
    private List<CarSource> recomendCarSources;
    /**
     * The two network callbacks replace these fields with new lists, so a later tab switch shows
     * whatever each request last returned.
     */
    private List<CarSource> browseCarSources;
    /**
     * Each flag becomes true only after its list has parsed without error; together they gate
     * setVisRecomend.
     */
    private boolean isLoadRecomendCar = false;
    private boolean isLoadBrowseCar = false;

    /**
     * Requesters are created lazily by the fetch methods and reused on later calls until canalTask
     * sets them back to null.
     */
    private NetDataJson mRecomendNetDataJson;
    private NetDataJson browseNetDataJson;

    public MainRecomendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.main_list_fragment, this, true);
        mListView = (MyListView) findViewById(R.id.list);
        mRadioGroup = (RadioGroup) findViewById(R.id.title_tab);
        // The lists and adapter are created just below this listener. Any tab change before then
        // would hit a null adapter.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_recommend", System.currentTimeMillis(), 1f));
                    carSourceAdapter.setData(recomendCarSources);
                } else if (checkedId == R.id.radio2) {
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_viewRecords", System.currentTimeMillis(), 1f));
                    carSourceAdapter.setData(browseCarSources);
                }
            }
        });
        // Both lists start empty, so the adapter has valid data before either request returns.
        recomendCarSources = new ArrayList<CarSource>();
        browseCarSources = new ArrayList<CarSource>();
        carSourceAdapter = new CarSourceListAdapter(context);
        mListView.setAdapter(carSourceAdapter);
        // Both requests start from the constructor, so the view begins loading as soon as it is
        // inflated.
        getRecomendCars();
        getBrowseCars();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CarBuyDetailActivity.class);
                // The adapter is expected to store each row's CarSource under the tag_second key.
                // A row without that tag opens nothing.
                CarSource carSource = (CarSource) view.getTag(R.id.tag_second);
                if (carSource != null) {
                    // The detail activity receives the car id as a string extra under "typevalue".
                    // For example, mId 123 is sent as "123".
                    intent.putExtra("typevalue", String.valueOf(carSource.mId));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取推荐车源
     */
    public void getRecomendCars() {
        // The listener is attached only when the requester is first made. Repeat calls reuse it
        // and only send the request again.
        if (mRecomendNetDataJson == null) {
            mRecomendNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        // A missing "cars" key or a bad entry throws JSONException. The catch
                        // below then keeps the old list and leaves the flag false.
                        JSONArray jsonArray = json.getJSONArray("cars");
                        recomendCarSources = getDataFromJsonArray(jsonArray, false);
                        isLoadRecomendCar = true;
                        // The adapter is only refreshed if the recommend tab is showing. Otherwise
                        // the new list appears the next time that tab is checked.
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio1) {
                            carSourceAdapter.setData(recomendCarSources);
                        }
                        setVisRecomend();
                    } catch (JSONException e) {
                    }
                }

                // Errors are ignored, so isLoadRecomendCar stays false and setVisRecomend cannot
                // fire until a later successful request.
                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
        }
        mRecomendNetDataJson.setUrl("/mobile/buy/recommend/get-recommend-cars/");
        // The city comes from the shared main activity, so MainActivity.main must exist before
        // this view is created.
        mRecomendNetDataJson.addParam("city", MainActivity.main.currentCity);
        mRecomendNetDataJson.request("get");
    }

    /**
     * 获取浏览记录
     */
    public void getBrowseCars() {
        // Same lazy setup as the recommend requester, but it reads the "records" array and parses
        // the review fields as well.
        if (browseNetDataJson == null) {
            browseNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("records");
                        browseCarSources = getDataFromJsonArray(jsonArray, true);
                        isLoadBrowseCar = true;
                        // The history list goes straight to the adapter only when the history tab
                        // is checked.
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio2) {
                            carSourceAdapter.setData(browseCarSources);
                        }
                        setVisRecomend();
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
        }
        browseNetDataJson.setUrl("/mobile/record/get-history-list/");
        browseNetDataJson.addParam("record_type", "buy_car");
        browseNetDataJson.request("get");

    }

    /**
     * Both loads must have succeeded, in either order. The call is also skipped while the
     * assessment fragment is not attached.
     */
    private void setVisRecomend() {
        if (isLoadRecomendCar && isLoadBrowseCar) {
            if (MainActivity.main.assessmentFragment.isAdded()) {
                MainActivity.main.assessmentFragment.setRecomendVis();
            }
        }
    }

    /**
     * Builds one CarSource per array element in order. Any missing key or wrong type throws and
     * discards the whole batch, not just that entry.
     */
    private List<CarSource> getDataFromJsonArray(JSONArray jsonArray, boolean isBrowse) throws JSONException {
        List<CarSource> carSourceDataList = new ArrayList<CarSource>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mCity = object.getString("city");
            carSrc.distance = object.getString("distance");
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The server sends the text "None" when a mileage is unknown. For example,
            // "mile":"None" is stored as "" and "mile":"3.5" is kept as is.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            // Price arrives as a string and is parsed into a double.
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.isactive = object.getBoolean("seller_active");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.pubTime = object.getString("pub_time");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            // Only history records carry review and review_type, so these keys are read only for
            // the browse list.
            if(isBrowse){
                carSrc.review = object.getString("review");
                carSrc.review_type = object.getString("review_type");
            }
            // The thumbnail link is also used as the car's general URL.
            carSrc.mUrl = carSrc.mThumbnail;
            carSrc.cs_clean = object.getBoolean("cs_clean");
            carSourceDataList.add(carSrc);
        }
        return carSourceDataList;
    }
    /**
     * Cancels any request in flight and drops both requesters. A later fetch call creates a new
     * requester and listener.
     */
    public void canalTask() {
        if (mRecomendNetDataJson != null) {
            mRecomendNetDataJson.cancelTask();
            mRecomendNetDataJson = null;
        }
        if (browseNetDataJson != null) {
            browseNetDataJson.cancelTask();
            browseNetDataJson = null;
        }

    }
}
