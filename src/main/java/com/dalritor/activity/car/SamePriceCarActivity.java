/*
 * Shows a paged list of cars filtered by the price passed in the intent and the main screen's
 * current city, and opens a car's detail page on tap. Pulling down calls onUpdateData, which
 * reloads page 1, while reaching the last row calls LoadMoreData, which requests the next page
 * with a footer shown. Both paths go through updateData and the one NetDataJson, whose callbacks
 * come back to this activity. The flags isRefresh, isLoadingMore and hasMore, together with
 * pageIndex, tell the callbacks whether to replace or append rows and when paging has ended.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同价位好车
 */
public class SamePriceCarActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private ListView listView;
    private CarSourceListAdapter carSourceAdapter;
    private List<CarSource> carSourceDataList;
    private NetDataJson netWork;
    /**
     * True while a request that may append rows is pending; LoadMoreData does nothing while it is
     * set, so the same page is not requested twice.
     */
    private boolean isLoadingMore;
    /**
     * Tells the response handler whether to clear the list before adding rows (page 1) or to
     * append them.
     */
    private boolean isRefresh = true;
    private View loading;
    private int pageIndex;
    /**
     * Cleared once a response reports page_num equal to the page just fetched; after that,
     * reaching the end only shows a toast.
     */
    private boolean hasMore;
    private View footView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Price filter from the intent, sent unchanged as the price parameter.
     */
    private String price = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_price_car);
        netWork = new NetDataJson(this);
        initView();
    }

    private void initView() {
        price =  getIntent().getStringExtra("price");
        setTitle("同价位好车");
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview,null);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        carSourceDataList = new ArrayList<>();
        pageIndex = 1;
        // Starts true so the last-item callback cannot trigger paging before the first page has
        // arrived.
        isLoadingMore = true;
        hasMore = true;
        carSourceAdapter = new CarSourceListAdapter(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        // Adding the footer before setAdapter makes the ListView wrap the adapter, so the footer
        // can be added and removed later during paging; it is removed right away until a load-more
        // starts.
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        loading = findViewById(R.id.main_loading);
        onUpdateData();
    }

    private void updateData() {
        netWork.clearMap();
        netWork.setUrl("/mobile/buy-car/filter-car-list/");
        netWork.addParam("city", MainActivity.main.currentCity);
        netWork.addParam("page", pageIndex);
        netWork.addParam("price",price);
        netWork.request("get");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the network helper to cancel its task as the activity goes away.
        if (netWork != null) {
            netWork.cancelTask();
        }
    }

    /**
     * Pushes the accumulated list to the adapter and ends the pull indicator; with an empty list
     * it does nothing, so isLoadingMore keeps its value.
     */
    public void updateListView() {
        if (carSourceDataList.size() != 0) {
            carSourceAdapter.setData(carSourceDataList);
            pullToRefreshListView.onRefreshComplete();
            isLoadingMore = false;
        }
    }

    /**
     * Resets paging to page 1 and marks the next response as a refresh so it replaces the rows.
     * When the call comes from a pull, the full-screen loading view is hidden because the pull
     * indicator is already showing.
     */
    private void onUpdateData() {
        if (pullToRefreshListView.isRefreshing()) {
            loading.setVisibility(View.GONE);
        }
        isRefresh = true;
        pageIndex = 1;
        hasMore = true;
        updateData();
    }

    private void LoadMoreData() {
        if (!hasMore) {
            Toast.makeText(SamePriceCarActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // Paging starts only after at least one row has loaded and no other request is pending.
        if (!isLoadingMore && hasMore && carSourceDataList.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            // Advanced before the request; onDataJsonError steps it back, so the same page is
            // retried after a failure.
            pageIndex++;
            updateData();
        }
    }
    @Override
    public void onDataJsonError(String errorMessage) {
        Toast.makeText(SamePriceCarActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        loading.setVisibility(View.GONE);
        // Only a failed load-more added the footer and advanced the page, so only that case is
        // rolled back; for example, a failure while fetching page 3 removes the footer and returns
        // pageIndex to 2.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
            pageIndex--;
        }
        isLoadingMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loading.setVisibility(View.GONE);
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        // A page-1 response replaces the rows, so the old ones are dropped before parsing.
        if (isRefresh) {
            carSourceDataList.clear();
            carSourceAdapter.notifyDataSetChanged();
        }
        try {
            JSONArray jsonArray = json.getJSONArray("car_list");
            // An empty page ends the handling without touching hasMore or the adapter data.
            if (jsonArray.length() == 0) {
                Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
                isLoadingMore = false;
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            getDataFromJsonArray(jsonArray);
            int page_num = json.getInt("page_num");
            // For example, page_num 3 with pageIndex 3 means the last page has arrived, so later
            // scrolls only show a toast.
            if (page_num == pageIndex) {
                hasMore = false;
            }
        } catch (JSONException e) {
            isLoadingMore = false;
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        updateListView();
    }

    /**
     * Turns each element of car_list into a CarSource and appends it to carSourceDataList. A
     * missing field throws JSONException, which onDataJsonUpdate catches, leaving the cars parsed
     * before it in the list.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mCity = cityName;
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // A mile value of "None" is stored as an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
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
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            // The image URL reuses the thumbnail value.
            carSrc.mUrl = carSrc.mThumbnail;
            carSourceDataList.add(carSrc);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row has no car attached, so taps on it are ignored.
        if (view == footView) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(SamePriceCarActivity.this, CarBuyDetailActivity.class);
        // The car id comes from the CarSource stored on the row view under tag_second and is
        // passed as a string.
        intent.putExtra("typevalue", String.valueOf(((CarSource) view.getTag(R.id.tag_second)).mId));
        intent.putExtra("type", "tongjiawei");
        startActivity(intent);
    }

    /**
     * A pull gesture reloads from page 1.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        onUpdateData();
    }

    /**
     * Reaching the last row tries to fetch the next page.
     */
    @Override
    public void onLastItemVisible() {
        LoadMoreData();
    }
}
