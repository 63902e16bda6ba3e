/*
 * Shows a campaign's new-car list: a banner carousel, two recommendation images, and a brand and
 * price sort menu above a pull-to-refresh list. Loading starts in initData. It reads the campaign
 * id from shared preferences and sends two requests. The campaign-detail response fills the
 * carousel and images. The brand-list response, on success or error, fills the sort menu and then
 * starts the first car page through onUpdateData. Car pages come back through this fragment's own
 * listener methods. There, isRefresh decides whether a response replaces or extends mResultsBean,
 * and the nextUrl from each page drives loading more when the last row becomes visible.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.adapter.NewCarLooperAdapter;
import com.dalritor.adapter.NewCarSourceListAdapter;
import com.dalritor.bean.Monitor;
import com.dalritor.data.CategoryData;
import com.dalritor.data.NewCarActivityData;
import com.dalritor.data.NewCarBrand;
import com.dalritor.data.NewCarList;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.NewCarSortLinearLayout;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import scrollable.CanScrollVerticallyDelegate;
import scrollable.OnFlingOverListener;
import scrollable.OnScrollChangedListener;
import scrollable.ScrollableLayout;

/**
 * One object handles list clicks, car-page network results, pull-to-refresh, end-of-list and the
 * sort menu's callback, so all of them share the paging fields below.
 */
public class NewCarFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetDataJson.OnStringListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, NewCarSortLinearLayout.GeCarList {
    private ScrollableLayout mScrollableLayout;
    private NewCarSortLinearLayout mSortLinearLayout;
    private View mainV;
    private View footView;
    private View suggestHeadView;
    private View headerView;
    private View tabview;
    private ImageView nocarImageView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private NewCarSourceListAdapter carSourceAdapter;
    /**
     * Reused for every car-page request, first page and later pages alike, and built with this
     * fragment as its listener.
     */
    private NetDataJson netWork;
    public CategoryData mCategoryData;
    /**
     * True when the pending car-page response must replace mResultsBean. LoadMoreData sets it
     * false so the response is appended instead.
     */
    private boolean isRefresh = true;
    /**
     * Blocks overlapping page loads. It is set when a load-more request goes out and cleared when
     * a response with rows or an error lands. initView starts it true, so reaching the list end
     * before the first page arrives does nothing.
     */
    private boolean isLoadingMore;
    private boolean isSuggest;
    /**
     * Next-page URL from the last response. An empty value clears hasMore.
     */
    private String nextUrl;
    /**
     * Brand filter sent with first-page requests. An empty slug is the all-brands menu entry.
     */
    private String brand_slug;
    private String mPriceSort;
    private boolean hasMore;
    private List<NewCarList.ResultsBean> mResultsBean;
    public String fromType = "";

    private LinearLayout rollLinearLayout;
    private RollPagerView mRollPagerView;
    private NewCarLooperAdapter mLooperAdapter;
    /**
     * Read from shared preferences, empty when nothing is stored. It forms the path of all three
     * request URLs.
     */
    private String campaign_id;
    public NewCarActivityData newCarActivityData;
    private NetDataJson getCarBrandsnetDataJson;
    private NetDataJson getNewCarActivityDetail;
    private View loading;
    private ImageView recommd_img1;
    private ImageView recommd_img2;

