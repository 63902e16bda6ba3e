/*
 * Shows a paged list of deposit orders loaded from the server. A pull from the top reloads page
 * one, and reaching the last item loads the next page. refresh and onLastItemVisible set the
 * shared paging state (mPage, mHasMore, isRefresh, mIsLoadingMore) and call updateData. The
 * NetDataJson callbacks read that same state to decide whether to clear or append, drop the
 * footer, or roll the page back. The first load is not started directly in onCreate; it starts 300
 * ms later, when the list is put into its refreshing state.
 */
package com.dalritor.activity.main;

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
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.pay.RefundActivity;
import com.dalritor.adapter.OrderAdapter;
import com.dalritor.bean.car.OrderRecord;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//订单记录
public class OrderActivity extends BaseActivity implements NetDataJson.OnStringListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ImageView nodataImageView;
    private OrderAdapter mOrderAdapter;
    private View footView;
    public boolean isRefresh;
    /**
     * Starts true so onLastItemVisible cannot begin a next-page load before the first response
     * sets it back to false.
     */
    public boolean mIsLoadingMore = true;
    public boolean mHasMore;
    public int mPage;
    private NetDataJson mNetDataJson;
    private NetDataJson addResultNetDataJson;
    private List<OrderRecord.DataBean.RecordsBean> recordsBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "my_orderList";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_layout);
        setTitle("订金订单");
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        recordsBeanList = new ArrayList<>();
        mOrderAdapter = new OrderAdapter(recordsBeanList, this);
        listView = pullToRefreshListView.getRefreshableView();
        // On older Android versions a footer can only be added after setAdapter if one was present
        // when the adapter was set. So it is added and removed around setAdapter, then re-added by
        // onLastItemVisible while a page loads.
        listView.addFooterView(footView);
        listView.setAdapter(mOrderAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);

        mNetDataJson = new NetDataJson(this, 1);
        // The 300 ms delay lets the layout settle before the list shows its refreshing state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets to page 1 and marks the load as a refresh, so the next successful response replaces
     * the list instead of appending to it.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }


    private void updateData() {
        // Any task still running on the shared NetDataJson is cancelled before the request for
        // mPage is sent.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance()
                .getDeviceCode());
        mNetDataJson.setUrl("/mobile/record/get-car-order-list/");
        mNetDataJson.request("get");

    }

    @Override
    public void onLastItemVisible() {
        // Allows only one next-page load at a time and none after the last page. For example, with
        // page 2 of 3 loaded and nothing running, it sets mPage to 3 and requests it.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            // Scrolls to the bottom so the newly added loading footer comes into view.
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            mPage += 1;
            updateData();
        }
    }


    /**
     * The first onRefresh skips the last-updated label, so only later pulls show the time of the
     * previous refresh.
     */
    boolean isFristLoading = true;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and records are indexed at position minus one, since list
        // positions are offset by one leading row. For example, position 3 opens
        // recordsBeanList.get(2).
        if (position != 0) {
            Intent intent = new Intent();
            OrderRecord.DataBean.RecordsBean br = recordsBeanList.get(position - 1);
            if (br != null) {
                intent.setClass(this, CarBuyDetailActivity.class);
                // The detail screen receives the car id as a string under "typevalue".
                intent.putExtra("typevalue", String.valueOf(br.getCar().getId()));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reissues the request for the current mPage without changing any paging flags.
        if (resultCode == RefundActivity.REFUND_SUCC) {
            updateData();
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // If a next-page load fails, the footer is removed and mPage is stepped back so the same
        // page is asked for again. For example, a failed load of page 3 leaves mPage at 2.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage -= 1;
        }
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

        pullToRefreshListView.onRefreshComplete();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (addResultNetDataJson != null) {
            addResultNetDataJson.cancelTask();
            addResultNetDataJson = null;
        }
    }

    @Override
    public void onDataJsonUpdate(String json) {
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        // A refresh empties the list and the adapter before parsing, so the new first page
        // replaces the old rows rather than following them.
        if (isRefresh) {
            recordsBeanList.clear();
            mOrderAdapter.setData(recordsBeanList);
        }

        try {
            Gson gson = new Gson();
            OrderRecord orderRecord = gson.fromJson(json, OrderRecord.class);
            // A null response, null data or zero records shows the no-data image and ends loading.
            // A null records list throws here instead and is handled by the catch below.
            if (orderRecord == null || orderRecord.getData() == null || orderRecord.getData().getRecords().size() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }

            // append the loaded page so earlier pages stay in the list
            recordsBeanList.addAll(orderRecord.getData().getRecords());
            int page_num = orderRecord.getData().getTotal_page();
            // Paging stops once the loaded page equals total_page. For example, with total_page 3,
            // loading page 3 sets mHasMore false, and onLastItemVisible does nothing after that.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (Exception e) {
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // The adapter only gets the merged list after a successful parse. The loading flag is
        // cleared last, which lets the next page load.
        mOrderAdapter.setData(recordsBeanList);
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }
}
