/*
 * Shows the user's price-change reminders in a pull-to-refresh list that is loaded page by page,
 * and lets the user cancel one reminder by swiping its row or cancel all of them from the title
 * button. A pull-down, or the delayed auto refresh, goes through refreshData to load page 1.
 * Reaching the last row goes through LoadMoreData to load the next page. Both replies arrive in
 * onDataJsonUpdate or onDataJsonError, where isRefresh, isLoadingMore, hasMore and pageIndex
 * decide whether the reply replaces or extends carSourceDataList. A successful cancel starts a new
 * refresh so the list matches the server.
 */
package com.dalritor.activity.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.SelectCarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshAndSwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindPriceChangeActivity extends BaseActivity implements
		NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, View.OnClickListener {

	private SelectCarSourceListAdapter mPriceChangeAdapter;
	private PullToRefreshAndSwipeMenuListView mPullToRefreshAndSwipeMenuListView;
	private SwipeMenuListView mSwipeMenuListView;
	private LoadingDialog mLoadingDialog;

	private List<CarSource> carSourceDataList;

	/**
	 * Page last requested. It starts at 1, goes up before a load-more request, and goes back down
	 * if that request fails.
	 */
	private int pageIndex = 1;
	private boolean hasMore;
	private boolean isLoadingMore;
	/**
	 * True while the newest request reloads page 1, so its reply replaces the list. LoadMoreData
	 * sets it false and only refreshData sets it back.
	 */
	private boolean isRefresh = true;

	private TextView deleteAllTextView;
	private ImageView nocarImageView;
	private NetDataJson netWork;

	/**
	 * Cancel calls use a separate request object with their own listener, so their replies never
	 * reach the list handlers on this activity.
	 */
	private NetDataJson canclenetWork;

	private View footview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_price_layout);
		EventBus.getDefault().register(this);
		setTitle("调价提醒");
		netWork = new NetDataJson(this);
		mLoadingDialog = new LoadingDialog(this);
		footview = LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		deleteAllTextView = (TextView) findViewById(R.id.right_title);
		deleteAllTextView.setText("清空");
		deleteAllTextView.setOnClickListener(this);
		deleteAllTextView.setVisibility(View.VISIBLE);
		nocarImageView = (ImageView) findViewById(R.id.no_car_id);

		mPullToRefreshAndSwipeMenuListView = (PullToRefreshAndSwipeMenuListView) findViewById(R.id.listview);
		mPullToRefreshAndSwipeMenuListView
				.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshAndSwipeMenuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshAndSwipeMenuListView.setOnRefreshListener(this);
		mPullToRefreshAndSwipeMenuListView.setOnLastItemVisibleListener(this);
		mSwipeMenuListView = mPullToRefreshAndSwipeMenuListView
				.getRefreshableView();

		// The footer is added before setAdapter and removed right after. This makes the list wrap
		// its adapter so that LoadMoreData can add the footer again later.
		mSwipeMenuListView.addFooterView(footview);

		carSourceDataList = new ArrayList<CarSource>();
		mPriceChangeAdapter = new SelectCarSourceListAdapter(this);
		mSwipeMenuListView.setAdapter(mPriceChangeAdapter);
		mSwipeMenuListView.removeFooterView(footview);
		mPriceChangeAdapter.notifyDataSetChanged();
		initSwipeMenu();

		// After 500 ms the pull-down indicator is started, which fires onRefresh and loads the
		// first page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshAndSwipeMenuListView.setRefreshing();
			}
		}, 500);

		canclenetWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) {
				mLoadingDialog.hide();
				Toast.makeText(RemindPriceChangeActivity.this, "取消成功",
						Toast.LENGTH_SHORT).show();
				mPullToRefreshAndSwipeMenuListView.setRefreshing();

			}

			@Override
			public void onDataJsonError(String errorMessage) {
				mLoadingDialog.hide();
				Toast.makeText(RemindPriceChangeActivity.this, errorMessage,
						Toast.LENGTH_SHORT).show();

			}
		});
		canclenetWork.setUrl("/mobile/buy/post-delete-price-change-remind/");
		// 设置点击滑到项处理
		mSwipeMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The menu position indexes carSourceDataList directly, so the car that
						// gets cancelled is the one in the swiped row.
						mLoadingDialog.show();
						canclenetWork.clearMap();
						canclenetWork.addParam("car_ids",
								carSourceDataList.get(position).mId);
						canclenetWork.request("post");
					}
				});
		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the data, such as the loading footer row, open nothing.
				if (position >= carSourceDataList.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(RemindPriceChangeActivity.this,
						CarBuyDetailActivity.class);
				intent.putExtra("typevalue", "" + carSourceDataList.get(position).mId);
				intent.putExtra("type", "remindprice");
				intent.putExtra("from", "pricechange");
				startActivity(intent);
			}
		});

	}

	private void initData() {
		netWork.setUrl("/mobile/buy/get-price-change-list/");

		netWork.addParam("page", pageIndex);
		netWork.request("get");
	}

	/**
	 * Resets paging to page 1 and assumes more pages exist until the reply says otherwise.
	 */
	private void refreshData() {
		isRefresh = true;
		nocarImageView.setVisibility(View.GONE);
		pageIndex = 1;
		hasMore = true;
		initData();

	}
	
	/**
	 * Because the parameter type is Object, this receives every object posted on the default
	 * EventBus on the main thread. It starts a refresh only for objects whose toString is
	 * "remind".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(Object o) {
		if("remind".equals(o.toString())) {
			mPullToRefreshAndSwipeMenuListView.setRefreshing();
		}
	}

	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				SwipeMenuItem cancleItem = new SwipeMenuItem(
						RemindPriceChangeActivity.this);
				cancleItem.setBackground(R.drawable.cancle_bg);
				cancleItem.setTitle("取消提醒");
				cancleItem.setTitleColor(getResources().getColor(
						R.color.text_grey_dark));
				cancleItem.setTitleSize(15);
				// The button width is a fixed share of the screen width. For example, a 1080-pixel
				// screen gives 1080 / 4.6 = 234.78, which is cast to 234 pixels.
				cancleItem.setWidth((int) (screenWidth / 4.6));
				menu.addMenuItem(cancleItem);
			}
		};
		mSwipeMenuListView.setMenuCreator(creator);
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		refreshData();
	}

	@Override
	public void onLastItemVisible() {
		LoadMoreData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (netWork != null)
			netWork.cancelTask();
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void onDataJsonError(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		// Only a failed load-more undoes its page step. For example, if the request for page 3
		// fails, pageIndex returns to 2, and the next scroll to the end asks for page 3 again.
		if (isLoadingMore && !isRefresh) {
			mSwipeMenuListView.removeFooterView(footview);
			pageIndex--;
		}
		isLoadingMore = false;
		mPullToRefreshAndSwipeMenuListView.onRefreshComplete();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		if (isLoadingMore && !isRefresh){
			mSwipeMenuListView.removeFooterView(footview);
		}
		// A page-1 reply drops all earlier rows first, so refreshing never duplicates entries.
		if (isRefresh) {
			carSourceDataList.clear();
			mPriceChangeAdapter.notifyDataSetChanged();
		}
		try {

			JSONArray jsonArray = json.getJSONArray("remind_list");
			// An empty page shows the no-car image and stops without changing hasMore, even during
			// a load-more.
			if (jsonArray.length() == 0) {
				nocarImageView.setVisibility(View.VISIBLE);
				isLoadingMore = false;
				mPullToRefreshAndSwipeMenuListView.onRefreshComplete();
				return;
			}
			getDataFromJsonArray(jsonArray);
			int page_num = json.getInt("total_page");
			// Marks the last page as reached. For example, with total_page 3, once page 3 has
			// loaded, the next scroll to the end only shows the no-more toast.
			if (page_num == pageIndex) {
				hasMore = false;
			}
		} catch (JSONException e) {
			isLoadingMore = false;
			Toast.makeText(RemindPriceChangeActivity.this, "未找到相应数据",
					Toast.LENGTH_SHORT).show();
			mPullToRefreshAndSwipeMenuListView.onRefreshComplete();
			return;
		}
		updateListView();
	}

	public void updateListView() {

		// The refresh indicator and isLoadingMore are reset here only when there is data; the
		// empty branch only shows the image.
		if (carSourceDataList.size() != 0) {
			mPriceChangeAdapter.setData(carSourceDataList);
			mPullToRefreshAndSwipeMenuListView.onRefreshComplete();
			nocarImageView.setVisibility(View.GONE);
			isLoadingMore = false;
		} else {
			nocarImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Turns each reminder object into a CarSource appended to carSourceDataList. Every key read
	 * must be present; otherwise a JSONException ends the loop, and the caller reports it as no
	 * data.
	 */
	private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			CarSource carSrc = new CarSource();

			JSONObject object = jsonArray.getJSONObject(i);

			carSrc.mCity = "";
			carSrc.mTitle = object.getString("title");
			carSrc.mYear = object.getString("year");
			// A mileage given as the text "None" is stored as an empty string.
			carSrc.mMile = object.getString("mile").equals("None") ? ""
					: object.getString("mile");
			carSrc.mPrice = Double.valueOf(object.getString("price"));
			carSrc.mId = object.getInt("car_id");
			carSrc.mThumbnail = object.getString("thumbnail");
			carSrc.hasmodel = object.getString("has_model_detail");
			carSrc.is_certify = object.getBoolean("is_certify");
			carSrc.mSourceType = object.getString("source_type");
			carSrc.mGpjIndex = object.getDouble("gpj_index");
			carSrc.mQsTags = object.getString("qs_tags");
			carSrc.mSource = object.getString("domain");
			carSrc.dealer_category = object.getString("dealer_category");
			carSrc.pubTime = object.getString("pub_time");
			carSrc.brand_zh = object.getString("brand_slug_zh");
			carSrc.model_zh = object.getString("model_slug_zh");
			carSrc.model_detail_zh = object.getString("model_detail_slug_zh");

			carSrc.setBrand(object.getString("brand_slug"));
			carSrc.setModel(object.getString("model_slug"));

			carSrc.mUrl = carSrc.mThumbnail;
			carSourceDataList.add(carSrc);

		}
	}

	/**
	 * Requests the next page when the last row becomes visible. It does nothing if a load-more is
	 * already running or the list is empty, and it shows a toast instead when no pages remain.
	 */
	private void LoadMoreData() {

		if (!hasMore) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isLoadingMore || !hasMore || carSourceDataList.size() <= 0) {
			return;
		}
		// Shows the loading footer and scrolls toward it, then marks the request as a load-more so
		// its reply is appended rather than replacing the list.
		mSwipeMenuListView.addFooterView(footview);
		mSwipeMenuListView.setSelection(mSwipeMenuListView.getBottom());
		isRefresh = false;
		isLoadingMore = true;
		pageIndex++;

		initData();
	}

	@Override
	public void onClick(View v) {
		if (v == deleteAllTextView) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("提示");
			ad.setMessage("确定清空所有提醒？");
			ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mLoadingDialog.show();
					canclenetWork.clearMap();
					// Sending "all" as car_ids asks the cancel endpoint to clear every reminder,
					// and the reply goes to the same listener as a single cancel.
					canclenetWork.addParam("car_ids","all");
					canclenetWork.request("post");

				}
			});

			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			ad.create().show();
		}
	}
}