    public NewCarFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        mainV = inflater.inflate(R.layout.newcarlist_fragment, null);
        footView = inflater.inflate(R.layout.listview_footview, null);
        suggestHeadView = inflater.inflate(R.layout.suggest_head, null);
        suggestHeadView.setOnClickListener(this);
        netWork = new NetDataJson(this, 1);
        rollLinearLayout = (LinearLayout) mainV.findViewById(R.id.rollmain);
        initView();
        initData();
        return mainV;
    }

    /**
     * Runs on creation and again each time the fragment is shown. Each time, the campaign id is
     * re-read, the brand filter is reset by getCarBrands(false), and the list reloads.
     */
    public void initData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("NEW_CAR_ACTIVITY", Activity.MODE_PRIVATE);
        campaign_id = preferences.getString("campaign_id", "");
        getCarBrands(false);
        getNewCarActivityDetail();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the carousel while hidden. On showing again, it restarts the carousel and reloads
        // everything.
        if (hidden) {
            stopPlay();
        } else {
            startPlay();
            initData();
        }
    }

    public void stopPlay() {
        // The carousel exists only after a campaign-detail response carried banners, so it may
        // still be null.
        if (mRollPagerView != null) {
            mRollPagerView.stopPlay();
        }
    }

    public void startPlay() {
        if (mRollPagerView != null) {
            mRollPagerView.startPlay();
        }
    }


    private void initView() {
        mScrollableLayout = (ScrollableLayout) mainV.findViewById(R.id.scrollable_layout);
        tabview = mainV.findViewById(R.id.tabs);
        headerView = mainV.findViewById(R.id.header);
        mScrollableLayout.setDraggableView(tabview);
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                Utils.LogD("y=" + y + "oldY=" + oldY + "y=" + maxY);
                // Pins the tab bar once the layout scrolls past maxY and moves the header at half
                // speed. Example: maxY 400 and y 450 give tabs 50 and header 225; y 300 gives tabs
                // 0 and header 150. y / 2 is integer division, so y 7 gives 3.
                float tabsTranslationY = 0;
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabview.setTranslationY(tabsTranslationY);
                headerView.setTranslationY(y / 2);
            }
        });
        mSortLinearLayout = (NewCarSortLinearLayout) mainV.findViewById(R.id.menu_layout);
        mSortLinearLayout.setGeCarList(this);
        nocarImageView = (ImageView) mainV.findViewById(R.id.no_car_id);
        loading = mainV.findViewById(R.id.main_loading);
        recommd_img1 = (ImageView) mainV.findViewById(R.id.recommd_img1);
        recommd_img2 = (ImageView) mainV.findViewById(R.id.recommd_img2);
        recommd_img1.setOnClickListener(this);
        recommd_img2.setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only pulling down from the top refreshes; paging at the bottom comes from the last-item
        // listener instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mResultsBean = new ArrayList<>();
        isLoadingMore = true;
        hasMore = true;
        carSourceAdapter = new NewCarSourceListAdapter(getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        // A ListView wraps its adapter for headers and footers only when some were added before
        // setAdapter. Adding and then removing them here lets LoadMoreData add the footer later
        // while the list starts without either view.
        listView.addHeaderView(suggestHeadView);
        listView.addFooterView(footView);
        listView.setAdapter(carSourceAdapter);
        listView.setOnItemClickListener(this);
        listView.removeHeaderView(suggestHeadView);
        listView.removeFooterView(footView);
        carSourceAdapter.notifyDataSetChanged();
        // The outer layout asks the inner list whether it can still scroll in the given direction.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return listView != null && listView.canScrollVertically(direction);
            }
        });
        // Hands the distance left over from a fling of the outer layout to the list, over the same
        // duration.
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                if (listView != null) {
                    listView.smoothScrollBy(y, (int) duration);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // Cancels the car-page request and the two one-off requests. The latter two fields stay
        // null until their request is first created.
        if (netWork != null) {
            netWork.cancelTask();
        }
        if (getCarBrandsnetDataJson != null) {
            getCarBrandsnetDataJson.cancelTask();
        }
        if (getNewCarActivityDetail != null) {
            getNewCarActivityDetail.cancelTask();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == recommd_img1) {
            gotoWeb(0);
        } else if (v == recommd_img2) {
            gotoWeb(1);
        }
    }

    private void gotoWeb(int position) {
        // Guards the index against the recommendation count. Example: with one recommendation,
        // gotoWeb(1) does nothing. An empty URL also does nothing.
        if (newCarActivityData != null && newCarActivityData.getRecommendations() != null && newCarActivityData.getRecommendations().size() > position) {
            String url = newCarActivityData.getRecommendations().get(position).getUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("content", "webViewTitle");
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * onDataJsonUpdate calls this only with rows present. With an empty list it just shows the
     * no-car image, leaving isLoadingMore and the refresh indicator as they are.
     */
    public void updateListView() {
        if (mResultsBean.size() != 0) {
            carSourceAdapter.setData(mResultsBean);
            pullToRefreshListView.onRefreshComplete();
            nocarImageView.setVisibility(View.GONE);
            isLoadingMore = false;
        } else {
            nocarImageView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // Does nothing before the view exists. Otherwise it enters the refreshing state after 300
        // ms.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.setRefreshing();
                }
            }, 300);
        }
    }

    private void onUpdateData() {
        // A pull refresh shows its own indicator, so the full-screen loading view is hidden then.
        if (pullToRefreshListView.isRefreshing()) {
            loading.setVisibility(View.GONE);
        }
        // Marks the response as a replacement and re-enables paging before the first page is
        // requested.
        isRefresh = true;
        nocarImageView.setVisibility(View.GONE);
        hasMore = true;
        updateData("");
    }

    private void updateData(String nextUrl) {
        // The request object is reused, so parameters from the previous page are dropped first.
        netWork.clearMap();
        // An empty nextUrl builds the first-page URL with the brand and optional sort. Any other
        // value is requested as-is, with no filter parameters added.
        if (TextUtils.isEmpty(nextUrl)) {
            netWork.setUrl("http://newcar.example/api/v2/tesla/campaigns/" + campaign_id + "/cars/");
            netWork.addParam("brand_slug", brand_slug);
            if (!TextUtils.isEmpty(mPriceSort))
                netWork.addParam("sort", mPriceSort);
        } else {
            netWork.setUrl(nextUrl);
        }
        netWork.addDeviceCode = false;
        netWork.setUseOtherDomain(true);
        netWork.request("get");
    }

    private void LoadMoreData() {
        // After the last page, each time the end is reached only a toast appears. Otherwise a page
        // loads only when none is in flight and rows already exist, with the footer shown until
        // the response arrives.
        if (!hasMore) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT)
                    .show();
        } else if (!isLoadingMore && hasMore && mResultsBean.size() > 0) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            isLoadingMore = true;
            updateData(nextUrl);
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        loading.setVisibility(View.GONE);
        // The footer is added only by LoadMoreData, so it is removed only for a failed load-more.
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        isLoadingMore = false;
        // Clearing hasMore makes later end-of-list events show the no-more toast until the next
        // onUpdateData resets it.
        hasMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(String json) {
        loading.setVisibility(View.GONE);
        if (isLoadingMore && !isRefresh) {
            listView.removeFooterView(footView);
        }
        // A replacement empties the rows and drops the suggestion header before the new page is
        // added.
        if (isRefresh) {
            mResultsBean.clear();
            listView.removeHeaderView(suggestHeadView);
            carSourceAdapter.notifyDataSetChanged();
        }
        Gson gson = new Gson();
        NewCarList newCarList = gson.fromJson(json, NewCarList.class);
        // Rows are appended before the check, so a load-more page with zero rows still counts as
        // non-empty when earlier rows exist.
        mResultsBean.addAll(newCarList.getResults());
        if (mResultsBean != null && mResultsBean.size() != 0) {
            isSuggest = false;
            nextUrl = newCarList.getNext();
            // No next URL means this was the last page.
            if (TextUtils.isEmpty(nextUrl)) {
                hasMore = false;
            }
            updateListView();
        } else {
            // Reached only when the list is empty after appending, that is, a first page with no
            // rows.
            Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
            nocarImageView.setVisibility(View.VISIBLE);
            isLoadingMore = false;
            pullToRefreshListView.onRefreshComplete();
            isSuggest = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // position counts header rows, so they are subtracted. Example: with one header, position
        // 1 is row 0. A tap on a header or the footer falls outside the range and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= mResultsBean.size()) {
            return;
        }
        NewCarList.ResultsBean data = mResultsBean.get(index);
        Intent it = new Intent(getActivity(), NewCarDetailActivity.class);
        it.putExtra("carid", data.getId() + "");
        startActivity(it);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        StepMonitor.getInstance().addMonitor(
                new Monitor("scroll", action, System.currentTimeMillis(), roll_pages));
        reset();
        String label = "更新时间:" + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // true keeps the current brand filter, so a pull refresh reloads the brand menu and then
        // the first page with the same filter.
        getCarBrands(true);
    }

    @Override
    public void onLastItemVisible() {
        // Paging decisions live in LoadMoreData.
        LoadMoreData();
    }

    @Override
    public void getCarList(String priceSort, String brand_slug) {
        // Called by the sort menu. setRefreshing puts the list into the refreshing state, whose
        // listener is onRefresh, so the new filter goes through the same brand-then-first-page
        // path.
        this.brand_slug = brand_slug;
        mPriceSort = priceSort;
        pullToRefreshListView.setRefreshing();
    }

    /**
     * The car list request is started only from these brand callbacks, after the brand menu is
     * filled. On a brand error the list is still reloaded without updating the brand menu. With
     * isRefresh false, used by initData, the brand filter is reset.
     */
    private void getCarBrands(final boolean isRefresh) {
        getCarBrandsnetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                if (!isRefresh) {
                    brand_slug = "";
                }
                onUpdateData();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                ArrayList<NewCarBrand> newCarBrandList = new ArrayList<NewCarBrand>();
                try {
                    // A parse failure stops the loop; brands parsed before it are kept and still
                    // shown.
                    JSONArray jsonArray = new JSONArray(json);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject j = (JSONObject) jsonArray.get(i);
                        NewCarBrand newCarBrand = new NewCarBrand();
                        newCarBrand.setBrand(j.getString("brand"));
                        newCarBrand.setBrand_slug(j.getString("brand_slug"));
                        newCarBrandList.add(newCarBrand);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isRefresh) {
                    brand_slug = "";
                }
                // The all-brands entry goes first with an empty slug, which updateData sends as
                // brand_slug.
                NewCarBrand newCarBrand = new NewCarBrand();
                newCarBrand.setBrand("全部品牌");
                newCarBrand.setBrand_slug("");
                newCarBrandList.add(0, newCarBrand);
                mSortLinearLayout.setBrands(newCarBrandList);
                onUpdateData();
            }

        }, 1);
        // The brand list is the second of the two initData requests. Its callbacks, not initData,
        // start the car list.
        getCarBrandsnetDataJson.setUrl("http://newcar.example/api/v2/tesla/campaigns/" + campaign_id + "/cars/brands/");
        getCarBrandsnetDataJson.setUseOtherDomain(true);
        getCarBrandsnetDataJson.request("get");
    }

    private void getNewCarActivityDetail() {
        getNewCarActivityDetail = new NetDataJson(new NetDataJson.OnStringListener() {
            // Errors are ignored, so the carousel and images keep whatever they showed before.
            @Override
            public void onDataJsonError(String errorMessage) {
            }

            @Override
            public void onDataJsonUpdate(String json) {
                Gson gson = new Gson();
                newCarActivityData = gson.fromJson(json, NewCarActivityData.class);

                List<NewCarActivityData.BannersBean> banners = newCarActivityData.getBanners();
                // Each response with banners replaces the carousel with a new one that advances
                // every 2000 ms. Without banners, the old carousel stays.
                if (banners != null && banners.size() > 0) {
                    rollLinearLayout.removeAllViews();
                    mRollPagerView = new RollPagerView(getActivity());
                    mRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
                    mRollPagerView.setPlayDelay(2000);
                    rollLinearLayout.addView(mRollPagerView);
                    mRollPagerView.setVisibility(View.VISIBLE);
                    mLooperAdapter = new NewCarLooperAdapter(mRollPagerView, banners, getActivity(), getFragmentManager());
                    mRollPagerView.setAdapter(mLooperAdapter);
                }

                // Images load only when there are at least two recommendations. gotoWeb still
                // checks each index on its own.
                if (newCarActivityData != null && newCarActivityData.getRecommendations() != null && newCarActivityData.getRecommendations().size() >= 2) {
                    Glide.with(FeedbackAPI.mContext).load(newCarActivityData.getRecommendations().get(0).getImage_url()).placeholder(R.drawable.trans).error(R.drawable.trans).into(recommd_img1);
                    Glide.with(FeedbackAPI.mContext).load(newCarActivityData.getRecommendations().get(1).getImage_url()).placeholder(R.drawable.trans).error(R.drawable.trans).into(recommd_img2);
                }
            }
        }, 1);
        getNewCarActivityDetail.setUrl("http://newcar.example/api/v2/tesla/campaigns/" + campaign_id + "/");
        getNewCarActivityDetail.setUseOtherDomain(true);
        getNewCarActivityDetail.request("get");
    }
}
