/*
 * Shows the signed-in user's car browsing history as a paged list loaded from the server, and lets
 * the user clear all of it. A pull from the top calls refresh(), which restarts at page 1, and
 * reaching the last row asks for the next page; both send their request through updateData().
 * Results come back to onDataJsonUpdate or onDataJsonError, which either replace or extend
 * mAssessHistories, the list the adapter shows. The flags mPage, mHasMore, isRefresh and
 * mIsLoadingMore are shared by these methods and decide whether a response replaces or appends
 * rows and whether the footer spinner is removed. The clear button sends a remove request for all
 * buy_car records, then starts a refresh and tells the main screen's recommend view to reload its
 * browsed cars.
 */
package com.dalritor.activity.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.dalritor.adapter.BrowseAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录
 */

public class BrowseActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Starts true so that onLastItemVisible cannot start a page load before the first response
     * arrives; every response and error path sets it back to false.
     */
    public boolean mIsLoadingMore = true;
    /**
     * True while the pending request is a page-1 refresh, so its response clears the old rows
     * first; false while the pending request is a load-more.
     */
    public boolean isRefresh;
    /**
     * Set true on each refresh and set false once the response's total_page equals mPage.
     */
    public boolean mHasMore;
    /**
     * One-based page number sent as the "page" parameter; raised before a load-more and lowered
     * again if that load fails.
     */
    public int mPage;
    private List<AssessHistory> mAssessHistories;
    private PullToRefreshListView pullToRefreshListView;
    private BrowseAdapter mBrowseAdapter;
    private ListView listView;
    private View footView;
    private TextView editTextView;

    private NetDataJson deleteNetDataJson;
    private LoadingDialog loadingDialog;
    private NetDataJson mNetDataJson;
    private ImageView nodataImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields are assigned before super.onCreate, so the base onCreate already
        // sees these values.
        isSendData = true;
        isScrollPage = true;
        action = "my_viewRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_layout);
        setTitle("浏览记录");
        loadingDialog = new LoadingDialog(this);
        editTextView = (TextView) findViewById(R.id.right_title);
        // The right-hand title text works as the clear-all button; it is hidden during a refresh
        // and shown again only after a non-empty page loads.
        editTextView.setText("清空");
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pulling works only from the top; further pages are loaded by onLastItemVisible rather
        // than by pulling from the end.
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(BrowseActivity.this);
                ab.setTitle("清空");
                ab.setMessage("确定要清空所有记录吗?");
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Created on the first confirm and reused after that; both of its
                        // callbacks dismiss the loading dialog.
                        if (deleteNetDataJson == null) {
                            deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                                @Override
                                public void onDataJsonError(String errorMessage) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(BrowseActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDataJsonUpdate(JSONObject json) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(BrowseActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                    // setRefreshing shows the pull header and calls onRefresh, so
                                    // the list reloads page 1 after the delete.
                                    pullToRefreshListView.setRefreshing();
                                    // The recommend view is reloaded only when the main screen's
                                    // assessment fragment exists and is attached.
                                    if (MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()) {
                                        MainActivity.main.assessmentFragment.mMainRecomendView.getBrowseCars();
                                    }
                                }
                            });
                        }

                        // Parameters are added again on each confirm because the same request
                        // object is reused; "ids" set to "all" asks the server to remove every
                        // buy_car record.
                        deleteNetDataJson.addParam("record_type", "buy_car");
                        deleteNetDataJson.addParam("ids", "all");
                        deleteNetDataJson.setUrl("/mobile/record/remove-record/");
                        deleteNetDataJson.request("post");
                        loadingDialog.show();

                    }
                });
                ab.create().show();
            }
        });
        mAssessHistories = new ArrayList<>();
        mBrowseAdapter = new BrowseAdapter(mAssessHistories, this);
        listView = pullToRefreshListView.getRefreshableView();
        // On older Android versions a ListView only accepts footers added after setAdapter if one
        // was added before it, so the footer is attached and then removed here so that
        // onLastItemVisible can add it later.
        listView.addFooterView(footView);
        listView.setAdapter(mBrowseAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        mNetDataJson = new NetDataJson(this);

        // The first load waits 300 ms and then goes through setRefreshing, so it shows the same
        // pull header and runs the same onRefresh path as a manual pull.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);

    }

    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        // Both views stay hidden until the response decides whether there are rows to show.
        editTextView.setVisibility(View.GONE);
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {
        // Any earlier request on this object is cancelled before the new parameters are set, so
        // only the latest page's response is expected.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", "buy_car");
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // A next page is loaded only when more pages exist and no load is in progress. For
        // example, after page 1 of 3 loads, mHasMore is true and mIsLoadingMore is false, so the
        // footer is added and mPage becomes 2.
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                listView.addFooterView(footView);
                // Scrolls to the end so the footer spinner that was just added comes into view.
                listView.setSelection(listView.getBottom());
                isRefresh = false;
                mIsLoadingMore = true;
                mPage++;
                updateData();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The first refresh, the delayed one from onCreate, leaves the last-updated label as it
        // is; each later pull sets it to the current date and time.
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored; the record is taken from the row view's tag under tag_second, not
        // from the position, and a row without that tag does nothing.
        if (position != 0) {
            AssessHistory carSource = (AssessHistory) view.getTag(R.id.tag_second);
            if (carSource == null) {
                return;
            }
            Intent intent = new Intent();
            // promo_car records open the discount detail using promo_car_id; every other type
            // opens the car detail using car_id, with the fromHistory and favorite markers.
            if ("promo_car".equals(carSource.record_type)) {
                intent.setClass(this, DiscountDetailActivity.class);
                intent.putExtra("typevalue", String.valueOf(carSource.promo_car_id));
                startActivity(intent);
            } else {
                intent.setClass(this, CarBuyDetailActivity.class);
                intent.putExtra("typevalue", String.valueOf(carSource.car_id));
                intent.putExtra("type", "fromHistory");
                intent.putExtra("from", "favorite");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes the spinner and moves mPage back, so the next scroll asks for
        // the same page again. For example, if page 3 fails, mPage returns to 2 and the next
        // scroll retries page 3.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage--;
        }
        // Cleared in every case so that paging can resume; onRefreshComplete closes the pull
        // header.
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            // The pending request is cancelled and the reference dropped when the screen is
            // destroyed.
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {

        // The footer is present only during a load-more, so only that kind of response removes it.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        // On a refresh the old rows are cleared and the adapter is given the emptied list before
        // parsing, so page 1 replaces the previous contents.
        if (isRefresh) {
            mAssessHistories.clear();
            mBrowseAdapter.setData(mAssessHistories);
        }
        try {

            JSONArray jsonArray = json.getJSONArray("records");
            // An empty page shows the no-data image, hides the clear button and ends the request
            // without changing mHasMore or the adapter data.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                editTextView.setVisibility(View.GONE);
                return;
            }
            // Every field is read with getString, so any missing key throws a JSONException and
            // control moves to the catch block below.
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                ah.city = object.getString("city");
                ah.model_detail = object.getString("title");
                ah.model_slug = object.getString("model_slug");
                ah.brand = object.getString("brand");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.eval_price = object.getString("eval_price");// 评估值
                ah.year = object.getString("year");
                ah.brand_slug = object.getString("brand_slug");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                ah.record_id = object.getString("record_id");
                ah.car_id = object.getString("car_id");
                ah.review = object.getString("review");
                ah.record_type = object.getString("record_type");
                ah.promo_car_id = object.getString("promo_car_id");
                ah.review_type = object.getString("review_type");// 评估类型
                ah.price = object.getString("price");//报价
                mAssessHistories.add(ah);
            }
            int page_num = json.getInt("total_page");
            // Paging stops only when total_page equals the current page. For example, with
            // total_page 3, pages 1 and 2 leave mHasMore true and page 3 clears it.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // A parse failure is handled like an empty result, with an added error toast.
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            editTextView.setVisibility(View.GONE);
            return;
        }
        // The adapter gets the same list that now holds the appended rows; the clear button is
        // shown and the next page load is allowed.
        mBrowseAdapter.setData(mAssessHistories);
        pullToRefreshListView.onRefreshComplete();
        editTextView.setVisibility(View.VISIBLE);
        mIsLoadingMore = false;
    }


    /**
     * Stays true until the first onRefresh, which keeps the last-updated label from changing on
     * the initial automatic load.
     */
    boolean isFristLoading = true;
}
