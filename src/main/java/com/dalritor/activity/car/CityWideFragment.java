/*
 * Shows a list of cars related to the car open in the host CarBuyDetailActivity, fetched from the
 * server the first time the fragment is both created and visible. onCreateView and
 * setUserVisibleHint both call lazyLoad, which proceeds only when isPrepared, isVisible and
 * isFirst all hold. It then builds the views and sends a GET carrying the host's mProductId. The
 * JSON reply arrives through onDataJsonUpdate, is parsed into CarSource objects and handed to the
 * adapter, and tapping a row opens another CarBuyDetailActivity for that car. The host's progress
 * dialog is shown before the request and hidden in either callback.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.api.Piont;
import com.dalritor.bean.CarSource;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWideFragment extends BaseScrollFragment implements NetDataJson.OnNetDataJsonListener {

    private CarBuyDetailActivity carBuyDetailActivity;
    private NetDataJson mNetCarDetail;
    private View view;
    private ListView analysis_listView;
    private List<CarSource> mCarBuyDetailsList;
    private CarSourceListAdapter mAdapter;
    /**
     * Cleared by lazyLoad right after the first request is sent, so later visibility changes never
     * rebuild the views or fetch again.
     */
    private boolean isFirst = true;
    private ImageView no_cars;
    /**
     * 当前Fragment是否可见
     */
    protected boolean isVisible;
    /**
     * 标志位，判断当前页面是否准备完成
     */
    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action = "detail_sameModelCar";
        isScrollPage = true;
        view = inflater.inflate(R.layout.include_analysis_layout, container, false);
        // Marked ready before calling lazyLoad, so a fragment whose visible hint arrived before
        // creation loads now; otherwise loading waits for setUserVisibleHint(true).
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView() {
        // The cast means this fragment only works inside CarBuyDetailActivity, whose progress
        // dialog and mProductId are used by getData and by both network callbacks.
        carBuyDetailActivity = (CarBuyDetailActivity) getActivity();
        mCarBuyDetailsList = new ArrayList<>();
        no_cars = (ImageView) view.findViewById(R.id.no_cars);
        analysis_listView = (ListView) view.findViewById(R.id.list_view);

        mAdapter = new CarSourceListAdapter(getActivity());
        analysis_listView.setAdapter(mAdapter);

        analysis_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceSameModelDetailClick);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CarBuyDetailActivity.class);
                // Relies on each row view carrying its CarSource under tag_second; that car's id
                // becomes the typevalue extra, so the same detail screen opens for the tapped car.
                final CarSource data = (CarSource) view.getTag(R.id.tag_second);
                intent.putExtra("typevalue", String.valueOf(data.mId));
                intent.putExtra("type", "samestyle");
                intent.putExtra("from", "samemodel");
                startActivity(intent);
            }
        });
    }

    /**
     * 可见性变化时记录状态，并在可见时尝试懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }

    }

    //做真正的加载工作
    protected void lazyLoad() {
        //只有Fragment onCreateView好了
        //另外这里调用lazyLoad（）时Fragment不一定onCreateView好了，因为调用了setUserVisibleHint不一定创建了
        //所以要用boolean标识Fragment是否创建好了，避免空指针
        if (isPrepared && isVisible && isFirst) {
            // initView must run before getData because the request callbacks use
            // carBuyDetailActivity, no_cars and mAdapter, which initView assigns.
            initView();
            getData();
            isFirst = false;
        }
    }

    private void getData() {
        carBuyDetailActivity.showProgressDialog();
        mNetCarDetail = new NetDataJson(this);
        mNetCarDetail.setUrl("/mobile/buy/get-same-series-cars/");
        mNetCarDetail.addParam("car_id", carBuyDetailActivity.mProductId);
        mNetCarDetail.request("get");

    }

    public void loadDataSuccess(JSONObject jsonProduct) {
        try {
            // A missing data array, or any missing or mistyped field read in getDataFromJsonArray,
            // ends in the catch below and only shows the empty-state image.
            JSONArray jsonArray = jsonProduct.getJSONArray("data");
            if (jsonArray.length() == 0) {
                no_cars.setVisibility(View.VISIBLE);
            } else {
                // Replaces the list created in initView with one sized to the reply.
                mCarBuyDetailsList = new ArrayList<>(jsonArray.length());
                getDataFromJsonArray(jsonArray);
            }
        } catch (JSONException e) {
            no_cars.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        CarSource carSrc;
        for (int i = 0; i < jsonArray.length(); i++) {
            carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mCity = object.getString("city");
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The literal "None" the server sends for unknown mileage is shown as an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = "";
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            // The image URL is the same value as the thumbnail field, while time and brand are
            // left empty.
            carSrc.mUrl = carSrc.mThumbnail;
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pubTime = object.getString("pub_time");
            carSrc.brand_zh = "";
            carSrc.isactive = object.getBoolean("seller_active");
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.cs_clean = object.getBoolean("cs_clean");
            mCarBuyDetailsList.add(carSrc);
        }
        // The adapter gets the list only after every item parsed, so an item that throws leaves
        // the list view as it was.
        if (mCarBuyDetailsList.size() != 0) {
            mAdapter.setData(mCarBuyDetailsList);
            no_cars.setVisibility(View.GONE);
        } else {
            no_cars.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDataJsonError(String errorMessage) {
        // isFirst is already false here because lazyLoad clears it after getData, so a failed load
        // is not retried when the fragment becomes visible again.
        isFirst = false;
        Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
        carBuyDetailActivity.hidenProgressDialog();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // The dialog is hidden after parsing even when the reply is malformed, since
        // loadDataSuccess catches JSONException itself.
        loadDataSuccess(json);
        carBuyDetailActivity.hidenProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mNetCarDetail stays null if the fragment was never shown, because only getData creates
        // it.
        if (mNetCarDetail != null) {
            mNetCarDetail.cancelTask();
            mNetCarDetail = null;
        }
    }

}
