/*
 * Lets the user pick one of five refund reasons for a deposit, shows the refundable amount, and
 * posts the refund request. initView wires the five reason rows so that selectPosition always
 * points at the checked row, which postRefundOrder later reads. initData reads type and car_id and
 * then fetches the amount with getPayPrices. A successful submit returns REFUND_SUCC to the caller
 * and finishes. onDestroy cancels whichever of the two requests exists.
 */
package com.dalritor.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity
{
	/**
	 * The three arrays are indexed 0..4 in step; slot 4 of mReason is the free-text EditText, and
	 * the others hold fixed reason labels.
	 */
	private ImageView[] mCheckImg = new ImageView[5];
	private TextView[] mReason = new TextView[5];
	private LinearLayout[] mResaonLl = new LinearLayout[5];
	private LoadingDialog mLoadingDialog;
	private NetDataJson mNetDataJson;
	private TextView mMoney;
	private int id;
	private String mType;
	private NetDataJson mGetPriceNetDataJson;
	/**
	 * Starts at 0, so submitting without tapping a row sends the first reason's label.
	 */
	private int selectPosition;
	private TextView mReasonTv;

	public static final int REFUND_SUCC = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		setTitle("订金退款申请");
		initView();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		if (null != mNetDataJson)
		{
			mNetDataJson.cancelTask();
		}
		if (null != mGetPriceNetDataJson)
		{
			mGetPriceNetDataJson.cancelTask();
		}
		super.onDestroy();
	}

	private void initData()
	{
		Intent intent = getIntent();
		if (null != intent)
		{
			mType = intent.getStringExtra("type");
			// id is 0 when the intent has no "car_id"; it is used both as a request parameter and
			// as the key into the price response.
			id = intent.getIntExtra("car_id", 0);
		}
		getPayPrices();
	}

	private void initView()
	{
		mLoadingDialog = new LoadingDialog(this);
		mResaonLl[0] = (LinearLayout) findViewById(R.id.reason_ll1);
		mResaonLl[1] = (LinearLayout) findViewById(R.id.reason_ll2);
		mResaonLl[2] = (LinearLayout) findViewById(R.id.reason_ll3);
		mResaonLl[3] = (LinearLayout) findViewById(R.id.reason_ll4);
		mResaonLl[4] = (LinearLayout) findViewById(R.id.reason_ll5);
		mCheckImg[0] = (ImageView) findViewById(R.id.check_img1);
		mCheckImg[1] = (ImageView) findViewById(R.id.check_img2);
		mCheckImg[2] = (ImageView) findViewById(R.id.check_img3);
		mCheckImg[3] = (ImageView) findViewById(R.id.check_img4);
		mCheckImg[4] = (ImageView) findViewById(R.id.check_img5);
		mReason[0] = (TextView) findViewById(R.id.reason1);
		mReason[1] = (TextView) findViewById(R.id.reason2);
		mReason[2] = (TextView) findViewById(R.id.reason3);
		mReason[3] = (TextView) findViewById(R.id.reason4);
		mReason[4] = (EditText) findViewById(R.id.refund_reason);
		mReasonTv = (TextView) findViewById(R.id.refund_reason_tv);

		mMoney = (TextView) findViewById(R.id.money);
		for (int i = 0; i < 5; i++)
		{
			// Copy of i for the listener, since it must capture a final value.
			final int index = i;
			mResaonLl[i].setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						selectPosition = index;
						// The free-text field and its label show only while row 4 is selected.
						if (selectPosition == 4)
						{
							mReasonTv.setVisibility(View.VISIBLE);
							mReason[4].setVisibility(View.VISIBLE);
						}
						else
						{
							mReasonTv.setVisibility(View.GONE);
							mReason[4].setVisibility(View.GONE);
						}
						// Exactly one check image is selected at a time, the one at index.
						for (int j = 0; j < 5; j++)
						{
							if (j != index)
							{
								mCheckImg[j].setSelected(false);
							}
							else
							{
								mCheckImg[j].setSelected(true);
							}
						}
					}
				});
		}

		findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					postRefundOrder();

				}
			});
	}

	private void postRefundOrder()
	{
		// For rows 0–3 this is the label text; for row 4 it is what the user typed. If it is
		// empty, a tip is shown and nothing is sent.
		CharSequence reason = mReason[selectPosition].getText();
		if (TextUtils.isEmpty(reason))
		{
			showTips(2, "请填写退款原因");
			return;
		}

		mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener()
			{

				@Override
				public void onDataJsonUpdate(JSONObject json)
				{
					mLoadingDialog.dismiss();
					showTips(1, "退款提交成功");
					// REFUND_SUCC is the result code the calling screen receives after a
					// successful submit.
					setResult(REFUND_SUCC);
					finish();

				}

				@Override
				public void onDataJsonError(String errorMessage)
				{
					showTips(4, errorMessage);
					mLoadingDialog.dismiss();
				}
			});
		mNetDataJson.addParam("id", id);
		mNetDataJson.addParam("type", mType);
		mNetDataJson.addParam("reason", reason.toString());
		mNetDataJson.setUrl("/mobile/record/post-apply-refund-order/");
		mNetDataJson.request("post");
		mLoadingDialog.show();
	}

	private void getPayPrices()
	{
		mGetPriceNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener()
			{

				@Override
				public void onDataJsonUpdate(JSONObject json)
				{
					mLoadingDialog.dismiss();
					JSONObject jsonObject;
					try
					{
						jsonObject = json.getJSONObject("data");
						if (null != jsonObject && jsonObject.length() != 0)
						{
							// The "data" object is keyed by the id as a string, and the value is
							// divided by 100.0, e.g. 50000 displays as "500.0". An empty object
							// leaves the text unchanged, and a missing key is logged.
							mMoney.setText((jsonObject.getInt(id + "") / 100.0) + "");
						}
					}
					catch (JSONException e)
					{
						Utils.LogD("onDataJsonUpdate JSONException " + e.getMessage());
					}
				}

				@Override
				public void onDataJsonError(String errorMessage)
				{
					mLoadingDialog.dismiss();
				}
			});
		mLoadingDialog.show();
		// Only "car_ordered_record" sends car_ids; any other type, including null, sends
		// promo_car_ids with type "promo_car_ordered_record".
		if ("car_ordered_record".equals(mType))
		{
			mGetPriceNetDataJson.addParam("car_ids", id);
			mGetPriceNetDataJson.addParam("type", "car_ordered_record");
		}
		else
		{
			mGetPriceNetDataJson.addParam("promo_car_ids", id);
			mGetPriceNetDataJson.addParam("type", "promo_car_ordered_record");
		}
		mGetPriceNetDataJson.setUrl("/mobile/pay/get-pay-prices/");
		mGetPriceNetDataJson.request("get");
	}
}
