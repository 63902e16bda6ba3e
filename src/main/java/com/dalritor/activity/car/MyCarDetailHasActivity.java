/*
 * Shows a three-page car detail screen in a ViewPager: the first two pages hold WebViews loading
 * the same fixed page, and the third lists new-car configuration rows built from a network
 * response. A row of tab views under R.id.tab mirrors the pager. Clicking tab child i moves the
 * pager to index i, and each page selection restyles the tabs through setTab. onCreate runs
 * initView, which wires views, tabs and the pager before getData sends the GET request whose
 * callback fills the third page. onDestroy cancels that request.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.SimplePageAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarDetailHasActivity extends BaseActivity {

	ViewPager pager;
	SimplePageAdapter pagerAdapter;
	LayoutInflater mLayoutInflater;
	/**
	 * Inflated from the same layout as transactionDetailsWebV, so each of the two pages has its
	 * own WebView with the id webView.
	 */
	View priceWebV;
	View transactionDetailsWebV;
	View newCarView;
	LinearLayout tabV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar_detail_has);
		initView();
	}

	/**
	 * The inflater must be set first because every inflate below, and bindNewCarView later, uses
	 * it. getData runs last so that the views its callback fills already exist.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		tabV = (LinearLayout) findViewById(R.id.tab);
		priceWebV = mLayoutInflater.inflate(R.layout.mycar_web_in_paper, null);
		transactionDetailsWebV = mLayoutInflater.inflate(
				R.layout.mycar_web_in_paper, null);
		newCarView = mLayoutInflater.inflate(R.layout.mycar_newcar_in_pager,
				null);
		pager = (ViewPager) findViewById(R.id.page);
		pagerAdapter = new SimplePageAdapter(priceWebV, transactionDetailsWebV,
				newCarView);
		pager.setAdapter(pagerAdapter);
		// Page indices match tab child indices, so selecting page 2 highlights the third child
		// under R.id.tab.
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
		initPriceWebView();
		initTransactionDetailsWebView();
		initNewCarView();
		initTab();
		// ViewPager does not report the page shown at start to onPageSelected, so the first tab is
		// highlighted here by hand.
		setTab(0);
		getData();
	}

	/**
	 * Configures the WebView on priceWebV, the first pager page. LOAD_CACHE_ELSE_NETWORK serves
	 * cached content even when it is stale, and a background colour of 0 is fully transparent.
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

	/**
	 * Applies the same settings and URL to the WebView on transactionDetailsWebV, the second pager
	 * page.
	 */
	private void initPriceWebView() {
		WebView webview = (WebView) transactionDetailsWebV
				.findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
		webview.setBackgroundColor(0); // 设置背景色
		webview.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认为utf-8
		webview.loadUrl("https://www.baidu.com");
	}

	private LinearLayout new_car_details;
	private ImageView no_new_info;

	/**
	 * new_car_details receives the rows built by bindNewCarView, and no_new_info is a placeholder
	 * image whose visibility depends on whether any rows arrived.
	 */
	private void initNewCarView() {
		new_car_details = (LinearLayout) newCarView
				.findViewById(R.id.new_car_details);
		no_new_info = (ImageView) newCarView.findViewById(R.id.no_new_info);
	}

	NetDataJson mNetCarDetail;

	/**
	 * Sends a GET to the car detail path with car_id as a parameter. On success only the
	 * "car_data" object is passed on; if it is missing, the JSONException is printed and the page
	 * keeps its layout state. The error callback does nothing.
	 */
	private void getData() {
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
		// Each object in "params", then each in "configs", becomes one group of rows. A "para_cat"
		// key adds a title row straight to list, while every other key is buffered in descList and
		// appended after the object's keys are done, so the title precedes its entries whatever
		// order keys() returns. For example, {"engine":"2.0T","para_cat":"Basics"} yields the
		// title "Basics", then the row engine / 2.0T.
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
					// toString turns numbers and booleans into text, so a value of 5 shows as "5".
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
			// Rows are appended after whatever new_car_details already holds. removeView only has
			// an effect on a view that is already its child.
			for (View v : list) {
				new_car_details.removeView(v);
				new_car_details.addView(v);
			}
			// The placeholder shows only when both arrays are empty. Any exception above skips
			// this, leaving its visibility unchanged, and is only logged.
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
	 * index is copied into a final local so each listener keeps its own child position.
	 * setCurrentItem then leads to onPageSelected and setTab when the page actually changes.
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
	 * Every tab child must contain views with the ids line and text, or the lookups return null
	 * and the calls below throw. An index outside the child count leaves all tabs in the
	 * unselected style.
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
		// Cancels the detail request if getData created it.
		super.onDestroy();
		if (mNetCarDetail != null) {
			mNetCarDetail.cancelTask();
		}
	}
}
