/*
 * Lists dealer-recommended cars in an always-expanded pull-to-refresh list that loads page by
 * page, and lets the user dismiss an entry. The list loads only for a logged-in user; otherwise
 * login is launched, and its result either starts the first refresh or sends the user to the main
 * screen. A refresh resets to page 1, and reaching the last item requests the next page. The
 * paging fields are shared between the request starters and the two response callbacks, which use
 * them to apply or undo each load.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.AgentReCommendAdapter;
import com.dalritor.bean.AgentRecommand;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.json.JSONObject;

public class AgentReCommendCarActivity extends BaseActivity implements NetDataJson.OnStringListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Request code for the login screen; onActivityResult matches on it to choose between loading
     * the list and leaving for MainActivity.
     */
    private static final int LOGINING_FORSEECAR = 4;
    private String fromType;
    private PullToRefreshExpandableListView pullToRefreshListView;
    private AgentReCommendAdapter mAgentReCommendAdapter;
    private AgentRecommand mAgentRecommand = new AgentRecommand();
    private ExpandableListView listView;
    private NetDataJson mNetDataJson;
    public int mPage;
    /**
     * True while the request in flight replaces the list rather than appending a page; the
     * callbacks use it to clear the adapter and to tell load-more failures apart.
     */
    public boolean isRefresh;
    public boolean mHasMore;
    private View footView;

    private ImageView nodataImageView;
    public static final int UNLIKE = 1001;
    /**
     * Starts true so onLastItemVisible ignores the bottom of the list until the first response
     * arrives; both response callbacks reset it to false.
     */
    public boolean mIsLoadingMore = true;
    private NetDataJson mCancelMeetNetDataJson;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String id;
            switch (msg.what) {
            case UNLIKE:
                id = msg.obj.toString();
                cancelMeet(id);
                break;
            }
            super.handleMessage(msg);
        }
    };

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "my_dealerRecommendList";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_record_layout);
        setTitle("经纪人推荐车");
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.listview);

        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);

        mAgentReCommendAdapter = new AgentReCommendAdapter(mAgentRecommand, this, mHandler);
        listView = pullToRefreshListView.getRefreshableView();
        // Adding the footer before setAdapter and removing it at once follows the older Android
        // rule that a list only accepts footers added before its adapter is set, so footView can
        // be added again later for load-more.
        listView.addFooterView(footView);
        listView.setAdapter(mAgentReCommendAdapter);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);
        listView.setGroupIndicator(null);
        listView.setChildDivider(getResources().getDrawable(R.color.white));
        listView.setDividerHeight(DhUtil.dip2px(this, 5.0f));

        // groups stay expanded; clicks on a group header are consumed
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        mNetDataJson = new NetDataJson(this, 1);
        loadingDialog = new LoadingDialog(this);
        fromType = getIntent().getStringExtra("type");
        String job_id = getIntent().getStringExtra("job_id");
        String source = getIntent().getStringExtra("source");

        // Only a launch with type dealerRecommendCarList records a push-notification step with its
        // source and job_id; the same type also changes back navigation.
        if ("dealerRecommendCarList".equals(fromType)) {
            StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",source:"
                    + source + ",job_id:" + job_id + "}");
        }

        getDataFromNet();
    }

    private void getDataFromNet() {

        if (GPJApplication.getInstance().isLogin()) {
            // setRefreshing is posted after 300 ms; it shows the pull header and fires onRefresh,
            // which does the actual load.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.setRefreshing();
                }
            }, 300);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGINING_FORSEECAR);
        }
    }

    /**
     * Resets paging for a full reload: page 1, more pages assumed, and isRefresh set so the
     * response clears the adapter first.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    /**
     * 刷新数据
     */
    private void updateData() {
        // Any request still in flight is cancelled first, so a stale page cannot arrive after this
        // one.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.setUrl("/mobile/buy/get-dealer-recommend-car-list/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // A next page is requested only while more pages exist and no other load is running; the
        // footer is shown and mPage advanced first, for example from 2 to 3.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            ++mPage;
            updateData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The last-updated label is skipped on the first refresh; after that it is set to the time
        // the refresh starts.
        if (!isFristLoading) {
            String label =
                    "更新时间:"
                            + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    boolean isFristLoading = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes its footer and steps mPage back, for example from 3 to 2, so
        // the next scroll to the bottom asks for page 3 again.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            --mPage;
        }
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(String string) {

        if (!isRefresh && mIsLoadingMore)
            listView.removeFooterView(footView);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isRefresh)
            mAgentReCommendAdapter.clear();

        Gson gson = new Gson();
        mAgentRecommand = gson.fromJson(string, AgentRecommand.class);

        // A null data block or an empty record list shows the no-data image and ends the pull
        // animation.
        if ((mAgentRecommand.getData() == null)
                || (mAgentRecommand.getData().getRecords().size() == 0)) {
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            pullToRefreshListView.onRefreshComplete();
        } else {
            int page_num = mAgentRecommand.getData().getPage_num();
            // page_num is the server's page count: with page_num 3 and mPage 3, mHasMore turns
            // false and later scrolls stop requesting.
            if (page_num <= mPage) {
                mHasMore = false;
            }

            mAgentReCommendAdapter.setData(mAgentRecommand);

            // Groups are expanded after every data set because group clicks are consumed and could
            // not open them.
            for (int i = 0; i < mAgentReCommendAdapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }

            pullToRefreshListView.onRefreshComplete();
            mIsLoadingMore = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both requests and clearing queued handler work keeps responses and delayed
        // setRefreshing calls away from a destroyed activity.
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
     * Posts the id on a separate NetDataJson, so the list request is left alone; success reloads
     * from page 1, and failure dismisses the dialog and shows the message.
     */
    private void cancelMeet(String id) {
        loadingDialog.show();
        mCancelMeetNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(AgentReCommendCarActivity.this, errorMessage, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                Toast.makeText(AgentReCommendCarActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                refresh();
            }

        });
        mCancelMeetNetDataJson.cancelTask();
        mCancelMeetNetDataJson.addParam("id", id);
        mCancelMeetNetDataJson.setUrl("/mobile/buy/post-dislike-dealer-recommend/");
        mCancelMeetNetDataJson.request("post");
    }

    @Override
    public void onBackPressed() {
        // Opened from the push notification type, back starts MainActivity and finishes this
        // screen instead of returning to the previous activity.
        if ("dealerRecommendCarList".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void initTitleBar() {
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login starts the delayed first refresh; any other login result leaves this
        // screen for MainActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case LOGINING_FORSEECAR:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.setRefreshing();
                    }
                }, 300);
                break;
            }
        } else {
            switch (requestCode) {
            case LOGINING_FORSEECAR:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

}
