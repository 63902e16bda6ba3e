/*
 * Shows the user's sell-car history records in a pull-to-refresh list that is paged from the
 * server, with an edit mode for deleting several records at once. onCreateView wires the views and
 * starts a refresh after 300 ms. refresh and onLastItemVisible set mPage and isRefresh, then
 * updateData sends a GET request. onDataJsonUpdate and onDataJsonError handle the reply, using
 * isRefresh and mIsLoadingMore to decide whether to replace or append rows and whether to undo the
 * load-more footer. The hosting SellCarHistoryActivity drives edit mode through showEdit and
 * cancle, and gets edit-button visibility back through setEditVis. Deletion confirms, posts
 * through a second NetDataJson, then refreshes again.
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
import com.dalritor.activity.car.SellCarDetailActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.SellCarHistoryAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.bean.PlatBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarDelarsFragment extends BaseScrollFragment implements View.OnClickListener,
        NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View view;
    private View nocarView;
    private View footView;
    private Button sellButton;
    /**
     * False once the page just loaded equals the server's total_page, which stops further
     * load-more requests until the next refresh resets it.
     */
    public boolean mHasMore;
    /**
     * 1-based page number sent to the server; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    public int mPage;
    private NetDataJson mNetDataJson;
    private View deleteView;
    private Button deleteButton;
    private TextView deleteTextView;
    /**
     * Starts true so that onLastItemVisible cannot fire a load-more before the first response has
     * arrived and cleared it.
     */
    public boolean mIsLoadingMore = true;
    private boolean isEdit = false;
    /**
     * Value the select-all control applies next; it flips after each tap, so taps alternate
     * between selecting and deselecting every record.
     */
    private boolean chooseAll = true;
    boolean isFristLoading = true;

    public List<AssessHistory> mAssessHistories;
    private SellCarHistoryAdapter mSellCarHistoryAdapter;
    /**
     * True for a page-1 reload, which replaces the list; false for a load-more, which appends to
     * it.
     */
    public boolean isRefresh;
    /**
     * Bottom padding in pixels (80 dp) added to the list in edit mode so the delete bar does not
     * cover the last rows.
     */
    private int height;
    private SellCarHistoryActivity sellCarActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isScrollPage = true;
        action = "my_sellRecord_plat";
        view = inflater.inflate(R.layout.sell_car_fragment, null);
        // The cast requires this fragment to be hosted by SellCarHistoryActivity; any other host
        // throws ClassCastException here.
        sellCarActivity = (SellCarHistoryActivity) getActivity();
        height = DhUtil.dip2px(getActivity(), 80);
        sellButton = ((Button) view.findViewById(R.id.sell_button));
        deleteView = view.findViewById(R.id.delete_view);
        deleteButton = (Button) view.findViewById(R.id.delete);
        deleteTextView = (TextView) view.findViewById(R.id.delete_all);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        nocarView = view.findViewById(R.id.nocar);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mAssessHistories = new ArrayList<AssessHistory>();
        mSellCarHistoryAdapter = new SellCarHistoryAdapter(mAssessHistories, getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        listView.setClipToPadding(false);
        // Adding the footer before setAdapter and then removing it makes ListView wrap the adapter
        // with header/footer support. On older Android versions this lets the later addFooterView
        // calls in onLastItemVisible work after the adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(mSellCarHistoryAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        sellButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        mNetDataJson = new NetDataJson(this);
        // The delayed setRefreshing shows the pull-to-refresh spinner and calls onRefresh, which
        // performs the first load.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
        return view;
    }

    /**
     * Resets paging to page 1 and shows the list again, since an earlier empty result may have
     * hidden it behind the no-car view.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nocarView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        updateData();
    }

    private void updateData() {
        // Cancels any request still in flight so that only one reply, for the current mPage,
        // reaches the listener.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", "sell_car");
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // A load-more runs only while more pages exist and no other load is pending. The footer is
        // shown as a loading row before the next page is requested.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            mPage++;
            updateData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The first, automatic refresh sets no last-updated label; every later pull stamps the
        // current date and time.
        if (!isFristLoading) {
            String label = "更新时间:"
                    + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and rows whose view carries no AssessHistory tag under tag_second are
        // ignored.
        if (position == 0 || view.getTag(R.id.tag_second) == null) {
            return;
        }
        AssessHistory carSource = ((AssessHistory) view.getTag(R.id.tag_second));
        // In edit mode a tap toggles the record's delete flag instead of opening the detail
        // screen.
        if (isEdit) {
            carSource.isDelete = !carSource.isDelete;
            mSellCarHistoryAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), SellCarDetailActivity.class);
            intent.putExtra("typevalue", carSource.car_id);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes its footer and rolls the page back, so the next scroll to the
        // bottom asks for the same page again. For example, if page 3 fails, mPage goes back to 2
        // and the next load-more requests 3.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage--;
        }
        mIsLoadingMore = false;
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        // On refresh the old rows are dropped before parsing, so a page-1 reply replaces the list,
        // while load-more replies append to it.
        if (isRefresh) {
            mAssessHistories.clear();
            mSellCarHistoryAdapter.setData(mAssessHistories);
        }
        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // An empty records array shows the no-car view, hides the list and the activity's edit
            // control, and returns before the adapter is updated.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nocarView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                sellCarActivity.setEditVis(false, 0);
                pullToRefreshListView.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                ah.record_id = object.getString("record_id");
                ah.car_id = object.getString("car_id");
                ah.title = object.getString("title");
                ah.brand_slug = object.getString("brand_slug");
                ah.model_slug = object.getString("model_slug");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.create_time = object.getString("create_time");
                ah.car_status = object.getString("car_status");
                ah.plat_counts = object.getString("plat_counts");
                ah.publish_days = object.getString("publish_days");
                ah.replied_plat_num = object.getString("replied_plat_num");
                ah.not_replied_plat_num = object.getString("not_replied_plat_num");
                ah.sell_type = object.getString("sell_type");
                ah.platsJSONArray = object.getJSONArray("new_replied_plats");

                JSONArray platList = object.getJSONArray("plat_list");

                int size = platList.length();
                List<PlatBean> platBeans = new ArrayList<PlatBean>(size);

                // When a record has any platforms, a column-title row is put first. Two platforms
                // therefore give three PlatBean entries, and zero platforms give an empty list
                // with no title row.
                if (size > 0) {
                    PlatBean titlePlatBean = new PlatBean();
                    titlePlatBean.setUpdate_time("日期");
                    titlePlatBean.setPlat_name("发布平台");
                    titlePlatBean.setStatus_str("状态");
                    platBeans.add(titlePlatBean);
                }

                for (int j = 0; j < size; j++) {
                    PlatBean platBean = new PlatBean();
                    JSONObject js = platList.getJSONObject(j);
                    platBean.setPlat_name(js.getString("plat_name"));
                    platBean.setStatus_str(js.getString("status_str"));
                    platBean.setUpdate_time(js.getString("update_time"));
                    platBeans.add(platBean);
                }
                ah.plat_list = platBeans;
                mAssessHistories.add(ah);
            }
            int page_num = json.getInt("total_page");
            // Only an exact match ends paging. With total_page 3, loading page 3 sets mHasMore to
            // false and onLastItemVisible stops requesting.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            mIsLoadingMore = false;
            mSellCarHistoryAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            sellCarActivity.setEditVis(false, 0);
            return;
        }
        mSellCarHistoryAdapter.setData(mAssessHistories);
        // The activity's edit control is shown only when there are rows to edit.
        if (mAssessHistories.size() > 0) {
            sellCarActivity.setEditVis(true, 0);
        } else {
            sellCarActivity.setEditVis(false, 0);
        }
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    @Override
    public void onClick(View v) {
        // Sets every record's delete flag to chooseAll, switches the control's label, then flips
        // chooseAll so the next tap does the opposite.
        if (v == deleteTextView) {
            for (AssessHistory carSource : mAssessHistories) {
                carSource.isDelete = chooseAll;
            }
            mSellCarHistoryAdapter.setData(mAssessHistories);
            deleteTextView.setText(chooseAll ? "反选" : "全选");
            chooseAll = !chooseAll;
        } else if (v == sellButton) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("type", "sell_car");
            startActivity(intent);
        } else if (v == deleteButton) {
            delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled and released so that no reply reaches this fragment's views
        // after it is destroyed.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }

        if (deleteNetDataJson != null) {
            deleteNetDataJson.cancelTask();
            deleteNetDataJson = null;
        }
    }

    private void delete() {
        final String deleteId = getDeleteIds();
        // An empty string means no record is flagged, so no dialog is shown and nothing is sent.
        if (!"".equals(deleteId)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setTitle("删除记录");
            ab.setMessage("确定要删除所选择的记录吗?");
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The delete request object is created once, on first confirmation, and reused
                    // for later deletions.
                    if (deleteNetDataJson == null) {
                        deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                            @Override
                            public void onDataJsonError(String errorMessage) {
                                sellCarActivity.loadingDialog.dismiss();
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            }

                            // On success edit mode ends, the delete bar hides, and setRefreshing
                            // triggers onRefresh, which reloads from page 1 so the removed rows
                            // disappear.
                            @Override
                            public void onDataJsonUpdate(JSONObject json) {
                                sellCarActivity.loadingDialog.dismiss();
                                isEdit = false;
                                deleteView.setVisibility(View.GONE);
                                mSellCarHistoryAdapter.setEdit(isEdit);
                                Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                                pullToRefreshListView.setRefreshing();
                            }
                        });
                    }
                    deleteNetDataJson.addParam("record_type", "sell_car");
                    deleteNetDataJson.addParam("ids", deleteId);
                    deleteNetDataJson.setUrl("/mobile/record/remove-record/");
                    deleteNetDataJson.request("post");
                    // The activity's loading dialog stays up until one of the listener callbacks
                    // above dismisses it.
                    sellCarActivity.loadingDialog.show();
                }
            });
            ab.create().show();
        }
    }

    private NetDataJson deleteNetDataJson;

    /**
     * Joins the record_id of each flagged record with a comma after every id, trailing one
     * included. For example, flagged ids 7 and 9 give "7,9,".
     */
    private String getDeleteIds() {
        StringBuilder sb = new StringBuilder();
        for (AssessHistory carSource : mAssessHistories) {
            if (carSource.isDelete) {
                sb.append(carSource.record_id + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Called by the activity with its edit button. It does nothing on an empty list; otherwise it
     * toggles edit mode, relabels the button, and reserves bottom padding for the delete bar.
     */
    public void showEdit(TextView view) {
        if (mAssessHistories.size() > 0) {
            isEdit = !isEdit;
            view.setText(isEdit ? "取消" : "编辑");
            listView.setPadding(0, 0, 0, isEdit ? height : 0);
            deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            mSellCarHistoryAdapter.setEdit(isEdit);
        }
    }

    /**
     * Leaves edit mode from outside the fragment. The isAdded check skips the update when the
     * fragment is not attached to an activity.
     */
    public void cancle(TextView view) {
        if (isAdded()) {
            isEdit = false;
            view.setText("编辑");
            deleteView.setVisibility(View.GONE);
            mSellCarHistoryAdapter.setEdit(isEdit);
        }
    }
}
