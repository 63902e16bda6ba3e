/*
 * Shows a paged list of discounted cars for the selected city, loaded from
 * "/mobile/buy-car/nab-promo-cars/", with a live per-second countdown of each car's remaining
 * time. initData starts page 1 and marks the next response as a refresh, LoadMoreData fetches the
 * next page when the last row shows, and onDataJsonUpdate appends parsed cars and (re)starts the
 * tick chain. The Handler ticks once a second through countDown, which recomputes every car's
 * display time from its stored remain_time and the shared currentTime base. The flags isRefresh,
 * isLoadingMore and hasMore together decide whether a response replaces or extends the list and
 * whether another page may be requested.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.car.DiscountCarAdapter;
import com.dalritor.bean.car.DiscountCar;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCarFragment extends Fragment implements NetDataJson.OnNetDataJsonListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View view;
    private LinearLayout loadingLayout;
    private LinearLayout firstLoadingLayout;
    private DiscountCarAdapter discountCarAdapter;
    private List<DiscountCar> discountCars;
    private NetDataJson netWork;
    /**
     * Page to request next; reset to 1 by initData and raised by one per load-more.
     */
    private int pageIndex = 1;
    /**
     * Starts true so load-more is blocked until the first page has arrived and been applied.
     */
    private boolean isLoadingMore = true;
    /**
     * Cleared once the loaded page equals the server's total_page; a refresh sets it true again.
     */
    private boolean hasMore = true;
    /**
     * True while a page-1 load is in flight, telling the response to clear the list and reset the
     * countdown base.
     */
    private boolean isRefresh;
    /**
     * Time at which page 1 of the latest list was applied. Each tick subtracts the seconds elapsed
     * since then from every car's stored remain_time.
     */
    private long currentTime;
    /**
     * Message code used for the once-a-second countdown tick.
     */
    private static final int TIME_REMAIN = 25;
    private Handler mHandler;
    private MainActivity activity;
    private String city;
    private View no_info;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.discount_layout, container, false);
        initView();
        activity = (MainActivity) getActivity();
        city = activity.getDiscountCity();
        // On the very first start with no city chosen ("不限"), the city dialog is shown instead of
        // loading, and the stored flag is cleared so later starts load at once.
        boolean loadFrist = (boolean) SharedPreferencesUtil.get(getActivity(), "isLoadFrist", true);
        if (loadFrist && city.equals("不限")) {
            activity.showDiscountDialog();
            firstLoadingLayout.setVisibility(View.GONE);
            SharedPreferencesUtil.put(getActivity(), "isLoadFrist", false);
        } else {
            initData(city);
        }
        initHandler();
        return view;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Whole seconds since the base time; e.g. 10500 ms elapsed gives 10.
                long down_time = (System.currentTimeMillis() - currentTime) / 1000;
                countDown(down_time);
            }
        };
    }

    /**
     * Each car's remain_time is left unchanged; the shown time is remain_time minus elapsed
     * seconds, e.g. 3600 - 10 = 3590 goes to Utils.dateDiff. A car whose result is negative is
     * marked "end" and keeps its last shown time.
     */
    private void countDown(long down_time) {
        int end = 0;
        for (DiscountCar discountCar : discountCars) {
            long time = Long.parseLong(discountCar.getRemain_time()) - down_time;
            if (time >= 0) {
                discountCar.setRemain_view_time(Utils.dateDiff(time));
            } else {
                discountCar.setStatus("end");
                end++;
            }
        }
        discountCarAdapter.setData(discountCars);
        // Ticking stops once every car has ended; an empty list also satisfies this (0 == 0) and
        // stops it.
        if (end == discountCars.size()) {
            mHandler.removeMessages(TIME_REMAIN);
        } else {
            mHandler.sendEmptyMessageDelayed(TIME_REMAIN, 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Asks the pending request to cancel and drops queued ticks, so neither fires into a
        // destroyed fragment.
        if (netWork != null) {
            netWork.cancelTask();
        }
        if (mHandler != null) {
            mHandler.removeMessages(TIME_REMAIN);
        }
        super.onDestroy();
    }

    private void initView() {
        no_info = (ImageView) view.findViewById(R.id.noinfo);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        firstLoadingLayout = (LinearLayout) view.findViewById(R.id.firstLoadingLayout);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Only pull-from-start is enabled; further pages come from the last-item-visible callback
        // instead of a pull-up.
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        discountCars = new ArrayList<>();
        discountCarAdapter = new DiscountCarAdapter(getActivity());
        listView.setAdapter(discountCarAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Only stores the name; the list reloads with it on the next refresh or pull.
     */
    public void changeCity(String str) {
        city = str;

    }

    /**
     * Triggers the pull-to-refresh state, which leads to onRefresh and so to initData with the
     * current city.
     */
    public void refresh() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setRefreshing();
        }
    }

    /**
     * Cancels any earlier request so a stale response cannot land in the new list, then builds a
     * fresh page-1 request.
     */
    private void initData(String city) {
        no_info.setVisibility(View.GONE);
        isRefresh = true;
        hasMore = true;
        if (netWork != null) {
            netWork.cancelTask();
        }
        pageIndex = 1;
        netWork = new NetDataJson(this);
        netWork.setUrl("/mobile/buy-car/nab-promo-cars/");
        netWork.addParam("page", pageIndex);
        // "不限" sends no city parameter, so the server's results are not narrowed by city.
        if (!"不限".equals(city)) {
            netWork.addParam("city", city);
        }
        netWork.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        netWork.request("get");

    }

    @Override
    public void onLastItemVisible() {
        LoadMoreData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the pull header with the current date and time before reloading.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        initData(city);
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        firstLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        firstLoadingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);
        // On a refresh the old rows are cleared before parsing, so an empty or failed response
        // leaves the list empty.
        if (isRefresh) {
            discountCars.clear();
            discountCarAdapter.notifyDataSetChanged();
        }
        try {
            JSONArray jsonArray = json.getJSONArray("promo_cars");
            if (jsonArray.length() == 0) {
                Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
                no_info.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            getDataFromJsonArray(jsonArray);
            // hasMore drops once the page just loaded equals total_page, e.g. page 3 of 3; further
            // load-more calls then only toast.
            int page_num = json.getInt("total_page");
            if (page_num == pageIndex) {
                hasMore = false;
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
            no_info.setVisibility(View.VISIBLE);


            pullToRefreshListView.onRefreshComplete();
            return;
        }

        // Resets the countdown base on a refresh and removes any pending tick before scheduling,
        // so only one tick chain runs. isLoadingMore is cleared only here, so load-more stays
        // blocked after an error or an empty page.
        if (discountCars.size() != 0) {
            no_info.setVisibility(View.GONE);
            discountCarAdapter.setData(discountCars);
            if (isRefresh) {
                currentTime = System.currentTimeMillis();
            }
            mHandler.removeMessages(TIME_REMAIN);
            mHandler.sendEmptyMessageDelayed(TIME_REMAIN, 1000);
            pullToRefreshListView.onRefreshComplete();
            isLoadingMore = false;
        }
    }

    /**
     * Runs only when a page has been applied and more remain; setting isLoadingMore first stops
     * repeated last-item callbacks from sending duplicate page requests. It reuses the NetDataJson
     * built by initData rather than creating a new one, adding the incremented page.
     */
    private void LoadMoreData() {
        if (!hasMore) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.INVISIBLE);
        } else if (!isLoadingMore && hasMore) {
            loadingLayout.setVisibility(View.VISIBLE);
            isRefresh = false;
            isLoadingMore = true;
            pageIndex += 1;
            netWork.addParam("page", pageIndex);
            netWork.request("get");

        }
    }

    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        // A further page shares the first page's countdown base, so its times are shifted by the
        // seconds already elapsed.
        long elapsed = isRefresh ? 0 : (System.currentTimeMillis() - currentTime) / 1000;
        for (int i = 0; i < jsonArray.length(); i++) {
            DiscountCar discountCar = new DiscountCar();
            JSONObject object = jsonArray.getJSONObject(i);
            discountCar.setId(object.getString("id"));
            discountCar.setTitle(object.getString("title"));
            discountCar.setPromo_price(object.getString("promo_price"));
            discountCar.setPrice(object.getString("price"));
            discountCar.setDealar_tag(object.getString("dealer_tag"));
            discountCar.setAppoint_count(object.getString("appoint_count"));
            discountCar.setStatus(object.getString("status"));
            long remainTime = Long.parseLong(object.getString("remain_time"));
            // Example: base set at t0, page 2 parsed at t0+30 s with remain_time 600 stores 630,
            // so at t0+31 s countDown shows 630 - 31 = 599.
            discountCar.setRemain_time(String.valueOf(remainTime + elapsed));
            // The first shown value uses the server's raw time; the next tick replaces it.
            discountCar.setRemain_view_time(Utils.dateDiff(remainTime));
            discountCars.add(discountCar);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DiscountDetailActivity.class);
        // Subtracting one offsets the header row the pull-to-refresh list places before the data
        // rows.
        intent.putExtra("typevalue", discountCars.get(position - 1).getId());
        startActivity(intent);
    }
}
