/*
 * Shows a list of cars from the "/mobile/buy/get-same-price-cars/" endpoint inside a
 * CarBuyDetailActivity, loading it lazily and at most once. onCreateView and setUserVisibleHint
 * both call lazyLoad, which proceeds only when the layout is inflated, the fragment is visible and
 * no load has happened yet; it then wires up the list and sends a GET request for the host's
 * mProductId. The NetDataJson callbacks either parse the "data" array into CarSource items for the
 * adapter or show the no-data image, and both callbacks hide the host's progress dialog. Tapping a
 * row opens another CarBuyDetailActivity for that car.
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

public class SamePriceCarFragment extends BaseScrollFragment implements NetDataJson.OnNetDataJsonListener {


    private View view;
    /**
     * Set once the layout is inflated; lazyLoad refuses to run before this because initView looks
     * up views in it.
     */
    private boolean isPrepared;
    /**
     * Cleared after the first load or after a failed request, so lazyLoad does its work at most
     * once per fragment instance.
     */
    private boolean isFirst = true;
    /**
     * 标志fragment是否处于可见状态
     */
    protected boolean isVisible;
    /**
     * Kept so onDestroy can cancel the pending request.
     */
    private NetDataJson mNetCarDetail;
    private CarBuyDetailActivity carBuyDetailActivity;
    private ListView listView;
    private ImageView imageView;

    private CarSourceListAdapter mAdapter;
    private List<CarSource> mCarBuyDetailsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        action = "detail_samePriceCar";
        isScrollPage = true;
        view = inflater.inflate(R.layout.same_price_car_layout, container, false);
        isPrepared = true;
        // setUserVisibleHint(true) may arrive before the view exists; whichever of the two calls
        // comes last starts the load.
        lazyLoad();
        return view;
    }


    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_view);
        imageView = (ImageView) view.findViewById(R.id.no_data);

        // The host is cast to CarBuyDetailActivity, so the fragment only works inside that
        // activity; getData relies on this field for the dialog and the product id.
        carBuyDetailActivity = (CarBuyDetailActivity) getActivity();

        mAdapter = new CarSourceListAdapter(carBuyDetailActivity);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceSamePriceDetailClick);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CarBuyDetailActivity.class);
                // Reads the CarSource stored under R.id.tag_second on the row view; its mId
                // becomes the "typevalue" extra of the new detail screen.
                intent.putExtra("typevalue", String.valueOf(((CarSource) view.getTag(R.id.tag_second)).mId));
                intent.putExtra("type", "sameprice");
                intent.putExtra("from","sameprice");
                startActivity(intent);
            }
        });

    }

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

    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        // initView must come before getData because getData reads carBuyDetailActivity, which
        // initView sets.
        initView();
        getData();
        isFirst = false;
    }

    private void getData() {
        carBuyDetailActivity.showProgressDialog();
        mNetCarDetail = new NetDataJson(this);
        mNetCarDetail.setUrl("/mobile/buy/get-same-price-cars/");
        mNetCarDetail.addParam("car_id", carBuyDetailActivity.mProductId);
        mNetCarDetail.request("get");
    }

    public void loadDataSuccess(JSONObject jsonProduct) {
        try {
            JSONArray jsonArray = jsonProduct.getJSONArray("data");
            // An empty array shows the no-data image and leaves the adapter untouched.
            if (jsonArray.length() == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                mCarBuyDetailsList = new ArrayList<>(jsonArray.length());
                getDataFromJsonArray(jsonArray);
            }
        } catch (JSONException e) {
            // A missing "data" key, or any missing field while parsing one item, lands here, so a
            // single bad item discards the whole list.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mCity = object.getString("city");
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The server's "None" for unknown mileage is stored as an empty string.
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
            carSrc.mUrl = carSrc.mThumbnail;
            carSrc.isactive = object.getBoolean("seller_active");
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pubTime = object.getString("pub_time");
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.cs_clean = object.getBoolean("cs_clean");

            carSrc.brand_zh = "";
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            mCarBuyDetailsList.add(carSrc);
        }
        // The adapter receives the list only after every item has parsed.
        mAdapter.setData(mCarBuyDetailsList);
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed request also counts as the one allowed load, so becoming visible again does not
        // retry.
        isFirst = false;
        Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
        carBuyDetailActivity.hidenProgressDialog();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadDataSuccess(json);
        carBuyDetailActivity.hidenProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and drops the reference.
        if (mNetCarDetail != null) {
            mNetCarDetail.cancelTask();
            mNetCarDetail = null;
        }
    }
}
