/*
 * Shows the user's VIP buy-request push records in a pull-to-refresh list, loaded page by page
 * from the server with the record type vip_buy. onCreateView sets up the list and triggers the
 * first load. Pull-down reloads page 1 through refresh, and scrolling to the last item fetches the
 * next page. All requests share one NetDataJson, whose answers reach onDataJsonUpdate or
 * onDataJsonError. There, isRefresh and mIsLoadingMore decide whether records are replaced or
 * appended and whether a failed page is rolled back. Tapping a row opens the car list for viplist
 * records and the buy-detail screen for any other type.
 */
package com.dalritor.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.CarListActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.PushMessageAdapter;
import com.dalritor.bean.car.PushMessageBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP 求购消息
 */
public class VipMsgFragment extends BaseScrollFragment implements
        NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Footer row shown only while a further page is loading.
     */
    private View footView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private PushMessageAdapter mPushMessageAdapter;
    private NetDataJson mNetDataJson;
    /**
     * Page to request next from the server; 1 after every refresh.
     */
    public int mPage;
    /**
     * Marks the pending request as a reload whose result replaces the list.
     */
    public boolean isRefresh;
    /**
     * Becomes false when the loaded page equals total_page, ending further page requests until a
     * refresh.
     */
    public boolean mHasMore;
    /**
     * True from creation so the last-item listener cannot request page 2 before page 1 has
     * answered.
     */
    public boolean mIsLoadingMore = true;
    /**
     * Records shown by the adapter; cleared on reload and appended to on each page.
     */
    private List<PushMessageBean> mPushMessageList;
    private NetDataJson mCancelMeetNetDataJson;
    private ImageView nodataImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_message_fragment, container, false);
        // Inflated without a parent since it is added to the ListView as a footer later.
        footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footview, null);
        nodataImageView = (ImageView) view.findViewById(R.id.no_info);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only pulling from the top triggers a refresh; later pages are requested from
        // onLastItemVisible.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);


        mPushMessageList = new ArrayList<PushMessageBean>();
        mPushMessageAdapter = new PushMessageAdapter(mPushMessageList, getActivity());

        listView = pullToRefreshListView.getRefreshableView();
        // The footer is attached before setAdapter so the ListView wraps the adapter and later
        // addFooterView calls work on older Android versions. It is detached right after, staying
        // hidden until a page loads.
        listView.addFooterView(footView);
        listView.setAdapter(mPushMessageAdapter);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The upper bound also ignores taps on the loading footer, whose position is one
                // past the last record.
                if (position >= 1 && position - 1 < mPushMessageList.size()) // 下拉刷新的头部占据位置0
                {
                    PushMessageBean.Extra extra = mPushMessageList.get(position - 1).extra;
                    if ("viplist".equals(extra.type)) {//viplist 类型跳转到车源列表
                        Intent intent = new Intent(getActivity(),
                                CarListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("forcejump", extra.forcejump);
                        bundle.putString("job_id", extra.job_id);
                        bundle.putString("source", extra.source);
                        bundle.putString("type", extra.type);
                        bundle.putString("date", extra.date);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Types other than viplist go to the buy-detail screen, with the type
                        // passed as from and typevalue, which only detail records receive from the
                        // parser.
                        Intent intent = new Intent(getActivity(), CarBuyDetailActivity.class);
                        intent.putExtra("forcejump", extra.forcejump);
                        intent.putExtra("job_id", extra.job_id);
                        intent.putExtra("source", extra.source);
                        intent.putExtra("from", extra.type);
                        intent.putExtra("typevalue", extra.typevalue);
                        startActivity(intent);
                    }

                }
            }
        });
        // Must exist before refresh sends the first request; this fragment is its listener.
        mNetDataJson = new NetDataJson(this);
        refresh();//刷新
        return view;
    }

    /**
     * Resets paging to page 1 and hides the empty-state image; the old records are cleared when
     * the response arrives.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    /**
     * Any pending task is cancelled before the page, device code and record type are set for the
     * new GET request.
     */
    private void updateData() {
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.addParam("type", "vip_buy");
        mNetDataJson.setUrl("/mobile/record/get-users-push-records/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {

        // Fires only while pages remain and nothing is loading. For example, with page 1 of 4
        // loaded, mPage becomes 2 and the footer appears.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            // Moves the selection toward the end so the newly added footer is in view.
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            ++mPage;
            updateData();
        }
    }

    /**
     * From the second pull-down on, the header's last-updated label is set to the time of that
     * pull.
     */
    boolean isFristLoading = true;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isFristLoading) {
            String label = "更新时间:"
                    + DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes the footer and steps mPage back, so the next scroll to the
        // end retries that page; a failed reload changes nothing in the list.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            --mPage;
        }
        // No message is shown to the user here. Only the page, loading and refresh states are
        // reset.
        mIsLoadingMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests on both helpers and drops the references when the fragment is
        // destroyed.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (mCancelMeetNetDataJson != null) {
            mCancelMeetNetDataJson.cancelTask();
            mCancelMeetNetDataJson = null;
        }
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // For a load-more response the footer is taken off before the new records are added.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        if (isRefresh) {
            // The adapter is not given the cleared list here; on an empty or malformed response
            // refreshList is never reached.
            mPushMessageList.clear();
        }
        try {
            JSONObject dataObject = json.getJSONObject("data");
            JSONArray dataArray = dataObject.getJSONArray("jobs");
            // An empty jobs array shows the empty-state image and stops without touching mHasMore.
            if (dataArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                PushMessageBean pb = new PushMessageBean();
                JSONObject data = dataArray.getJSONObject(i);
                pb.title = data.getString("title");
                pb.content = data.getString("content");
                pb.thumbnail = data.getString("thumbnail");
                // Extra is an inner class, so it needs the bean instance to be created.
                PushMessageBean.Extra extra = pb.new Extra();
                JSONObject extraObject = data.getJSONObject("extra");
                extra.type = extraObject.getString("type");
                extra.forcejump = extraObject.getString("forcejump");//是否执行跳转
                extra.source = extraObject.getString("source");
                extra.job_id = extraObject.getString("job_id");//对应模块的id


                // Detail records carry typevalue; every other type reads date. A missing key
                // throws and is handled in the catch.
                if ("detail".equals(extra.type)) {
                    extra.typevalue = extraObject.getString("typevalue");
                } else {
                    extra.date = extraObject.getString("date");
                }

                pb.extra = extra;
                mPushMessageList.add(pb);
            }
            int page_num = dataObject.getInt("total_page");
            // For example, with total_page 2, loading page 2 clears mHasMore.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        // Passes the updated list to the adapter only once the whole page has parsed.
        refreshList();
        pullToRefreshListView.onRefreshComplete(); //数据处理完成后结束刷新状态

        // Reset last so a later scroll to the end can load the next page.
        mIsLoadingMore = false;
    }

    /**
     * Gives the adapter the same list instance it was created with.
     */
    private void refreshList() {
        mPushMessageAdapter.setData(mPushMessageList);
    }
}
