/*
 * Lists the user's loan orders from a remote orders endpoint and, for users in two cities, offers
 * a button that creates a loan order and opens WebViewActivity. The activity is itself the string
 * listener for the list request: onDataJsonUpdate parses the reply into OrderRecord and hands the
 * rows to LoanRecordAdapter. The button path posts with its own NetDataJson, parses LoanOrderData,
 * and passes the order and user ids to gotoLoanPage, which builds the intent.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.adapter.LoanRecordAdapter;
import com.dalritor.data.LoanOrderData;
import com.dalritor.data.OrderRecord;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.GPSUtil;
import com.dalritor.utility.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LoanRecordActivity extends BaseActivity implements NetDataJson.OnStringListener {

	private NetDataJson addResultNetDataJson;
	private NetDataJson mNetDataJson;
	private ListView mListView;
	private LinearLayout nodataImageView;
	private LoanRecordAdapter mLoanRecordAdapter;
	private List<OrderRecord.DataBean> mRecords;
	private Button loan_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isSendData = true;
		isScrollPage = true;
		action = "my_loanRecord";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_layout);
		setTitle("贷款记录");
		nodataImageView = (LinearLayout) findViewById(R.id.no_info);
		mListView = (ListView) findViewById(R.id.listview);
		loan_button = (Button) findViewById(R.id.loan_button);
		String city = Utils.getCityName(getApplicationContext());
		// The button is shown only for these two city names, matching the note in gotoLoanPage;
		// any other city, including an unknown one, hides it.
		if ("苏州".equals(city) || "成都".equals(city)) {
			loan_button.setVisibility(View.VISIBLE);
		} else {
			loan_button.setVisibility(View.GONE);
		}
		loan_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入贷款页面，需要跳转到webView
				getOrderId();
			}

		});
		mRecords = new ArrayList<>();
		mLoanRecordAdapter = new LoanRecordAdapter(mRecords, this);
		mListView.setAdapter(mLoanRecordAdapter);

		// 获取贷款记录
		mNetDataJson = new NetDataJson(this, 1);
		mNetDataJson.setUrl("https://loan.carloan.example/api/v2/loan/orders/");
		mNetDataJson.setUseOtherDomain(true);
		mNetDataJson.request("get");
	}

	private void getOrderId() {
		// A separate listener handles the order-creation reply, so it does not reach this
		// activity's onDataJsonUpdate, which fills the list.
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

			@Override
			public void onDataJsonUpdate(String json) {
				Gson gson = new Gson();
				LoanOrderData loanOrderData = gson.fromJson(json, LoanOrderData.class);
				String order_id = loanOrderData.getData().getOrder_no();
				String user_id = loanOrderData.getData().getUser_id();
				gotoLoanPage(order_id, user_id);

			}

			@Override
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(LoanRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

		}, 1);
		netDataJson.setUrl("https://loan.carloan.example/api/v2/loan/orders/");
		netDataJson.setUseOtherDomain(true);
		// Sends source 2, the same value gotoLoanPage passes on as the "source" extra.
		netDataJson.addParam("source", 2);
		netDataJson.request("post");
	}

	private void gotoLoanPage(String order_id, String user_id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The order number becomes the fragment after "#" in the page address, so order "A1"
		// yields a URL ending in "#A1".
		String url = "https://www.lendingpartner.example/app/index.html#" + order_id;
		intent.putExtra("url", url);
		intent.putExtra("order_id", order_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("vehicle_value", "");
		intent.putExtra("access_ip", GPSUtil.getLocalIpAddress());
		intent.putExtra("source", 2);
		intent.putExtra("content", "贷款买车");
		intent.putExtra("loadType", "post");
		// 目前只有苏州和成都的用户提供贷款页
		intent.putExtra("city", Utils.getCityName(getApplicationContext()));
		startActivity(intent);
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		Toast.makeText(LoanRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the list request if it is still pending, so no reply arrives after the activity
		// is gone.
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
			mNetDataJson = null;
		}
		if (null != addResultNetDataJson) {
			addResultNetDataJson.cancelTask();
			addResultNetDataJson = null;
		}
	}

	@Override
	public void onDataJsonUpdate(String json) {
		Gson gson = new Gson();
		OrderRecord orderRecord = gson.fromJson(json, OrderRecord.class);
		// This local list shadows the field and defaults to empty, so a null reply or null data
		// shows the no-data view instead of failing.
		List<OrderRecord.DataBean> mRecords = new ArrayList<>();
		if (null != orderRecord && null != orderRecord.getData()) {
			mRecords = orderRecord.getData();
		}
		// The no-data view is only ever made visible here, never hidden again.
		if (mRecords.size() == 0) {
			nodataImageView.setVisibility(View.VISIBLE);
		}
		mLoanRecordAdapter.setData(mRecords);
	}

}
