/*
 * Shows a pull-to-refresh list of cars that share a brand or a model with the car that opened this
 * screen. Pages come from "/mobile/buy/filter-car-list/" through one NetDataJson whose callbacks
 * are this activity. A pull, or the refresh posted 200 ms after setup, goes back to page 1 and
 * replaces the list. Reaching the last row asks for the next page and appends it. pageIndex,
 * isRefresh, isLoadingMore and hasMore are shared between the request side and both callbacks,
 * which use them to clear the list, drop the footer or roll the page back.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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

/*
 * 同款、同品牌车源列表
 */

public class RankCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Holds every parsed car across pages; it is cleared only when a refresh response arrives, and
     * the whole list goes to the adapter after each successful response.
     */
    private List<CarSource> carSourceDataList;
    private CarSourceListAdapter carSourceAdapter;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private TextView titleT;

    /**
     * Decides between replace and append when a response arrives: it is set true by a pull, set
     * false by LoadMoreData, and stays false until the next pull.
     */
    private boolean isRefresh = true; // 是否为刷新
    /**
     * Also works as a busy guard: it starts true so no page request goes out before the first
     * response, and each response callback clears it.
     */
    private boolean isLoadingMore; // 加载
    /**
     * Set false once the server's page_num equals the requested page; every pull resets it to
     * true.
     */
    private boolean hasMore; // 更多
    /**
     * The 1-based page sent as "page"; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int pageIndex; // 页码
    private View footView;

    private NetDataJson netWork;
    private ImageView noinfo;

    private String brand = "";
    private String model = "";
    private String sort = "";
    /**
     * Used only when the activity starts without extras; with extras, "location" or the main
     * activity's current city replaces it.
     */
    private String cityName = "北京";

    private boolean isBrand = false; // 是否是同品牌

    boolean isFristLoading = true; // 是否首次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These base-class fields and action are assigned before super.onCreate runs, and action
        // is chosen only when extras are present.
        isSendData = true;
        isScrollPage = true;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            brand = bundle.getString("brandSlug","");
            model = bundle.getString("modelSlug","");
            isBrand = bundle.getBoolean("isBrand",false);
            // A missing "location" falls back to MainActivity.main.currentCity, so that static
            // instance must already exist.
            cityName = bundle.getString("location", MainActivity.main.currentCity);
            if(!isBrand){
                action = "buy_billboard_sameModel";
            }else{
                action = "buy_billboard_sameBrand";
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.rank_carlist_fragment);
        // Inflated with no parent; it is attached to the list only while a next page is loading.
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        initView();
    }

    private void initView() {

        noinfo = (ImageView) findViewById(R.id.no_info);

        // 初始化网络连接对象
        netWork = new NetDataJson(this);
        titleT = (TextView) findViewById(R.id.top_title);
        if(!isBrand){
            titleT.setText("同款列表");
        }else{
            titleT.setText("同品牌列表");
        }
   
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only pull-down is enabled; paging is driven by onLastItemVisible instead of a pull-up
        // gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);

        // 初始化数据
        carSourceDataList = new ArrayList<CarSource>();
        // 加载更多的一些变量默认值
        pageIndex = 1;
        // Starts true so LoadMoreData ignores last-row events until the first response clears it.
        isLoadingMore = true;
        hasMore = true;
        carSourceAdapter = new CarSourceListAdapter(this);
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is added before setAdapter and removed right after; on older Android
        // versions, a later addFooterView only works if the ListView had a footer when its adapter
        // was set.
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        // Starting the refresh from code calls onRefresh, which sends the first page-1 request.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 200);
    }

    /**
     * Runs on every last-row event; a request goes out only when more pages exist, none is in
     * flight and at least one car is shown. With pageIndex 2 it shows the footer, asks for page 3
     * and marks the response as an append.
     */
    private void LoadMoreData() {
        if (!hasMore) {
            Toast.makeText(RankCarActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        } else if (!isLoadingMore && hasMore && carSourceDataList.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            pageIndex++;
            updateData();
        }
    }

    /**
     * Sends a GET for the current pageIndex with city, page, brand, model and sort; brand and
     * model come from the extras and sort keeps its initial value.
     */
    private void updateData() {
        netWork.setUrl("/mobile/buy/filter-car-list/");

        // 添加参数
        netWork.addParam("city", cityName);
        netWork.addParam("page", pageIndex);
        if (brand != null) {
            netWork.addParam("brand", brand);//品牌英文名
        }
  
        if (model != null) {
            netWork.addParam("model", model);
        }

        if (sort != null) {
            netWork.addParam("sort", sort);
        }
        // 提交请求
        netWork.request("get");

    }

    /**
     * Starts a fresh load: it hides the empty-state image, marks the response as a replacement and
     * returns to page 1.
     */
    private void onUpdateData() {
        noinfo.setVisibility(View.GONE);
        isRefresh = true;
        pageIndex = 1;
        hasMore = true;
        updateData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // 关闭网络连接
        if (netWork != null) {
            // Cancels any request still pending on the shared network object when the activity is
            // destroyed.
            netWork.cancelTask();
        }
    }

    // 上拉监听
    @Override
    public void onLastItemVisible() {
        LoadMoreData();
    }

    // 下拉监听
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label is skipped on the first, automatic refresh and set to the current
        // date and time on every later pull.
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(RankCarActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;

        onUpdateData();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        Toast.makeText(RankCarActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        // Only a failed load-more rolls the page back. If the request for page 3 fails, pageIndex
        // returns to 2, so the next last-row event asks for page 3 again.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
            pageIndex--;
        }
        isLoadingMore = false;
        // Closes the pull header whether the failure came from a pull or a load-more.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        // The list is cleared only when a refresh response arrives, so a failed pull keeps the old
        // rows.
        if (isRefresh) {
            carSourceDataList.clear();
            carSourceAdapter.notifyDataSetChanged();
        }

        int page_num = 0;
        try {
            JSONArray jsonArray = json.getJSONArray("car_list");
            // An empty car_list shows the empty-state image and stops without changing hasMore;
            // after a refresh, the list was already cleared above.
            if (jsonArray.length() == 0) {
                noinfo.setVisibility(View.VISIBLE);
                isLoadingMore = false;
                Toast.makeText(RankCarActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            getDataFromJsonArray(jsonArray);
            page_num = json.getInt("page_num");
            // page_num is treated as the last page. With page_num 4, the response to page 4 sets
            // hasMore false, and later last-row events only show the toast.
            if (page_num == pageIndex) {
                hasMore = false;
            }
        } catch (JSONException e) {
            Toast.makeText(RankCarActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            isLoadingMore = false;
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // Reached only after the whole array parsed, since both failure paths return early.
        updateListView();

    }

    /**
     * Gives the adapter the whole list and closes the refresh header, or shows the empty-state
     * image if the list is empty.
     */
    private void updateListView() {
        if (carSourceDataList.size() != 0) {
            carSourceAdapter.setData(carSourceDataList);
            pullToRefreshListView.onRefreshComplete();
            isLoadingMore = false;
        } else {
            noinfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one CarSource per array element in order; a missing key or a wrong type throws
     * JSONException, which onDataJsonUpdate treats as no data.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mCity = cityName;
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The server's "None" for mileage becomes an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            // Price arrives as a string and is parsed into a double.
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pubTime = object.getString("pub_time");
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            carSrc.cs_clean = object.getBoolean("cs_clean");
            carSrc.isactive = object.getBoolean("seller_active");
            // The thumbnail URL is reused as the item's image URL.
            carSrc.mUrl = carSrc.mThumbnail;
            carSourceDataList.add(carSrc);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the loading footer are ignored because it carries no car.
        if (view == footView) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(RankCarActivity.this, CarBuyDetailActivity.class);
        // The car comes from the row view's tag under R.id.tag_second, so this depends on the
        // adapter tagging each row; its id is passed as a string.
        intent.putExtra("typevalue", String.valueOf(((CarSource) view.getTag(R.id.tag_second)).mId));
        intent.putExtra("type", "formHot");
        intent.putExtra("from", "bestsell");
        startActivity(intent);
    }


}
