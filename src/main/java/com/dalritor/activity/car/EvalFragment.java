/*
 * Shows a paged history of valuation records, sell or buy depending on type, in a pull-to-refresh
 * list. A pull (including the automatic one 300 ms after the view is created) reloads page 1.
 * Reaching the last item appends the next page while a footer row is shown. The flags isRefresh,
 * mIsLoadingMore and mHasMore, together with mPage, are set before each request and read by the
 * shared callbacks to decide whether to clear, append or roll back. Tapping a record copies it
 * into the AssessmentData singleton and opens a report screen.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.adapter.EvalAdapter;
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

public class EvalFragment extends BaseScrollFragment implements View.OnClickListener, NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    public boolean isRefresh;
    /**
     * Starts true so onLastItemVisible cannot load more until the first response or error clears
     * it.
     */
    public boolean mIsLoadingMore = true;
    public boolean mHasMore;
    public int mPage;
    /**
     * Read only in onDataJsonUpdate to tell a pull refresh, which clears the list, from an
     * appended page.
     */
    private View view;
    private ImageView nodataImageView;
    private ListView listView;
    private List<AssessHistory> mAssessHistories;
    private EvalAdapter mEvalAdapter;
    private NetDataJson mNetDataJson;
    private View footView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The one-argument constructor maps 0 to "eval_sell" and every other value to "eval_buy"; the
     * no-argument constructor keeps -1 with "eval_sell".
     */
    private int type = -1;//0 代表卖车，1代表买车
    private String callType = "eval_sell";//eval_sell, eval_buy
    boolean isFristLoading = true;

    public EvalFragment() {
    }

    public EvalFragment(int type) {
        this.type = type;
        if (type == 0) {
            callType = "eval_sell";
        } else {
            callType = "eval_buy";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework recreates fragments through the no-argument constructor, so the type saved
        // in onSaveInstanceState is the only way it survives recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("eval_type")) {
            type = savedInstanceState.getInt("eval_type");
            callType = type == 0 ? "eval_sell" : "eval_buy";
        }
        view = inflater.inflate(R.layout.eval_fragment, container, false);
        footView = inflater.inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) view.findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mAssessHistories = new ArrayList<>();
        mEvalAdapter = new EvalAdapter(mAssessHistories, getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        // On platform versions before 4.4, footers can only be added after setAdapter if one was
        // present when it was called, so the footer is added and removed here so that
        // onLastItemVisible can add it later.
        listView.addFooterView(footView);
        listView.setAdapter(mEvalAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        mNetDataJson = new NetDataJson(this);
        // The delay lets layout finish; setRefreshing runs onRefresh, which sends the first
        // request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("eval_type", type);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as a header row and ignored; the record is read from the row's
        // tag, and rows without one are ignored.
        if (position != 0) {
            AssessHistory ah = (AssessHistory) view.getTag(R.id.tag_second);
            if (ah == null) {
                return;
            }
            AssessmentData data = AssessmentData.getInstance();
            // The singleton is cleared first so no field of an earlier assessment survives; car_id
            // is then set to empty.
            data.clear();
            data.setBrandName(ah.brand);
            data.setBrandSlug(ah.brand_slug);
            data.setMile(ah.mile);
            data.setModelDetailName(ah.model_detail);
            data.setModelDetailSlug(ah.model_detail_slug);
            data.setModelName(ah.model);
            data.setModelSlug(ah.model_slug);
            data.setModelThumbnail(ah.url);
            data.setMonth(ah.month);
            data.setYear(ah.year);
            data.setCity(ah.city);
            data.setCar_id("");
            // For sell records the report URL path is brand slug/model slug/detail
            // slug/year-month/mile, e.g. year 2015, month 6, mile 3 ends in "/2015-6/3/". Buy
            // records open the result screen with no extras, so only the singleton carries the
            // data.
            if (type == 0) {
                Intent it = new Intent(getActivity(), ValueReportActivity.class);
                it.putExtra("isassessment", true);
                String weburl = "http://m1.carvalue.example/m/mobile/new/" + data.getBrandSlug() + "/" + data.getModelSlug() + "/" + data.getModelDetailSlug() + "/" + data.getYear() + "-" +
                        data.getMonth() + "/" + data.getMile() + "/";
                it.putExtra("url", weburl);
                it.putExtra("title", "估值报告");
                it.putExtra("content", "");
                it.putExtra("isassessment", true);
                getActivity().startActivity(it);
            } else {
                Intent it = new Intent(getActivity(), NewUseCarAssResultActivity.class);
                getActivity().startActivity(it);
            }

        }

    }

    private void refresh() {
        // Resets paging so the response replaces the list with page 1.
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {
        // The one NetDataJson is reused for every page, so any request still pending is cancelled
        // before the new one is sent.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", callType);
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Runs only when more pages exist and no load is in flight. The page is incremented before
        // the request, and onDataJsonError rolls it back.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            mPage += 1;
            updateData();
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes the footer and decrements mPage so the next attempt asks for
        // the same page; a failed refresh leaves the current list as it was.
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
                mPage -= 1;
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
        // A refresh empties the list before parsing, so page 1 replaces old entries instead of
        // adding to them.
        if (isRefresh) {
            mAssessHistories.clear();
            mEvalAdapter.setData(mAssessHistories);
        }
        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // An empty page shows the no-data image and returns without changing mHasMore; after a
            // refresh the list has already been cleared.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            // Every field is read with getString, so one missing key aborts the whole page through
            // the catch block.
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                ah.model_detail = object.getString("model_detail");
                ah.model_slug = object.getString("model_slug");
                ah.brand = object.getString("brand");
                ah.model_detail_slug = object.getString("model_detail_slug");
                ah.create_time = object.getString("create_time");
                ah.mile = object.getString("mile");
                ah.eval_price = object.getString("eval_price");
                ah.year = object.getString("year");
                ah.month = object.getString("month");
                ah.brand_slug = object.getString("brand_slug");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                ah.record_id = object.getString("record_id");
                ah.city = object.getString("city");
                ah.eval_price_change = object.getString("eval_price_change");
                mAssessHistories.add(ah);
            }

            // mHasMore is cleared only when the loaded page equals total_page, e.g. with
            // total_page 3 it stops after page 3 has loaded.
            int page_num = json.getInt("total_page");
            if (page_num == mPage) {
                mHasMore = false;
            }

        } catch (JSONException e) {
            // Records parsed before the failure stay in mAssessHistories but are not passed to the
            // adapter here.
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        mEvalAdapter.setData(mAssessHistories);
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The first, automatic refresh sets no label; later pulls show the date and time at which
        // that refresh started.
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }
}
