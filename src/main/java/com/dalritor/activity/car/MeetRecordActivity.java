/*
 * Shows the user's appointment records as a pull-to-refresh expandable list, with one group per
 * record and its appointments as children, loaded page by page from the record endpoint. A pull,
 * or the delayed refresh started at creation, reloads page 1 and replaces the list. Reaching the
 * last row shows a footer and requests the next page. mPage, mHasMore, isRefresh and
 * mIsLoadingMore are shared between each request and its callbacks, which use them to decide
 * whether to clear, append or roll back. The adapter asks for a cancellation through mHandler;
 * that cancel runs as a separate request and reloads page 1 when it succeeds.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.MeetRecordAdapter;
import com.dalritor.bean.MeetRecord;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MeetRecordActivity
 * @Description: 预约记录页
 */
public class MeetRecordActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, PullToRefreshBase.OnLastItemVisibleListener {
    private NetDataJson mNetDataJson;
    private ExpandableListView listView;
    private PullToRefreshExpandableListView pullToRefreshListView;
    private List<MeetRecord> mMeetRecordList; //列表对象
    private MeetRecordAdapter mContractAdapter; //列表适配器
    private ImageView nodataImageView; //无数据时的默认图片

    /**
     * Page to request next. refresh sets it to 1 and onLastItemVisible increments it;
     * onDataJsonError steps it back when a load-more fails.
     */
    public int mPage; //当前页
    public boolean mHasMore; //是否有更多数据
    /**
     * True while the pending response is for page 1. onDataJsonUpdate then clears the list first,
     * and the error path leaves mPage alone.
     */
    public boolean isRefresh; //判断是刷新操作
    /**
     * Starts true, so onLastItemVisible cannot request a second page before the first response
     * arrives. Every success and error path sets it back to false.
     */
    public boolean mIsLoadingMore = true; //判断是否加载
    private View footView; // 底部加载界面

    /**
     * Kept apart from mNetDataJson, so a cancel request and a page load never cancel each other.
     */
    private NetDataJson mCancelMeetNetDataJson; //取消预约接口网络请求对象

    public static final int CANCEL_MEET = 101; //取消预约
    private LoadingDialog loadingDialog;

