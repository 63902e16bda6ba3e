/*
 * Shows the user's vehicle-source subscriptions in a pull-to-refresh list and lets the user pick
 * rows and delete them. When logged in, pages come from UserManager.GetUserSubList, and each entry
 * is also written to the local SubItem table if no matching row exists there. When logged out,
 * pages of ten are read from that table, newest sub_id first. Loaded items go into mSubItemList,
 * which SubItemListAdapter reads directly, while isSelected maps list positions to checkbox state
 * and is rebuilt after each load or delete. The title-bar action text moves through edit, finish
 * and delete states.
 */
package com.dalritor.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.bean.SubItem;
import com.dalritor.data.UserManager;
import com.dalritor.db.DBHelper;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源订阅
 */
public class UserSubActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView = null; // 刷新ListView
    /**
     * Starts true and is cleared only by updateListView when the list is non-empty, or by a failed
     * logged-in load-more; while it is true every load-more call returns early.
     */
    private boolean mIsLoadingMore; // 是否应该加载更多
    private TextView mLoading = null; // 加载更多的显示标志
    private SubItemListAdapter mAdapter = null; // listview的适配器
    private String url = null; // 主Url
    private List<SubItem> mSubItemList; // 车型集合
    private ListView mListView = null; // 刷新列表
    private UserManager mUserManager = null;
    private Button mBackImg = null; // 返回键
    /**
     * One-based page index: reset to 1 on each refresh, raised before each load-more and lowered
     * again if a logged-in load-more fails.
     */
    private int mPage; // 当前加载更多的页数
    /**
     * Cleared when a server response's page_num equals the page just requested, or when a database
     * page returns fewer than ten rows.
     */
    private boolean mHasMore;
    private TextView actionTextView = null;// 编辑/完成
    /**
     * Number of currently checked rows, raised or lowered on each tap in edit mode and shown in
     * the action label as 删除(n).
     */
    private int toDeleteNum;// 要删除的数量

    private boolean isCBVisible; // 判断checkbox是否显示

    /**
     * Keys are zero-based indexes into mSubItemList; every index is filled with false whenever the
     * map is rebuilt, and getView reads it for each row it draws.
     */
    private Map<Integer, Boolean> isSelected; // 存储checkbox是否被选中的map集合

    private ProgressDialog progressDialog;// 进度条

    private final int ACTION_STATUS_EDIT = 0;
    private final int ACTION_STATUS_FINISH = 1;
    private final int ACTION_STATUS_DELETE = 2;

    /**
     * Decides what a tap on actionTextView does; see the switch in its click listener.
     */
    private int actionStatus;// 动作状态：0-编辑 1-完成 2-删除
    /**
     * Set in init; stays null if DBHelper could not supply the DAO.
     */
    Dao<SubItem, Integer> subItemDao;

    View emptyV;// 空视图

    /**
     * Rows picked in the last delete tap, kept as a field so the success callback of delSub
     * removes exactly those rows.
     */
    List<SubItem> delist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usersub);
        emptyV = findViewById(R.id.empty);
        mBackImg = (Button) findViewById(R.id.title_back);
        actionTextView = (TextView) findViewById(R.id.right_title);
        // Starting as true keeps load-more blocked until the first non-empty load has run
        // updateListView.
        mIsLoadingMore = true;
        mHasMore = true;
        mPage = 1;
        toDeleteNum = 0;
        isCBVisible = false;
        actionStatus = ACTION_STATUS_EDIT;
        mUserManager = new UserManager(GPJApplication.getInstance().getApplicationContext());
        // The manager returned by LoadUserInfo replaces the first instance, and every later
        // network call goes through it.
        mUserManager = mUserManager.LoadUserInfo();
        // Prefix for brand logo URLs; each item appends its brand's logo_img to it.
        url = "http://assets.example/" + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img");
        mSubItemList = new ArrayList<SubItem>();

        // Must run before either load path, since both read or write through subItemDao.
        init();

        Volley.newRequestQueue(this);

        mAdapter = new SubItemListAdapter(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mLoading = (TextView) findViewById(R.id.loadingInfo);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only pull-down refresh is enabled; paging is driven by the last-item-visible listener
        // instead.
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        mBackImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 当listview被下拉时执行的方法
                // 更新listview
                String label = DateUtils.formatDateTime(UserSubActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The empty view is hidden before reloading and shown again by the handler or by
                // an empty server response.
                emptyV.setVisibility(View.GONE);
                // Login state picks the data source: the server when logged in, the local table
                // otherwise.
                if (GPJApplication.getInstance().isLogin()) {
                    onUpdateDataLogin();
                } else {
                    onUpdateData();
                }

            }
        });

        // Reaching the end of the list asks for the next page from the same source that refresh
        // uses.
        mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (GPJApplication.getInstance().isLogin()) {
                    LoadMoreLogin();

                } else {
                    LoadMoreData();
                }

            }
        });

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Taps do nothing outside edit mode; inside it, any tap first switches to the
                // delete state, and the count check below may switch it back.
                if (isCBVisible) {
                    actionTextView.setText("删除");
                    actionStatus = ACTION_STATUS_DELETE;
                    SubItemListAdapter.CarSourceViewHolder holder = (SubItemListAdapter.CarSourceViewHolder) arg1.getTag();
                    holder.delete.toggle();
                    // The position counts the header row that the pull-to-refresh list adds, so
                    // one is subtracted: tapping the first data row gives arg2 = 1 and stores key
                    // 0.
                    isSelected.put(arg2 - 1, holder.delete.isChecked());
                    if (holder.delete.isChecked()) {
                        toDeleteNum++;
                    } else {
                        toDeleteNum--;
                    }
                    // Once the count is back to zero the next tap on the action text leaves edit
                    // mode instead of deleting nothing.
                    if (toDeleteNum == 0) {
                        actionTextView.setText("完成");
                        actionStatus = ACTION_STATUS_FINISH;
                    } else {
                        actionTextView.setText("删除" + "(" + toDeleteNum + ")");
                    }
                }
            }
        });
        mAdapter.notifyDataSetChanged();
        // Shows the refresh indicator for the first load, which starts right below.
        mPullToRefreshListView.setRefreshing();
        mSubItemList.clear();

        if (GPJApplication.getInstance().isLogin()) {

            onUpdateDataLogin();
        } else {

            onUpdateData();
        }

        actionTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // EDIT shows the checkboxes and moves to FINISH; FINISH hides them, resets the
                // count and moves to EDIT; DELETE removes the checked rows and then stays in edit
                // mode as FINISH.
                switch (actionStatus) {
                case ACTION_STATUS_EDIT:
                    isCBVisible = true;
                    mAdapter.notifyDataSetChanged();
                    actionTextView.setText("完成");
                    actionStatus = ACTION_STATUS_FINISH;
                    break;
                case ACTION_STATUS_FINISH:
                    isCBVisible = false;
                    mAdapter.notifyDataSetChanged();
                    actionTextView.setText("编辑");
                    actionStatus = ACTION_STATUS_EDIT;
                    toDeleteNum = 0;
                    break;
                case ACTION_STATUS_DELETE:
                    // The count restarts at zero because after the delete every remaining row is
                    // unchecked.
                    toDeleteNum = 0;
                    if (isSelected == null || isSelected.size() == 0) {
                        break;
                    }
                    delist = new ArrayList<SubItem>();
                    // Walks indexes from highest to lowest, so delist holds the checked items in
                    // reverse list order; only indexes below the map's size, which equals the list
                    // size at its last rebuild, are looked at.
                    for (int i = isSelected.size() - 1; i >= 0; i--) {
                        if (isSelected.get(i) == true) {
                            delist.add(mSubItemList.get(i));
                        }
                    }

                    if (GPJApplication.getInstance().isLogin()) {// 已经登陆
                        String subId = null;
                        // Joins the sub ids with dashes, for example ids 12 and 7 become "12-7",
                        // in the order delist holds them.
                        for (int i = 0; i < delist.size(); i++) {
                            SubItem sub = delist.get(i);
                            if (subId == null) {
                                subId = sub.getSub_id() + "";
                            } else {
                                subId = subId + "-" + sub.getSub_id();
                            }
                        }
                        // subId is still null when no box was checked, and then no request is
                        // sent.
                        if (subId != null) {
                            delSub(subId);
                        }
                    } else {// 未登陆
                        try {
                            // Rows leave the local table first; if that throws, the shown list and
                            // selections stay as they were.
                            subItemDao.delete(delist);
                            mSubItemList.removeAll(delist);
                            mAdapter.setData(mSubItemList);
                            // Positions shift after removal, so the selection map is rebuilt with
                            // every remaining row unchecked.
                            isSelected = new HashMap<Integer, Boolean>();
                            for (int i = 0; i < mSubItemList.size(); i++) {
                                isSelected.put(i, false);
                            }

                            // With nothing left to edit, the action text is hidden and disabled.
                            if (mSubItemList.size() == 0) {
                                actionTextView.setEnabled(false);
                                actionTextView.setClickable(false);
                                actionTextView.setVisibility(View.INVISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                            actionTextView.setText("完成");
                            actionStatus = ACTION_STATUS_FINISH;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                default:
                    break;
                }

            }
        });
    }

    /**
     * Takes the SubItem DAO from the DBHelper singleton; on SQLException it only prints the stack
     * trace and subItemDao stays null.
     */
    private void init() {

        // 获取数据库操作对象并赋值
        DBHelper helper = DBHelper.getInstance();
        try {
            subItemDao = helper.getDao(SubItem.class);
        } catch (SQLException e) {
            e.printStackTrace();

        }

    }

    /**
     * Closes the screen with a slide-to-the-right transition, then hands over to the base class
     * handler.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Called after each load that reaches the end of its handler. With a non-empty list it resets
     * every position in isSelected to unchecked, clears mIsLoadingMore so the next load-more may
     * run, and shows the action text; with an empty list it hides the action text. In both cases
     * it passes the list to the adapter, which redraws.
     */
    public void updateListView() {

        if (mSubItemList.size() != 0) {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < mSubItemList.size(); i++) {
                isSelected.put(i, false);
            }
            mIsLoadingMore = false;
            actionTextView.setEnabled(true);
            actionTextView.setClickable(true);
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setEnabled(false);
            actionTextView.setClickable(false);
            actionTextView.setVisibility(View.INVISIBLE);
        }

        mAdapter.setData(mSubItemList);
    }

    /**
     * Reloads the first page from the server; the old entries stay on screen until the response
     * arrives.
     */
    private void onUpdateDataLogin() {

        mPage = 1;
        mHasMore = true;
        mPullToRefreshListView.setRefreshing();
        mUserManager.GetUserSubList(String.valueOf(mPage), new UserManager.OnGetUserSubListResponse() {

            @Override
            public void onGetListSuccess(int page_num, JSONArray jsonArray) {

                // The list is cleared only in the success path, so a failed request keeps the rows
                // already shown.
                mSubItemList.clear();

                mAdapter.notifyDataSetChanged(); // 刷新
                mPullToRefreshListView.onRefreshComplete();

                try {
                    // An empty page shows the empty view and hides the action text, and returns
                    // before updateListView.
                    if (jsonArray.length() == 0) {

                        emptyV.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.onRefreshComplete();
                        if (mSubItemList.size() == 0) {
                            actionTextView.setEnabled(false);
                            actionTextView.setClickable(false);
                            actionTextView.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }

                    // Builds each SubItem from the JSON fields; a missing key throws
                    // JSONException, which skips updateListView for the whole response.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubItem carSrc = new SubItem();
                        JSONObject object = jsonArray.getJSONObject(i);
                        carSrc.model = object.getString("model");
                        carSrc.sub_id = object.getInt("sub_id");
                        carSrc.price = object.getString("price");
                        carSrc.model_zh = object.getString("model_zh");
                        carSrc.age = object.getString("age");
                        carSrc.brand = object.getString("brand");
                        carSrc.city = object.getString("city");
                        carSrc.updated_on = object.getString("updated_on");
                        carSrc.brand_zh = object.getString("brand_zh");

                        // The logo URL comes from the first brand in the category data whose slug
                        // equals the item's brand; if none matches it stays null and getView draws
                        // the default brand image.
                        carSrc.url = null;
                        List<Map<String, String>> brandList = GPJApplication.getInstance().getCategoryData().mBrandList;
                        for (int j = 0; j < brandList.size(); j++) {
                            if (brandList.get(j).get("slug").equals(carSrc.brand)) {
                                carSrc.url = url + brandList.get(j).get("logo_img");
                                break;
                            }
                        }

                        // Stores a local copy only when no row matches on age, city, price,
                        // model_zh and brand_zh, so sub_id and the other fields are not part of
                        // the match; a database error is only logged and the item is still shown.
                        try {
                            List<SubItem> list = subItemDao.queryBuilder().where().eq("age", carSrc.getAge()).and()
                                    .eq("city", carSrc.getCity()).and().eq("price", carSrc.getPrice()).and()
                                    .eq("model_zh", carSrc.getModel_zh()).and().eq("brand_zh", carSrc.getBrand_zh())
                                    .query();
                            if (list.size() == 0) {
                                subItemDao.create(carSrc);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        mSubItemList.add(carSrc);
                    }

                    // When the page_num in the response equals the page just requested, that page
                    // is taken as the last one, for example page_num 1 after the first request
                    // stops load-more.
                    if (page_num == mPage) {
                        mHasMore = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UserSubActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    if (mSubItemList.size() == 0) {
                        actionTextView.setEnabled(false);
                        actionTextView.setClickable(false);
                        actionTextView.setVisibility(View.INVISIBLE);
                    }
                    return;
                }

                updateListView();
            }

            @Override
            public void onGetListError(String errorMessage) {

                Toast.makeText(UserSubActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                mPullToRefreshListView.onRefreshComplete();
                if (mSubItemList.size() == 0) {
                    actionTextView.setEnabled(false);
                    actionTextView.setClickable(false);
                    actionTextView.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Reads the first ten local rows, ordered by sub_id descending, and shows them. The refresh
     * indicator is closed by the handler a second later rather than at once.
     */
    private void onUpdateData() {
        mPage = 1;
        mHasMore = true;
        mPullToRefreshListView.setRefreshing();
        try {

            // Assigns a new list object to the field; the adapter sees it because it reads
            // mSubItemList directly.
            mSubItemList = subItemDao.queryBuilder().orderBy("sub_id", false).offset(0L).limit(10L).query();// 从数据库中读取数据10条

            // Fewer than ten rows means there is no further page, for example seven rows clears
            // mHasMore.
            if (mSubItemList.size() == 0) {
                actionTextView.setEnabled(false);
                actionTextView.setClickable(false);
                actionTextView.setVisibility(View.INVISIBLE);
            } else if (mSubItemList.size() < 10) {
                mHasMore = false;
            }

            updateListView();

            Message msg = handeler.obtainMessage();
            handeler.sendMessageDelayed(msg, 1000);
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("报错" + e.getMessage());

        }

    }

    /**
     * Requests the next server page and appends it. The loading label is shown first and hidden on
     * each exit that ends the load.
     */
    private void LoadMoreLogin() {

        mLoading.setVisibility(View.VISIBLE);

        if (!mHasMore) {
            Toast.makeText(UserSubActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        // Refuses to start while an earlier load has not yet reached updateListView.
        if (mIsLoadingMore || !mHasMore) {
            return;
        }

        mIsLoadingMore = true;
        // The page is raised before the request and lowered again by the error callback.
        mPage++;

        mUserManager.GetUserSubList(String.valueOf(mPage),
                new UserManager.OnGetUserSubListResponse() {

                    @Override
                    public void onGetListSuccess(int page_num, JSONArray jsonArray) {
                        mLoading.setVisibility(View.INVISIBLE);
                        try {
                            // An empty page returns without updateListView, so mIsLoadingMore
                            // stays true and later load-more calls return early until a load runs
                            // updateListView.
                            if (jsonArray.length() == 0) {

                                Toast.makeText(UserSubActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
                                mPullToRefreshListView.onRefreshComplete();
                                if (mSubItemList.size() == 0) {
                                    actionTextView.setEnabled(false);
                                    actionTextView.setClickable(false);
                                    actionTextView.setVisibility(View.INVISIBLE);
                                }
                                return;
                            }

                            // Parsing, logo lookup and local storage work the same as in
                            // onUpdateDataLogin, but items are appended instead of replacing the
                            // list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SubItem carSrc = new SubItem();
                                JSONObject object = jsonArray.getJSONObject(i);
                                carSrc.model = object.getString("model");
                                carSrc.sub_id = object.getInt("sub_id");
                                carSrc.price = object.getString("price");
                                carSrc.model_zh = object.getString("model_zh");
                                carSrc.age = object.getString("age");
                                carSrc.brand = object.getString("brand");
                                carSrc.city = object.getString("city");
                                carSrc.updated_on = object.getString("updated_on");
                                carSrc.brand_zh = object.getString("brand_zh");

                                carSrc.url = null;
                                List<Map<String, String>> brandList = GPJApplication.getInstance().getCategoryData().mBrandList;
                                for (int j = 0; j < brandList.size(); j++) {
                                    if (brandList.get(j).get("slug").equals(carSrc.brand)) {
                                        carSrc.url = url + brandList.get(j).get("logo_img");
                                        break;
                                    }
                                }

                                try {
                                    List<SubItem> list = subItemDao.queryBuilder().where().eq("age", carSrc.getAge())
                                            .and().eq("city", carSrc.getCity()).and().eq("price", carSrc.getPrice())
                                            .and().eq("model_zh", carSrc.getModel_zh()).and()
                                            .eq("brand_zh", carSrc.getBrand_zh()).query();
                                    if (list.size() == 0) {
                                        subItemDao.create(carSrc);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                mSubItemList.add(carSrc);

                            }

                            if (page_num == mPage) {
                                mHasMore = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserSubActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
                            mLoading.setVisibility(View.INVISIBLE);
                            if (mSubItemList.size() == 0) {
                                actionTextView.setEnabled(false);
                                actionTextView.setClickable(false);
                                actionTextView.setVisibility(View.INVISIBLE);
                            }
                            return;
                        }

                        updateListView();

                    }

                    @Override
                    public void onGetListError(String errorMessage) {

                        Toast.makeText(UserSubActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        // Undoing the page step and clearing the flag lets the next scroll to the
                        // end retry the same page.
                        mPage--;
                        mIsLoadingMore = false;
                        mPullToRefreshListView.onRefreshComplete();
                        if (mSubItemList.size() == 0) {
                            actionTextView.setEnabled(false);
                            actionTextView.setClickable(false);
                            actionTextView.setVisibility(View.INVISIBLE);
                        }

                    }
                });
    }

    /**
     * Reads the next ten local rows and appends them, using the same guards as LoadMoreLogin.
     */
    private void LoadMoreData() {
        mLoading.setVisibility(View.VISIBLE);
        if (!mHasMore) {
            Toast.makeText(UserSubActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        if (mIsLoadingMore || !mHasMore) {
            return;
        }

        mIsLoadingMore = true;
        mPage++;
        List<SubItem> mList = null;
        try {
            // The offset skips earlier pages: with mPage 3 it is (3 - 1) * 10 = 20, giving rows 21
            // to 30 by descending sub_id.
            mList = subItemDao.queryBuilder().orderBy("sub_id", false).offset((mPage - 1) * 10L)
                    .limit(10L).query();// 从数据库中读取数据
            mLoading.setVisibility(View.INVISIBLE);
            mSubItemList.addAll(mList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // mList is still null here when the query threw.
        if (mList == null || mList.size() == 0) {
            Toast.makeText(UserSubActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
            if (mSubItemList.size() == 0) {
                actionTextView.setEnabled(false);
                actionTextView.setClickable(false);
                actionTextView.setVisibility(View.INVISIBLE);
            }
        } else if (mList.size() < 10) {
            mHasMore = false;
        }
        mPullToRefreshListView.onRefreshComplete();

        // updateListView clears mIsLoadingMore again when the list is non-empty, allowing the next
        // page.
        updateListView();

    }

    /**
     * Receives the delayed message from onUpdateData on the main thread; it ends the refresh
     * indicator and shows the empty view when nothing was loaded.
     */
    Handler handeler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            mPullToRefreshListView.onRefreshComplete();
            if (mSubItemList.size() == 0) {
                emptyV.setVisibility(View.VISIBLE);
            }

        }

    };

    /**
     * getCount and getView read the activity's mSubItemList and isSelected directly, so setData
     * mainly triggers notifyDataSetChanged.
     */
    public class SubItemListAdapter extends BaseAdapter {

        Context context;
        private List<SubItem> List;

        public SubItemListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mSubItemList.size();
        }

        public void setData(List<SubItem> mSubItemList) {

            this.List = mSubItemList;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Held as each row view's tag; the item click listener reads it back to toggle that row's
         * checkbox.
         */
        public final class CarSourceViewHolder {
            public ImageView carSourceImage;
            public TextView carBrand;
            public TextView carModel;
            public TextView carYear;
            public TextView carPrice;
            public CheckBox delete;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CarSourceViewHolder holder = null;

            // A row is inflated only when there is no recycled view; a recycled view brings its
            // holder back through the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_usersub_item, null);
                holder = new CarSourceViewHolder();
                holder.carSourceImage = (ImageView) convertView.findViewById(R.id.carSourceImage);
                holder.carBrand = (TextView) convertView.findViewById(R.id.carBrandTextView);
                holder.carModel = (TextView) convertView.findViewById(R.id.carModelTextView);
                holder.carYear = (TextView) convertView.findViewById(R.id.carYearTextView);
                holder.carPrice = (TextView) convertView.findViewById(R.id.carPriceTextView);
                holder.delete = (CheckBox) convertView.findViewById(R.id.deleteCheckBox);
                convertView.setTag(holder);

            } else {
                holder = (CarSourceViewHolder) convertView.getTag();
            }
            // A null or empty brand, model or age is shown as 不限.
            holder.carBrand
                    .setText(mSubItemList.get(position).brand_zh != null
                            && !mSubItemList.get(position).brand_zh.equals("") ? mSubItemList.get(position)
                            .brand_zh : "不限");

            holder.carModel.setText(mSubItemList.get(position).model_zh != null
                    && !mSubItemList.get(position).model_zh.equals("") ? mSubItemList.get(position).model_zh
                    + "" : "不限");

            // Age gets the 年 suffix, for example "3" is shown as "3年".
            holder.carYear.setText(mSubItemList.get(position).age != null
                    && !mSubItemList.get(position).age.equals("") ? mSubItemList.get(position).age + "年"
                    : "不限");

            if (!TextUtils.isEmpty(mSubItemList.get(position).price)) {
                // The range "50-2000" is shown as 50万以上; any other non-empty price gets the 万元
                // suffix, for example "10-15" becomes "10-15万元".
                if (mSubItemList.get(position).price.equals("50-2000")) {
                    holder.carPrice.setText("50万以上");
                } else {
                    holder.carPrice.setText(mSubItemList.get(position).price + "万元");
                }

            } else {
                holder.carPrice.setText("不限");
            }

            // Checkbox visibility follows edit mode, and the checked state is set from isSelected
            // on each bind so a recycled row does not keep the old row's check.
            holder.delete.setVisibility(isCBVisible ? View.VISIBLE : View.GONE);
            holder.delete.setChecked(isSelected.get(position));
            if (mSubItemList.get(position).url != null) {
                // Adds a query that asks the image host for a version resized to 100 by 100.
                ImageLoad.LoadImage(holder.carSourceImage, mSubItemList.get(position).url + "?imageView2/0/w/100/h/100", UserSubActivity.this);// 根据订阅品牌请求图片
            } else {
                holder.carSourceImage.setImageResource(R.drawable.ulmtd_brand);// 加载不到图片，显示默认图片
            }
            return convertView;
        }
    }

    /**
     * Shows a progress dialog and sends the dash-joined ids to the server. On success it removes
     * the rows in delist, rebuilds isSelected with every remaining row unchecked, hides the action
     * text if nothing is left, and stays in edit mode as FINISH. On error it only closes the
     * dialog and shows the message, leaving the list and selections unchanged.
     */
    public void delSub(String subId) {
        progressDialog = ProgressDialog.show(UserSubActivity.this, "请稍等...", "正在删除", true);
        mUserManager.CancelUserSub(subId, new UserManager.OnCancelSubResponse() {

            @Override
            public void onCancelSuccess() {
                progressDialog.dismiss();
                Toast.makeText(UserSubActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                mSubItemList.removeAll(delist);
                mAdapter.setData(mSubItemList);
                isSelected = new HashMap<Integer, Boolean>();
                for (int i = 0; i < mSubItemList.size(); i++) {
                    isSelected.put(i, false);
                }

                if (mSubItemList.size() == 0) {
                    actionTextView.setEnabled(false);
                    actionTextView.setClickable(false);
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                actionTextView.setText("完成");
                actionStatus = ACTION_STATUS_FINISH;
            }

            @Override
            public void onCancelError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(UserSubActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
