/*
 * Shows a three-page car screen with the same pager and tab wiring. The pages are a WebView, a
 * list of recommended cars under a price-range header, and the new-car configuration rows.
 * onCreate creates the empty car list and reads the city data from the application object before
 * initView, because the recommendation callback fills mCarSourceList and reads
 * mCityData.mCurrentCity. Two GET requests are sent. The car detail response feeds bindNewCarView,
 * and the buy-price response feeds the list adapter and the header price texts. The class listens
 * for clicks on the "more" button, but its switch has only a default branch, so a click does
 * nothing.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.adapter.SimplePageAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarDetailNoActivity extends BaseActivity implements
		View.OnClickListener {

	ViewPager pager;
	SimplePageAdapter pagerAdapter;
	LayoutInflater mLayoutInflater;
	View priceWebV;
	View recommendV;
	View newCarView;
	LinearLayout tabV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar_detail_no);
		// Must exist before initView, since getRecommendData's callback clears and refills this
		// list.
		mCarSourceList = new ArrayList<CarSource>();
		mCityData = ((GPJApplication) getApplication()).getCityData();
		initView();
	}

	/**
	 * The recommendation view is set up before either request is sent, because the callbacks write
	 * to mAdapter and the header TextViews.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		tabV = (LinearLayout) findViewById(R.id.tab);
		priceWebV = mLayoutInflater.inflate(R.layout.mycar_web_in_paper, null);
		recommendV = mLayoutInflater.inflate(R.layout.mycar_recommend_in_pager,
				null);
		newCarView = mLayoutInflater.inflate(R.layout.mycar_newcar_in_pager,
				null);
		pager = (ViewPager) findViewById(R.id.page);
		pagerAdapter = new SimplePageAdapter(priceWebV, recommendV, newCarView);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		initRecommendView();
		initTransactionDetailsWebView();
		initNewCarView();
		getNewCarData();
		getRecommendData();
		initTab();
		setTab(0);
	}

	/**
	 * Configures the WebView on priceWebV, the first pager page, with a stale-cache-first mode,
	 * JavaScript on, a transparent background and UTF-8 as the default encoding.
	 */
	private void initTransactionDetailsWebView() {
		WebView webview = (WebView) priceWebV.findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
		webview.setBackgroundColor(0); // 设置背景色
		webview.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认为utf-8
		webview.loadUrl("https://www.baidu.com");
	}

	ListView mListView;
	public List<CarSource> mCarSourceList;
	CarSourceListAdapter mAdapter;
	View headV;
	TextView private_party_priceT;
	TextView dealer_priceT;
	TextView cpo_priceT;
	Button moreB;
	public CityData mCityData;

	/**
	 * The header is added before setAdapter because older ListView versions reject addHeaderView
	 * once an adapter is set. The header counts as row 0, so item positions are shifted by one.
	 */
	private void initRecommendView() {
		mListView = (ListView) recommendV.findViewById(R.id.listview);
		headV = mLayoutInflater.inflate(R.layout.head_used_car_ass_result,
				null);
		mAdapter = new CarSourceListAdapter(this);
		mListView.addHeaderView(headV);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		mAdapter.notifyDataSetChanged();
		moreB = (Button) recommendV.findViewById(R.id.more);
		moreB.setOnClickListener(this);
		// The three header TextViews receive the price ranges written by initPriceView.
		cpo_priceT = (TextView) headV.findViewById(R.id.cpo_price);
		dealer_priceT = (TextView) headV.findViewById(R.id.dealer_price);
		private_party_priceT = (TextView) headV
				.findViewById(R.id.private_party_price);
	}

	NetDataJson mNetCarSource;

	/**
	 * Parses "re_cars" into CarSource objects. The list is cleared first, so a new response
	 * replaces the old entries instead of appending to them. The adapter gets the full list, and
	 * only then are the header prices bound.
	 */
	private void getRecommendData() {
		NetDataJson mNetCarSource = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

					@Override
					public void onDataJsonUpdate(JSONObject json) {
						try {
							JSONArray jsonArray = json
									.getJSONArray("re_cars");
							mCarSourceList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								CarSource carSrc = new CarSource();
								JSONObject object = jsonArray.getJSONObject(i);
								// The city comes from the application's current city, not from the
								// response.
								carSrc.mCity = mCityData.mCurrentCity;
								carSrc.mTitle = object.getString("title");
								carSrc.mYear = object.getString("year");
								// A mile value of "None" is stored as an empty string; any other
								// value is kept as sent.
								carSrc.mMile = object.getString("mile").equals(
										"None") ? "" : object.getString("mile");
								// If the price string is not numeric, Double.valueOf throws
								// NumberFormatException, which is not a JSONException and so has
								// its own handler below.
								carSrc.mPrice = Double.valueOf(object
										.getString("price"));
								carSrc.mId = object.getInt("id");
								carSrc.mThumbnail = object
										.getString("thumbnail");
								carSrc.mTime = object.getString("time");
								carSrc.mRecommend = "N";
								// The item URL is the thumbnail address, and every recommended
								// entry is marked "N".
								carSrc.mUrl = carSrc.mThumbnail;
								carSrc.mFlag = object.getString("flag");
								mCarSourceList.add(carSrc);
							}
							mAdapter.setData(mCarSourceList);
							// 绑定价格区间
							initPriceView(json.getJSONObject("price_data"));
						} catch (JSONException e) {
							// If parsing throws partway, setData and initPriceView are both
							// skipped, and a toast is shown instead.
							e.printStackTrace();
							Toast.makeText(MyCarDetailNoActivity.this, "未找到相应数据",
									Toast.LENGTH_SHORT).show();
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Toast.makeText(MyCarDetailNoActivity.this, "未找到相应数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onDataJsonError(String errorMessage) {
					}
				});
		// The query parameters are fixed values and do not depend on the screen's input.
		String url = "/mobile/eval/buy-price/";
		mNetCarSource.setUrl(url);
		mNetCarSource.addParam("brand", "bmw");
		mNetCarSource.addParam("model", "bmw-1");
		mNetCarSource.addParam("year", "2013");
		mNetCarSource.addParam("city", "南京");
		mNetCarSource.request("get");
	}

	/**
	 * Each range is built as min + "万-" + max + "万", so a min of 10.5 and a max of 12 show as
	 * "10.5万-12万". A missing key stops at that point: texts set earlier keep their new values, and
	 * later ones stay unchanged.
	 */
	private void initPriceView(JSONObject jo) {
		try {
			private_party_priceT.setText(jo.getString("min_private_party_price")
					+ "万-" + jo.getString("max_private_party_price") + "万");
			dealer_priceT.setText(jo.getString("min_dealer_price") + "万-"
					+ jo.getString("max_dealer_price") + "万");
			cpo_priceT.setText(jo.getString("min_cpo_price") + "万-"
					+ jo.getString("max_cpo_price") + "万");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Container and placeholder image for the new-car page, bound by initNewCarView.
	 */
	private LinearLayout new_car_details;
	private ImageView no_new_info;

	private void initNewCarView() {
		new_car_details = (LinearLayout) newCarView
				.findViewById(R.id.new_car_details);
		no_new_info = (ImageView) newCarView.findViewById(R.id.no_new_info);
	}

	NetDataJson mNetCarDetail;

	/**
	 * Sends a GET to the car detail path with car_id and passes the "car_data" object to
	 * bindNewCarView. A missing "car_data" is only printed, and the error callback does nothing.
	 */
	private void getNewCarData() {
		String mProductId = "234346";
		String query = "?car_id=" + mProductId;
		mNetCarDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) {
				try {
					bindNewCarView(json.getJSONObject("car_data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDataJsonError(String errorMessage) {
			}
		});
		mNetCarDetail.setUrl("/mobile/buy/car/detail/");
		mNetCarDetail.addParam("car_id", mProductId);
		mNetCarDetail.request("get");
	}

	// 绑定新车配置View
	private void bindNewCarView(JSONObject jsonProduct) {
		// Builds one group of rows per object in "params", then in "configs". A "para_cat" value
		// becomes the group's title row, placed before the key/value rows buffered in descList,
		// whatever order the keys come in.
		try {
			List<View> list = new ArrayList<View>();
			JSONArray paramsArray = jsonProduct.getJSONArray("params");
			JSONArray configsArray = jsonProduct.getJSONArray("configs");
			for (int i = 0; i < paramsArray.length(); i++) {
				List<View> descList = new ArrayList<View>();
				JSONObject pJson = paramsArray.getJSONObject(i);
				for (@SuppressWarnings("unchecked")
				Iterator<String> it = pJson.keys(); it.hasNext();) {
					String key = it.next();
					String value = pJson.get(key).toString();
					if (key.equals("para_cat")) {
						View titleView = mLayoutInflater.inflate(
								R.layout.car_details_new_item_title, null);
						TextView txt = (TextView) titleView
								.findViewById(R.id.txt);
						txt.setText(value);
						list.add(titleView);
						continue;
					}
					View descView = mLayoutInflater.inflate(
							R.layout.car_details_new_item_desc, null);
					TextView title_txt = (TextView) descView
							.findViewById(R.id.title_txt);
					TextView desc_txt = (TextView) descView
							.findViewById(R.id.desc_txt);
					title_txt.setText(key);
					desc_txt.setText(value);
					descList.add(descView);
				}
				list.addAll(descList);
			}
			for (int i = 0; i < configsArray.length(); i++) {
				List<View> descList = new ArrayList<View>();
				JSONObject pJson = configsArray.getJSONObject(i);
				for (@SuppressWarnings("unchecked")
				Iterator<String> it = pJson.keys(); it.hasNext();) {
					String key = it.next();
					String value = pJson.get(key).toString();
					if (key.equals("para_cat")) {
						View titleView = mLayoutInflater.inflate(
								R.layout.car_details_new_item_title, null);
						TextView txt = (TextView) titleView
								.findViewById(R.id.txt);
						txt.setText(value);
						list.add(titleView);
						continue;
					}
					View descView = mLayoutInflater.inflate(
							R.layout.car_details_new_item_desc, null);
					TextView title_txt = (TextView) descView
							.findViewById(R.id.title_txt);
					TextView desc_txt = (TextView) descView
							.findViewById(R.id.desc_txt);
					title_txt.setText(key);
					desc_txt.setText(value);
					descList.add(descView);
				}
				list.addAll(descList);
			}
			// New rows go after any children new_car_details already holds; removeView only
			// affects a view that is already its child.
			for (View v : list) {
				new_car_details.removeView(v);
				new_car_details.addView(v);
			}
			// The placeholder appears only when both arrays are empty; an exception anywhere above
			// is logged and leaves it as it was.
			if (paramsArray.length() <= 0 && configsArray.length() <= 0) {
				no_new_info.setVisibility(View.VISIBLE);
			} else {
				no_new_info.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Utils.LogE("解析新车配置异常：" + e);
		}
	}

	/**
	 * Tab child i moves the pager to page i, and the resulting onPageSelected call restyles the
	 * tabs.
	 */
	private void initTab() {
		for (int i = 0; i < tabV.getChildCount(); i++) {
			final int index = i;
			View childV = tabV.getChildAt(i);
			childV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
		}
	}

	/**
	 * Highlights the child at index and resets all others. Each child needs views with the ids
	 * line and text.
	 */
	private void setTab(int index) {
		for (int i = 0; i < tabV.getChildCount(); i++) {
			View childV = tabV.getChildAt(i);
			View picI = childV.findViewById(R.id.line);
			TextView nameT = (TextView) childV.findViewById(R.id.text);
			if (i == index) {
				picI.setVisibility(View.VISIBLE);
				nameT.setTextColor(getResources().getColor(R.color.nav_bg_color));
			} else {
				picI.setVisibility(View.GONE);
				nameT.setTextColor(getResources().getColor(
						R.color.text_title_color));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the new-car detail request if it was created. The buy-price request object is
		// held only in a local variable, so this method does not reach it.
		if (mNetCarDetail != null) {
			mNetCarDetail.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so every click, including one on moreB, falls through
		// with no action.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
