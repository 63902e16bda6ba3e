/*
 * Shows a paged list of cars for sale, fetched from the server using filter criteria stored in
 * preferences, with pull-down refresh and load-more on reaching the last row. Filter criteria come
 * from FindCarData; while its isRegister value is "false", no list is requested and the filter
 * activity is opened instead. A pull-down refresh resets to page 1 through onRefresh and
 * onUpdateData, and scrolling to the end requests the next page through LoadMoreData. Both paths
 * go through initData, and a single callback then merges the JSON reply into carSourceDataList.
 * The flags isRefresh, isLoadingMore and hasMore, with pageIndex, tell that callback which kind of
 * request it is answering.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.data.FindCarData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.utility.StepRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarFragment extends Fragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * 刷新控件
     */
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Inner list taken from pullToRefreshListView; the footer view is added to and removed from
     * this list, not the wrapper.
     */
    private ListView listView;

    /**
     * 顶部布局
     */
    private View mainV;

    /**
     * Car source list
     */
    private List<CarSource> carSourceDataList;

    /**
     * List adapter
     */
    private CarSourceListAdapter carSourceAdapter;

    /**
     * Current filter criteria, reloaded from preferences in refreshData and onActivityResult;
     * never null after either runs, since a fresh FindCarData replaces a missing one.
     */
    public FindCarData mFindCarData;

    /**
     * Page number sent as the "page" parameter; it starts at 1, is raised by LoadMoreData and is
     * lowered again when a load-more request fails.
     */
    private int pageIndex;

    /**
     * 图片控件 显示筛选暂停或者筛选过后无车源时显示
     */
    private ImageView nocarImageView;

    /**
     * 加载数据时控件
     */
    private View loadingView;

    /**
     * 网络。筛选车源
     */
    private NetDataJson mNetDataJson;

    /**
     * 读取本地保存的筛选条件
     */
    private PreferenceUtils mPreferenceUtils;

    /**
     * Request code for the filter activity, matched in onActivityResult.
     */
    private static final int REQUEST_FILTER = 16914;

    /**
     * 标记是否有过筛选动作
     */
    public boolean isShowFilter = false;

    /**
     * 是否正在下来刷新
     */
    private boolean isRefresh = true;

    /**
     * Lets onRefresh skip setting the last-updated label on the first pull.
     */
    boolean isFristLoading = true;

    /**
     * Footer row shown only while a load-more request is in flight.
     */
    private View footView;
    /**
     * 标记是否正在加载更多
     */
    private boolean isLoadingMore;

    /**
     * Cleared when the server's page_num equals pageIndex, which stops further load-more requests
     * until a refresh sets it again.
     */
    private boolean hasMore;

    /**
     * Separate request object for posting the chosen filter, so it does not disturb the list
     * request's parameters.
     */
    private NetDataJson registerNetDataJson;

    /**
     * Copy of the posted filter values, serialized to JSON for StepRecord.
     */
    private Map<String, Object> mMap;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in mainV because initView looks up every child view through
        // it.
        mainV = inflater.inflate(R.layout.choosecar_layout, null);
        initView();
        return mainV;
    }

    /**
     * Reloads criteria and empties the list, then either asks for a filter or fetches the page
     * held in pageIndex, which is not reset here.
     */
    public void refreshData() {
        mFindCarData = mPreferenceUtils.loadObject(FindCarData.class);
        if (mFindCarData == null) {
            mFindCarData = new FindCarData();
        }
        carSourceDataList.clear();
        carSourceAdapter.notifyDataSetChanged();
        // An unregistered filter means there is nothing to search for, so the no-filter image
        // replaces the loading view.
        if ("false".equals(mFindCarData.getIsRegister())) {
            showFilterView();
            nocarImageView.setVisibility(View.VISIBLE);
            nocarImageView.setImageResource(R.drawable.no_filter);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            initData();
        }

    }

    /**
     * Sends one list request for pageIndex with the current criteria; the listener built on first
     * use handles both refresh and load-more replies.
     */
    public void initData() {
        nocarImageView.setVisibility(View.GONE);

        if (mNetDataJson == null) {
            mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    loadingView.setVisibility(View.GONE);
                    // Only a failed load-more drops its footer and lowers pageIndex, so the next
                    // scroll asks for the same page again, e.g. a failed page 3 returns pageIndex
                    // to 2 and the next attempt asks for 3.
                    if (isLoadingMore && false == isRefresh) {
                        listView.removeFooterView(footView);
                        pageIndex--;
                    }
                    isLoadingMore = false;
                    pullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingView.setVisibility(View.GONE);

                    // The footer belongs to load-more requests only; a refresh never added it.
                    if (isLoadingMore && false == isRefresh) {
                        listView.removeFooterView(footView);
                    }
                    // A refresh replaces the list, so the old rows are cleared before new ones are
                    // added.
                    if (isRefresh) {
                        carSourceDataList.clear();
                        carSourceAdapter.notifyDataSetChanged();
                    }

                    try {
                        JSONArray jsonArray = json.getJSONArray("car_list");
                        // An empty car_list clears whatever rows are shown, including earlier
                        // pages during load-more, and shows the no-car image.
                        if (jsonArray.length() == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            carSourceDataList.clear();
                            carSourceAdapter.setData(carSourceDataList);
                            Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
                            nocarImageView.setImageResource(R.drawable.no_car_source);
                            nocarImageView.setVisibility(View.VISIBLE);
                        } else {
                            getDataFromJsonArray(jsonArray);
                            int page_num = json.getInt("page_num");
                            // page_num is the page count, so matching the page just loaded marks
                            // the last page, e.g. page_num 4 with pageIndex 4 disables further
                            // loading.
                            if (page_num == pageIndex) {
                                hasMore = false;
                            }
                        }

                    } catch (Exception e) {
                        // Missing keys or a non-numeric price land here; rows parsed before the
                        // failure stay in the list.
                        isLoadingMore = false;
                        Toast.makeText(getActivity(), "数据解析出错,请稍后再试。", Toast.LENGTH_SHORT).show();
                        pullToRefreshListView.onRefreshComplete();
                    }
                }

            });
        }
        /**
         * 将城市，品牌等筛选条件加入请求参数并发送请求
         */
        mNetDataJson.clearMap();
        mNetDataJson.setUrl("/mobile/buy-car/filter-car-list/");
        mNetDataJson.addParam("page", pageIndex);

        // An empty filter city falls back to the main activity's current city.
        if (mFindCarData.getCity().isEmpty()) {
            mNetDataJson.addParam("city", MainActivity.main.currentCity);
        } else {
            mNetDataJson.addParam("city", mFindCarData.getCity());
        }
        mNetDataJson.addParam("sort", "-pub_time");
        mNetDataJson.addParam("brand", mFindCarData.getBrandSlug());
        mNetDataJson.addParam("colors", mFindCarData.getCar_color());
        mNetDataJson.addParam("model", mFindCarData.getModelSlug());
        mNetDataJson.addParam("model_detail", mFindCarData.getModel_detailSlug());
        mNetDataJson.addParam("vehicle_model", mFindCarData.getVehicle_model());
        mNetDataJson.addParam("price", mFindCarData.getPrice());
        mNetDataJson.addParam("year", mFindCarData.getYear());
        mNetDataJson.addParam("car_type", mFindCarData.getCar_type());
        mNetDataJson.addParam("car_volume", mFindCarData.getCar_displacement());
        mNetDataJson.addParam("control", mFindCarData.getCar_speedchange());
        mNetDataJson.addParam("car_attribute", mFindCarData.getCar_source());
        mNetDataJson.request("get");
    }

    /**
     * 下来更新 刷新数据
     */
    private void onUpdateData() {
        // When the pull header already shows progress, the separate loading view is hidden so both
        // do not show together.
        if (pullToRefreshListView.isRefreshing()) {
            loadingView.setVisibility(View.GONE);
        }
        isRefresh = true;
        nocarImageView.setVisibility(View.GONE);
        // A refresh always starts again from page 1 and assumes more pages exist until the reply
        // says otherwise.
        pageIndex = 1;
        hasMore = true;
        initData();
    }

    private void LoadMoreData() {
        // Once the last page is known, reaching the bottom only shows a toast.
        if (!hasMore) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // Skips the request while another is pending or when no rows are shown yet; the flags set
        // below let the reply callback treat it as an appended page.
        if (!isLoadingMore && hasMore && carSourceDataList.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            pageIndex++;
            initData();
        }
    }

    private void initView() {
        // Footer is inflated once and reused for every load-more request.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        carSourceDataList = new ArrayList<CarSource>();
        pageIndex = 1;
        // Starts as true so no load-more can fire before the first page has been parsed or has
        // failed.
        isLoadingMore = true;
        hasMore = true;
        carSourceAdapter = new CarSourceListAdapter(getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        /**
         * 增加footview 来支持加载更多
         */
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        nocarImageView = (ImageView) mainV.findViewById(R.id.no_car_id);
        loadingView = mainV.findViewById(R.id.main_loading);
        mPreferenceUtils = new PreferenceUtils(getActivity());
        // Runs the first load or the filter prompt as soon as the views exist.
        refreshData();
    }

    /**
     * 未设置筛选条件时打开筛选页面
     */
    public void showFilter() {

        // Runs when the fragment becomes visible again; with no filter set it prompts again,
        // though showFilterView opens the activity only while isShowFilter is false.
        if ("false".equals(mFindCarData.getIsRegister())) {
            showFilterView();
            nocarImageView.setVisibility(View.VISIBLE);
            nocarImageView.setImageResource(R.drawable.no_filter);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible matters; hiding needs no work.
        if (false == hidden) {
            showFilter();
        }
    }

    public void showFilterView() {
        // isShowFilter is set before launching and nothing here resets it, so this fragment opens
        // the filter activity at most once by itself.
        if (!isShowFilter) {
            Intent intent = new Intent(getActivity(), FindCarFilterActivity.class);
            isShowFilter = true;
            // Starting from the fragment routes the result to this fragment's onActivityResult
            // rather than the activity's.
            ChooseCarFragment.this.startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    /**
     * 从Json数组中获取数据
     * 
     * @param jsonArray
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {

        // Appends one CarSource per element to carSourceDataList, then hands the whole list to the
        // adapter.
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The server may send the text "None" for mileage; it becomes an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            // Price arrives as a string and is parsed here; a non-numeric value throws and is
            // handled by the caller's catch.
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
            // 中文关键字
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");

            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            // The image URL shown by the row is the thumbnail address.
            carSrc.mUrl = carSrc.mThumbnail;
            carSourceDataList.add(carSrc);
        }
        nocarImageView.setVisibility(View.GONE);
        // Clearing the flag here re-enables load-more once rows are in place.
        isLoadingMore = false;
        carSourceAdapter.setData(carSourceDataList);
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the list and criteria as they are.
        if (resultCode == Activity.RESULT_OK && REQUEST_FILTER == requestCode) {
            mFindCarData = mPreferenceUtils.loadObject(FindCarData.class);
            if (mFindCarData == null) {
                mFindCarData = new FindCarData();
            }
            // The chosen criteria are posted to the server and recorded before the list is
            // reloaded.
            registerFilter(); // 注册筛选条件
            if ("false".equals(mFindCarData.getIsRegister())) {
                carSourceDataList.clear();
                carSourceAdapter.setData(carSourceDataList);
                nocarImageView.setImageResource(R.drawable.no_filter);
                nocarImageView.setVisibility(View.VISIBLE);
            } else {
                // Shows the refreshing header; the list reload then runs through onRefresh and
                // onUpdateData from page 1.
                pullToRefreshListView.setRefreshing();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a CarSource, such as the footer, are ignored.
        Object tag = view.getTag(R.id.tag_second);
        if (!(tag instanceof CarSource)) {
            return;
        }
        // start detail activity
        Intent intent = new Intent();
        intent.setClass(getActivity(), CarBuyDetailActivity.class);
        // The detail screen receives the car id as a string.
        intent.putExtra("typevalue",
                String.valueOf(((CarSource) tag).mId));
        intent.putExtra("type", "findcar");
        intent.putExtra("from", "findcar");
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled so their callbacks do not touch views of a destroyed
        // fragment.
        if (registerNetDataJson != null) {
            registerNetDataJson.cancelTask();
            registerNetDataJson = null;
        }
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    private void registerFilter() {
        if (registerNetDataJson == null) {
            // The reply to the posted filter is not used; both callbacks are empty.
            registerNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonUpdate(JSONObject json) {

                }

                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
        }
        // Same city fallback as initData, so the posted filter matches the list query.
        if (mFindCarData.getCity().isEmpty()) {
            registerNetDataJson.addParam("city", MainActivity.main.currentCity);
        } else {
            registerNetDataJson.addParam("city", mFindCarData.getCity());
        }
        registerNetDataJson.addParam("brand", mFindCarData.getBrandSlug());
        registerNetDataJson.addParam("model", mFindCarData.getModelSlug());
        registerNetDataJson.addParam("model_detail", mFindCarData.getModel_detailSlug());
        registerNetDataJson.addParam("vehicle_model", mFindCarData.getVehicle_model());
        registerNetDataJson.addParam("price", mFindCarData.getPrice());
        registerNetDataJson.addParam("year", mFindCarData.getYear());
        registerNetDataJson.addParam("car_type", mFindCarData.getCar_type());
        registerNetDataJson.addParam("colors", mFindCarData.getCar_color());
        registerNetDataJson.addParam("control", mFindCarData.getCar_speedchange());
        registerNetDataJson.addParam("car_volume", mFindCarData.getCar_displacement());
        registerNetDataJson.addParam("car_attribute", mFindCarData.getCar_source());
        registerNetDataJson.setUrl("/mobile/my-car/help-find-cars/");
        registerNetDataJson.request("post");

        // The same criteria are copied into a map so StepRecord can store them as one JSON string.
        mMap = new HashMap<String, Object>();
        if (mFindCarData.getCity().isEmpty()) {
            mMap.put("city", MainActivity.main.currentCity);
        } else {
            mMap.put("city", mFindCarData.getCity());
        }
        mMap.put("brand", mFindCarData.getBrandSlug());
        mMap.put("model", mFindCarData.getModelSlug());
        mMap.put("model_detail", mFindCarData.getModel_detailSlug());
        mMap.put("price", mFindCarData.getPrice());
        mMap.put("colors", mFindCarData.getCar_color());
        mMap.put("year", mFindCarData.getYear());
        mMap.put("vehicle_model", mFindCarData.getVehicle_model());
        mMap.put("car_type", mFindCarData.getCar_type());
        mMap.put("car_volume", mFindCarData.getCar_displacement());
        mMap.put("control", mFindCarData.getCar_speedchange());
        mMap.put("car_attribute", mFindCarData.getCar_source());
        JSONObject json = new JSONObject(mMap);

        StepRecord.recordStep(getActivity(), "Ce1_filter", json.toString());
    }

    @Override
    public void onLastItemVisible() {
        // Reaching the last row is the only trigger for loading another page.
        LoadMoreData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a filter the pull is ended at once and the user is told to set one.
        if ("false".equals(mFindCarData.getIsRegister())) {
            refreshView.onRefreshComplete();
            Toast.makeText(getActivity(), "请先设置筛选条件", Toast.LENGTH_SHORT).show();
        } else {
            // The label is set from the second pull on, showing when this pull started.
            if (!isFristLoading) {
                String label = "更新时间:" + DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            isFristLoading = false;
            onUpdateData();
        }
    }

}
