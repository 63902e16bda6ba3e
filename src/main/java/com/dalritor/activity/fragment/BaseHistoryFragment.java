/*
 * Shows a paged list of history records as an expandable list whose groups stay expanded, with
 * pull-to-refresh, loading more rows on reaching the last item, and a swipe delete button on each
 * row. Subclasses send the request in updateData, parse the reply into datasMap in getDataFromNet,
 * and send deletions through deleteNet. A load starts in initData or LoadMoreData, which set mPage
 * and isRefresh and then call updateData. The reply comes back to onDataJsonUpdate or
 * onDataJsonError, and updateListView hands datasMap to the adapter and clears mIsLoadingMore.
 * Delete replies go to the separate listener built in initDelete, which reloads from page 1 on
 * success.
 */
package com.dalritor.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshAndSwipeMenuExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuExpandableListView;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主要功能：收藏历史
 **/
public abstract class BaseHistoryFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener, NetDataJson.OnNetDataJsonListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuExpandableListView>, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Sends the list requests; this fragment is its listener, so replies land in onDataJsonUpdate
     * and onDataJsonError.
     */
    public NetDataJson mNetCarSource;
    /**
     * Sends delete requests; it has its own listener from initDelete, so delete replies never
     * change the paging state.
     */
    public NetDataJson deleteNet;
    public SwipeMenuExpandableListView pinnedHeaderListView;
    public PullToRefreshAndSwipeMenuExpandableListView pulltoRefreshPinnedHeadListView;
    public HisCollectAdapter hisCollectAdapter;
    public View view;
    public ImageView noInfoImageView;
    public RelativeLayout firstLoadingLayout;
    /**
     * Page being requested, starting at 1; LoadMoreData raises it before the request, and a failed
     * load-more lowers it again.
     */
    public int mPage;
    public String serverTime;
    public boolean mHasMore;
    /**
     * Starts true so that reaching the last item before the first reply arrives cannot start a
     * second request.
     */
    public boolean mIsLoadingMore = true;
    /**
     * True for page-1 loads from initData and false for load-more; subclasses clear old rows only
     * when it is true, and the footer is removed only when it is false.
     */
    public boolean isRefresh;
    private View footview;
    /**
     * Maps a group title to that group's records; a LinkedHashMap iterates in first-put order, and
     * putting an existing key again does not move it.
     */
    public Map<String, List<AssessHistory>> datasMap;
    /**
     * The day lists persist across load-more pages, so a page-2 record joins the same list as
     * page-1 records of the same day.
     */
    public List<AssessHistory> todayHistories;
    public List<AssessHistory> yesterdayHistories;
    public List<AssessHistory> bigyesterdayHistories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_history_collect, container, false);
        footview = inflater.inflate(R.layout.listview_footview, null);
        // Must exist before initData runs, because initData calls updateData, which uses this
        // object.
        mNetCarSource = new NetDataJson(this);

        initView();
        initData();
        return view;
    }

    private void initView() {
        datasMap = new LinkedHashMap<String, List<AssessHistory>>();
        todayHistories = new ArrayList<AssessHistory>();
        yesterdayHistories = new ArrayList<AssessHistory>();
        bigyesterdayHistories = new ArrayList<AssessHistory>();
        noInfoImageView = (ImageView) view.findViewById(R.id.no_info);
        firstLoadingLayout = (RelativeLayout) view.findViewById(R.id.main_loading);
        pulltoRefreshPinnedHeadListView = (PullToRefreshAndSwipeMenuExpandableListView) view.findViewById(R.id.listview);
        pulltoRefreshPinnedHeadListView.setScrollingWhileRefreshingEnabled(false);
        pulltoRefreshPinnedHeadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pulltoRefreshPinnedHeadListView.setOnRefreshListener(this);
        pulltoRefreshPinnedHeadListView.setOnLastItemVisibleListener(this);
        pinnedHeaderListView = pulltoRefreshPinnedHeadListView.getRefreshableView();
        // 去除默认展示的分组的箭头
        pinnedHeaderListView.setGroupIndicator(null);
        // 取消父组点击事件
        pinnedHeaderListView.setOnGroupClickListener(this);
        pinnedHeaderListView.setOnChildClickListener(this);
        pinnedHeaderListView.setOnExpandableMenuItemClickListener(new SwipeMenuExpandableListView.OnExpandableMenuItemClickListener() {

            @Override
            public void onExpandableMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                onDeleteClick(groupPosition, childPosition);
            }
        });

        hisCollectAdapter = new HisCollectAdapter(getActivity(),getTypeAdapter());
        // The footer is added before setAdapter and removed straight after, so no footer shows now
        // but it can be added and removed again during load-more.
        pinnedHeaderListView.addFooterView(footview);
        pinnedHeaderListView.setAdapter(hisCollectAdapter);
        pinnedHeaderListView.removeFooterView(footview);

        initSwipeMenu();
        initDelete();
    }

    private void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Each delete button is a fifth of the display width, e.g. 216 px on a 1080 px
                // wide screen.
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
                item1.setBackground(R.drawable.delete_bg);
                item1.setTitle("删除");
                item1.setTitleColor(Color.WHITE);
                item1.setTitleSize(15);
                item1.setWidth(width / 5);
                menu.addMenuItem(item1);
            }
        };
        // set creator
        pinnedHeaderListView.setMenuCreator(creator);
    }

    private void initData() {
        // Resets paging for a fresh load from page 1; mIsLoadingMore is left unchanged.
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        updateData();
    }

    public void refresh() {
        // Guards against calls before the view exists or after detaching; setRefreshing shows the
        // header, and the library then calls onRefresh, which reloads through initData.
        if (isAdded() && (pulltoRefreshPinnedHeadListView != null)) {
            pulltoRefreshPinnedHeadListView.setRefreshing();
        }
    }

    /**
     * 解析网络数据，更新列表项
     */
    public abstract void getDataFromNet(JSONObject result);

    /**
     * 获取配置器类型
     * 如：1 为评估历史配置器；3为买车配置器
     */
    public abstract int getTypeAdapter();

    /**
     * Empties the map and the day lists it points to; subclasses call this before parsing a page-1
     * reply.
     */
    public void clearData() {
        datasMap.clear();
        todayHistories.clear();
        yesterdayHistories.clear();
        bigyesterdayHistories.clear();
    }

    /**
     * 删除响应事件，需要在子类中复写
     */
    public abstract void onDeleteClick(int groupPosition, int childPosition);

    /**
     * 清空全部记录
     */
    public abstract void deleteAll();

    public abstract void updateData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled because their callbacks use views and getActivity().
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
        }
        if(deleteNet != null){
            deleteNet.cancelTask();
        }
    }

    private void LoadMoreData() {
        if (!mHasMore) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            // 不是正在加载且还有更多数据时才加载下一页
            if (!mIsLoadingMore && mHasMore) {

                pinnedHeaderListView.addFooterView(footview);
                pinnedHeaderListView.setSelection(pinnedHeaderListView.getBottom());
                // With isRefresh false, the subclass appends the new page to the existing lists
                // instead of clearing them.
                isRefresh = false;
                mIsLoadingMore = true;
                mPage++;
                updateData();

            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuExpandableListView> refreshView) {
        initData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        onItemClick(groupPosition,childPosition);
        return true;
    }

    /**
     * 点击了视图，需要预留出接口由子类实现
     * @param groupPosition
     * @param childPosition
     */
    public void onItemClick(int groupPosition,int childPosition){

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so a group the list expanded cannot be collapsed.
        return true;
    }

    @Override
    public void onDataJsonError(String error) {
        // Only a failed load-more has a footer to remove and a page to step back; e.g. a failed
        // page 3 leaves mPage at 2.
        if (!isRefresh && mIsLoadingMore) {
            pinnedHeaderListView.removeFooterView(footview);
            mPage--;
        }
        firstLoadingLayout.setVisibility(View.GONE);
        // Resetting the flag lets the next scroll to the end try again. mPage is stepped back so
        // the page that failed is requested again.
        mIsLoadingMore = false;
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        pulltoRefreshPinnedHeadListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject jsonObject) {

        if (!isRefresh && mIsLoadingMore) {
            pinnedHeaderListView.removeFooterView(footview);
        }
        getDataFromNet(jsonObject);
        // Runs even when getDataFromNet returned early on an empty or bad reply, so the adapter
        // always gets the current map.
        updateListView();
    }

    private void updateListView() {
        hisCollectAdapter.setData(datasMap);
        pulltoRefreshPinnedHeadListView.onRefreshComplete();
        // Cleared only after the data is shown, so the next scroll to the end can request the
        // following page.
        mIsLoadingMore = false;
        groupExpand();
    }

    @Override
    public void onLastItemVisible() {
        LoadMoreData();
    }

    private void groupExpand() {
        // New groups arrive collapsed, so every group is expanded again after each update.
        for (int i = 0; i < hisCollectAdapter.getGroupCount(); i++) {
            pinnedHeaderListView.expandGroup(i);
        }
    }

    private void initDelete() {
        deleteNet = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String error) {
                // Hides the overlay that the subclass delete methods showed.
                firstLoadingLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataJsonUpdate(JSONObject jsonObject) {
                Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
                initData();//清除数据后重新加载一遍数据
            }
        });
    }
}
