/*
 * Lets the user add a car to their garage by picking a city, a car model and a registration month
 * and typing the mileage, then posting them to the add-my-car endpoint. The city and model pickers
 * are started for a result, and onActivityResult routes each reply back by its request code. A
 * returned model goes to onBrandSelceted, which stores the slugs, builds a new date dialog limited
 * to that model's years and opens it. The submit button checks the inputs in order before the
 * POST, and the network callbacks close the loading dialog and report the outcome.
 */
package com.dalritor.activity.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.bean.DataManager;
import com.dalritor.constant.Const;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.view.DatePickerDialog;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONObject;

public class ChooseLikeCarActivity extends BaseActivity implements
        View.OnClickListener, NetDataJson.OnNetDataJsonListener {

	/**
	 * Request codes that let onActivityResult tell the city picker's reply apart from the model
	 * picker's reply.
	 */
	private final int REQUEST_CITY_FRAGMENT = 1, REQUEST_BRAND = 2;

	private Button mBtnSure;
	private TextView mTxtBrand, mTxtDate,cityT;
	private EditText mEdtMile;
	private String mMile;

	private DatePickerDialog dateDialog;

	private NetDataJson netWork;

	private String minyear, maxyear;
	/**
	 * The brand, model and detail fields come from the model picker's result and are passed back
	 * to it on the next open so it can show the current choice; mYear and mMonth are set only by
	 * the date dialog callback.
	 */
	private String mBrandName, mModelName, mModelDetailName, mModelSlug, mBrandSlug, mModelDetailSlug, mModelThumbnail, mYear, mMonth;

	private CityData mCityData;

	/**
	 * Sent as is_default and read from the launching intent, defaulting to true; when true, a
	 * successful save also refreshes the home fragment and sends a broadcast.
	 */
	private boolean isdefalut = true;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_like_car);
		loadingDialog = new LoadingDialog(this);
		isdefalut = getIntent().getBooleanExtra("isdefalut", true);
		mCityData = GPJApplication.getInstance().getCityData();
		setTitle("选择爱车");
		initView();
	}

	private void initView() {
		netWork = new NetDataJson(ChooseLikeCarActivity.this);
		mBtnSure = (Button) findViewById(R.id.button);
		mTxtBrand = (TextView) findViewById(R.id.txt_model);
		mTxtDate = (TextView) findViewById(R.id.txt_year);
		mEdtMile = (EditText) findViewById(R.id.editText);
		cityT = (TextView)findViewById(R.id.txt_city);
		// A city saved in the "user_city" preferences takes priority; otherwise the application's
		// current city is shown.
		String user_city = getSharedPreferences("user_city", Context.MODE_PRIVATE).getString("city", "");
		if (TextUtils.isEmpty(user_city)) {
			cityT.setText(mCityData.mCurrentCity);
		} else {
			cityT.setText(user_city);
		}
		
		cityT.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mTxtBrand.setOnClickListener(this);
		mTxtDate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cityT) {
			Intent intent = new Intent();
			intent.putExtra("needProvince", false);
			intent.setClass(ChooseLikeCarActivity.this, CityActivity.class);
			startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
		} else if (v == mTxtBrand) {
			// The model picker opens only once DataManager reports that its data has loaded.
			if (!DataManager.getInstance().getLoadingDataSuccess()) {
				Toast.makeText(this, "数据未加载成功,请检查网络是否连接!",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(ChooseLikeCarActivity.this,
						CategoryActivity.class);
				intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
				intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
				intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
				intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
				intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
				intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
				intent.putExtra("needModelDetailFragment", true);
				startActivityForResult(intent, REQUEST_BRAND);
			}
		} else if (v == mTxtDate) {
			if (TextUtils.isEmpty(mTxtBrand.getText().toString())
					|| mTxtBrand.getText().toString().equals("请选择")) {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
			} else {
				// dateDialog and maxyear are both assigned in onBrandSelceted, so until a model
				// with year data has been chosen this shows the loading message.
				if (dateDialog != null && maxyear != null) {
					dateDialog.show();
				} else {
					Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == mBtnSure) {
			// Checks run in the order model, date, mileage; the first one that fails shows its
			// toast and nothing is sent.
			if (TextUtils.isEmpty(mTxtBrand.getText().toString())
					|| mTxtBrand.getText().toString().equals("请选择")) {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mTxtDate.getText().toString())
					|| "请选择".equals(mTxtDate.getText().toString()))
				Toast.makeText(this, "请选择上牌时间!", Toast.LENGTH_SHORT).show();
			else {
				mMile = mEdtMile.getText().toString();
				Double result = -1d;
				if (TextUtils.isEmpty(mMile)) {
					Toast.makeText(this, "请输入行驶里程!", Toast.LENGTH_SHORT).show();
				} else if (mMile.length() > 5) {
					Toast.makeText(this, "请输入正确的公里数，小数和整数均不能超过2位数!",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						result = Double.valueOf(mMile);
					} catch (NumberFormatException e) {
						Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Mileage is in units of ten thousand kilometres, as the message says, so 0 to
					// 100 covers 0 to 1,000,000 km; "150" is rejected here.
					if ((result < 0) || (result > 100)) {
						Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）",
								Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						// Sends the parsed value rather than the typed text, so "5" goes out as
						// "5.0".
						mMile = "" + result;
						netWork.setUrl("/mobile/my-car/add-my-car/");
						netWork.addParam("brand", mBrandSlug);
						netWork.addParam("model", mModelSlug);
						netWork.addParam("model_detail", mModelDetailSlug);
						netWork.addParam("city", cityT.getText().toString());
						netWork.addParam("year", mYear);
						netWork.addParam("month", mMonth);
						netWork.addParam("mile", mMile);
						netWork.addParam("is_default", isdefalut);
						// The reply arrives at onDataJsonError or onDataJsonUpdate, and both close
						// the loading dialog shown above.
						netWork.request("post");
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;// 结果不是RESULT_OK时直接返回
		}
		switch (requestCode) {
		case REQUEST_CITY_FRAGMENT:// 从城市选取页返回

			String city = data.getExtras().getString("city");
			
			// 如果城市名不为空，则显示用户选择的城市
			if (city != null) {
				cityT.setText(city);
			}
			break;
		case REQUEST_BRAND:
			Bundle bundle = data.getExtras();
			onBrandSelceted(bundle);
			break;
		default:
			break;

		}
	}

	/**
	 * Applies a model picked in the picker: it stores the returned names and slugs, shows them in
	 * the model field, resets the date, builds the date dialog for this model's year range and
	 * opens it if year data exists.
	 */
	public void onBrandSelceted(Bundle bundle) {
		// Cleared first so that a bundle without year data leaves no stale range from an earlier
		// model.
		maxyear = null;
		minyear = null;
		mBrandSlug = bundle.getString("brandSlug");
		mBrandName = bundle.getString("brandName");
		mModelSlug = bundle.getString("modelSlug");
		mModelName = bundle.getString("modelName");
		mModelDetailName = bundle.getString("modelDetailName");
		mModelDetailSlug = bundle.getString("modelDetailSlug");
		mModelThumbnail = bundle.getString("modelThumbnail");
        if(mModelDetailName == null){
          mTxtBrand.setText(mModelName);
        }
        else {
        	mTxtBrand.setText(mModelName + " " + mModelDetailName);
		}
		
		mTxtBrand.setTextColor(Color.parseColor("#666666"));
		// The date is reset because an earlier pick may fall outside the new model's years; mYear
		// and mMonth keep their old values, but submit refuses the placeholder text, so a new pick
		// is required.
		mTxtDate.setText("请选择");
		mTxtDate.setTextColor(Color.parseColor("#18A0E0"));
		dateDialog = new DatePickerDialog(this);
		dateDialog.setMinMonth(1);
		dateDialog.setMaxMonth(12);
		dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {

			@Override
			public void onSelectResult(String year, String month, String day) {
				mYear = year;
				mMonth = month;
				// An empty month yields a year-only label, for example "2015年".
				if (TextUtils.isEmpty(month)) {
					mTxtDate.setText(year + "年");
				} else {
					mTxtDate.setText(year + "年" + month + "月");
				}
				mTxtDate.setTextColor(Color.parseColor("#666666"));
			}
		});
		maxyear = bundle.getString("maxyear");
		minyear = bundle.getString("minyear");
		dateDialog.setMonthPickerVisibility(View.VISIBLE);
		// 没有年份数据时不设置年份范围，由下面的判断提示
		if (minyear != null && maxyear != null) {
			// Integer.parseInt throws on text that is not a number, so both bundle values must be
			// plain integers.
			dateDialog.setMinYear(Integer.parseInt(minyear));
			dateDialog.setMaxYear(Integer.parseInt(maxyear));
		}

		if (maxyear == null) {
			Toast.makeText(this, "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
		} else {
			// With year data present, the mileage is cleared and the date dialog opens straight
			// away; the checks below repeat those in onClick's date branch.
			mEdtMile.setText("");
			if (TextUtils.isEmpty(mTxtBrand.getText().toString())
					|| mTxtBrand.getText().toString().equals("请选择")) {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
			} else {
				if (dateDialog != null && maxyear != null) {
					dateDialog.show();
				} else {
					Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onDataJsonError(String errorMessage) {
		loadingDialog.dismiss();
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		// Only a default car refreshes the home fragment, which is skipped when MainActivity.main
		// is null, and sends the mileage broadcast.
		if (isdefalut) {
			if (MainActivity.main != null) {
				MainActivity.main.mUserHomeFragment.refresh();
			}
			Intent intent = new Intent("con.dalritor.modifymile");
			intent.putExtra("action", "manager");
			sendBroadcast(intent);
		}
		loadingDialog.dismiss();
		// RESULT_OK lets the screen that started this one know that a car was added.
		setResult(RESULT_OK);
		finish();
	}
}
