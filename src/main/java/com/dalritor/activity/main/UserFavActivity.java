/*
 * Shows the user's favourite cars in a pull-to-refresh list and lets the user select and remove
 * entries. When GPJApplication reports a login, pages come from the server through UserManager and
 * are parsed from JSON. Otherwise they come from the local FavCar table through an ORMLite Dao,
 * ten rows per page, highest collect_id first. Both paths fill the shared mFavCarList, and
 * updateListView then rebuilds the isSelected map and hands the list to FavCarListAdapter, whose
 * rows read mFavCarList and isSelected directly. The right-hand title text cycles through edit,
 * finish and delete states, and a delete goes either to the server through delFav or straight to
 * the Dao.
 */
package com.dalritor.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.bean.FavCar;
import com.dalritor.data.UserManager;
import com.dalritor.data.UserManager.OnCancelUserCollectionResponse;
import com.dalritor.data.UserManager.OnGetUserCollectionListResponse;
import com.dalritor.db.DBHelper;
import com.dalritor.global.GPJApplication;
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

public class UserFavActivity extends BaseActivity {
    private PullToRefreshListView mPullToRefreshListView = null;
    private ImageLoader mImageLoader = null;
    private List<FavCar> mFavCarList;
    private TextView mLoading = null;
    private FavCarListAdapter mAdapter = null;
    /**
     * Guards against overlapping page loads; it starts true and is cleared by updateListView only
     * once the list holds at least one item, so no further page can be requested before a
     * non-empty first load.
     */
    private boolean mIsLoadingMore;
    /**
     * Cleared when a page comes back short (local) or when the server's page_num equals the page
     * just requested.
     */
    private boolean mHasMore;
    /**
     * One-based page counter: reset to 1 on refresh, incremented before each load-more request and
     * rolled back on a server error.
     */
    private int mPage;
    private String url = null;
    private ListView mListView = null;
    private UserManager mUserManager = null;
    private ProgressDialog progressDialog;
    private Button mBackImg = null;
    private TextView actionTextView = null;
    /**
     * Number of rows currently checked in edit mode; drives the "删除(n)" label and is reset
     * whenever edit mode ends or a delete is issued.
     */
    private int toDeleteNum;
    /**
     * Holds one of the three ACTION_STATUS values below and decides what a tap on actionTextView
     * does.
     */
    private int actionStatus;
    private final int ACTION_STATUS_EDIT = 0;
    private final int ACTION_STATUS_FINISH = 1;
    private final int ACTION_STATUS_DELETE = 2;
    /**
     * Entries chosen in the last delete action, kept as a field because delFav's success callback
     * removes them from mFavCarList after the server replies.
     */
    List<FavCar> delist;
    /**
     * Maps each index in mFavCarList to its checkbox state; getView unboxes the value for every
     * position, so the map must hold an entry for each index, which updateListView and both delete
     * paths ensure by rebuilding it.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Whether the row checkboxes are shown, i.e. whether the list is in edit mode.
     */
    private boolean isCBVisible;
    View emptyV;
    /**
     * Set by init; the not-logged-in load and delete paths depend on it.
     */
    Dao<FavCar, Integer> favCarDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userfav);
        emptyV = findViewById(R.id.empty);
        actionTextView = (TextView) findViewById(R.id.right_title);
        // Starting true blocks load-more until updateListView has seen a non-empty list.
        mIsLoadingMore = true;
        mHasMore = true;
        mPage = 1;
        isCBVisible = false;
        toDeleteNum = 0;
        actionStatus = 0;
        mUserManager = new UserManager();
        // LoadUserInfo returns the instance that is used for all later server calls, replacing the
        // one just created.
        mUserManager = mUserManager.LoadUserInfo();
        url = "http://dalritor.qiniudn.com/"
                + GPJApplication.getInstance().getApiUrlFromMeta("car_thumbnail_img");
        // Must precede the first onUpdateData call below, which queries favCarDao.
        init();

        RequestQueue mQueue = Volley.newRequestQueue(this);
        // Images for the rows are fetched by Volley and held in the in-memory BitmapCache defined
        // below.
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        mAdapter = new FavCarListAdapter(UserFavActivity.this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mLoading = (TextView) findViewById(R.id.loadingInfo);

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        // A pull from the top reloads from page one through the server or the local table,
        // depending on login state; the empty view is hidden first and shown again by the load if
        // nothing comes back.
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(UserFavActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                emptyV.setVisibility(View.GONE);
                if (GPJApplication.getInstance().isLogin()) {
                    onUpdateDataLogin();
                } else {
                    onUpdateData();
                }

            }
        });
        // Reaching the bottom row requests the next page; both load-more methods return early
        // while a load is running or no pages remain.
        mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (GPJApplication.getInstance().isLogin()) {
                    loadMoreLogin();
                } else {
                    LoadMoreData();
                }
            }

        });

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        // 为ListView注册一个监听器，当用户点击了ListView中的任何一个子项时，就会回调onItemClick()方法
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps do nothing outside edit mode; in edit mode they toggle the row's
                // checkbox and keep isSelected and toDeleteNum in step with it.
                if (isCBVisible) {
                    actionTextView.setText("删除");
                    actionStatus = ACTION_STATUS_DELETE;
                    FavCarListAdapter.CarSourceViewHolder holder = (FavCarListAdapter.CarSourceViewHolder) view
                            .getTag();
                    holder.delete.toggle();
                    // The list position is shifted by one for the pull-to-refresh header
                    isSelected.put(position - 1, holder.delete.isChecked());
                    if (holder.delete.isChecked()) {
                        // Example: checking two rows gives toDeleteNum 2 and the label "删除(2)";
                        // unchecking both brings it to 0, which switches back to the finish state
                        // below.
                        toDeleteNum++;
                    } else {
                        toDeleteNum--;
                    }
                    if (toDeleteNum == 0) {
                        actionTextView.setText("完成");
                        actionStatus = ACTION_STATUS_FINISH;
                    } else {
                        actionTextView.setText("删除(" + toDeleteNum + ")");
                    }
                }
            }
        });
        mFavCarList = new ArrayList<FavCar>();

        if (GPJApplication.getInstance().isLogin()) {
            onUpdateDataLogin();
        } else {
            onUpdateData();
        }

        // Taps cycle the mode: edit shows the checkboxes and moves to finish; finish hides them
        // and goes back to edit; delete removes the checked rows and then returns to finish so the
        // checkboxes stay visible.
        actionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;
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
                        // 重置删除个数
                        toDeleteNum = 0;
                        break;
                    case ACTION_STATUS_DELETE:
                        // 重置删除个数
                        toDeleteNum = 0;
                        String ids = null;
                        if (isSelected != null) {
                            if (isSelected.size() != 0) {
                                delist = new ArrayList<FavCar>();
                                // Walks indices from last to first, so delist holds the selected
                                // cars in descending index order; isSelected.get(i) is unboxed, so
                                // every index from 0 to size-1 must have an entry.
                                for (int i = isSelected.size() - 1; i >= 0; i--) {
                                    position = i;
                                    if (isSelected.get(i)) {
                                        delist.add(mFavCarList.get(position));
                                    }
                                }
                                if (GPJApplication.getInstance().isLogin()) {
                                    FavCar favCar;
                                    for (int i = 0; i < delist.size(); i++) {
                                        favCar = delist.get(i);
                                        // Builds a dash-joined id string in delist order; example:
                                        // rows 0 and 2 checked with car_id 5 and 9 give delist
                                        // [row 2, row 0] and ids "9-5".
                                        if (ids == null) {
                                            ids = "" + favCar.getCar_id();
                                        } else {
                                            ids = ids + "-" + favCar.getCar_id();
                                        }

                                    }
                                    if (ids != null) {
                                        delFav(ids);
                                    }
                                } else {

                                    // Offline path: rows are removed from the local table and from
                                    // mFavCarList at once, with no server round trip; an
                                    // SQLException leaves the list and selection unchanged.
                                    try {
                                        favCarDao.delete(delist);
                                        mFavCarList.removeAll(delist);
                                        mAdapter.setData(mFavCarList);
                                        // The remaining rows shift to new indices, so the
                                        // selection map is rebuilt with every entry unchecked
                                        // rather than adjusted.
                                        isSelected = new HashMap<Integer, Boolean>();
                                        for (int i = 0; i < mFavCarList.size(); i++) {
                                            isSelected.put(i, false);
                                        }
                                        if (mFavCarList.size() == 0) {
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
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * Fetches the FavCar Dao from the shared DBHelper; on SQLException favCarDao stays null.
     */
    private void init() {
        DBHelper helper = DBHelper.getInstance();
        try {
            favCarDao = helper.getDao(FavCar.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity and applies the slide-right transition before passing the event on to
     * the superclass.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        super.onBackPressed();
    }

    /**
     * Volley image cache backed by an LruCache whose capacity is counted in bytes, not entries.
     */
    public class BitmapCache implements ImageCache {
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // 10 MiB budget, 10,485,760 bytes; a 200 by 150 bitmap at 4 bytes per pixel with no
            // row padding weighs 800 × 150 = 120,000 bytes, so about 87 such images fit before the
            // least recently used is evicted.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Byte size of one bitmap as row stride times height, so entries are weighed
                    // by memory used.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }

    }

    /**
     * Call after mFavCarList changes: it resets every row to unchecked, re-enables load-more and
     * shows the action text only when the list is non-empty, then rebinds the adapter.
     */
    public void updateListView() {
        if (mFavCarList.size() != 0) {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < mFavCarList.size(); i++) {
                isSelected.put(i, false);
            }
            // This is where the load-more guard is released; on an empty list it stays set.
            mIsLoadingMore = false;
            actionTextView.setEnabled(true);
            actionTextView.setClickable(true);
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setEnabled(false);
            actionTextView.setClickable(false);
            actionTextView.setVisibility(View.INVISIBLE);
        }
        // setData also triggers notifyDataSetChanged, so the list redraws from the current
        // mFavCarList.
        mAdapter.setData(mFavCarList);

    }

    /**
     * Row views are bound from the activity's mFavCarList and isSelected rather than from the list
     * passed to setData, so those fields decide what is drawn.
     */
    public class FavCarListAdapter extends BaseAdapter {

        Context context;
        private List<FavCar> List;
        String url;

        public FavCarListAdapter(Context context) {
            this.context = context;
            url = "http://dalritor.qiniudn.com/"
                    + GPJApplication.getInstance().getApiUrlFromMeta("car_thumbnail_img");
        }

        @Override
        public int getCount() {
            // Row count follows mFavCarList, so any change to it must be followed by
            // notifyDataSetChanged before the list is drawn again.
            return mFavCarList == null ? 0 : mFavCarList.size();
        }

        public void setData(List<FavCar> mFavCarList) {
            List = mFavCarList;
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
         * Reuses a recycled row through the CarSourceViewHolder stored in its tag, inflating and
         * caching a new one only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarSourceViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.list_userfav_item,
                        null);

                holder = new CarSourceViewHolder();

                holder.carSourceImage = (NetworkImageView) convertView
                        .findViewById(R.id.carSourceImage);
                holder.carSourceTitle = (TextView) convertView.findViewById(R.id.carSourceTitle);
                holder.carSourcePrice = (TextView) convertView.findViewById(R.id.carSourcePrice);
                holder.carSourceMile = (TextView) convertView.findViewById(R.id.carSourceMile);
                holder.carSourceTime = (TextView) convertView.findViewById(R.id.carSourceTime);
                holder.carSourceYear = (TextView) convertView.findViewById(R.id.carSourceYear);
                holder.delete = (CheckBox) convertView.findViewById(R.id.deleteCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (CarSourceViewHolder) convertView.getTag();
            }

            holder.carSourceTitle.setText(mFavCarList.get(position).car_title);
            holder.carSourcePrice.setText(String.valueOf(mFavCarList.get(position).car_price));
            holder.carSourceMile.setText(mFavCarList.get(position).car_mile + " 万公里");
            holder.carSourceTime.setText(mFavCarList.get(position).update_on);
            holder.carSourceYear.setText(mFavCarList.get(position).car_year + "年上牌");

            // Checkbox visibility and checked state are re-applied on every bind because recycled
            // rows carry over the previous item's state.
            holder.delete.setVisibility(isCBVisible ? View.VISIBLE : View.GONE);
            holder.delete.setChecked(isSelected.get(position));

            // Thumbnail URL is the base url plus the item's car_thumbnail plus a fixed suffix;
            // NetworkImageView loads it through mImageLoader and its BitmapCache.
            holder.carSourceImage.setImageUrl(url + mFavCarList.get(position).car_thumbnail
                    + "?imageView2/0/w/200/h/150", mImageLoader);
            return convertView;
        }

        /**
         * Cached child views of one row; onItemClick reads it from the clicked view's tag to reach
         * the checkbox.
         */
        public final class CarSourceViewHolder {
            public NetworkImageView carSourceImage;
            public TextView carSourceTitle;
            public TextView carSourcePrice;
            public TextView carSourceMile;
            public TextView carSourceTime;
            public TextView carSourceYear;
            public CheckBox delete;
        }
    }

    /**
     * Reloads page one from the server; the list is cleared only once the reply arrives, so a
     * failed request keeps the rows already shown.
     */
    private void onUpdateDataLogin() {
        mPage = 1;
        mHasMore = true;
        mPullToRefreshListView.setRefreshing();
        // Request the latest data from the server

        mUserManager.GetUserCollectionList(String.valueOf(mPage),
                new OnGetUserCollectionListResponse() {

                    @Override
                    public void onGetListSucess(int page_num, JSONArray jsonArray) {

                        // Clearing and notifying before parsing keeps the adapter from drawing
                        // stale indices while the new page is added.
                        mFavCarList.clear();
                        mAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();

                        try {
                            // An empty first page shows the empty view and hides the action text;
                            // the method returns before updateListView, so isSelected is not
                            // rebuilt and load-more stays blocked.
                            if (jsonArray.length() == 0) {
                                emptyV.setVisibility(View.VISIBLE);
                                mPullToRefreshListView.onRefreshComplete();
                                if (mFavCarList.size() == 0) {
                                    actionTextView.setEnabled(false);
                                    actionTextView.setClickable(false);
                                    actionTextView.setVisibility(View.INVISIBLE);
                                }
                                return;
                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FavCar carSrc = new FavCar();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    carSrc.collect_id = object.getInt("collect_id");
                                    carSrc.car_id = object.getInt("car_id");
                                    carSrc.update_on = object.getString("updated_on");
                                    carSrc.car_thumbnail = object.getString("car_thumbnail");
                                    carSrc.car_title = object.getString("car_title");
                                    carSrc.car_price = object.getString("car_price");
                                    // The server marks an unknown mileage with the text "None",
                                    // which is replaced by an empty string so the row shows only
                                    // the unit.
                                    carSrc.car_mile = object.getString("car_mile").equals("None") ? ""
                                            : object.getString("car_mile");
                                    carSrc.car_year = object.getString("car_year");
                                    // Only a real thumbnail value gets a full url; a missing one
                                    // or the literal text "null" leaves url unset.
                                    if (carSrc.car_thumbnail != null
                                            && !carSrc.car_thumbnail.equals("null")) {
                                        carSrc.url = url + carSrc.car_thumbnail;
                                    }
                                    mFavCarList.add(carSrc);
                                }
                                // Example: a reply with page_num 1 for mPage 1 marks this as the
                                // last page, so later load-more calls return at once.
                                if (page_num == mPage) {
                                    mHasMore = false;
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed entry stops parsing; rows added before it are kept and
                            // still shown through updateListView.
                            e.printStackTrace();
                            Toast.makeText(UserFavActivity.this, "未找到相应数据", Toast.LENGTH_SHORT)
                                    .show();
                            updateListView();
                            mPullToRefreshListView.onRefreshComplete();
                            if (mFavCarList.size() == 0) {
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
                        Toast.makeText(UserFavActivity.this, errorMessage, Toast.LENGTH_SHORT)
                                .show();
                        mPullToRefreshListView.onRefreshComplete();
                        if (mFavCarList.size() == 0) {
                            actionTextView.setEnabled(false);
                            actionTextView.setClickable(false);
                            actionTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Local counterpart of onUpdateDataLogin: replaces mFavCarList with the first ten rows,
     * highest collect_id first.
     */
    private void onUpdateData() {
        mPage = 1;
        mHasMore = true;
        mPullToRefreshListView.setRefreshing();

        try {
            // Assigns a new list object rather than filling the old one; later code reads the
            // field, so it sees the new list.
            mFavCarList = favCarDao.queryBuilder().orderBy("collect_id", false).offset(0L)
                    .limit(10L).query();
            // Fewer than ten rows means the table is exhausted, e.g. 7 rows gives mHasMore false;
            // exactly ten leaves it true, and the next page may come back empty.
            if (mFavCarList.size() == 0) {
                actionTextView.setEnabled(false);
                actionTextView.setClickable(false);
                actionTextView.setVisibility(View.INVISIBLE);
            } else if (mFavCarList.size() < 10) {
                mHasMore = false;
            }
            updateListView();

            // The refresh indicator is ended one second later through handeler, which also shows
            // the empty view if nothing was loaded.
            Message msg = handeler.obtainMessage();
            handeler.sendMessageDelayed(msg, 1000);
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("报错" + e.getMessage());

        }

    }

    /**
     * Receives the delayed message from onUpdateData on the main thread; it ignores the message
     * contents.
     */
    Handler handeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshListView.onRefreshComplete();

            if (mFavCarList.size() == 0) {
                emptyV.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Requests the next server page and appends it; mPage is raised before the call and lowered
     * again in onGetListError so a failed page can be retried.
     */
    private void loadMoreLogin() {
        if (mIsLoadingMore || !mHasMore) {
            return;
        }
        mIsLoadingMore = true;
        mPage++;
        mUserManager.GetUserCollectionList(String.valueOf(mPage),
                new OnGetUserCollectionListResponse() {

                    @Override
                    public void onGetListSucess(int page_num, JSONArray jsonArray) {
                        // Unlike a refresh, the list is not cleared here: new rows are appended
                        // after the existing ones.
                        mLoading.setVisibility(View.INVISIBLE);
                        try {
                            // An empty page returns without calling updateListView, so
                            // mIsLoadingMore stays true and later load-more calls return early.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(UserFavActivity.this, "没有更多数据!",
                                        Toast.LENGTH_SHORT).show();
                                mPullToRefreshListView.onRefreshComplete();
                                if (mFavCarList.size() == 0) {
                                    actionTextView.setEnabled(false);
                                    actionTextView.setClickable(false);
                                    actionTextView.setVisibility(View.INVISIBLE);
                                }
                                return;
                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FavCar carSrc = new FavCar();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    carSrc.collect_id = object.getInt("collect_id");
                                    carSrc.car_id = object.getInt("car_id");
                                    carSrc.update_on = object.getString("updated_on");
                                    carSrc.car_thumbnail = object.getString("car_thumbnail");
                                    carSrc.car_title = object.getString("car_title");
                                    carSrc.car_price = object.getString("car_price");
                                    carSrc.car_mile = object.getString("car_mile").equals("None") ? ""
                                            : object.getString("car_mile");
                                    carSrc.car_year = object.getString("car_year");
                                    if (carSrc.car_thumbnail != null
                                            && !carSrc.car_thumbnail.equals("null")) {
                                        carSrc.url = url + carSrc.car_thumbnail;
                                    }
                                    mFavCarList.add(carSrc);
                                }
                                // Same last-page test as the refresh path, using the incremented
                                // mPage.
                                if (page_num == mPage) {
                                    mHasMore = false;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserFavActivity.this, "没有更多数据!", Toast.LENGTH_SHORT)
                                    .show();
                            updateListView();
                            mLoading.setVisibility(View.INVISIBLE);
                            if (mFavCarList.size() == 0) {
                                actionTextView.setEnabled(false);
                                actionTextView.setClickable(false);
                                actionTextView.setVisibility(View.INVISIBLE);
                            }
                            return;
                        }
                        // Rebuilds isSelected for the longer list and clears mIsLoadingMore so the
                        // next page can be requested.
                        updateListView();
                    }

                    @Override
                    public void onGetListError(String errorMessage) {
                        Toast.makeText(UserFavActivity.this, errorMessage, Toast.LENGTH_SHORT)
                                .show();
                        // Rolls back the page counter and clears the guard so the same page is
                        // requested next time.
                        mPage--;
                        mIsLoadingMore = false;
                        mPullToRefreshListView.onRefreshComplete();
                        if (mFavCarList.size() == 0) {
                            actionTextView.setEnabled(false);
                            actionTextView.setClickable(false);
                            actionTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Local load-more: appends the next ten rows from the table, reporting through a toast when
     * nothing is left.
     */
    private void LoadMoreData() {
        mLoading.setVisibility(View.VISIBLE);
        if (!mHasMore) {
            Toast.makeText(UserFavActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        List<FavCar> mList = null;
        if (!mIsLoadingMore && mHasMore) {
            mIsLoadingMore = true;
            mPage++;

            try {
                // Offset skips the pages already shown: with mPage 2 it is (2 - 1) × 10 = 10,
                // giving rows 11 to 20 in collect_id order.
                mList = favCarDao.queryBuilder().orderBy("collect_id", false)
                        .offset((mPage - 1) * 10L).limit(10L).query();
                mLoading.setVisibility(View.INVISIBLE);

                // On SQLException this line is skipped and mList stays null, which the check below
                // reports as no more data; mPage has already been incremented.
                mFavCarList.addAll(mList);

            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (mList == null || mList.size() == 0) {
                Toast.makeText(UserFavActivity.this, "没有更多数据!", Toast.LENGTH_SHORT).show();
                if (mFavCarList.size() == 0) {
                    actionTextView.setEnabled(false);
                    actionTextView.setClickable(false);
                    actionTextView.setVisibility(View.INVISIBLE);
                }
            } else if (mList.size() < 10) {
                // A short page means the table is exhausted, so the next call shows the toast and
                // returns at the top.
                mHasMore = false;
            }

            // Call mPullToRefreshListView.onRefreshComplete() when the
            // refresh has actually finished.
            mPullToRefreshListView.onRefreshComplete();
            // Rebuilds isSelected for the appended rows and releases the load guard.
            updateListView();
        }

    }

    /**
     * Sends the dash-joined car ids to the server and, on success, removes delist from
     * mFavCarList; a blocking progress dialog stays up until either callback dismisses it.
     */
    public void delFav(String car_ids) {
        progressDialog = ProgressDialog.show(this, "请稍等...", "正在删除", true);
        mUserManager.CancelUserCollection(car_ids, null, new OnCancelUserCollectionResponse() {

            @Override
            public void onCancelSuccess() {
                progressDialog.dismiss();
                Toast.makeText(UserFavActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                // delist was filled by the delete action just before this call, so it names the
                // rows the server was asked to drop.
                mFavCarList.removeAll(delist);
                mAdapter.setData(mFavCarList);
                // Indices shift after removal, so every remaining row starts unchecked again.
                isSelected = new HashMap<Integer, Boolean>();
                for (int i = 0; i < mFavCarList.size(); i++) {
                    isSelected.put(i, false);
                }
                if (mFavCarList.size() == 0) {
                    actionTextView.setEnabled(false);
                    actionTextView.setClickable(false);
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                // Returns to the finish state so the checkboxes stay visible and the next tap
                // leaves edit mode.
                actionTextView.setText("完成");
                actionStatus = ACTION_STATUS_FINISH;

            }

            @Override
            public void onCancelError(String errorMessage) {
                // On failure mFavCarList, isSelected and delist are left as they were, and
                // toDeleteNum stays at 0.
                progressDialog.dismiss();
                Toast.makeText(UserFavActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
