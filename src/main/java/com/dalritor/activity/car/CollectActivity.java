/*
 * Shows the user's favourited cars as a paged pull-to-refresh list, with an edit mode for marking
 * and removing entries. A pull, started automatically 300 ms after creation, calls refresh, which
 * resets to page 1 and fetches through updateData. Reaching the last row fetches the next page on
 * the same request object, and onDataJsonUpdate or onDataJsonError consume each reply. The shared
 * flags isRefresh, mIsLoadingMore, mHasMore and mPage decide whether rows are replaced or appended
 * and whether the loading footer is shown or rolled back. delete sends the marked ids on a
 * separate NetDataJson; on success it leaves edit mode and pulls to refresh again.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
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

public class CollectActivity extends BaseActivity implements View.OnClickListener, NetDataJson.OnNetDataJsonListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    private LoadingDialog loadingDialog;
    private PullToRefreshListView pullToRefreshListView;
    private NetDataJson mNetDataJson;
    private List<AssessHistory> mAssessHistories;
    private CollectAdapter mCollectAdapter;
    /**
     * mHasMore turns false once the reply's total_page equals mPage. isRefresh tells the reply
     * handlers whether the request came from refresh, which replaces rows, or from
     * onLastItemVisible, which appends them.
     */
    public boolean mHasMore, isRefresh;
    /**
     * Starts true so onLastItemVisible cannot ask for page 2 before the first reply has cleared
     * it.
     */
    public boolean mIsLoadingMore = true;
    public int mPage;
    private View footView;
    private ListView listView;
    private TextView editTextView;
    private View deleteView;
    private ImageView nodataImageView;
    /**
     * Bottom padding in pixels, 80dp converted, applied to the list while edit mode shows
     * deleteView.
     */
    private int height;
    private NetDataJson deleteNetDataJson;
    private boolean isEdit = false;
    /**
     * True only until the first onRefresh, which therefore skips setting the last-updated label.
     */
    boolean isFristLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited fields are set before super.onCreate so they already hold their values
        // while the base class's onCreate runs.
        isSendData = true;
        isScrollPage = true;
        action = "my_likeRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_layout);
        setTitle("收藏");
        height = DhUtil.dip2px(this, 80.0F);
        loadingDialog = new LoadingDialog(this);
        editTextView = (TextView) findViewById(R.id.right_title);
        editTextView.setText("编辑");
        deleteView = findViewById(R.id.delete_view);
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
        nodataImageView = (ImageView) findViewById(R.id.no_info);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        mAssessHistories = new ArrayList<>();
        mCollectAdapter = new CollectAdapter(mAssessHistories, this);
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is added before setAdapter and removed right after so onLastItemVisible can
        // add it again later; older Android ListViews accept footers added after setAdapter only
        // if one was present when the adapter was set.
        listView.addFooterView(footView);
        listView.setClipToPadding(false);
        listView.setAdapter(mCollectAdapter);
        listView.setOnItemClickListener(this);
        listView.removeFooterView(footView);
        editTextView.setOnClickListener(this);

        mNetDataJson = new NetDataJson(this);


        // Delayed so the list is laid out before setRefreshing shows the pull header and starts
        // the first load through onRefresh.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 300);
    }


    private void refresh() {
        mPage = 1;
        mHasMore = true;
        isRefresh = true;
        nodataImageView.setVisibility(View.GONE);
        editTextView.setVisibility(View.GONE);
        updateData();
    }

    private void updateData() {
        // Cancelling first means a pull during paging, or paging during a pull, leaves only the
        // newest request to be answered.
        mNetDataJson.cancelTask();
        mNetDataJson.addParam("page", mPage);
        mNetDataJson.addParam("record_type", "like_car");
        mNetDataJson.setUrl("/mobile/record/get-history-list/");
        mNetDataJson.request("get");
    }

    @Override
    public void onLastItemVisible() {
        // Loads are blocked while one is running or no pages remain; the footer shows progress
        // while, for example, mPage goes from 2 to 3 and page 3 is requested.
        if (mHasMore && !mIsLoadingMore && mHasMore) {
            listView.addFooterView(footView);
            listView.setSelection(listView.getBottom());
            isRefresh = false;
            mIsLoadingMore = true;
            mPage++;
            updateData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isFristLoading) {
            // Each pull after the first labels the header with the current date and time.
            String label = "更新时间:"
                    + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and rows without an AssessHistory tag are ignored.
        if (position != 0) {
            AssessHistory carSource = (AssessHistory) view.getTag(R.id.tag_second);
            if (carSource == null) {
                return;
            }
            if (isEdit) {
                // In edit mode a tap only toggles the row's delete mark, which getDeleteIds reads
                // later.
                carSource.isDelete = !carSource.isDelete;
                mCollectAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent();
                // promo_car records open the discount screen by promo_car_id; every other record
                // opens the car detail screen by car_id.
                if ("promo_car".equals(carSource.record_type)) {
                    intent.setClass(this, DiscountDetailActivity.class);
                    intent.putExtra("typevalue", String.valueOf(carSource.promo_car_id));
                    startActivity(intent);
                } else {
                    intent.setClass(this, CarBuyDetailActivity.class);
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
        // A failed page load rolls back: the footer goes and mPage drops, for example from 3 to 2,
        // so the next scroll to the end asks for page 3 again. A failed refresh keeps the rows
        // already shown.
        if (!isRefresh) {
            if (mIsLoadingMore) {
                listView.removeFooterView(footView);
                mPage--;
            }
        }
        // Cleared in every case so onLastItemVisible can start a load again.
        mIsLoadingMore = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (!isRefresh) {
            if (mIsLoadingMore)
                listView.removeFooterView(footView);
        }

        // A refresh clears the rows before parsing, so even a malformed reply leaves no old rows
        // in the list.
        if (isRefresh) {
            mAssessHistories.clear();
            mCollectAdapter.setData(mAssessHistories);
        }
        try {
            JSONArray jsonArray = json.getJSONArray("records");
            // An empty records array shows the no-data image whether it answered a refresh or a
            // later page, and mHasMore is left unchanged.
            if (jsonArray.length() == 0) {
                mIsLoadingMore = false;
                nodataImageView.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                editTextView.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AssessHistory ah = new AssessHistory();
                JSONObject object = jsonArray.getJSONObject(i);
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

            int page_num = json.getInt("total_page");
            // Paging stops when the page just loaded is the last one, for example after page 3
            // when total_page is 3.
            if (page_num == mPage) {
                mHasMore = false;
            }
        } catch (JSONException e) {
            // Any missing field aborts the whole reply: rows parsed before the bad one stay in
            // mAssessHistories, but setData is not called for them here.
            mIsLoadingMore = false;

            nodataImageView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
            editTextView.setVisibility(View.GONE);
            return;
        }

        mCollectAdapter.setData(mAssessHistories);
        pullToRefreshListView.onRefreshComplete();

        // The edit button becomes visible only after a reply that held at least one record.
        editTextView.setVisibility(View.VISIBLE);
        mIsLoadingMore = false;

    }

    @Override
    public void onClick(View v) {
        if (v == editTextView) {
            // Edit mode can be toggled only while the list holds rows.
            if (mAssessHistories.size() > 0) {
                isEdit = !isEdit;
                editTextView.setText(isEdit ? "取消" : "编辑");
                // Padding the list by height while editing lets the last rows scroll above
                // deleteView; clipToPadding was turned off in onCreate so rows still draw in that
                // area.
                listView.setPadding(0, 0, 0, isEdit ? height : 0);
                deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                mCollectAdapter.setEdit(isEdit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mNetDataJson) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        // deleteNetDataJson is null unless delete has run with at least one marked row.
        if (null != deleteNetDataJson) {
            deleteNetDataJson.cancelTask();
            deleteNetDataJson = null;
        }
    }

    public void delete(View v) {
        String deleteId = getDeleteIds();
        // Nothing is sent when no row is marked, since getDeleteIds then returns an empty string.
        if (!"".equals(deleteId)) {
            if (deleteNetDataJson == null) {
                // Created once and reused for later deletions, each of which sets its params and
                // URL again below.
                deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                    @Override
                    public void onDataJsonError(String errorMessage) {
                        loadingDialog.dismiss();
                        Toast.makeText(CollectActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        loadingDialog.dismiss();
                        Toast.makeText(CollectActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        editTextView.setText("编辑");
                        isEdit = false;
                        deleteView.setVisibility(View.GONE);
                        mCollectAdapter.setEdit(isEdit);
                        // setRefreshing reloads page 1 through onRefresh, so the removed rows
                        // leave the list.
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

    private String getDeleteIds() {
        StringBuilder sb = new StringBuilder();
        // Builds a comma-terminated list of marked rows, using promo_car_id for promo_car records
        // and car_id otherwise; for example, marked car_ids 12 and 40 give "12,40,".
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
