/*
 * Shows a paged, pull-to-refresh list of the user's past valuations, fetched from
 * "/mobile/user/eval-history/" through one shared NetDataJson that answers in onDataJsonUpdate or
 * onDataJsonError. onUpdateData restarts at page 1 and sets isRefresh so the answer replaces the
 * list, while LoadMoreData runs when the last row shows, bumps mPage and appends. mIsLoadingMore
 * and mHasMore decide whether another page may be asked for, and updateListView hands the list to
 * the adapter. Tapping a row fills the AssessmentData singleton and opens WebActivity on a report
 * URL built from that row.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.WebActivity;
import com.dalritor.adapter.AssHistoryListAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.bean.AssessmentData;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.BitmapCache;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评估历史
 *
 */
public class AssHistoryActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener,
        AdapterView.OnItemClickListener {

    private AssHistoryActivity mySelf = this;
    private ListView mListView;
    private ImageLoader mImageLoader;

    /**
     * True while the pending answer belongs to a refresh and must replace the list; false for a
     * load-more answer that is appended.
     */
    private boolean isRefresh = true;

    /**
     * 下拉刷新/上拉加载
     */
    PullToRefreshListView mPullToRefreshListView;

    AssHistoryListAdapter mAdapter;
    // 筛选城市
    public CityData mCityData;

    /**
     * 分页，当前页，初始化为1
     */
    public int mPage;
    /**
     * 是否正在上新数据
     */
    public boolean mIsLoadingMore;
    /**
     * 是否有新数据
     */
    public boolean mHasMore;
    /**
     * 是否首次加载
     */
    public boolean mFirstTime;
    /**
     * One request object serves both refresh and load-more, so its params and URL are set again
     * before every request.
     */
    private NetDataJson mNetCarSource;
    /**
     * Shared with the adapter through setData and read by onItemClick, so its order must match the
     * rows on screen.
     */
    public List<AssessHistory> mAssessHistoryList; // 评估历史数据List
    private LoadingDialog loadingDialog;
    private LinearLayout mLoading; // 网络加载框弹出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ass_history);

        setTitle("评估历史");

        mNetCarSource = new NetDataJson(this);
        mCityData = ((GPJApplication) mySelf.getApplication()).getCityData();
        mFirstTime = true;
        mPage = 1;
        // Starts true so the last-item callback cannot ask for page 2 before the first page
        // arrives and updateListView clears it.
        mIsLoadingMore = true;
        mHasMore = true;
        mAssessHistoryList = new ArrayList<AssessHistory>();

        RequestQueue mQueue = Volley.newRequestQueue(mySelf);
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstance());

        mAdapter = new AssHistoryListAdapter(mySelf, mImageLoader);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mLoading = (LinearLayout) findViewById(R.id.loadingLayout);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current time, formatted with both date and time, becomes the header's "last
                // updated" text before the reload starts.
                String label = DateUtils.formatDateTime(mySelf, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                onUpdateData();
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                LoadMoreData();
            }
        });

        loadingDialog = new LoadingDialog(mySelf, "加载中...");
        // Dismissed by whichever callback answers the first request.
        loadingDialog.show();

        // 设置刷新
        mListView = mPullToRefreshListView.getRefreshableView();

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mAdapter.notifyDataSetChanged();
        mPullToRefreshListView.setRefreshing();

        // 获取数据
        getData();
        // Step name passed to StepRecord as it stands.
        StepRecord.recordStep(getApplicationContext(), "Cc1_banner", "");
    }

    /**
     * 获取数据
     */
    private void getData() {
        onUpdateData();
    }

    /**
     * Does nothing on an empty list, so mIsLoadingMore stays set and the refresh indicator is left
     * to the callers that return early.
     */
    public void updateListView() {
        if (mAssessHistoryList.size() != 0) {
            mAdapter.setData(mAssessHistoryList);
            mPullToRefreshListView.onRefreshComplete();
            // Clearing this flag is what lets the next last-item callback request another page.
            mIsLoadingMore = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The request object is created in onCreate, so the null check only matters if onCreate
        // did not get that far.
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
        }
    }

    /**
     * Resets paging but not mIsLoadingMore; an earlier load-more that is still pending keeps
     * load-more blocked until a page arrives.
     */
    public void onUpdateData() {
        mPage = 1;
        mHasMore = true;
        mPullToRefreshListView.setRefreshing();
        isRefresh = true;
        // 添加参数
        mNetCarSource.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetCarSource.addParam("page", mPage);// 页码
        mNetCarSource.setUrl("/mobile/user/eval-history/");
        mNetCarSource.request("get");
    }

    /**
     * 加载更多数据
     */
    private void LoadMoreData() {
        // The footer spinner is shown first; if a load is already running and more pages exist,
        // neither branch hides it, and the pending callback does.
        mLoading.setVisibility(View.VISIBLE);
        if (!mHasMore) {
            Toast.makeText(mySelf, "没有更多了", Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.INVISIBLE);
        } else if (!mIsLoadingMore && mHasMore) {
            isRefresh = false;
            mIsLoadingMore = true;
            mPage++;
            // 添加参数
            mNetCarSource.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
            mNetCarSource.addParam("page", mPage);// 页码
            mNetCarSource.setUrl("/mobile/user/eval-history/");
            mNetCarSource.request("get");
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        // Undoes the page bump of a failed load-more so the next scroll asks for the same page
        // again: page 2 fails, mPage goes back to 1, and the retry sends 2. A failed refresh
        // leaves page and list as they were.
        if (!isRefresh && mIsLoadingMore) {
            mPage--;
            mIsLoadingMore = false;
        }
        mLoading.setVisibility(View.INVISIBLE);
        Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadingDialog.dismiss();
        mLoading.setVisibility(View.INVISIBLE);
        // A refresh empties the list before parsing, so the new page 1 rows do not pile on top of
        // the old ones.
        if (isRefresh) {
            mAssessHistoryList.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mLoading.setVisibility(View.INVISIBLE);
        }
        JSONArray jsonArray;
        try {
            jsonArray = json.getJSONArray("history");
            // An empty page returns before updateListView, so on a load-more mIsLoadingMore stays
            // true.
            if (jsonArray.length() == 0) {
                Toast.makeText(mySelf, "未找到相应数据", Toast.LENGTH_SHORT).show();
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                ah.model_detail = object.getString("model_detail");
                ah.city = object.getString("city");
                ah.model_slug = object.getString("model_slug");
                ah.brand = object.getString("brand");
                ah.month = object.getString("month");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.pricetype = object.getString("pricetype");
                ah.eval_price = object.getString("eval_price");
                ah.year = object.getString("year");
                ah.brand_slug = object.getString("brand_slug");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                // Any missing field throws JSONException; rows added before it stay in the list,
                // but updateListView is not reached.
                ah.condition = object.getString("condition");

                mAssessHistoryList.add(ah);
            }
            // With page_num 3, mHasMore turns false once page 3 has loaded, and the next scroll to
            // the end only shows the "no more" toast.
            int page_num = json.getInt("page_num");
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mySelf, "未找到相应数据", Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.onRefreshComplete();
            return;
        }
        updateListView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表含下拉刷新头部，位置需减一
        AssessHistory ah = mAssessHistoryList.get(position - 1);

        // Setting the singleton's fields with the row's values before starting WebActivity leaves
        // them there for whatever reads AssessmentData next.
        AssessmentData data = AssessmentData.getInstance();
        data.setBrandName(ah.brand);
        data.setBrandSlug(ah.brand_slug);
        data.setMile(ah.mile);
        data.setModelDetailName(ah.model_detail);
        data.setModelDetailSlug(ah.model_detail_slug);
        data.setModelName(ah.model);
        data.setModelSlug(ah.model_slug);
        data.setModelThumbnail(ah.url);
        data.setMonth(ah.month);
        data.setType(0);
        data.setCity(ah.city);
        data.setYear(ah.year);

        // Path segments come from the row in a fixed order: brand, model and detail slugs, then
        // year-month, then mile, each ending in a slash.
        String url = "http://m.carprice.example/m/mobile/" + ah.brand_slug + "/" + ah.model_slug + "/" + ah.model_detail_slug + "/" + ah.year + "-" + ah.month + "/" + ah.mile + "/";
        Utils.LogD("web url = " + url);
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("title", "估值报告");
        it.putExtra("content", "");
        it.setClass(mySelf, WebActivity.class);
        startActivity(it);
    }
}
