/*
 * Lists this device's bargain records in a pull-to-refresh list, fetched from the server one page
 * at a time. Shortly after creation a pull starts by itself; each pull resets to page 1 and
 * replaces the list, while reaching the last row appends the next page behind a loading footer.
 * Both paths send their request through updateData, and the result comes back to onDataJsonUpdate
 * or onDataJsonError. Those callbacks read isRefresh to choose between replacing and appending,
 * then clear the footer and the loading flags. Tapping a row opens CarBuyDetailActivity with that
 * record's car_id.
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
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.BargainRecordAdapter;
import com.dalritor.bean.car.BargainRecord;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BargainRecordActivity extends BaseActivity implements
		NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView pullToRefreshListView;
	private BargainRecordAdapter mBargainRecordAdapter;
	private List<BargainRecord> mBargainRecord;
	private ListView listView;
	private NetDataJson mNetDataJson, addResultNetDataJson;
	private View footView;
	/**
	 * Starts true so onLastItemVisible ignores the end of the list until the first response or
	 * error clears it; it is set again while a next page is loading.
	 */
	public boolean mIsLoadingMore = true;
	/**
	 * Page number starting at 1: refresh resets it to 1 and each load-more adds one.
	 */
	public int mPage;
	/**
	 * Cleared when the server's page_num equals the page just loaded.
	 */
	public boolean mHasMore;
	private ImageView nodataImageView;
	/**
	 * True for a page-1 reload that replaces the list, false for a page that is appended.
	 */
	public boolean isRefresh;
	/**
	 * Lets onRefresh skip the last-updated label on the automatic first pull.
	 */
	boolean isFristLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so these fields already hold these values while the base
		// class's onCreate runs.
		isSendData = true;
		isScrollPage = true;
		action = "my_bargainRecord";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_layout);
		setTitle("砍价记录");
		footView = LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		nodataImageView = (ImageView) findViewById(R.id.no_info);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		mBargainRecord = new ArrayList<BargainRecord>();
		mBargainRecordAdapter = new BargainRecordAdapter(mBargainRecord, this);
		listView = pullToRefreshListView.getRefreshableView();
		// The footer is added before setAdapter and removed right after, so the ListView wraps the
		// adapter in a form that lets onLastItemVisible add and remove the footer later, including
		// on platform versions that accept footers only before the adapter is set.
		listView.addFooterView(footView);
		listView.setAdapter(mBargainRecordAdapter);
		listView.setOnItemClickListener(this);
		listView.removeFooterView(footView);
		listView.setClipToPadding(false);
		mNetDataJson = new NetDataJson(this);
		// The delayed setRefreshing shows the pull indicator and, through onRefresh, sends the
		// first page-1 request.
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
		updateData();
	}

	/**
	 * Cancels any request still running, so a late reply for an earlier page cannot reach the
	 * callbacks, then requests page mPage for this device's code.
	 */
	private void updateData() {
		mNetDataJson.cancelTask();
		mNetDataJson.addParam("page", mPage);
		mNetDataJson.addParam("device_code", GPJApplication.getInstance()
				.getDeviceCode());
		mNetDataJson.setUrl("/mobile/record/get-bargain-records/");
		mNetDataJson.request("get");
	}

	@Override
	public void onLastItemVisible() {
		// Loads only when more pages exist and nothing is in flight; the footer is shown and the
		// list is scrolled to it before the request goes out.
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
			String label = "更新时间:"
					+ DateUtils.formatDateTime(this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
		isFristLoading = false;
		refresh();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the others are shifted by one, so position 3 opens the record
		// at index 2; positions past the end of the data, such as the footer, are ignored.
		if (position != 0 && position - 1 < mBargainRecord.size()) {
			Intent intent = new Intent();
			BargainRecord br = mBargainRecord.get(position - 1);
			if (br != null) {
				intent.setClass(BargainRecordActivity.this,
						CarBuyDetailActivity.class);
				intent.putExtra("typevalue", String.valueOf(br.car_id));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		// Undoes a failed load-more: the footer is removed and mPage steps back, for example from
		// 2 to 1, so the next scroll to the end asks for the same page again.
		if (!isRefresh && mIsLoadingMore) {
			listView.removeFooterView(footView);
			mPage--;
		}
		mIsLoadingMore = false;
		Toast.makeText(BargainRecordActivity.this, errorMessage,
				Toast.LENGTH_SHORT).show();
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
			mNetDataJson = null;
		}
		if (addResultNetDataJson != null) {
			addResultNetDataJson.cancelTask();
			addResultNetDataJson = null;
		}
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		if (!isRefresh && mIsLoadingMore) {
			listView.removeFooterView(footView);
		}
		// A refresh empties the list before parsing, so page 1 replaces the old rows instead of
		// joining them.
		if (isRefresh) {
			mBargainRecord.clear();
			mBargainRecordAdapter.setData(mBargainRecord);
		}

		try {
			JSONObject jsonObject = json.getJSONObject("data");
			JSONArray jsonArray = jsonObject.getJSONArray("bargains");
			// An empty page ends loading here and shows the no-data image; mHasMore keeps its
			// previous value.
			if (jsonArray.length() == 0) {
				mIsLoadingMore = false;
				nodataImageView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onRefreshComplete();
				return;
			}
			// Every field is read with getString or getInt, so a missing key throws and sends the
			// whole response to the catch block, after any rows already added.
			for (int i = 0; i < jsonArray.length(); i++) {
				BargainRecord br = new BargainRecord();
				JSONObject object = jsonArray.getJSONObject(i);
				br.status = object.getString("status");
				br.mile = object.getString("mile");
				br.price = object.getString("price");
				br.month = object.getString("month");
				br.title = object.getString("title");
				br.eval_price = object.getString("eval_price");
				br.year = object.getString("year");
				br.id = object.getInt("id");
				br.pub_time = object.getString("pub_time");
				br.expected_price = object.getString("expected_price");
				br.thumbnail = object.getString("thumbnail");
				br.car_id = object.getInt("car_id");
				br.car_status = object.getString("car_status");
				mBargainRecord.add(br);
			}
			// With page_num 3, loading page 3 sets mHasMore false, and onLastItemVisible then
			// stops requesting.
			int page_num = jsonObject.getInt("page_num");
			if (page_num == mPage) {
				mHasMore = false;
			}
		} catch (JSONException e) {
			mIsLoadingMore = false;
			nodataImageView.setVisibility(View.VISIBLE);
			Toast.makeText(this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		// On success the adapter receives the longer list, and clearing mIsLoadingMore allows the
		// next load-more.
		mBargainRecordAdapter.setData(mBargainRecord);
		pullToRefreshListView.onRefreshComplete();
		mIsLoadingMore = false;
	}

}
