/*
 * Shows the device's appointment records as an expandable list, with one group per entry of the
 * server's appoints array, loaded page by page and keyed by the device code. Pull-to-refresh and
 * reaching the last row both call updateData. The answers land in onDataJsonUpdate or
 * onDataJsonError, which share mPage, mHasMore, isRefresh and mIsLoadingMore. mHandler, passed to
 * the adapter, turns CANCEL_MEET messages into cancelMeet calls, and a successful cancel reloads
 * from page 1 through refresh.
 */
package com.dalritor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.adapter.MeetRecordAdapter;
import com.dalritor.bean.MeetRecord;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约见记录
 */
public class NoAuthentMeetRecordFragment extends Fragment implements NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Static, so every caller of getInstance gets this same fragment until the field is
     * reassigned.
     */
    public static NoAuthentMeetRecordFragment instance;

    private View mainV;
    private PullToRefreshExpandableListView pullToRefreshListView;
    private ExpandableListView listView;
    private View footView;
    private NetDataJson mNetDataJson;
    public int mPage;
    /**
     * Starts true so onLastItemVisible asks for nothing until the first answer, success or error,
     * clears it.
     */
    public boolean mIsLoadingMore = true;
    public boolean mHasMore;
    public boolean isRefresh;
    private MeetRecordAdapter mContractAdapter;
    private ImageView nodataImageView;
    private LoadingDialog loadingDialog;
    private NetDataJson mCancelMeetNetDataJson;
    /**
     * Message code that mHandler maps to cancelMeet; arg1 carries the record id and obj the record
     * type.
     */
    public static final int CANCEL_MEET = 101;

    public static NoAuthentMeetRecordFragment getInstance() {
        if (instance == null) {
            instance = new NoAuthentMeetRecordFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_noauthent_meet_record, null);
        initView();
        return mainV;
    }

    private void initView() {
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) mainV.findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshExpandableListView) mainV.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);// 不允许在刷新时滑动列表
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mMeetRecordList = new ArrayList<MeetRecord>();
        // mHandler is already set here because field initializers run when the fragment is
        // constructed, before onCreateView.
        mContractAdapter = new MeetRecordAdapter(mMeetRecordList, getActivity(), mHandler);
        listView = pullToRefreshListView.getRefreshableView();
        // Adding the footer before setAdapter and removing it right after lets onLastItemVisible
        // add it again later while it stays hidden until then.
        listView.addFooterView(footView);
        listView.setAdapter(mContractAdapter);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);
        // Removes the expand arrow; the group click listener below returns true, so groups stay
        // open once refreshList expands them.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //设置点击父亲列表项不会合拢
                return true;
            }
        });

        mNetDataJson = new NetDataJson(this);
        // Posted on mHandler, so onDestroy's removeCallbacksAndMessages also drops this first load
        // if it has not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * 初始化或下拉刷新数据
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {
        // Drops any request still in flight so only the newest page request answers.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.setUrl("/mobile/record/get-appointment-records/");
        mNetDataJson.request("get");
    }

    boolean isFristLoading = true;

    @Override
    public void onLastItemVisible() {
        // Loads more only when pages remain and no request is pending; after page 1 of 2, mPage
        // becomes 2 and page 2 is requested.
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
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes its footer and undoes its page increment, so the next scroll
        // retries the same page.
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
    public void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (mCancelMeetNetDataJson != null) {
            mCancelMeetNetDataJson.cancelTask();
            mCancelMeetNetDataJson = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Groups shown by the list; refreshList passes it to the adapter and expands one group per
     * entry.
     */
    private List<MeetRecord> mMeetRecordList;

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
            }
        }
        // Closes the dialog that cancelMeet showed, since a successful cancel reloads through
        // refresh and that answer arrives here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // A reload empties the list and the adapter before parsing, so a parse failure leaves the
        // screen empty.
        if (isRefresh) {
            mMeetRecordList.clear();
            refreshList();
        }

        try {
            JSONObject jsonObject = json.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("appoints");
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                MeetRecord mr = new MeetRecord();
                // Each group gets its own appointment list, filled from the nested appoints array
                // of that entry.
                mr.appointList = new ArrayList<MeetRecord.Appoint>();
                JSONObject object = jsonArray.getJSONObject(i);
                mr.date_time = object.getString("date_time");
                mr.type = object.getString("type");
                // A group without an appoints array makes getJSONArray throw, which ends parsing
                // in the catch block.
                JSONArray jsonArray2 = object.getJSONArray("appoints");
                if (jsonArray2 != null) {
                    int size2 = jsonArray2.length();
                    for (int j = 0; j < size2; j++) {
                        JSONObject object2 = jsonArray2.getJSONObject(j);
                        MeetRecord.Appoint appoint = mr.new Appoint();
                        appoint.id = object2.getInt("id");
                        appoint.car_id = object2.getInt("car_id");
                        appoint.price = object2.getString("price");
                        appoint.eval_price = object2.getString("eval_price");
                        appoint.year = object2.getString("year");// 车辆年份
                        appoint.month = object2.getString("month");// 月份
                        appoint.mile = object2.getString("mile");// 里程
                        appoint.pub_time = object2.getString("pub_time");
                        appoint.title = object2.getString("title");// 标题
                        appoint.appoint_address = object2.getString("appoint_address");// 约车地点
                        appoint.thumbnail = object2.getString("thumbnail");// 图片
                        appoint.status = object2.getString("status");// 状态
                        appoint.car_status = object2.getString("car_status");
                        appoint.city = object2.getString("city");// 城市
                        appoint.model_detail_zh = object2.getString("model_detail_zh");// 车辆型号
                        appoint.model_zh = object2.getString("model_zh");// 车辆型号
                        mr.appointList.add(appoint);
                    }
                }
                mMeetRecordList.add(mr);
            }
            // Paging ends when the page just loaded equals page_num; with page_num 2, loading page
            // 2 clears mHasMore.
            int page_num = jsonObject.getInt("page_num");
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // A parse error also clears mHasMore, so no more pages are requested until a pull
            // resets it.
            mIsLoadingMore = false;
            mHasMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        refreshList();
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    /**
     * Hands the list to the adapter, then expands every group, one index per entry.
     */
    private void refreshList() {
        mContractAdapter.setData(mMeetRecordList);
        for (int i = 0; i < mMeetRecordList.size(); i++) {
            listView.expandGroup(i);
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is read with toString, so a CANCEL_MEET message must carry a non-null obj.
            switch (msg.what) {
                case CANCEL_MEET:
                    int id = msg.arg1;
                    String type = msg.obj.toString();
                    cancelMeet(id, type);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A vip type posts only the id to the vip endpoint; any other type also sends device_code to
     * the car endpoint. A new NetDataJson is built on each call and replaces the field that
     * onDestroy cancels.
     */
    private void cancelMeet(int id, String type) {
        loadingDialog.show();
        mCancelMeetNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                // On success the dialog stays up until onDataJsonUpdate of the reload dismisses
                // it.
                loadingDialog.cancel();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                // Reloads the list from the first page.
                refresh();
            }
        });
        mCancelMeetNetDataJson.cancelTask();
        mCancelMeetNetDataJson.addParam("id", id);
        if ("vip".equals(type)) {
            mCancelMeetNetDataJson.setUrl("/mobile/buy/post-delete-vip-appoint/");
        } else {
            mCancelMeetNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
            mCancelMeetNetDataJson.setUrl("/mobile/buy/post-delete-car-appoint/");
        }
        mCancelMeetNetDataJson.request("post");
    }
}
