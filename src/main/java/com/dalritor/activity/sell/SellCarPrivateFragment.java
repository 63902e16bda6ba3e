/*
 * Shows the user's personal car sell records as a paged, pull-to-refresh list filled from a JSON
 * records endpoint, with an edit mode for multi-select deletion and a per-item refresh request. A
 * pull, or a call to setRefreshing, runs onRefresh, then refresh, then updateData. The shared
 * NetDataJson answers in onDataJsonUpdate or onDataJsonError, which fill the shared bean list or
 * roll back the paging counters. Reaching the last row loads the next page behind a footer view.
 * The hosting SellCarHistoryActivity switches edit mode through showEdit and cancle and learns
 * through setEditVis whether editing is possible; delete and item refresh use their own
 * NetDataJson instances and re-run the pull refresh when they succeed.
 */
package com.dalritor.activity.sell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.SellCarPrivateAdapter;
import com.dalritor.bean.SellPrivateBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarPrivateFragment extends BaseScrollFragment implements View.OnClickListener, NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Request code for the detail screen; it is passed to the host activity's
     * startActivityForResult, so the result arrives at the activity, not at this fragment.
     */
    private static final int REQUEST_REFRESH = 14;
    /**
     * Starts true so onLastItemVisible cannot start a page load before the first response has
     * cleared it.
     */
    public boolean mIsLoadingMore = true;
    /**
     * Set to true by refresh and to false once the loaded page number equals the server's
     * total_page.
     */
    public boolean mHasMore;
    public int mPage;
    public List<SellPrivateBean> mSellPrivateBeans;
    /**
     * True while page 1 is being reloaded, which clears the list first; false while a further page
     * is appended.
     */
    public boolean isRefresh;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private NetDataJson mNetDataJson;
    private SellCarPrivateAdapter mSellCarHistoryAdapter;
    private View footView;
    private View view;
    private Button sell_button;
    private View nocarView;
    private View deleteView;
    private Button deleteButton;
    private TextView deleteTextView;
    private SellCarHistoryActivity sellCarActivity;
    /**
     * Bottom padding in pixels (80dp converted) that keeps the last row visible above the delete
     * bar in edit mode.
     */
    private int height;
    private boolean isEdit = false;
    /**
     * The selection value the select-all label applies on its next tap; it flips after every tap.
     */
    private boolean chooseAll = true;
    private NetDataJson deleteNetDataJson;

    private NetDataJson refreshNetDataJson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isScrollPage = true;
        action = "my_sellRecord_personal";
        view = inflater.inflate(R.layout.sell_car_fragment_private, null);

        sellCarActivity = (SellCarHistoryActivity) getActivity();
        height = DhUtil.dip2px(getActivity(), 80);

        deleteView = view.findViewById(R.id.delete_view);
        deleteButton = (Button) view.findViewById(R.id.delete);

        deleteTextView = (TextView) view.findViewById(R.id.delete_all);
        deleteButton.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mNetDataJson = new NetDataJson(this);
        mSellPrivateBeans = new ArrayList<>();
        mSellCarHistoryAdapter = new SellCarPrivateAdapter(mSellPrivateBeans, getActivity(), this);
        listView = pullToRefreshListView.getRefreshableView();
        // Adding the footer before setAdapter makes the ListView wrap the adapter so that footers
        // can be added and removed later; it is removed again right away until a page load needs
        // it.
        listView.addFooterView(footView);
        listView.setAdapter(mSellCarHistoryAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        nocarView = view.findViewById(R.id.nocar);
        sell_button = (Button) view.findViewById(R.id.sell_button);
        sell_button.setOnClickListener(this);

        // After 300 ms this shows the refresh header, which fires onRefresh and loads page 1; no
        // other code path starts the first load.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);

        return view;
    }

    /**
     * Resets paging to page 1 and hides the empty view, so a list hidden by an earlier empty
     * response shows again.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nocarView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        updateData();
    }

    @Override
    public void onDestroy() {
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


    private void updateData() {
        // Cancels any pending request on the shared instance first, so that a pull refresh and a
        // page load do not both deliver results into the same list.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.setUrl("/mobile/record/get-personal-sell-car-records/");
        mNetDataJson.request("get");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtracts the header rows that the pull-to-refresh list may add, so the tap position
        // maps onto the bean list.
        int index = i - listView.getHeaderViewsCount();
        // Ignore taps on header or loading footer rows
        if (index < 0 || index >= mSellPrivateBeans.size()) {
            return;
        }
        SellPrivateBean sellPrivateBean = mSellPrivateBeans.get(index);

        // Outside edit mode a tap opens the detail screen with the record id in "typevalue"; in
        // edit mode it only toggles that record's delete mark.
        if (!isEdit) {
            Intent intent = new Intent(getActivity(), SellPrivateCarDetailActivity.class);
            intent.putExtra("typevalue", sellPrivateBean.getId());
            getActivity().startActivityForResult(intent, REQUEST_REFRESH);
        } else {
            sellPrivateBean.isDelete = !sellPrivateBean.isDelete;
            mSellCarHistoryAdapter.notifyDataSetChanged();
        }
    }

    public void refreshData() {
        // Guards calls from the host activity made before the view exists or after the fragment is
        // detached.
        if (isAdded() && pullToRefreshListView != null) {
            pullToRefreshListView.setRefreshing();
        }
    }

    @Override
    public void onLastItemVisible() {
        // mIsLoadingMore blocks repeat loads while a request is still running.
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                listView.addFooterView(footView);
                listView.setSelection(listView.getBottom());
                isRefresh = false;
                mIsLoadingMore = true;
                // The page number advances before the request; onDataJsonError lowers it again, so
                // after a failed load of page 2 mPage is back at 1 and the next scroll retries
                // page 2.
                mPage++;
                updateData();
            }
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // Only an append load rolls back its footer and page number; a failed page-1 refresh
        // leaves mPage at 1.
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
                mPage--;
            }
        }
        mIsLoadingMore = false;
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
            }
        }
        // A refresh drops the old rows before the new page is parsed, so rows appear only once.
        if (isRefresh) {
            mSellPrivateBeans.clear();
            mSellCarHistoryAdapter.setData(mSellPrivateBeans);
        }
        try {
            JSONArray jsonArray = json.getJSONArray("data");
            // An empty array shows the empty view, hides the list, disables editing and returns
            // before total_page is read, so mHasMore is left unchanged.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nocarView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setVisibility(View.GONE);
                sellCarActivity.setEditVis(false, 1);
                return;
            }
            // Every key is read with a strict getter. One missing field throws and jumps to the
            // catch. Items parsed before it stay in the list and the adapter is notified there.
            for (int i = 0; i < jsonArray.length(); i++) {
                SellPrivateBean sellPrivateBean = new SellPrivateBean();
                JSONObject object = jsonArray.getJSONObject(i);
                sellPrivateBean.setStatus(object.getString("status"));
                sellPrivateBean.setFailed_reason(object.getString("failed_reason"));
                sellPrivateBean.setMile(object.getString("mile"));
                sellPrivateBean.setCan_edit(object.getBoolean("can_edit"));
                sellPrivateBean.setPub_time(object.getString("pub_time"));
                sellPrivateBean.setStatus_zh(object.getString("status_zh"));
                sellPrivateBean.setTitle(object.getString("title"));
                sellPrivateBean.setYear(object.getString("year"));
                sellPrivateBean.setId(object.getString("id"));
                sellPrivateBean.setCar_id(object.getString("car_id"));
                sellPrivateBean.setView_times(object.getInt("view_times"));
                sellPrivateBean.setLike_times(object.getInt("like_times"));
                sellPrivateBean.setCar_refresh(object.getBoolean("car_refresh"));
                mSellPrivateBeans.add(sellPrivateBean);
            }
            // For example, with total_page 3 the response for page 3 sets mHasMore to false and
            // further scrolling loads nothing.
            int page_num = json.getInt("total_page");
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // On a parse error the partly filled list is shown, loading is cleared and editing is
            // disabled.
            mIsLoadingMore = false;
            mSellCarHistoryAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            sellCarActivity.setEditVis(false, 1);
            return;
        }
        // Edit mode is offered in the host activity only while at least one record is listed.
        mSellCarHistoryAdapter.setData(mSellPrivateBeans);
        if (mSellPrivateBeans.size() > 0) {
            sellCarActivity.setEditVis(true, 1);
        } else {
            sellCarActivity.setEditVis(false, 1);
        }
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    /**
     * Stays true until the first onRefresh, so the automatic first load does not set a
     * last-updated label.
     */
    boolean isFristLoading = true;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // On later pulls the header label shows the current date and time, formatted for the
        // device locale.
        if (!isFristLoading) {
            // Update the LastUpdatedLabel
            String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }

        isFristLoading = false;

        refresh();
    }


    @Override
    public void onClick(View view) {
        // Select-all marks every row with chooseAll. The first tap selects all and changes the
        // label to "反选"; the next tap clears all and changes it back to "全选".
        if (view == deleteTextView) {
            for (SellPrivateBean assessHistory : mSellPrivateBeans) {
                assessHistory.isDelete = chooseAll;
            }
            mSellCarHistoryAdapter.setData(mSellPrivateBeans);
            deleteTextView.setText(chooseAll ? "反选" : "全选");
            chooseAll = !chooseAll;
        } else if (view == deleteButton) {
            delete();
        } else if (view == sell_button) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("type", "eval_car");
            startActivity(intent);
        }
    }

    /**
     * Does nothing while the list is empty. When editing, the list gets bottom padding equal to
     * the delete bar's height so the last row stays visible.
     */
    public void showEdit(TextView view) {
        if (mSellPrivateBeans.size() > 0) {
            isEdit = !isEdit;
            view.setText(isEdit ? "取消" : "编辑");
            listView.setPadding(0, 0, 0, isEdit ? height : 0);
            deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            mSellCarHistoryAdapter.setEdit(isEdit);
        }
    }


    /**
     * An empty id string means no row is marked, so no dialog opens. Confirming lazily builds a
     * delete NetDataJson that is reused on later deletes, posts the ids and shows the host's
     * loading dialog until a callback dismisses it.
     */
    private void delete() {
        final String deleteId = getDeleteIds();
        if (!"".equals(deleteId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("删除记录");
            builder.setMessage("确定要删除所选择的记录吗?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (deleteNetDataJson == null)
                        deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                            @Override
                            public void onDataJsonError(String errorMessage) {
                                sellCarActivity.loadingDialog.dismiss();
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDataJsonUpdate(JSONObject json) {
                                sellCarActivity.loadingDialog.dismiss();
                                // After a successful delete, edit mode ends and a pull refresh
                                // reloads page 1 so the deleted records disappear.
                                isEdit = false;
                                deleteView.setVisibility(View.GONE);
                                mSellCarHistoryAdapter.setEdit(isEdit);
                                Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                                pullToRefreshListView.setRefreshing();
                            }
                        });
                    deleteNetDataJson.addParam("id", deleteId);
                    deleteNetDataJson.setUrl("/mobile/sell/car/post-delete-personal-car/");
                    deleteNetDataJson.request("post");
                    sellCarActivity.loadingDialog.show();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Joins the ids of marked records with a comma after each one; for example, marked ids "5" and
     * "9" give "5,9,", and no marks give an empty string.
     */
    private String getDeleteIds() {
        StringBuilder sb = new StringBuilder();
        for (SellPrivateBean assessHistory : mSellPrivateBeans) {
            if (assessHistory.isDelete) {
                sb.append(assessHistory.getId() + ",");
            }
        }
        return sb.toString();
    }


    /**
     * Leaves edit mode and resets the host's label, but only while the fragment is attached.
     */
    public void cancle(TextView view) {
        if (isAdded()) {
            isEdit = false;
            view.setText("编辑");
            deleteView.setVisibility(View.GONE);
            mSellCarHistoryAdapter.setEdit(isEdit);
        }
    }

    /**
     * Lazily creates a reusable request whose success triggers a pull refresh of page 1. It then
     * posts the record id and shows the loading dialog, which both callbacks dismiss.
     */
    public void refreshItem(String id) {
        if (refreshNetDataJson == null) {
            refreshNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    sellCarActivity.loadingDialog.dismiss();
                    Toast.makeText(sellCarActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    sellCarActivity.loadingDialog.dismiss();
                    pullToRefreshListView.setRefreshing();
                }
            });
        }
        refreshNetDataJson.setUrl("/mobile/sell/car/post-refresh-personal-car/");
        refreshNetDataJson.addParam("id", id);
        refreshNetDataJson.request("post");
        sellCarActivity.loadingDialog.show();
    }

}
