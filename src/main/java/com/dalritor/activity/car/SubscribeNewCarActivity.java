/*
 * Collects a new-car reservation: name, phone and an SMS verification code, plus trade-in details
 * when the trade-in box is checked. It then posts an order for the car id passed in the launching
 * intent. Picking the trade-in model goes through a category screen, whose result replaces the
 * stored selection and builds a fresh registration-date dialog; the city comes from a separate
 * city screen. Each watched text change and each check toggle reruns isReady, which enables the
 * submit view only while the required fields are non-empty. The code button requests an SMS code
 * and, on success, starts a 60-second countdown that disables the button. A successful order opens
 * the success screen with the response's share object and finishes this one; both request objects
 * are created lazily, reused across taps and cancelled in onDestroy.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.view.DatePickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeNewCarActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView modelT, car_licenseT, cityT, submit, code_btn;
	private DatePickerDialog dateDialog;
	/**
	 * Trade-in selection. The slug and name values are copied from the category screen's result in
	 * onBrandSelceted, while mYear and mMonth come from the date dialog callback; submit packs
	 * them into the displaced_car JSON.
	 */
	private String mBrandSlug, mBrandName, mModelSlug, mModelName, mModelDetailName,
			mModelDetailSlug, mModelThumbnail, mMile, mYear, mMonth;
	private String str_city;
	private LinearLayout permute_layout;
	private EditText nameEt, phoneEt, codeEt, distanceEt;
	private CheckBox permute_check;
	private ImageView carImg;
	private TextView carName;
	private NetDataJson mNetDataJson, submi_net;
	private TimeCount time = null;
	/**
	 * maxyear and minyear bound the registration-year picker and are reset at each new model
	 * selection; while maxyear is null the licence field refuses to open the dialog. shareJo holds
	 * the order response's "share" object as a string for the success screen.
	 */
	private String maxyear = null, minyear = null, shareJo;
	/**
	 * Request codes that onActivityResult uses to tell a city pick from a model pick.
	 */
	private final int REQUEST_CITY_FRAGMENT = 1;
	public static final int REQUEST_BRAND = 2;
	/**
	 * Overwritten in initView with the "carid" extra, which becomes a path segment of the order
	 * URL in submit.
	 */
	private String carid = "";

	private String mCarPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_new_car);
		initView();
	}

	private void initView() {
		setTitle("预约新车");
		carid = getIntent().getStringExtra("carid");
		permute_layout = (LinearLayout) findViewById(R.id.permute_layout);
		submit = (TextView) findViewById(R.id.submit_subscribe);
		code_btn = (TextView) findViewById(R.id.code_btn);
		nameEt = (EditText) findViewById(R.id.name);
		phoneEt = (EditText) findViewById(R.id.phone);
		codeEt = (EditText) findViewById(R.id.code);
		permute_check = (CheckBox) findViewById(R.id.permute_check);
		modelT = (TextView) findViewById(R.id.model);
		car_licenseT = (TextView) findViewById(R.id.car_license);
		distanceEt = (EditText) findViewById(R.id.distance);
		cityT = (TextView) findViewById(R.id.city);
		carImg = (ImageView) findViewById(R.id.carImg);
		carName = (TextView) findViewById(R.id.carName);

		// modelT, car_licenseT and cityT are plain TextViews, so their watchers fire when code
		// sets their text after a selection or date pick, not on typing; every watcher just reruns
		// isReady.
		nameEt.addTextChangedListener(new MyTextWatcher());
		phoneEt.addTextChangedListener(new MyTextWatcher());
		codeEt.addTextChangedListener(new MyTextWatcher());
		modelT.addTextChangedListener(new MyTextWatcher());
		car_licenseT.addTextChangedListener(new MyTextWatcher());
		distanceEt.addTextChangedListener(new MyTextWatcher());
		cityT.addTextChangedListener(new MyTextWatcher());

		submit.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		modelT.setOnClickListener(this);
		car_licenseT.setOnClickListener(this);
		cityT.setOnClickListener(this);

		// 60000 ms total with 1000 ms ticks; onTick shows whole seconds left, e.g. 42500 ms
		// remaining displays 42.
		time = new TimeCount(60000, 1000);
		permute_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The check state changes which fields isReady requires, so it is rerun after
				// showing or hiding the trade-in section.
				if (isChecked)
					permute_layout.setVisibility(View.VISIBLE);
				else
					permute_layout.setVisibility(View.GONE);
				isReady();
			}
		});
		try {
			// The "detail" extra must be a JSON string; a missing key throws JSONException, and
			// the catch skips every later step in this block, including the city and phone
			// prefill.
			JSONObject detail = new JSONObject(getIntent().getStringExtra(
					"detail"));
			ImageLoad.LoadImage(carImg, detail.getString("image_url"),
					R.drawable.car_loading, R.drawable.car_loading, this);
			carName.setText(detail.getString("model") + " "
					+ detail.getString("model_detail"));
			String city = GPJApplication.getInstance().getCityData().mCurrentCity;
			cityT.setText(TextUtils.isEmpty(city) ? "" : city);
			// For a logged-in user the phone field is prefilled from the stored user info, which
			// also triggers isReady through the phone watcher.
			if (GPJApplication.getInstance().isLogin()) {
				UserManager mUserManager = new UserManager(this);
				mUserManager = mUserManager.LoadUserInfo();
				phoneEt.setText(mUserManager.getPhone());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city:
			Intent intent = new Intent();
			intent.setClass(this, CityActivity.class);
			startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
			break;
		case R.id.code_btn:
			getVergifyCode();
			break;
		case R.id.model:
			intent = new Intent();
			intent.setClass(this, CategoryActivity.class);
			intent.putExtra("needModelDetailFragment", true);
			startActivityForResult(intent, REQUEST_BRAND);
			break;
		case R.id.car_license:
			// The date dialog exists only after a model has been chosen, and it is usable only
			// when that choice supplied a maximum year; either gap shows a toast instead.
			if (TextUtils.isEmpty(modelT.getText().toString())) {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (dateDialog == null || maxyear == null) {
				Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
				return;
			}
			dateDialog.show();
			break;
		case R.id.submit_subscribe:
			submit();
			break;
		}
	}

	/**
	 * The request object and its listener are built on the first tap and reused afterwards. On
	 * success the response's "share" object is kept and the success screen opens even if parsing
	 * fails, then this screen finishes; on error the server message is toasted.
	 */
	private void submit() {
		if (submi_net == null) {
			submi_net = new NetDataJson(new NetDataJson.OnStringListener() {

				@Override
				public void onDataJsonUpdate(String json) {
					try {
						JSONObject jo = new JSONObject(json);
						if (jo != null) {
							shareJo = jo.getJSONObject("share").toString();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent it = new Intent(SubscribeNewCarActivity.this,
							SubscribeSucceedActivity.class);
					it.putExtra("share", shareJo);
					startActivity(it);
					finish();
				}

				@Override
				public void onDataJsonError(String errorMessage) {
					Toast.makeText(SubscribeNewCarActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			}, 1);
		}
		// The phone check only tests for emptiness and a minimum length of 11, so a 10-character
		// entry is rejected while any longer text passes.
		String phone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {

			String name = nameEt.getText().toString();
			String code = codeEt.getText().toString();
			JSONObject jo;
			// The trade-in JSON is only built and sent as the displaced_car parameter when the box
			// is checked; its city comes from the on-screen city text.
			if (permute_check.isChecked()) {
				jo = new JSONObject();
				try {
					jo.put("brand", mBrandName);
					jo.put("model", mModelName);
					jo.put("model_detail", mModelDetailName);
					jo.put("brand_slug", mBrandSlug);
					jo.put("model_slug", mModelSlug);
					jo.put("detail_slug", mModelDetailSlug);
					jo.put("mile", mMile);
					jo.put("year", mYear);
					jo.put("month", mMonth);
					jo.put("city", cityT.getText().toString());
					submi_net.addParam("displaced_car", jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String url = "https://tesla.usedcars.example/api/v2/tesla/campaign_cars/"
					+ carid + "/orders/";
			submi_net.setUrl(url);
			submi_net.setUseOtherDomain(true);
			submi_net.addParam("name", name);
			submi_net.addParam("phone", phone);
			// is_displaced is sent as a boolean, matching whether displaced_car was added.
			submi_net.addParam("is_displaced", permute_check.isChecked());
			submi_net.addParam("captcha", code);
			submi_net.request("post");
		}
	}

	/**
	 * Requests an SMS code for the entered phone, using the same lazy request object and the same
	 * phone check as submit.
	 */
	private void getVergifyCode() {
		if (mNetDataJson == null) {
			mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

				@Override
				public void onDataJsonUpdate(String json) {
					// The countdown starts only after the server confirms, so the button stays
					// tappable until then; its first tick disables the button.
					time.start();
					Toast.makeText(SubscribeNewCarActivity.this, "验证码获取成功,请注意查收!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onDataJsonError(String errorMessage) {
					// On failure, any running countdown is stopped and the button label and
					// enabled state are restored so the user can retry.
					time.cancel();
					code_btn.setEnabled(true);
					code_btn.setText("获取验证码");
					Toast.makeText(SubscribeNewCarActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			}, 1);
		}
		String phone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://tesla.usedcars.example/api/v2/tesla/captcha/";
			mNetDataJson.setUrl(url);
			mNetDataJson.setUseOtherDomain(true);
			mNetDataJson.addParam("phone", phone);
			mNetDataJson.request("post");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending request and drops both objects, so a later tap would need to rebuild
		// them.
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
			mNetDataJson = null;
		}
		if (submi_net != null) {
			submi_net.cancelTask();
			submi_net = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick leaves the current city and model selection untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		Bundle bundle;

		switch (requestCode) {
		case REQUEST_CITY_FRAGMENT:
			// An empty city result shows "-", which is non-empty text, so isReady still counts the
			// city field as filled.
			str_city = data.getExtras().getString("city", "");
			if (!TextUtils.isEmpty(str_city)) {
				cityT.setText(str_city);
			} else {
				cityT.setText("-");
			}
			break;
		case REQUEST_BRAND:
			bundle = data.getExtras();
			onBrandSelceted(bundle);
			break;

		}
	}

	/**
	 * Call back when user has selected a car's model detail.
	 * 
	 * @param bundle
	 */
	public void onBrandSelceted(Bundle bundle) {
		// Each new model choice replaces the whole trade-in selection, clears the licence text and
		// builds a fresh date dialog with months 1 to 12 and the year bounds from the result
		// bundle.
		maxyear = null;
		minyear = null;
		mBrandSlug = bundle.getString("brandSlug");
		mBrandName = bundle.getString("brandName");
		mModelSlug = bundle.getString("modelSlug");
		mModelName = bundle.getString("modelName");
		mModelDetailName = bundle.getString("modelDetailName");
		mModelDetailSlug = bundle.getString("modelDetailSlug");
		mModelThumbnail = bundle.getString("modelThumbnail");
		// Without a detail name only the model name is shown; otherwise the two are joined by a
		// space.
		if (mModelDetailName == null) {
			modelT.setText(mModelName);
		} else
			modelT.setText(mModelName + " " + mModelDetailName);
		// Clearing the licence text fires its watcher, so with trade-in checked the submit view is
		// disabled until a new date is picked.
		car_licenseT.setText("");
		dateDialog = new DatePickerDialog(this);
		dateDialog.setMinMonth(1);
		dateDialog.setMaxMonth(12);
		dateDialog
				.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {

					@Override
					public void onSelectResult(String year, String month,
							String day) {
						// An empty month shows the year alone; e.g. year "2015" and month "6" show
						// 2015年6月.
						mYear = year;
						mMonth = month;
						if (TextUtils.isEmpty(month))
							car_licenseT.setText(year + "年");
						else
							car_licenseT.setText(year + "年" + month + "月");
					}
				});
		maxyear = bundle.getString("maxyear");
		minyear = bundle.getString("minyear");
		dateDialog.setMonthPickerVisibility(View.VISIBLE);

		// Both bounds are parsed with Integer.parseInt, so a non-numeric year string throws
		// NumberFormatException here, which is not caught.
		if (minyear != null)
			dateDialog.setMinYear(Integer.parseInt(minyear));
		if (maxyear != null)
			dateDialog.setMaxYear(Integer.parseInt(maxyear));
		if (maxyear == null)
			Toast.makeText(this, "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts by disabling the submit view and re-enables it only when name, phone and code are
	 * non-empty. With trade-in checked, model, licence date, distance and city must also be
	 * non-empty; the empty if-body means pass, and the else returns with the view disabled.
	 */
	public void isReady() {
		submit.setBackgroundResource(R.color.text_grey_dark);
		submit.setEnabled(false);
		if (!TextUtils.isEmpty(nameEt.getText().toString())
				&& !TextUtils.isEmpty(phoneEt.getText().toString())
				&& !TextUtils.isEmpty(codeEt.getText().toString())) {
			if (permute_check.isChecked()) {
				if (!TextUtils.isEmpty(modelT.getText().toString())
						&& !TextUtils.isEmpty(car_licenseT.getText().toString())
						&& !TextUtils
								.isEmpty(distanceEt.getText().toString())
						&& !TextUtils.isEmpty(cityT.getText().toString())) {
				} else
					return;
			}
			submit.setBackgroundResource(R.color.blue_3fbbff);
			submit.setEnabled(true);
		}
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
	 * empty.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			isReady();
		}
	}

	/**
	 * Drives the code button between a successful code request and the point where a new one may
	 * be sent.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// At the end the button is re-enabled with a resend label.
			code_btn.setText("重新发送");
			code_btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			code_btn.setEnabled(false);
			code_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
