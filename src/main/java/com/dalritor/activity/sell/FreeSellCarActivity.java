/*
 * Shows the user's paged valuation history from the server and lets them pick one entry to reuse.
 * A pull-down refresh resets to page 1 and calls updateData; one is started automatically shortly
 * after creation. Reaching the last row calls LoadMoreData for the next page. Both paths share one
 * NetDataJson, whose callbacks use isRefresh, isLoadingMore, hasMore and pageIndex to decide
 * whether to replace or append rows and whether to step the page back. Tapping an entry copies it
 * into the AssessmentData singleton and finishes with RESULT_OK.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.FreeSellAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.bean.AssessmentData;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeSellCarActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Stays true until the first onRefresh, so that refresh sets no last-updated label.
     */
    boolean isFristLoading = true;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footView;
    private NetDataJson netWork;
    private int pageIndex;
    private List<AssessHistory> mAssessHistories;
    private FreeSellAdapter mFreeSellAdapter;
    /**
     * isLoadingMore blocks overlapping page loads, isRefresh says the pending response replaces
     * the list rather than appending to it, and hasMore turns false once the last page has
     * arrived.
     */
    private boolean isLoadingMore, isRefresh = true,hasMore;
    private View headView;
    private ImageView no_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields are set before super.onCreate, so they are already in place when
        // the base onCreate runs.
        isSendData = true;
        isScrollPage=true;
        action = "sell_evalHistory";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_sell_car);
        setTitle("估值历史");
        initView();
    }

    private void initView() {
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        headView = LayoutInflater.from(this).inflate(R.layout.free_sell_head, null);
        mAssessHistories = new ArrayList<>();
        no_info = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);//刷新时是否允许滚动
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许下拉刷新
        pullToRefreshListView.setOnRefreshListener(this);//下拉/上拉过程中的监听器
        pullToRefreshListView.setOnLastItemVisibleListener(this);//最后一个item是否可见的监听器
        listView = pullToRefreshListView.getRefreshableView();
        pageIndex = 1;
        // Starts true so that no load-more can fire before the first response clears it.
        isLoadingMore = true;
        hasMore=true;
        mFreeSellAdapter = new FreeSellAdapter(this, mAssessHistories);
        // Header and footer are added before setAdapter and removed right after, so the adapter is
        // wrapped with header and footer support and both views can be added again later; older
        // Android versions do not allow adding them after setAdapter otherwise.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mFreeSellAdapter);
        listView.removeHeaderView(headView);
        listView.removeFooterView(footView);

        // Showing the refreshing state calls onRefresh, which makes the first page-1 request.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 200);

    }

    private void refresh() {
        no_info.setVisibility(View.GONE);
        isRefresh = true;
        pageIndex = 1;
        hasMore=true;
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netWork != null) {
            netWork.cancelTask();
            netWork = null;
        }
    }

    /**
     * The same NetDataJson is reused, and each call sets the page and record type again before
     * sending a GET.
     */
    private void updateData() {
        if (netWork == null) {
            netWork = new NetDataJson(this);
        }
        netWork.addParam("page", pageIndex);
        netWork.addParam("record_type", "eval_sell");
        netWork.setUrl("/mobile/record/get-history-list/");
        netWork.request("get");
    }

    private void LoadMoreData() {
        // Once hasMore is false, every further scroll to the bottom only shows a "no more" toast.
        if(!hasMore){
            Toast.makeText(this,"没有更多了",Toast.LENGTH_SHORT).show();
            return ;
        }
        // Requires that no load is in flight and that at least one row exists, so an empty list
        // never pages. The footer shows a loading row, and isRefresh false makes the response
        // append.
        if (!isLoadingMore && hasMore && mAssessHistories.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            ++pageIndex;
            updateData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are ignored, as are rows without an AssessHistory tag under
        // tag_second.
        if (position == 0 || position == 1 || view.getTag(R.id.tag_second) == null) {
            return;
        }
        AssessHistory assessHistory = (AssessHistory) view.getTag(R.id.tag_second);
        // The chosen entry goes back through the shared AssessmentData singleton, which is cleared
        // first so no field from an earlier selection remains; the result intent carries no
        // extras.
        AssessmentData data = AssessmentData.getInstance();
        data.clear();
        data.setBrandName(assessHistory.brand);
        data.setBrandSlug(assessHistory.brand_slug);
        data.setMile(assessHistory.mile);
        data.setModelDetailName(assessHistory.getModel_detail());
        data.setModelDetailSlug(assessHistory.getModel_detail_slug());
        data.setModelName(assessHistory.getModel());
        data.setModelSlug(assessHistory.getModel_slug());
        data.setModelThumbnail(assessHistory.url);
        data.setMonth(""+assessHistory.month);
        data.setYear(""+assessHistory.year);
        data.setCity(assessHistory.city);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        FreeSellCarActivity.this.finish();
    }

    @Override
    public void onLastItemVisible() {
        LoadMoreData();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // When a next-page load fails, the footer is removed and pageIndex is stepped back, so the
        // next attempt requests the same page again; e.g. a failure on page 3 leaves pageIndex at
        // 2.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
            --pageIndex;
        }
        isLoadingMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        pullToRefreshListView.onRefreshComplete();
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        // A refresh replaces the whole list, while a load-more response appends to the rows
        // already held.
        if (isRefresh) {
            mAssessHistories.clear();
        }
        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // An empty records array shows the no-info image and returns without changing hasMore
            // or adding the header.
            if (jsonArray.length() == 0) {
                isLoadingMore = false;
                no_info.setVisibility(View.VISIBLE);
                mFreeSellAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                // Every field is read with getString, so a missing key throws JSONException and
                // ends parsing; rows added before the failure stay in the list.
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
                ah.condition = object.getString("condition");
                ah.record_id = object.getString("record_id");
                mAssessHistories.add(ah);
            }
            int page_num=json.getInt("total_page");
            // With total_page 3, the response for page 3 sets hasMore false, so later scrolls to
            // the bottom only show the toast.
            if(page_num==pageIndex){
                hasMore=false;
            }
        } catch (JSONException e) {
            isLoadingMore = false;
            mFreeSellAdapter.notifyDataSetChanged();
            return;
        }
        isLoadingMore = false;
        // headView is added only while the list has exactly one header, so repeated responses
        // never add it twice.
        if(listView.getHeaderViewsCount()==1){
            listView.addHeaderView(headView);
        }
        mFreeSellAdapter.setData(mAssessHistories);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh after the first stamps the current time as the last-updated label.
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    /**
     * Opens WantSellCarActivity with "from" set to no_auto_sell and finishes this screen, so it is
     * not left behind it.
     */
    public void sellCar(View view) {
        Intent intent = new Intent(this, WantSellCarActivity.class);
        intent.putExtra("from","no_auto_sell");
        startActivity(intent);
        finish();
    }
}
