/*
 * Shows the user's buy-car recommendation subscription history in a pull-to-refresh list. A pull,
 * or the automatic pull 300 ms after onCreate, resets the paging state and sends a GET to the
 * history endpoint. This activity is the request listener, so the reply arrives in
 * onDataJsonUpdate or onDataJsonError, which fill the adapter or show the no-data image and end
 * the refresh animation. Tapping any row except position 0 opens BuyCarVipActivity, and pending
 * requests are cancelled in onDestroy.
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
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.adapter.SubScribeAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    boolean isFristLoading = true;//首次刷新时不设置更新时间标签


    List<JSONObject> list;
    private ListView listView;
    private SubScribeAdapter adapter;
    private View footView;
    public boolean isRefresh;
    public boolean mIsLoadingMore = true;
    public boolean mHasMore;
    private ImageView nodataImageView;
    private LoadingDialog loadingDialog;
    private NetDataJson mNetDataJson;
    private PullToRefreshListView pullToRefreshListView;
    private NetDataJson deleteNetDataJson;
    public int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        setTitle("订阅记录");
        loadingDialog = new LoadingDialog(this);
        // The footer is added before setAdapter and removed right after, so the list wraps the
        // adapter in a header/footer adapter and can take the footer again later; older Android
        // versions refuse addFooterView after setAdapter.
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview,
                null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only pulling down from the top triggers onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        list = new ArrayList<>();
        adapter = new SubScribeAdapter(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footView);
        listView.setOnItemClickListener(this);
        mNetDataJson = new NetDataJson(this);
        // Starting the refresh after 300 ms shows the pull-to-refresh header and calls onRefresh,
        // which loads the first data.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);


    }

    private void refresh() {
        // Resets paging to page 1 and marks the next reply as a refresh, so onDataJsonUpdate
        // replaces the list instead of appending to it.
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {
        // A request still pending is cancelled first, so an older reply cannot arrive after a new
        // refresh has started.
        mNetDataJson.cancelTask();
        mNetDataJson.setUrl("/mobile/record/get-buy-car-recommend-history/");
        mNetDataJson.request("get");
    }


    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // From the second pull on, the header shows the current date and time as the last update.
        if (!isFristLoading) {
            String label = "更新时间:"
                    + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Position 0 opens nothing; every other row opens the same VIP screen, whatever its data.
        if (position != 0) {
            Intent i = new Intent(this, BuyCarVipActivity.class);
            i.putExtra("isFromRegister", true);
            startActivity(i);
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // The footer is removed only when the reply is not a refresh and a load-more is still
        // marked as running.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        JSONObject jo = null;
        // A refresh empties the list and hands the empty list to the adapter first, so old rows
        // disappear even if parsing fails below.
        if (isRefresh) {
            list.clear();
            adapter.setData(list);
        }
        try {
            JSONArray jsonArray = json.getJSONArray("data");
            // Example: a refresh returning three objects clears the list, appends all three and
            // shows them; a refresh returning an empty array leaves an empty list with the no-data
            // image visible.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                list.add(jo);
            }
        } catch (JSONException e) {
            // A missing or malformed data array is handled like an empty reply, plus an error
            // toast.
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        adapter.setData(list);
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (deleteNetDataJson != null) {
            deleteNetDataJson.cancelTask();
            deleteNetDataJson = null;
        }
    }
}