    /**
     * Handles CANCEL_MEET from the adapter. arg1 carries the appointment id, and obj carries the
     * record type, which picks the cancel endpoint.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case CANCEL_MEET:
                    //取消预约
                    int id = msg.arg1;
                    String type = msg.obj.toString();
                    cancelMeet(id,type);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so both are in place when BaseActivity.onCreate runs. action
        // is also the page name reported to StepMonitor in onDestroy.
        isSendData = true;
        action = "my_appointRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_record_layout);
        setTitle("预约记录");
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mMeetRecordList = new ArrayList<MeetRecord>();
        mContractAdapter = new MeetRecordAdapter(mMeetRecordList, this, mHandler);
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is added before setAdapter and removed right after, which lets the list
        // accept it again during load-more. On older platform versions, footers could only be
        // added before an adapter was set.
        listView.addFooterView(footView);
        listView.setAdapter(mContractAdapter);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);
        listView.setGroupIndicator(null); // 设置这个就是去除前面箭头的
        // Consumes group clicks so no group can be collapsed; refreshList keeps every group
        // expanded.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 点击头部不做任何事
                return true;
            }
        });
        mNetDataJson = new NetDataJson(this);
        // Enters the refreshing state shortly after creation, which runs onRefresh and so loads
        // page 1 with the header showing.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
        loadingDialog = new LoadingDialog(MeetRecordActivity.this);
    }
    private void refresh() {
        // 刷新，相当于加载第一页
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }
    /**
     * Cancels any request still in flight so a stale page cannot arrive after this one, then
     * requests mPage along with the device code.
     */
    private void updateData() {
        // 取消之前的操作
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.setUrl("/mobile/record/get-appointment-records/");
        mNetDataJson.request("get");
    }
    /**
     * Shows the footer and scrolls toward it, then requests the next page with isRefresh false so
     * the rows are appended. For example, with mPage 1 and more data available, this requests page
     * 2.
     */
    @Override
    public void onLastItemVisible() {
        // 有更多数据并且不是加载中的状态，则加载更多数据
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                // 加进去显示
                listView.addFooterView(footView);
                listView.setSelection(listView.getBottom());
                isRefresh = false;
                mIsLoadingMore = true;
                mPage++;
                updateData();
            }
        }
    }
    /**
     * The first, automatic pull skips the last-updated label; every later pull sets it. Both then
     * reload page 1.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // 第一次加载不显示更新时间
        if(!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * A failed load-more removes its footer and steps mPage back, so the next scroll asks for the
     * same page again; for example, a failed page 3 leaves mPage at 2. A failed refresh keeps the
     * rows already shown.
     */
    @Override
    public void onDataJsonError(String errorMessage) {
        // 取消加载中的状态
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage--;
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
        if (mCancelMeetNetDataJson != null) {
            mCancelMeetNetDataJson.cancelTask();
            mCancelMeetNetDataJson = null;
        }
        // Drops the pending delayed refresh and any queued cancel message, so neither runs after
        // the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Reports this page's scroll count, roll_pages from the base class, under its action name.
        StepMonitor.getInstance().addMonitor(new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));
    }
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // 取消加载中的状态
        if (!isRefresh && mIsLoadingMore) listView.removeFooterView(footView);
        // Also closes the dialog shown by cancelMeet, whose success triggers this reload.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
        // On a page-1 load, the old rows are dropped and the adapter is rebound before parsing, so
        // pages from different loads never mix.
        if (isRefresh) {
            mMeetRecordList.clear();
            refreshList();
        }
        try {
            JSONObject jsonObject = json.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("appoints");
            // An empty array returns before the final refreshList. After a refresh, the list
            // therefore stays cleared and the empty-state image is shown.
            if (jsonArray.length() == 0) {
                // 因为没有更多数据了，所以到这里就可以返回了
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
               pullToRefreshListView.onRefreshComplete();
                return;
            }
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                MeetRecord mr = new MeetRecord();
                mr.appointList = new ArrayList<MeetRecord.Appoint>();
                JSONObject meet = jsonArray.getJSONObject(i);
                mr.date_time = meet.getString("date_time");
                mr.type = meet.getString("type");
                JSONArray ja = meet.getJSONArray("appoints");
                if (ja != null) {
                    int len = ja.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject mc = ja.getJSONObject(j);
                        MeetRecord.Appoint appoint = mr.new Appoint();
                        appoint.id = mc.getInt("id");
                        appoint.car_id = mc.getInt("car_id");
                        appoint.price = mc.getString("price");
                        appoint.eval_price = mc.getString("eval_price");
                        appoint.year = mc.getString("year");
                        appoint.month = mc.getString("month");
                        appoint.mile = mc.getString("mile");
                        appoint.pub_time = mc.getString("pub_time");
                        appoint.title = mc.getString("title");
                        appoint.appoint_address = mc.getString("appoint_address");
                        appoint.thumbnail = mc.getString("thumbnail");
                        appoint.status = mc.getString("status");
                        appoint.car_status = mc.getString("car_status");
                        appoint.city = mc.getString("city");
                        appoint.model_detail_zh = mc.getString("model_detail_zh");
                        appoint.model_zh = mc.getString("model_zh");
                        mr.appointList.add(appoint);
                    }
                }
                mMeetRecordList.add(mr);
            }
            // page_num is compared against the page just loaded; when they are equal, paging
            // stops. For example, page_num 3 after loading page 3 blocks any further load-more.
            int page_num = jsonObject.getInt("page_num");
            if (page_num == mPage) mHasMore = false;
        } catch (JSONException e) {
            mIsLoadingMore = false;
            mHasMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        refreshList();
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }
    /**
     * Cleared by the first onRefresh, so only later pulls set the last-updated label.
     */
    boolean isFristLoading = true;
    /**
     * Rebinds the adapter and expands every group, because group clicks are consumed and children
     * would otherwise stay hidden.
     */
    private void refreshList() {
        mContractAdapter.setData(mMeetRecordList);
        for(int i=0;i<mMeetRecordList.size();i++)
        listView.expandGroup(i);
    }

    /**
     * Posts a cancel for the appointment id. A "vip" type sends only the id to the VIP endpoint;
     * any other type also sends the device code and uses the car endpoint. The loading dialog is
     * closed directly on error, but on success it stays up until the page-1 reload answers.
     */
    private void cancelMeet(int id,final String type){
        loadingDialog.show();
        mCancelMeetNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
          @Override
                  public void onDataJsonUpdate(JSONObject json) {
              Toast.makeText(MeetRecordActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
              // The reload refetches page 1 and replaces the list.
              refresh();
          }
          @Override
                  public void onDataJsonError(String errorMessage) {
              loadingDialog.cancel();
              Toast.makeText(MeetRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
          }
      }) ;
        mCancelMeetNetDataJson.cancelTask();
        mCancelMeetNetDataJson.addParam("id",id);
       if("vip".equals(type)){
        mCancelMeetNetDataJson.setUrl("/mobile/buy/post-delete-vip-appoint/");
        }else{
            mCancelMeetNetDataJson.addParam("device_code",GPJApplication.getInstance().getDeviceCode());
           mCancelMeetNetDataJson.setUrl("/mobile/buy/post-delete-car-appoint/");
        }
        mCancelMeetNetDataJson.request("post");
    }
}
