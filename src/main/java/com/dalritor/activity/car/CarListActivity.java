/*
 * Shows a paged, pull-to-refresh list of car listings, building the request from the "type" extra
 * of the launching Intent. initView reads the extras and sets up the list, then posts
 * setRefreshing, which calls onRefresh, then onUpdateData and updateData to send a GET request.
 * The result comes back through onDataJsonUpdate or onDataJsonError, where items are parsed into
 * carSourceDataList and handed to the adapter. Reaching the last visible item calls LoadMoreData,
 * which requests the next page. The fields isRefresh, isLoadingMore, hasMore and pageIndex carry
 * the paging state between these callbacks.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click, network-result, refresh and last-item listener, so all
 * paging logic lives in this one class.
 */
public class CarListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    private CarSourceListAdapter carSourceAdapter;
    private List<CarSource> carSourceDataList;
    /**
     * Cleared when the server's page_num equals the page just loaded, and reset to true on every
     * pull-to-refresh.
     */
    private boolean hasMore;
    /**
     * True when the pending response replaces the list (page 1) and false when it appends a page;
     * it decides whether results clear the list and whether a failure rolls pageIndex back.
     */
    private boolean isRefresh = true;
    /**
     * One-based page number sent with each request.
     */
    private int pageIndex;
    private NetDataJson netWork;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Set before a request and cleared when it finishes, so last-item events cannot start a second
     * load while one is running.
     */
    private boolean isLoadingMore;
    private ListView listView;
    /**
     * "Loading" footer that is shown only while a further page is being fetched.
     */
    private View footView;

    private String domain = "";

    private ImageView noinfo;
    private String type = "";
    /**
     * For customlist this is a complete request URL to which "&page=N" is appended.
     */
    private String typevalue = "";
    private String cityName = "";
    /**
     * Passed to the detail screen as its "from" extra: "push" for the push types and "vip" for the
     * vip types.
     */
    private String from = "";
    private String date = "";
    private VipBuycarBean mVipBuycarBean;

    /**
     * The first refresh is the automatic one posted from initView, so it does not set a "last
     * updated" label.
     */
    boolean isFristLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class's onCreate already sees these values.
        isSendData = true;
        isScrollPage = true;
        action = "buy_market_vipBuy_list_other";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carlist_layout);

        setTitle("车源列表");

        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        initView();
    }

    private void initView() {

        Bundle bundle = getIntent().getExtras();
        String source = "";
        String job_id = "";
        // If there are no extras, type stays empty and none of the branches below match. The
        // bundle reads inside those branches run only when type came from a non-null bundle.
        if (bundle != null) {
            type = bundle.getString("type", "");
            source = bundle.getString("source", "");
            job_id = bundle.getString("job_id", "");
            date = bundle.getString("date", "");

        }
        if ("viplist".equals(type)) {
            typevalue = bundle.getString("typevalue", "");
            from = "push";
            // viplist Push
            StepRecord.recordStep(this, "pushnotification", "{type:" + type + ",typevalue:" + "" + ",source:" + source
                    + ",job_id:" + job_id + "}");

        }
        else if ("vip_domain".equals(type)) {

            // updateData reads this bean's filters for both vip types, so those launches must
            // supply it.
            mVipBuycarBean = bundle.getParcelable("mVipBuycarBean");
            domain = bundle.getString("domain", "");
            from = "vip";
            if (!TextUtils.isEmpty(domain))

                setTitle(domain);

        }
        else if ("vip_no_domain".equals(type)) {
            mVipBuycarBean = bundle.getParcelable("mVipBuycarBean");
            from = "vip";
        }
        else if ("customlist".equals(type)) {
            typevalue = bundle.getString("typevalue", "");
            from = "push";
            // customlist Push
            StepRecord.recordStep(this, "pushnotification", "{type:" + type + ",typevalue:" + "" + ",source:" + source
                    + ",job_id:" + job_id + "}");
        }
        noinfo = (ImageView) findViewById(R.id.no_info);

        netWork = new NetDataJson(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);// 加载过程中，禁止滚动。
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置模式：下拉刷新。
        pullToRefreshListView.setOnRefreshListener(this);// 数据刷新监听。
        pullToRefreshListView.setOnLastItemVisibleListener(this);// 最后一个item可见监听事件。

        carSourceDataList = new ArrayList<CarSource>();
        // isLoadingMore starts true so that onLastItemVisible cannot ask for page 2 before the
        // first refresh has answered.
        pageIndex = 1;
        isLoadingMore = true;
        hasMore = true;

        carSourceAdapter = new CarSourceListAdapter(this);
        listView = pullToRefreshListView.getRefreshableView();

        // On older Android versions a footer can only be added later if one existed when
        // setAdapter ran. Adding and removing it here lets LoadMoreData add it again on demand.
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        // 加载数据.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();// 将该View设置为"加载中...".
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Screens opened from a push open MainActivity and finish, instead of returning to
        // whatever was below.
        if ("viplist".equals(type) || "customlist".equals(type)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else {

            super.onBackPressed();
        }

    }

    @Override
    public void initTitleBar() {
        // The title-bar back button goes through onBackPressed so that the push handling above
        // applies to it as well.
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netWork != null) {
            // Cancels any running request so that no response callback reaches this destroyed
            // screen.
            netWork.cancelTask();
            netWork = null;
        }
    }

    /** 加载更多. */
    private void LoadMoreData() {
        if (hasMore == false) {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // A page is only requested when no load is running and at least one page has already been
        // shown.
        if (isLoadingMore == false && hasMore == true && carSourceDataList.size() > 0) {
            listView.addFooterView(footView); // add footView 以达到显示正在加载的目的
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            // Incremented before the request. onDataJsonError decrements it again, so a failed
            // page is retried on the next attempt.
            pageIndex++;
            updateData();
        }
    }

    /** 更新车源列表数据. */

    private void updateData() {
        // Clears the previous request's parameters so they do not carry over between pages or
        // types.
        netWork.clearMap();
        if ("viplist".equals(type)) {
            netWork.addDeviceCode = true;
            netWork.setUrl("/mobile/buy/get-vip-buy-car-push/");
            netWork.addParam("page", pageIndex);
            netWork.addParam("sort", "-pub_time");
            netWork.addParam("date", date);

        }
        else if ("vip_domain".equals(type)) {
            netWork.addDeviceCode = true;
            netWork.setUrl("/mobile/buy/vip-filter-car/list/");
            netWork.addParam("city", mVipBuycarBean.getCity());
            netWork.addParam("domain", domain);
            netWork.addParam("vehicle_model", mVipBuycarBean.getItent());
            netWork.addParam("approx_price", mVipBuycarBean.getPrice());
            netWork.addParam("colors", mVipBuycarBean.getColors());
            netWork.addParam("page", pageIndex);
            netWork.addParam("sort", "-pub_time");
            // Age is turned into a year range by getYear; an empty or non-numeric age sends an
            // empty string.
            netWork.addParam("year", getYear(mVipBuycarBean.getAge()));
            netWork.addParam("mile", mVipBuycarBean.getMile());
            netWork.addParam("brand_models", mVipBuycarBean.getBrand_models());

        }
        else if ("vip_no_domain".equals(type)) {
            netWork.addDeviceCode = true;
            netWork.setUrl("/mobile/buy/vip-filter-car/list/");
            netWork.addParam("city", mVipBuycarBean.getCity());
            netWork.addParam("vehicle_model", mVipBuycarBean.getItent());
            netWork.addParam("approx_price", mVipBuycarBean.getPrice());
            netWork.addParam("colors", mVipBuycarBean.getColors());
            netWork.addParam("brand_models", mVipBuycarBean.getBrand_models());
            netWork.addParam("page", pageIndex);
            netWork.addParam("year", getYear(mVipBuycarBean.getAge()));
            netWork.addParam("mile", mVipBuycarBean.getMile());
            netWork.addParam("sort", "-pub_time");

        }
        else if ("customlist".equals(type)) {
            netWork.addDeviceCode = false;
            // The custom URL already holds its query, so only the page number is appended.
            netWork.setUrl(typevalue + "&page=" + pageIndex);
        }

        netWork.request("get");
    }

    /** 刷新车源列表数据. */
    private void onUpdateData() {
        // A pull-to-refresh restarts at page 1 with a full reload and hides the "no info" image.
        noinfo.setVisibility(View.GONE);
        isRefresh = true;
        pageIndex = 1;
        hasMore = true;
        updateData();
    }

    /**
     * Turns an age in years into "start-end" ending at the current year. For example, age "3" in
     * year Y gives "(Y-3)-Y". Empty or unparsable input returns "".
     */
    private String getYear(String age_h) {
        String s = "";
        if (TextUtils.isEmpty(age_h)) {

            return s;
        }

        int year;
        try {
            year = Integer.parseInt(age_h);
        } catch (NumberFormatException e) {
            return s;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        int end = c.get(Calendar.YEAR);

        int start = end - year;

        s = start + "-" + end;
        return s;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, CarBuyDetailActivity.class);
        // The CarSource is read from the row view's tag_second tag. A row without one does
        // nothing.
        CarSource carsource = (CarSource) view.getTag(R.id.tag_second);
        if (carsource == null) {
            return;
        }
        // Only the listing id is passed; the detail screen is opened with type "domain".
        intent.putExtra("typevalue", carsource.mId + "");
        intent.putExtra("type", "domain");
        intent.putExtra("from", from);
        startActivity(intent);
    }

    @Override
    public void onLastItemVisible() {
        LoadMoreData();

    }

    @Override
    public void onDataJsonError(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // Only a failed load-more removes the footer and steps pageIndex back. A failed refresh
        // leaves pageIndex at 1.
        if (isLoadingMore) {
            if (!isRefresh) {
                listView.removeFooterView(footView);
                pageIndex--;
            }
        }
        // Always cleared so that later scrolling can trigger loads again.
        isLoadingMore = false;
        pullToRefreshListView.onRefreshComplete(); // 主动通知View，更新已加载完毕.

    }

    /** 更新车源列表数据. */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (isLoadingMore) {
            if (!isRefresh) {
                listView.removeFooterView(footView);
            }
        }
        // A refresh empties the list before parsing, so a refresh with an empty result leaves the
        // list blank.
        if (isRefresh) {
            carSourceDataList.clear();
            carSourceAdapter.notifyDataSetChanged();
        }

        try {
            JSONArray jsonArray = json.getJSONArray("car_list");

            // An empty car_list shows "no info" even for a later page. It returns before
            // updateListView and leaves hasMore unchanged.
            if (jsonArray.length() == 0) {
                noinfo.setVisibility(View.VISIBLE);
                isLoadingMore = false;
                Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onRefreshComplete();
                return;
            }

            getDataFromJsonArray(jsonArray);
            // page_num is compared with the current page. For example, page_num 3 after loading
            // page 3 sets hasMore to false, so the next last-item event only shows "没有更多了".
            int page_num = json.getInt("page_num");
            if (page_num == pageIndex) {
                hasMore = false;
            }

        } catch (JSONException e) {
            Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            isLoadingMore = false;
            pullToRefreshListView.onRefreshComplete(); // 主动通知View，更新已加载完毕.
            return;

        }
        updateListView();

    }

    private void updateListView() {
        if (carSourceDataList.size() != 0) {
            // Passes the whole accumulated list, so appended pages show together with the earlier
            // ones.
            carSourceAdapter.setData(carSourceDataList);
            pullToRefreshListView.onRefreshComplete(); // 主动通知View，更新已加载完毕.
            isLoadingMore = false;
        }
        else {
            noinfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one CarSource per array element. Every field is required and throws JSONException if
     * missing, except cs_clean, which is read only when present.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object1 = jsonArray.getJSONObject(i);
            carSrc.mCity = cityName;
            carSrc.mTitle = object1.getString("title");
            carSrc.mYear = object1.getString("year");
            // A mileage of the literal "None" is stored as an empty string.
            carSrc.mMile = object1.getString("mile").equals("None") ? "" : object1.getString("mile");
            // Price arrives as a string and is parsed to a double.
            carSrc.mPrice = Double.valueOf(object1.getString("price"));
            carSrc.mId = object1.getInt("id");
            carSrc.mThumbnail = object1.getString("thumbnail");
            carSrc.mTime = object1.getString("time");
            carSrc.hasmodel = object1.getString("has_model_detail");
            carSrc.pub_timestamp = object1.getString("pub_timestamp");
            carSrc.mSourceType = object1.getString("source_type");
            carSrc.mGpjIndex = object1.getDouble("gpj_index");
            carSrc.mQsTags = object1.getString("qs_tags");
            carSrc.mSource = object1.getString("domain");
            carSrc.is_certify = object1.getBoolean("is_certify");
            carSrc.pubTime = object1.getString("pub_time");
            carSrc.brand_zh = object1.getString("brand_slug_zh");
            carSrc.model_zh = object1.getString("model_slug_zh");
            carSrc.model_detail_zh = object1.getString("model_detail_slug_zh");
            carSrc.isactive = object1.getBoolean("seller_active");

            carSrc.origin_price = object1.getString("origin_price");
            carSrc.lowest_price = object1.getString("lowest_price");
            carSrc.last_price = object1.getString("last_price");

            if (object1.has("cs_clean")) {
                carSrc.cs_clean = object1.getBoolean("cs_clean");
            }
            carSrc.setBrand(object1.getString("brand_slug"));
            carSrc.setModel(object1.getString("model_slug"));
            // The image URL reuses the thumbnail value.
            carSrc.mUrl = carSrc.mThumbnail;
            carSourceDataList.add(carSrc);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // After the first automatic load, each pull sets the "last updated" label to the current
        // abbreviated date and time before reloading.
        if (!isFristLoading) {
            String label = "更新时间:"
                    + DateUtils.formatDateTime(CarListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        onUpdateData();
    }

}
