/*
 * Shows the user's saved cars (record_type like_car) in a pull-to-refresh list that loads page by
 * page and lets the user mark entries for removal. A pull, or the delayed setRefreshing call, goes
 * through onRefresh and refresh, which reset paging to page 1 and call updateData. Reaching the
 * last row requests the next page. Both kinds of answer land in onDataJsonUpdate or
 * onDataJsonError, which share mPage, mHasMore, isRefresh and mIsLoadingMore. The host, which must
 * be a MyCollectActivity because setRightText casts to it, switches edit mode through
 * rightTextClick; delete then sends the marked ids and reloads.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.adapter.CollectAdapter;
import com.dalritor.bean.AssessHistory;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏界面
 */
public class NoAuthentCollectFragment extends Fragment implements
        NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Static, so every caller of getInstance gets this same fragment until the field is
     * reassigned.
     */
    public static NoAuthentCollectFragment instance;

    private View mainV;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footView;
    private NetDataJson mNetDataJson;
    /**
     * Page last requested: set to 1 by refresh, raised before a load-more request and lowered
     * again if that request fails.
     */
    public int mPage;
    /**
     * Starts true so onLastItemVisible asks for nothing until the first answer, success or error,
     * clears it.
     */
    public boolean mIsLoadingMore = true;
    public boolean mHasMore;
    /**
     * True for a page-1 reload, false for a load-more; the response handlers use it to decide
     * whether to clear the list and whether the footer was added.
     */
    public boolean isRefresh;
    private List<AssessHistory> mAssessHistories;
    private CollectAdapter mCollectAdapter;
    private ImageView nodataImageView;
    /**
     * Bottom padding, 80dp converted to pixels, given to the list in edit mode so the delete bar
     * does not cover the last rows.
     */
    private int height;
    private View deleteView;
    /**
     * In edit mode a row tap toggles its isDelete mark instead of opening a detail screen.
     */
    private boolean isEdit = false;
    private LoadingDialog loadingDialog;
    private NetDataJson deleteNetDataJson;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static NoAuthentCollectFragment getInstance() {
        if (instance == null) {
            instance = new NoAuthentCollectFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_no_authent_collect, null);
        initView();
        return mainV;
    }

    private void initView() {
        height = DhUtil.dip2px(getActivity(), 80);
        loadingDialog = new LoadingDialog(getActivity());
        deleteView = mainV.findViewById(R.id.delete_view);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) mainV.findViewById(R.id.no_info);
        pullToRefreshListView = (PullToRefreshListView) mainV.findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);// 不允许在刷新时滑动列表
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mAssessHistories = new ArrayList<AssessHistory>();
        mCollectAdapter = new CollectAdapter(mAssessHistories, getActivity());
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is added before setAdapter and removed right after, so the ListView wraps the
        // adapter in a way that lets onLastItemVisible add the footer again later; until then no
        // footer shows.
        listView.addFooterView(footView);
        listView.setClipToPadding(false);
        listView.setAdapter(mCollectAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        mainV.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mNetDataJson = new NetDataJson(this);

        // Starts the first load after 300 ms by showing the refresh header; the library then calls
        // onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
    }

    /**
     * 初始化或下拉刷新数据
     */
    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        // Hides the host's right-hand text until a non-empty page arrives.
        setRightText(View.GONE, "");
        updateData();
    }

    public boolean isEmpty() {
        return mCollectAdapter == null || mCollectAdapter.getCount() == 0;
    }

    private void updateData() {
        // Drops any request still in flight, so a pull during a load-more leaves only the newer
        // answer to handle.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", "like_car");
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");
    }

    /**
     * Lets onRefresh skip the last-updated label on the very first load.
     */
    boolean isFristLoading = true;

    @Override
    public void onLastItemVisible() {
        // Loads more only when pages remain and no request is pending; for example, after page 2
        // of 3 has loaded, mPage becomes 3 and page 3 is requested.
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
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
        if (position != 0) {
            AssessHistory carSource = (AssessHistory) view.getTag(R.id.tag_second);
            if (carSource == null) {
                return;
            }
            // Edit mode flips the isDelete mark that getDeleteIds reads. Otherwise a promo_car
            // record opens the discount screen with its promo_car_id, and any other record opens
            // the car screen with its car_id.
            if (isEdit) {
                carSource.isDelete = !carSource.isDelete;
                mCollectAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent();
                if ("promo_car".equals(carSource.record_type)) {
                    intent.setClass(getActivity(), DiscountDetailActivity.class);
                    intent.putExtra("typevalue", String.valueOf(carSource.promo_car_id));
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CarBuyDetailActivity.class);
                    intent.putExtra("typevalue", String.valueOf(carSource.car_id));
                    intent.putExtra("type", "fromHistory");
                    intent.putExtra("from", "favorite");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed load-more removes its footer and undoes its page increment: if page 3 fails,
        // mPage returns to 2 and the next scroll asks for page 3 again.
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
                mPage--;
            }
        }
        mIsLoadingMore = false;
        setRightText(View.GONE, "");
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // Removes the footer only for a load-more, the only case that added it.
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
            }
        }
        // A reload clears the list and hands the empty list to the adapter before parsing, so a
        // parse failure leaves the screen empty.
        if (isRefresh) {
            mAssessHistories.clear();
            mCollectAdapter.setData(mAssessHistories);
        }

        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // An empty page shows the no-data image and returns before setData, so the adapter
            // keeps whatever it last received.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                setRightText(View.GONE, "");
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
                // Every key is read with getString, so one missing field throws and sends the page
                // to the catch block; items added before the failure stay in mAssessHistories.
                ah.model_detail = object.getString("title");
                ah.brand = object.getString("brand");
                ah.record_type = object.getString("record_type");
                ah.promo_car_id = object.getString("promo_car_id");
                ah.mile = object.getString("mile");
                ah.create_time = object.getString("create_time");
                ah.eval_price = object.getString("eval_price");
                ah.year = object.getString("year");
                ah.record_id = object.getString("record_id");
                ah.car_id = object.getString("car_id");
                ah.model = object.getString("model");
                ah.url = object.getString("thumbnail");
                ah.price = object.getString("price");
                ah.review = object.getString("review");
                ah.review_type = object.getString("review_type");
                ah.promo_price = object.getString("promo_price");
                ah.price_decrease = object.getString("price_decrease");
                mAssessHistories.add(ah);
            }
            // Paging ends when the page just loaded equals total_page; with total_page 3, loading
            // page 3 clears mHasMore.
            int page_num = json.getInt("total_page");
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            mIsLoadingMore = false;
            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            setRightText(View.GONE, "");
            return;
        }
        mCollectAdapter.setData(mAssessHistories);
        pullToRefreshListView.onRefreshComplete();
        // The right-hand text is shown only while the host reports page 1 as its current page.
        if (1 == ((MyCollectActivity) getActivity()).getCurrntPage()) {
            setRightText(View.VISIBLE, "");
        }
        mIsLoadingMore = false;
    }

    private void setRightText(int isVisible, String text) {
        ((MyCollectActivity) getActivity()).setRightText(isVisible, text);
    }

    public void rightTextClick() {
        if (mAssessHistories.size() > 0) {
            // Works only when there are rows. Flipping the mode also swaps the host text, pads the
            // list bottom, shows the delete bar and tells the adapter.
            isEdit = !isEdit;
            setRightText(-1, isEdit ? "取消" : "编辑");
            listView.setPadding(0, 0, 0, isEdit ? height : 0);
            deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            mCollectAdapter.setEdit(isEdit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves edit mode, then cancels and drops both request objects.
        isEdit = false;
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        if (deleteNetDataJson != null) {
            deleteNetDataJson.cancelTask();
            deleteNetDataJson = null;
        }
    }

    /**
     * Does nothing when no row is marked. The listener is built once and reused; on success it
     * leaves edit mode and calls setRefreshing, which reloads from page 1 through onRefresh.
     */
    public void delete() {
        String deleteId = getDeleteIds();
        if (!"".equals(deleteId)) {
            if (deleteNetDataJson == null) {
                deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                    @Override
                    public void onDataJsonError(String errorMessage) {
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                        setRightText(-1, "编辑");
                        isEdit = false;
                        deleteView.setVisibility(View.GONE);
                        mCollectAdapter.setEdit(isEdit);
                        pullToRefreshListView.setRefreshing();
                    }
                });
            }
            deleteNetDataJson.addParam("record_type", "like_car");
            deleteNetDataJson.addParam("ids", deleteId);
            deleteNetDataJson.setUrl("/mobile/record/remove-record/");
            deleteNetDataJson.request("post");
            loadingDialog.show();
        }
    }

    /**
     * Joins the marked ids, each followed by a comma: a promo_car row gives its promo_car_id and
     * any other row its car_id, so marks on ids 5 and 9 give "5,9,". With no marks the result is
     * an empty string.
     */
    private String getDeleteIds() {
        StringBuilder sb = new StringBuilder();
        for (AssessHistory assessHistory : mAssessHistories) {
            if (assessHistory.isDelete) {
                if ("promo_car".equals(assessHistory.record_type)) {
                    sb.append(assessHistory.promo_car_id + ",");
                } else {
                    sb.append(assessHistory.car_id + ",");
                }
            }
        }
        return sb.toString();
    }
}
