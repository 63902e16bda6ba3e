/*
 * Shows a pull-to-refresh list of car sources, fetched page by page from the filter-car-list
 * endpoint for the current city. onUpdateData starts a fresh request for page 1, and LoadMoreData
 * reuses the same NetDataJson to ask for the next page when the last row becomes visible; both
 * answers arrive in onDataJsonUpdate or onDataJsonError. The flags mPage, mIsLoadingMore, mHasMore
 * and isRefresh are shared across these calls: isRefresh tells the callback whether to clear the
 * list or append to it, and mIsLoadingMore stops a second page request from starting while one is
 * pending. onUpdateData must run before LoadMoreData, because LoadMoreData uses mNetCarSource
 * without creating it.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.MyCareCarListAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.CarSource;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarListActivity extends BaseActivity implements View.OnClickListener, NetDataJson.OnNetDataJsonListener {

	PullToRefreshListView mPullToRefreshListView;

	/**
	 * Rows parsed from every response; cleared on a refresh and appended to on a load-more.
	 */
	public List<CarSource> mCarSourceList;

	public boolean mFirstTime;

	/**
	 * 1-based page last requested; stepped back by one when a load-more fails.
	 */
	public int mPage;

	/**
	 * True while a request is pending. updateListView clears it only after a response that leaves
	 * the list non-empty, so an empty first page keeps load-more blocked.
	 */
	public boolean mIsLoadingMore;

	/**
	 * Becomes false once the server's page_num matches mPage; onUpdateData sets it back to true.
	 */
	public boolean mHasMore;

	private ListView mListView;

	LinearLayout mLoadingLayout;

	private NetDataJson mNetCarSource;

	MyCareCarListAdapter mAdapter;

	private CityData mCityData;

	/**
	 * Chooses the callback's behaviour: true clears the list before parsing, false hides the
	 * bottom loading layout and appends.
	 */
	private boolean isRefresh = true;

	private LoadingDialog loadingDialog;

	ImageView addI;

	View addLayoutV;

	RadioGroup radioG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_carlist);
		initView();
	}

	private void initView() {
		setTitle("我关注的车");
		mCityData = ((GPJApplication) getApplication()).getCityData();
		addI = (ImageView) findViewById(R.id.add);
		addLayoutV = findViewById(R.id.add_layout);
		addI.setOnClickListener(this);

		radioG = (RadioGroup) findViewById(R.id.tab);
		radioG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
			}
		});

		mCarSourceList = new ArrayList<CarSource>();
		mFirstTime = true;
		mPage = 1;
		// Starting as true keeps onLastItemVisible from requesting page 2 before page 1 has
		// arrived.
		mIsLoadingMore = true;
		mHasMore = true;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullToRefreshListView.setRefreshing();
				String label = DateUtils.formatDateTime(MyCarListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onUpdateData();
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				MyCarListActivity.this.LoadMoreData();
			}
		});

		mCarSourceList = new ArrayList<CarSource>();
		mFirstTime = true;
		mPage = 1;
		mIsLoadingMore = true;
		mHasMore = true;

		// The dialog is dismissed by whichever callback answers first, success or error.
		loadingDialog = new LoadingDialog(this, "加载中...");
		loadingDialog.show();

		mAdapter = new MyCareCarListAdapter(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);

		// The detail screen depends on which tab of radioG is checked when the row is tapped, not
		// on the tapped position.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it ;
				if (radioG.getCheckedRadioButtonId() == R.id.radio_left) {
					it = new Intent(MyCarListActivity.this, MyCarDetailHasActivity.class);
				} else {
					it = new Intent(MyCarListActivity.this, MyCarDetailNoActivity.class);
				}
				MyCarListActivity.this.startActivity(it);

			}

		});
		mAdapter.notifyDataSetChanged();
		// First load; the adapter is attached above so the reply has a list to refresh.
		onUpdateData();
	}

	/**
	 * Only a non-empty list ends the pull-to-refresh animation here and re-enables load-more.
	 */
	public void updateListView() {
		if (mCarSourceList.size() != 0) {
			mPullToRefreshListView.onRefreshComplete();
			mIsLoadingMore = false;
		}

	}

	/**
	 * Any request still running is cancelled first, so a late page reply cannot land after the
	 * list has been reset to page 1.
	 */
	public void onUpdateData() {
		isRefresh = true;
		if (mNetCarSource != null) {
			mNetCarSource.cancelTask();
		}
		mPage = 1;
		mHasMore = true;
		mNetCarSource = new NetDataJson(this);
		mNetCarSource.setUrl("/mobile/buy-car/filter-car-list/");
		mNetCarSource.addParam("city", mCityData.mCurrentCity);
		mNetCarSource.addParam("page", mPage);
		mNetCarSource.addParam("mile", "");
		mNetCarSource.request("get");

	}

	/**
	 * The loading layout is shown before the checks, so the early return must hide it again.
	 */
	private void LoadMoreData() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		isRefresh = false;
		if (!mHasMore) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			mLoadingLayout.setVisibility(View.INVISIBLE);
			return;
		}
		// Example: after page 2 has loaded, mIsLoadingMore is false and mHasMore is true, so mPage
		// becomes 3 and the request asks for page 3.
		if (!mIsLoadingMore && mHasMore) {
			mIsLoadingMore = true;
			mPage++;
			mNetCarSource.setUrl("/mobile/buy-car/filter-car-list/");
			mNetCarSource.addParam("city", mCityData.mCurrentCity);
			mNetCarSource.addParam("page", mPage);
			mNetCarSource.addParam("mile", "");

			mNetCarSource.request("get");
		}
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		loadingDialog.dismiss();
		// Rolls back a failed next-page request: a failure on page 3 returns mPage to 2, so the
		// next scroll to the bottom retries page 3. A failed refresh of page 1 changes nothing
		// here.
		if (mPage > 1 && mIsLoadingMore) {
			mPage--;
			mIsLoadingMore = false;
		}
		mLoadingLayout.setVisibility(View.INVISIBLE);
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		loadingDialog.dismiss();
		// The list is cleared even when the reply turns out to be empty or unparsable, so a failed
		// refresh leaves no stale rows.
		if (isRefresh) {
			mCarSourceList.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			mLoadingLayout.setVisibility(View.INVISIBLE);
		}

		try {
			JSONArray jsonArray = json.getJSONArray("car_list");
			// An empty array returns before page_num is read, so mHasMore and mIsLoadingMore keep
			// their values.
			if (jsonArray.length() == 0) {
				Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
				mPullToRefreshListView.onRefreshComplete();
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				CarSource carSrc = new CarSource();
				JSONObject object = jsonArray.getJSONObject(i);
				carSrc.mCity = AssessmentData.getInstance().getCity();
				carSrc.mTitle = object.getString("title");
				carSrc.mYear = object.getString("year");
				// The server sends "None" for an unknown mileage; it is stored as an empty string.
				carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
				carSrc.mPrice = Double.valueOf(object.getString("price"));
				carSrc.mId = object.getInt("id");
				carSrc.mThumbnail = object.getString("thumbnail");
				carSrc.mTime = object.getString("time");
				carSrc.mUrl = carSrc.mThumbnail;
				carSrc.mRecommend = object.getString("recommend");
				mCarSourceList.add(carSrc);

			}

			// Example: with page_num 3, the reply to page 3 sets mHasMore to false, and the next
			// scroll to the bottom only shows the "no more" toast.
			int page_num = json.getInt("page_num");

			if (page_num == mPage) {
				mHasMore = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.onRefreshComplete();
			return;
		}

		updateListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetCarSource != null) {
			mNetCarSource.cancelTask();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// The add button toggles the extra layout between shown and gone.
			addLayoutV.setVisibility(addLayoutV.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}

	}

}
