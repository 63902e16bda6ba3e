/*
 * Loads paged "help_find_car" push records from the server into a pull-to-refresh list, and opens
 * a car list or a car detail screen when a row is tapped. A pull-down calls refresh, which
 * restarts at page 1. Reaching the last item calls onLastItemVisible, which shows a footer and
 * asks for the next page. Both paths go through updateData on one shared NetDataJson, whose
 * replies come back to onDataJsonUpdate or onDataJsonError. The fields isRefresh, mIsLoadingMore,
 * mPage and mHasMore carry state between these calls: isRefresh decides whether the list is
 * replaced, and mIsLoadingMore blocks another page request while one is pending.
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
import android.widget.Toast;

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

public class FindCarMsgFragment extends BaseScrollFragment implements NetDataJson.OnNetDataJsonListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView pullToRefreshListView;
    private View footView;
    private ListView listView;
    private ImageView nodataImageView;
    public boolean isRefresh;
    private NetDataJson mNetDataJson;
    private List<PushMessageBean> mPushMessageList;
    private PushMessageAdapter mPushMessageAdapter;
    private NetDataJson mCancelMeetNetDataJson;

    /**
     * Starts true, so paging cannot begin until the first response or error sets it to false.
     */
    public boolean mIsLoadingMore = true;
    public int mPage;
    public boolean mHasMore;

    public FindCarMsgFragment() {
    }

    /**
     * Stays true until the first pull-down, so the first refresh shows no "last updated" label.
     */
    boolean isFristLoading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_message_fragment, container, false);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) view.findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mPushMessageList = new ArrayList<>();
        mPushMessageAdapter = new PushMessageAdapter(mPushMessageList, getActivity());

        listView = pullToRefreshListView.getRefreshableView();
        // Adding the footer before setAdapter and removing it right after lets the ListView wrap
        // the adapter for footers, so onLastItemVisible can add the footer later; older Android
        // versions allow footers to be added only before setAdapter.
        listView.addFooterView(footView);
        listView.setAdapter(mPushMessageAdapter);
        listView.removeFooterView(footView);
        listView.setClipToPadding(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one header row before the data, so tapping position 3 opens
                // mPushMessageList.get(2); position 0 and the footer, which sits past the last
                // item, are ignored.
                if (position >= 1 && position - 1 < mPushMessageList.size()) {
                    PushMessageBean.Extra extra = mPushMessageList.get(position - 1).extra;
                    // "viplist" records open CarListActivity with a Bundle that includes type and
                    // date. All other records open CarBuyDetailActivity, passing type as "from"
                    // plus typevalue. typevalue is parsed only for "detail" records, so for other
                    // types it is left unset.
                    if ("viplist".equals(extra.type)) {
                        Intent intent = new Intent(getActivity(), CarListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("forcejump", extra.forcejump);
                        bundle.putString("job_id", extra.job_id);
                        bundle.putString("source", extra.source);
                        bundle.putString("type", extra.type);
                        bundle.putString("date", extra.date);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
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

        mNetDataJson = new NetDataJson(this);
        // The first page is requested as soon as the view is built, with no pull gesture needed.
        refresh();

        return view;
    }


    /**
     * isRefresh tells onDataJsonUpdate to clear the list before adding rows, and mHasMore is
     * re-enabled so paging can continue after a previous last page.
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        updateData();
    }

    /**
     * Any task still running on the shared instance is cancelled before the GET is built; page is
     * the only parameter that changes between calls.
     */
    private void updateData() {
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.addParam("type", "help_find_car");
        mNetDataJson.setUrl("/mobile/record/get-users-push-records/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // Paging starts only when more pages exist and no request is in flight; mIsLoadingMore
        // stays true until a response or error clears it.
        if (mHasMore && !mIsLoadingMore) {
            if (mHasMore) {
                listView.addFooterView(footView);
                listView.setSelection(listView.getBottom());
                isRefresh = false;
                mIsLoadingMore = true;
                // Raised before the request; onDataJsonError lowers it again if this page fails.
                mPage++;
                updateData();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 第一次进入页面不显示更新时间
        if (!isFristLoading) {
            // The label records when this pull-down happened, shown on the next one.
            String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;

        refresh();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed page request removes the footer and steps mPage back, so if page 3 fails mPage
        // returns to 2 and the next scroll asks for 3 again. A failed refresh keeps the rows
        // already shown.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
            mPage--;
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
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // Removes the footer added by onLastItemVisible; a refresh never added one.
        if (!isRefresh && mIsLoadingMore) {
            listView.removeFooterView(footView);
        }
        // The adapter gets the emptied list before parsing, so a refresh that parses no rows still
        // clears the old rows from the screen.
        if (isRefresh) {
            mPushMessageList.clear();
            refreshList();
        }
        try {
            JSONObject jsonObject = json.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("jobs");
            // An empty jobs array shows the no-data image and ends loading; mHasMore is left as it
            // was.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                PushMessageBean pb = new PushMessageBean();
                JSONObject object = jsonArray.getJSONObject(i);
                pb.title = object.getString("title");
                pb.content = object.getString("content");
                pb.thumbnail = object.getString("thumbnail");
                PushMessageBean.Extra extra = pb.new Extra();
                JSONObject jsonObject1 = object.getJSONObject("extra");
                extra.type = jsonObject1.getString("type");
                extra.forcejump = jsonObject1.getString("forcejump");
                extra.source = jsonObject1.getString("source");
                extra.job_id = jsonObject1.getString("job_id");
                // "detail" records carry typevalue and the others carry date; getString throws
                // when a field is missing, which abandons the rest of the page through the catch
                // below.
                if ("detail".equals(extra.type)) {
                    extra.typevalue = jsonObject1.getString("typevalue");
                } else {
                    extra.date = jsonObject1.getString("date");
                }
                pb.extra = extra;
                mPushMessageList.add(pb);
            }
            int page_num = jsonObject.getInt("total_page");

            // Paging stops once the loaded page equals total_page, e.g. total_page 3 after page 3
            // has been appended.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // On a parse failure the no-data image is shown and refreshList is skipped, but paging
            // is unlocked again.
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        refreshList();
        pullToRefreshListView.onRefreshComplete();
        mIsLoadingMore = false;
    }

    /**
     * Hands the same list instance to the adapter each time, so all additions above go to that one
     * list.
     */
    private void refreshList() {
        mPushMessageAdapter.setData(mPushMessageList);
    }

}
