/*
 * Shows one dealer's profile and a paged, pull-to-refresh list of that dealer's cars, opened with
 * the dealer id, domain, city and province as intent extras. onCreate builds the views, then
 * initView wires the list and tabs, starts the first refresh and fetches the dealer info through a
 * separate request. Each refresh or tab change resets to page 1 and calls updateData, and reaching
 * the last item asks for the next page. Both kinds of list request answer through onDataJsonUpdate
 * or onDataJsonError, which use the shared isRefresh, isLoadingMore, hasMore and pageIndex to
 * append, replace or roll back.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.DealerCat;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.NetDataJson.OnNetDataJsonListener;
import com.dalritor.view.DelearTabView;
import com.dalritor.view.DelearTabView.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class DelearActivity extends BaseActivity implements OnItemClickListener,
		OnNetDataJsonListener, OnRefreshListener<ListView>, OnLastItemVisibleListener {

	
	/**
	 * 租售车源列表内容
	 */
	private List<CarSource> carSourceDataList;

	/**
	 * 租售车源适配器
	 */
	private CarSourceListAdapter carSourceAdapter;

	/**
	 * 网络配置器
	 */
	private NetDataJson netWork;

	/**
	 * 租售车源下拉列表视图
	 */
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * 底部视图
	 */
	private View footView;

	/**
	 * 租售车源页码(用于下啦加载更多)
	 */
	private int pageIndex;

	/**
	 * 下拉列表视图列
	 */
	private ListView listView;

	/**
	 * 标志当前数据是否是刷新后的数据
	 */
	private boolean isRefresh = true;

	/**
	 * 是否正在加载数据,一面重复请求
	 */
	private boolean isLoadingMore;
	
	/**
	 * False once the server's page_num equals the page just loaded, or once suggestions are shown
	 * instead of results; load-more then only shows a toast.
	 */
	private boolean hasMore;

	/**
	 * 当网络原因或者选择城市后,没有对应列表时,图片文件显示视图
	 */
	private ImageView noinfo;

	private String cityName;

	private String provice;
	
	String domain;
	
	private View suggestHeadView;

	int sortindex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These base-class fields are set before super.onCreate, so they already hold these values
		// while the base class's onCreate runs.
		isSendData = true;
		isScrollPage = true;
		action = "detail_sameDealer";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delear);
		
		domain = getIntent().getStringExtra("domain");
		setTitle(domain);
		
		suggestHeadView = LayoutInflater.from(this).inflate(R.layout.suggest_head, null);
		// Consumes clicks on the suggestion header without doing anything.
		suggestHeadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		

		footView = LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
		
		initView();

	}

	private void initView() {

		// The dealer id, city and province come from the intent and are sent with the dealer-info
		// request; dealer_id is also sent with every list request.
		dealer_id = getIntent().getStringExtra("dealer_id");
		cityName = getIntent().getStringExtra("city");
		provice = getIntent().getStringExtra("province");
		
		noinfo = (ImageView) findViewById(R.id.no_info);

		netWork = new NetDataJson(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemVisibleListener(this);

		carSourceDataList = new ArrayList<CarSource>();
		pageIndex = 1;
		// Starts true so load-more stays blocked until the first response clears it.
		isLoadingMore = true;
		hasMore = true;

		carSourceAdapter = new CarSourceListAdapter(this);
		listView = pullToRefreshListView.getRefreshableView();
		
		// Header and footer are added before setAdapter and removed right after, so both start
		// hidden but can be added and removed later.
		listView.addHeaderView(suggestHeadView);
		listView.addFooterView(footView);
		listView.setAdapter(carSourceAdapter);
		listView.setOnItemClickListener(this);
		listView.removeHeaderView(suggestHeadView);
		listView.removeFooterView(footView);
		
		carSourceAdapter.notifyDataSetChanged();
		
		tabV = (DelearTabView) findViewById(R.id.tab);
		tabV.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void sort(DealerCat cat) {
				// Only the key that matches is updated; the other filters keep their values.
				// setRefreshing then fires onRefresh, which reloads from page 1 with the new
				// filter.
				if("year".equals(cat.getKey())) {
					year = cat.getValue();
				}else if ("price".equals(cat.getKey())) {
					price = cat.getValue();
				}else if("sort".equals(cat.getKey())) {
					sort = cat.getValue();
				}
				pullToRefreshListView.setRefreshing();
			}
			
			@Override
			public void brand(String brandName, String brandSlug, String modelname,
					String modelsulg) {
				// Brand and model are filtered by slug, not by display name.
				brand = brandSlug;
				model = modelsulg;
				pullToRefreshListView.setRefreshing();
			}
		});
		
		
		// The first load waits 200 ms and goes through the same pull-to-refresh path as a manual
		// pull.
		listView.postDelayed(new Runnable() {
			public void run() {
				pullToRefreshListView.setRefreshing();
			}
		}, 200);
		
		getDealerInfo();

	}
	
	DelearTabView tabV;
	
	String tel;
	
	private void getDealerInfo() {
		// Uses its own NetDataJson and listener, so this response never reaches the list's
		// onDataJsonUpdate.
		NetDataJson netWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
			
			@Override
			public void onDataJsonUpdate(JSONObject json) {
				try {
					// The dial button is wired only after the phone number has arrived.
					tel = json.getString("phone");
					findViewById(R.id.tel).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
							startActivity(intent);
						}
					});
					
					
					TextView carCountT = (TextView) findViewById(R.id.car_count);
					carCountT.setText(json.getString("all_sell_car_num"));
					
					TextView addressT = (TextView) findViewById(R.id.address);
					addressT.setText(json.getString("address"));
					
					LinearLayout stars = (LinearLayout) findViewById(R.id.star);
					double rate = json.getDouble("rate");
					// Fills whole stars for the integer part of the rate. For example, rate 3.5
					// stars children 0 to 2 and gives child 3 the ban_star image; rate 4 fills
					// children 0 to 3 and adds nothing more.
					for (int j = 0; j < Math.floor(rate); j++) {
						((ImageView) stars.getChildAt(j)).setImageResource(R.drawable.star);
					}
					if (rate > Math.floor(rate)) {
						((ImageView) stars.getChildAt((int) Math.floor(rate))).setImageResource(R.drawable.ban_star);
					}
					
					boolean is_certify = json.getBoolean("is_certify");
					ImageView renzhengI = (ImageView) findViewById(R.id.renzheng);
					renzhengI.setImageResource(is_certify ? R.drawable.dealer_renzheng : R.drawable.delear_weirenzheng);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Kept apart from the block above, so the tabs still get their data when an
				// earlier field is missing.
				try {
					JSONArray jsa = json.getJSONArray("sell_car_num_dict");
					tabV.setData(jsa, json.getString("all_sell_car_num"));
				} catch (JSONException e) {
		
				}
				
				
			}
			
			@Override
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(DelearActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
		
		// A GET request carrying the dealer id, city and province.
		netWork.setUrl("/mobile/api/get-dealer-info/");
		netWork.addParam("dealer_id", dealer_id);
		netWork.addParam("city", cityName);
		netWork.addParam("province", provice);
		netWork.request("get");
	}
	
	
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the list request still in flight and drops the reference.
		if (netWork != null) {
			netWork.cancelTask();
			netWork = null;
		}
	}

	/**
	 * Makes the first refresh skip the last-updated label, because no earlier update exists yet.
	 */
	boolean isFristLoading = true;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isFristLoading) {
			// Records the time of this pull, so the label shows it on the next pull.
			String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
		isFristLoading = false;
		// 下拉刷新
		onUpdateData();
	}

	/**
	 * 下拉时,加载更多数据
	 */
	private void LoadMoreData() {

		// Runs only when no request is in flight and the list already holds items. The footer
		// spinner is shown and the page is advanced before the request; onDataJsonError rolls the
		// page back.
		if (hasMore==false) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		} else if (!isLoadingMore && hasMore && carSourceDataList.size() > 0) {
			listView.addFooterView(footView);
			listView.setSelection(listView.getBottom());

			isRefresh = false;
			isLoadingMore = true;
			pageIndex++;
			updateData();
		}
	}

	private void updateData() {
		
		// Clears the parameters from the previous request, including the dealer-info keys set on
		// this instance.
		netWork.clearMap();
		netWork.setUrl("/mobile/buy/filter-car-list/");
		// Filters still empty are sent as empty strings.
		netWork.addParam("page", pageIndex);
		netWork.addParam("dealer_id", dealer_id);
		netWork.addParam("province", getIntent().getStringExtra("province"));
		netWork.addParam("sort", sort);
		netWork.addParam("brand", brand);
		netWork.addParam("model", model);
		netWork.addParam("year", year);
		netWork.addParam("price", price);
		netWork.request("get");
		
	}

	

	/**
	 * 下拉列表时,更新数据
	 */
	private void onUpdateData() {
		// Hides the no-data image and resets paging before the page-1 request, so the response
		// replaces the list instead of adding to it.
		noinfo.setVisibility(View.GONE);
		isRefresh = true;
		pageIndex = 1;
		hasMore = true;
		updateData();
	}
	
	String sort = "";
	String year = "";
	String price = "";
	String brand = "";
	String model = "";
	String dealer_id;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores position 0 and rows whose view has no CarSource tag under tag_second, such as
		// header or footer rows.
		if(position == 0 || view.getTag(R.id.tag_second) == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, CarBuyDetailActivity.class);
		intent.putExtra("typevalue", String.valueOf(((CarSource) view.getTag(R.id.tag_second)).mId));
		intent.putExtra("type", "domain");
		intent.putExtra("from", from);
		startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		LoadMoreData();
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		// Only a failed load-more removes the footer and steps pageIndex back, so the same page is
		// fetched again next time.
		if (isLoadingMore && !isRefresh) {
			listView.removeFooterView(footView);
			pageIndex--;
		}
		isLoadingMore = false;
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		// The footer spinner belongs only to load-more requests.
		if (isLoadingMore && !isRefresh) {
			listView.removeFooterView(footView);
		}
		// A refresh drops the old rows and any suggestion header before the new rows are parsed.
		if (isRefresh) {
			carSourceDataList.clear();
			listView.removeHeaderView(suggestHeadView);
			carSourceAdapter.notifyDataSetChanged();
		}


		try {
			JSONArray jsonArray = json.getJSONArray("car_list");
			// An empty car_list falls back to suggest_list; if both are empty, the no-data image
			// is shown and the list stays cleared.
			if (jsonArray.length() == 0) {
				JSONArray suggestJsonArray = json.getJSONArray("suggest_list");
				if (suggestJsonArray.length() == 0) {
					Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
					noinfo.setVisibility(View.VISIBLE);
					isLoadingMore = false;
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				// Suggestions are shown under the suggestion header as one final page, so
				// load-more is turned off.
				isLoadingMore = false;
				hasMore = false;
				pullToRefreshListView.onRefreshComplete();
				listView.addHeaderView(suggestHeadView);
				getDataFromJsonArray(suggestJsonArray);
				updateListView();
				return;
			}
			getDataFromJsonArray(jsonArray);
			int page_num = json.getInt("page_num");
			// For example, with page_num 3, loading page 3 sets hasMore to false.
			if (page_num == pageIndex) {
				hasMore = false;
			} 
		} catch (JSONException e) {
			// A missing or malformed field ends the refresh, and rows parsed before the error are
			// not shown.
			Toast.makeText(this, "未找到相应数据", Toast.LENGTH_SHORT).show();
			isLoadingMore = false;
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		updateListView();
	}

	private void updateListView() {
		// An empty list shows the no-data image and leaves isLoadingMore unchanged.
		if (carSourceDataList.size() != 0) {
			carSourceAdapter.setData(carSourceDataList);
			pullToRefreshListView.onRefreshComplete();
			isLoadingMore = false;
		} else {
			noinfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否是多城市
	 * 
	 * @return
	 */
	private boolean isMoreCity() {
		
		// Returns true when a province is given, or when the comma-separated city holds more than
		// one name. For example, "a,b" gives true and "a" gives false.
		if (TextUtils.isEmpty(provice)) {
			String[] citys = cityName.split(",");
			if (citys.length > 1) {
				return true;
			}
		}else {
			return true;
		}
		return false;
	}

	private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			CarSource carSrc = new CarSource();
			JSONObject object = jsonArray.getJSONObject(i);
			carSrc.mCity = cityName;
			// The per-row city is read only when several cities can appear or when more than one
			// list header is present, as the suggestion header can make.
			if (isMoreCity()|| listView.getHeaderViewsCount() > 1) {
				carSrc.newCity = object.getString("city");
			}
			carSrc.mTitle = object.getString("title");
			carSrc.mYear = object.getString("year");
			// A mile value of "None" becomes an empty string.
			carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
			carSrc.mPrice = Double.valueOf(object.getString("price"));
			carSrc.mId = object.getInt("id");
			carSrc.mThumbnail = object.getString("thumbnail");
			carSrc.mTime = object.getString("time");
			carSrc.hasmodel = object.getString("has_model_detail");
			carSrc.pub_timestamp = object.getString("pub_timestamp");
			carSrc.isactive = object.getBoolean("seller_active");
			carSrc.mSourceType = object.getString("source_type");
			carSrc.mGpjIndex = object.getDouble("gpj_index");
			carSrc.mQsTags = object.getString("qs_tags");
			carSrc.mSource = object.getString("domain");
			carSrc.is_certify = object.getBoolean("is_certify");
			carSrc.pubTime = object.getString("pub_time");
			carSrc.brand_zh = object.getString("brand_slug_zh");
			carSrc.model_zh = object.getString("model_slug_zh");
			carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
			carSrc.cs_clean = object.getBoolean("cs_clean");
			carSrc.origin_price = object.getString("origin_price");
			carSrc.lowest_price = object.getString("lowest_price");
			carSrc.last_price = object.getString("last_price");
			carSrc.setBrand(object.getString("brand_slug"));
			carSrc.setModel(object.getString("model_slug"));
			// The thumbnail URL also serves as the item's URL.
			carSrc.mUrl = carSrc.mThumbnail;
			carSourceDataList.add(carSrc);
		}
	}

}
