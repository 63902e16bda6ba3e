/*
 * Shows the user's favourited cars as a paged, pull-to-refresh list and lets them open an on-sale
 * car or remove a favourite with a long press. One shared NetDataJson fetches pages: a pull resets
 * to page 1 and replaces the list, while reaching the last item appends the next page under a
 * footer. The flags isRefresh, mIsLoadingMore, mHasMore and mPage tell the shared response handler
 * which of these cases it is answering. The first load starts on its own shortly after the view is
 * created. Removing a favourite sends a separate request and drops the row only after the server
 * answers.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.CarDetailActivity;
import com.dalritor.adapter.AuthentCollectAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AppUtils;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.JSONUtil;
import com.dalritor.view.dialog.SimpleDialog;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthentCollectFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Lazily created by getInstance and held in this static field, so callers of getInstance share
     * one fragment.
     */
    public static AuthentCollectFragment instance;
    private View mainV, footView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private AuthentCollectAdapter mCollectAdapter;

    /**
     * Starts true so load-more stays blocked until the first response or error clears it.
     */
    public boolean mIsLoadingMore = true; // 是否正在加载更多

    public boolean isRefresh;
    private int height;
    private NetDataJson mNetDataJson;
    /**
     * Current page number: 1 after a refresh, incremented before each load-more and rolled back
     * when that load fails.
     */
    public int mPage;
    /**
     * Cleared when a response's next field is empty or JSON null, which stops onLastItemVisible
     * from requesting more.
     */
    public boolean mHasMore;

    private boolean isEdit = false;

    private LoadingDialog loadingDialog;
    /**
     * Skips the last-updated label on the automatic first refresh.
     */
    boolean isFristLoading = true;


    public static AuthentCollectFragment getInstance() {
        if (instance == null)
            instance = new AuthentCollectFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_authent_collect, null);
        initView();
        return mainV;
    }

    private void initView() {
        height = DhUtil.dip2px(getActivity(), 80);
        loadingDialog = new LoadingDialog(getActivity());

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mCollectAdapter = new AuthentCollectAdapter(getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        setEmptyView();
        // The footer is added before setAdapter and removed right after; on Android before 4.4 a
        // ListView accepts later footers only if one existed when the adapter was set, which lets
        // onLastItemVisible add it again.
        listView.addFooterView(footView);
        listView.setClipToPadding(false);
        listView.setAdapter(mCollectAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        listView.removeFooterView(footView);
        mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                // A failed load-more hides the footer and undoes the page increment, so e.g. a
                // failed page 3 leaves mPage at 2 and the next scroll requests page 3 again.
                if (!isRefresh && mIsLoadingMore) {
                    listView.removeFooterView(footView);
                    mPage--;
                }
                mIsLoadingMore = false;
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                if (!isRefresh && mIsLoadingMore) {
                    listView.removeFooterView(footView);
                }
                if (isRefresh) {
                    // Old rows are cleared before parsing, so a refresh whose body has no results
                    // or cannot be parsed leaves the list empty.
                    mCollectAdapter.setData(null);
                }
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonArray = jsonObject.getJSONArray("results");
                    // An empty page ends loading without changing mHasMore or adding rows.
                    if (jsonArray.length() == 0) {
                        mIsLoadingMore = false;
                        pullToRefreshListView.onRefreshComplete();
                        return;
                    }
                    String next = jsonObject.getString("next");
                    // org.json returns a JSON null as the string "null", so both an empty and a
                    // null next mark the last page.
                    if (TextUtils.isEmpty(next) || "null".equals(next)) {
                        mHasMore = false;
                    }
                } catch (JSONException e) {
                    // Same rollback as a network error, so a malformed load-more page is requested
                    // again on the next scroll.
                    if (!isRefresh && mIsLoadingMore) {
                        mPage--;
                    }
                    mIsLoadingMore = false;
                    Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                mCollectAdapter.addData(jsonArray);
                pullToRefreshListView.onRefreshComplete();
                mIsLoadingMore = false;
            }
        }, 1);

        // After 300 ms the header is put into its refreshing state, which calls onRefresh and so
        // loads page 1 without a user pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);

    }

    private void setEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) view.findViewById(R.id.des)).setText("您还没有收藏任何车辆");
        TextView btn = (TextView) view.findViewById(R.id.btn);
        btn.setVisibility(View.VISIBLE);
        btn.setText("马上选车");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toMainActivity(getActivity(), 2);
            }
        });
        ((ViewGroup) listView.getParent()).addView(view);
        // The empty view was first added to the list's parent so it is part of the layout; the
        // ListView then shows it whenever the adapter has no rows.
        listView.setEmptyView(view);

    }

    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        updateData();
    }

    private void updateData() {
        // Reuses the shared request object, cancelling its current task before issuing the GET for
        // mPage.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("source_app", "gpj");
        mNetDataJson.setUrl("https://instalment.carvendor.example/api/v2/car/favorites/");
        mNetDataJson.setUseOtherDomain(true);
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // Runs only when more pages exist and no request is in flight; scrolling to the bottom
        // brings the footer into view while the next page loads.
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                listView.addFooterView(footView);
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
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not treated as a favourite, and row n maps to adapter item n-1; cars that
        // are not on sale open no detail page.
        if (position != 0) {
            JSONObject car_jo = JSONUtil.getJSONObject((JSONObject) mCollectAdapter.getItem(position - 1), "car");
            if (JSONUtil.getBoolean(car_jo, "is_onsale")) {
                Intent it = new Intent(getActivity(), CarDetailActivity.class);
                it.putExtra("id", JSONUtil.getString(car_jo, "id"));
                startActivity(it);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        SimpleDialog dialog = new SimpleDialog(getActivity(), "提示", "确定取消收藏？");
        dialog.setSimpleClickListener(new SimpleDialog.SimpleClickListener() {
            @Override
            public void onAffirm() {
                // Uses the same position-1 mapping as onItemClick.
                JSONObject car_jo = JSONUtil.getJSONObject((JSONObject) mCollectAdapter.getItem(position - 1), "car");
                setFavorited(JSONUtil.getString(car_jo, "id"), position);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared request is cancelled and dropped so no page response is handled after the
        // fragment is destroyed.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    private void setFavorited(String car_id, final int position) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                // The row is removed only after the server answers, using the position captured
                // when the long press happened.
                if (position - 1 >= 0)
                    mCollectAdapter.removeData(position - 1);
                Toast.makeText(getActivity(), "取消收藏！", Toast.LENGTH_SHORT).show();
            }
        }, 1);
        // The car id is placed into the path, and the request carries no parameters of its own.
        netDataJson.setUrl(String.format("https://instalment.carvendor.example/api/v2/car/cars/%s/favorite/toggle/", car_id));
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("put");
    }

}
