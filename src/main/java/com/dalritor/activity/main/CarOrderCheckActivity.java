/*
 * Runs a booking form for a car inspection, either at a shop (reserve_type 1) or on site
 * (reserve_type 2). Startup fills city and car from the launching intent or from the main screen's
 * current city. getSellerData then fetches the inspection points or platforms for that city and
 * type and draws one row per entry. checkSubmitStatus derives dealer_id from that list and turns
 * the submit button on or off. The phone field decides whether a verification code row is shown,
 * and submitOrder checks the fields in a fixed order before posting the booking with dealer_id.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.api.ApiSecurity;
import com.dalritor.api.Piont;
import com.dalritor.bean.CheckOnsiteData;
import com.dalritor.bean.CheckShopData;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.view.widget.DateChooseWheelViewDialog;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Views registered in initView all send their clicks to onClick, which switches on the view id.
 */
public class CarOrderCheckActivity extends BaseActivity implements View.OnClickListener {
	// 商户检测
	private static final int SHOP_STATE = 1;
	// 上门检测
	private static final int ONSITE_STATE = 2;
	private TextView shop_check_txt;
	private TextView onsite_check_txt;
	private TextView check_verifycode_tv;
	private TextView check_city_tv;
	private TextView check_brand_tv;
	private TextView check_time_tv;
	private EditText check_name_et;
	private EditText check_phone_et;
	private EditText verifycode_et;
	private RelativeLayout check_city_rl;
	private RelativeLayout check_brand_rl;
	private RelativeLayout check_time_rl;
	private LinearLayout verifycode_ll;
	private TextView check_order_button;
	private LinearLayout check_ll;
	private LinearLayout check_data_ll;
	private TextView check_title_tv;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; they
	 * are separate from SHOP_STATE and ONSITE_STATE even though the values overlap.
	 */
	private final int REQUEST_CITY_FRAGMENT = 1;
	private final int REQUEST_BRAND = 2;

	/**
	 * Starts equal to SHOP_STATE, so the shop tab is the initial mode and clicking it first does
	 * nothing; the value is sent with both the list request and the booking.
	 */
	private int reserve_type = 1;
	/**
	 * Rebuilt from scratch by every checkSubmitStatus call; an empty string means nothing can be
	 * booked, and the submit button is disabled.
	 */
	private String dealer_id = ""; // 经销商id 检测点id

	private LoadingDialog loadingPb;

	private String city;
	private String mBrandName;
	private String mModelName;

	/**
	 * Kept as fields so getSellerData can cancel its previous request and onDestroy can cancel all
	 * three.
	 */
	private NetDataJson mSubmitNetDataJson, mGetVCodeNetDataJson, mNetDataJson;

	private DateChooseWheelViewDialog startDateChooseDialog;
	/**
	 * True from the moment a code is requested until the countdown ends; while it is true, the
	 * phone TextWatcher leaves the code button disabled.
	 */
	private boolean isCountRunning;
	/**
	 * Index into mShopdatadata of the chosen shop row; reset to 0 whenever a new shop list
	 * arrives.
	 */
	private int selectPosition = 0;
	/**
	 * Both lists are replaced by each list response and read by checkSubmitStatus; only the one
	 * matching reserve_type is current.
	 */
	private List<CheckShopData.DataBean> mShopdatadata = new ArrayList<>();
	private List<CheckOnsiteData.DataBean> mCheckOnsiteDataBean = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_check_car);
		PointRecordManage.getInstance().addPoint(mySelf, Piont.DetectionView);
		// initView has to run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		// When opened from the detail screen, brand, model and city come from extras and both
		// picker rows are made unclickable. This must follow initView, because setOnClickListener
		// there marks the rows clickable again.
		if ("SecondDetailFragment".equals(getIntent().getStringExtra("comeFrom"))) {
			mBrandName = getIntent().getStringExtra("brand");
			mModelName = getIntent().getStringExtra("model");
			city = getIntent().getStringExtra("city");

			// Only the model is displayed; mBrandName is kept for the booking request.
			check_brand_tv.setText(mModelName);

			check_brand_rl.setClickable(false);
			check_city_rl.setClickable(false);
		} else {
			// Any other caller takes the city from the static MainActivity.main.currentCity.
			city = MainActivity.main.currentCity;
		}

		if (GPJApplication.getInstance().isLogin()) {
			// Setting the stored phone fires the TextWatcher, which hides the code row if that
			// number is 11 characters long.
			check_phone_et.setText(getMyPhone());
		}

		setTitle("预约检测");
		check_city_tv.setText(city);

		// First list fetch, using the initial shop type.
		getSellerData();
	}

	@Override
	public void initTitleBar() {
		View backV = findViewById(R.id.title_back);
		if (backV != null) {
			backV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}

	private void initView() {
		shop_check_txt = (TextView) findViewById(R.id.shop_check_txt);
		onsite_check_txt = (TextView) findViewById(R.id.onsite_check_txt);
		check_verifycode_tv = (TextView) findViewById(R.id.check_verifycode_tv);
		check_city_tv = (TextView) findViewById(R.id.check_city_tv);
		check_brand_tv = (TextView) findViewById(R.id.check_brand_tv);
		check_time_tv = (TextView) findViewById(R.id.check_time_tv);

		check_name_et = (EditText) findViewById(R.id.check_name_et);
		check_phone_et = (EditText) findViewById(R.id.check_phone_et);
		verifycode_et = (EditText) findViewById(R.id.verifycode_et);
		check_city_rl = (RelativeLayout) findViewById(R.id.check_city_rl);
		check_brand_rl = (RelativeLayout) findViewById(R.id.check_brand_rl);
		check_time_rl = (RelativeLayout) findViewById(R.id.check_time_rl);
		verifycode_ll = (LinearLayout) findViewById(R.id.verifycode_ll);
		check_order_button = (TextView) findViewById(R.id.check_order_button);
		check_data_ll = (LinearLayout) findViewById(R.id.check_data_ll);
		check_ll = (LinearLayout) findViewById(R.id.check_ll);
		check_title_tv = (TextView) findViewById(R.id.check_title_tv);

		shop_check_txt.setOnClickListener(this);
		onsite_check_txt.setOnClickListener(this);

		check_verifycode_tv.setOnClickListener(this);
		check_city_rl.setOnClickListener(this);
		check_brand_rl.setOnClickListener(this);
		check_time_rl.setOnClickListener(this);
		check_order_button.setOnClickListener(this);

		// The code row is hidden only when the text is exactly 11 characters, equals the profile
		// phone, and the user is logged in. Otherwise it is shown, and the send button is enabled
		// only at 11 characters with no countdown running. For example, 10 typed digits show the
		// row with the button disabled.
		check_phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (check_phone_et.getText().length() == 11) {
					if (isMyPhone(check_phone_et.getText().toString()) && GPJApplication.getInstance().isLogin()) {
						verifycode_ll.setVisibility(View.GONE);
					} else {
						verifycode_ll.setVisibility(View.VISIBLE);
						if (!isCountRunning) {
							check_verifycode_tv.setEnabled(true);
						}
					}
				} else {
					verifycode_ll.setVisibility(View.VISIBLE);
					check_verifycode_tv.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Each outstanding request is cancelled before the activity is torn down.
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
		}

		if (mGetVCodeNetDataJson != null) {
			mGetVCodeNetDataJson.cancelTask();
		}

		if (mSubmitNetDataJson != null) {
			mSubmitNetDataJson.cancelTask();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_check_txt:
				// Acts only when the type actually changes: it swaps the highlight colours of the
				// two tabs and refetches the list for the new type.
				if (reserve_type != SHOP_STATE) {
					reserve_type = SHOP_STATE;
					shop_check_txt.setTextColor(getResources().getColor(R.color.button_normal_color));
					onsite_check_txt.setTextColor(getResources().getColor(R.color.discount_title));
					getSellerData();
				}
				break;
			case R.id.onsite_check_txt:
				if (reserve_type != ONSITE_STATE) {
					reserve_type = ONSITE_STATE;
					shop_check_txt.setTextColor(getResources().getColor(R.color.discount_title));
					onsite_check_txt.setTextColor(getResources().getColor(R.color.button_normal_color));
					getSellerData();
				}
				break;
			case R.id.check_verifycode_tv:
				getVergifyCode();
				break;
			case R.id.check_order_button:
				submitOrder();
				break;
			case R.id.check_city_rl:
				// 意向城市
				Intent i = new Intent();
				// The city picker is asked not to offer province choices; its answer arrives under
				// REQUEST_CITY_FRAGMENT.
				i.putExtra("needProvince", false);
				i.setClass(this, CityActivity.class);
				startActivityForResult(i, REQUEST_CITY_FRAGMENT);
				break;
			case R.id.check_brand_rl:
				Intent intent = new Intent();
				intent.setClass(this, CategoryActivity.class);
				intent.putExtra("needModelDetailFragment", false);
				startActivityForResult(intent, REQUEST_BRAND);
				break;
			case R.id.check_time_rl:
				showTimeDialog();
				break;
			default:
				break;
		}
	}

	private void showTimeDialog() {
		// The dialog is built once and reused. The chosen time text goes straight into
		// check_time_tv, which submitOrder later reads and validates.
		if (startDateChooseDialog == null) {
			startDateChooseDialog = new DateChooseWheelViewDialog(this, new DateChooseWheelViewDialog.DateChooseInterface() {
				@Override
				public void getDateTime(String time, boolean longTimeChecked) {
					check_time_tv.setText(time);
				}
			});
		}
		startDateChooseDialog.setDateDialogTitle("预约时间");
		startDateChooseDialog.showDateChooseDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and the code reads their extras without a null
		// check.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle;
			switch (requestCode) {
				// 意向城市
				case REQUEST_CITY_FRAGMENT:
					city = data.getExtras().getString("city");
					// An empty city leaves the label unchanged, but the list is still refetched
					// with that empty city.
					if (!TextUtils.isEmpty(city)) {
						check_city_tv.setText(city);
					}
					getSellerData();
					break;
				case REQUEST_BRAND:
					bundle = data.getExtras();
					mBrandName = bundle.getString("brandName");
					mModelName = bundle.getString("modelName");
					// Brand and model are both replaced, but only the model name is shown.
					check_brand_tv.setText(mModelName);
					break;
				default:
					break;
			}
		}
	}

	private void getSellerData() {
		// Cancelling the previous request ensures only the newest list is drawn when the user
		// switches tabs or cities quickly.
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
		}
		mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
				showTips(4, errorMessage);
				// On a failed list request, booking is blocked and the list area is hidden until a
				// later request succeeds.
				check_order_button.setEnabled(false);
				check_ll.setVisibility(View.GONE);
			}

			@Override
			public void onDataJsonUpdate(JSONObject json) {
				Gson gson = new Gson();
				// Old rows are removed first, so rows from the other type or city never remain.
				check_data_ll.removeAllViews();
				if (reserve_type == SHOP_STATE) {

					CheckShopData checkShopData = gson.fromJson(json.toString(), CheckShopData.class);
					mShopdatadata = checkShopData.getData();
					// 新列表默认选中第一项
					selectPosition = 0;
					int size = mShopdatadata.size();
					if (size > 0) {
						check_ll.setVisibility(View.VISIBLE);
						for (int i = 0; i < size; i++) {
							final CheckShopData.DataBean source = mShopdatadata.get(i);
							View view = LayoutInflater.from(CarOrderCheckActivity.this).inflate(R.layout.order_check_car_item, null);
							ImageView checkImg = (ImageView) view.findViewById(R.id.check_img);
							// The tag holds the row's index; the click handler reads it back to
							// set selectPosition.
							view.setTag(i);
							ImageView car_img = (ImageView) view.findViewById(R.id.car_img);
							TextView price_by_num_tv = (TextView) view.findViewById(R.id.price_by_num_tv);
							TextView price_by_day_tv = (TextView) view.findViewById(R.id.price_by_day_tv);
							price_by_day_tv.setMaxLines(2);
							if (source != null) {
								if (!TextUtils.isEmpty(source.getCompany())) {
									price_by_num_tv.setText(source.getCompany());
									price_by_num_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								}

								if (!TextUtils.isEmpty(source.getAddress())) {
									price_by_day_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
									price_by_day_tv.setTextColor(getResources().getColor(R.color.discount_price_title));
									price_by_day_tv.setText(source.getAddress());
								}

								Glide
										.with(CarOrderCheckActivity.this)
										.load(source.getImg())
										.placeholder(R.drawable.icon_jiancedian)
										.error(R.drawable.icon_jiancedian)
										.into(car_img);
							}
							// Pre-selects the first row so the display matches selectPosition 0.
							if (i == 0) {
								checkImg.setSelected(true);
							}
							// A click stores the row index, recomputes dealer_id, then marks only
							// the clicked row's check image as selected.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									selectPosition = (int) v.getTag();
									checkSubmitStatus();
									int count = check_data_ll.getChildCount();
									for (int j = 0; j < count; j++) {
										ImageView checkImg0 = (ImageView) check_data_ll.getChildAt(j).findViewById(R.id.check_img);
										if (j == selectPosition) {
											checkImg0.setSelected(true);
										} else {
											checkImg0.setSelected(false);
										}
									}

								}
							});

							check_data_ll.addView(view);
						}
						check_title_tv.setText("检测点地址");
					} else {

						check_ll.setVisibility(View.GONE);
					}

				} else {
					// On-site rows hide the check image and have no click handler, because every
					// platform is used together when dealer_id is built.
					CheckOnsiteData checkOnsiteData = gson.fromJson(json.toString(), CheckOnsiteData.class);
					mCheckOnsiteDataBean = checkOnsiteData.getData();
					int size = mCheckOnsiteDataBean.size();
					if (size > 0) {
						check_ll.setVisibility(View.VISIBLE);
						for (int i = 0; i < size; i++) {
							final CheckOnsiteData.DataBean source = mCheckOnsiteDataBean.get(i);
							View view = LayoutInflater.from(CarOrderCheckActivity.this).inflate(R.layout.order_check_car_item, null);
							ImageView checkImg = (ImageView) view.findViewById(R.id.check_img);
							ImageView car_img = (ImageView) view.findViewById(R.id.car_img);
							TextView price_by_num_tv = (TextView) view.findViewById(R.id.price_by_num_tv);
							TextView price_by_day_tv = (TextView) view.findViewById(R.id.price_by_day_tv);
							checkImg.setVisibility(View.GONE);
							if (source != null) {
								if (!TextUtils.isEmpty(source.getCharge_info().getCar())) {
									price_by_num_tv.setText("按辆收费:"+source.getCharge_info().getCar());
								}

								if (!TextUtils.isEmpty(source.getCharge_info().getTime())) {
									price_by_day_tv.setText("按时收费:"+source.getCharge_info().getTime());
								}

								Glide
										.with(CarOrderCheckActivity.this)
										.load(source.getImg())
										.placeholder(R.drawable.no_pic)
										.error(R.drawable.no_pic)
										.into(car_img);
							}

							check_data_ll.addView(view);
						}

						check_title_tv.setText("合作平台及收费标准");
					} else {
						check_ll.setVisibility(View.GONE);
					}
				}

				// Runs after either branch so the button reflects the new list; an empty list ends
				// with the button disabled.
				checkSubmitStatus();

			}
		});
		mNetDataJson.addParam("city", city);
		mNetDataJson.addParam("reserve_type", "" + reserve_type);
		mNetDataJson.setUrl("/mobile/more/reserve-detection/dealers/");
		mNetDataJson.request("get");
	}

	private void checkSubmitStatus() {
		// Cleared first, so a list that yields no id disables the button instead of reusing a
		// stale id.
		dealer_id = "";
		if (reserve_type != SHOP_STATE) {

			// 优先取 id 含 "273" 的平台，否则用 "-" 拼接全部平台 id
			for(CheckOnsiteData.DataBean data:mCheckOnsiteDataBean){
				if(data.getId().contains("273")){
					dealer_id = data.getId();
					break;
				}
			}
			// For example, ids "101", "205" and "330" with none containing "273" give
			// "101-205-330", and a single id "101" gives "101".
			if(TextUtils.isEmpty(dealer_id)){
				StringBuilder sb = new StringBuilder();
				int size = mCheckOnsiteDataBean.size();
				if (size > 0) {
					// The loop stops before the last id, and the last id is appended without a
					// dash, so no trailing "-" is produced.
					for (int i = 0; i < size - 1; i++) {
						sb.append(mCheckOnsiteDataBean.get(i).getId()).append("-");
					}
					sb.append(mCheckOnsiteDataBean.get(size - 1).getId());
				}

				dealer_id = sb.toString();
			}
		} else {
			if (mShopdatadata.size() > 0) {
				// In shop mode the id comes from the selected row and is turned into a string by
				// adding "".
				dealer_id = mShopdatadata.get(selectPosition).getId() + "";
			}
		}

		// With no id, the button text names what is missing for the current type and the button is
		// disabled; otherwise it is re-enabled as "立即预约".
		if (TextUtils.isEmpty(dealer_id)) {
			if (reserve_type == SHOP_STATE) {
				check_order_button.setText("暂无检测点");
			} else {
				check_order_button.setText("暂无合作平台");
			}
			check_order_button.setEnabled(false);
		} else {
			check_order_button.setText("立即预约");
			check_order_button.setEnabled(true);
		}
	}

	private void getVergifyCode() {
		// The button is locked and isCountRunning is set before the timer starts, so the phone
		// TextWatcher cannot re-enable it mid-countdown.
		check_verifycode_tv.setEnabled(false);
		isCountRunning = true;
		// A 30-second countdown ticking every second; integer division truncates, so 29500 ms left
		// shows "29秒".
		CountDownTimer cdt = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				check_verifycode_tv.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// At the end, the TextWatcher's rule is applied again. If the phone is no longer
				// 11 characters, the button stays disabled, but its label still changes to "重新发送".
				isCountRunning = false;
				if (check_phone_et.getText().length() == 11) {
					if (isMyPhone(check_phone_et.getText().toString()) && GPJApplication.getInstance().isLogin()) {
						verifycode_ll.setVisibility(View.GONE);
					} else {
						check_verifycode_tv.setEnabled(true);
						verifycode_ll.setVisibility(View.VISIBLE);
					}
				}
				check_verifycode_tv.setText("重新发送");

			}
		};
		cdt.start();

		// A new request is made on each call and replaces the field; on success the user is told
		// the code will come by phone call.
		mGetVCodeNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) {

				Toast.makeText(CarOrderCheckActivity.this, " 我们将给您来电告知验证码，请注意接听", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(CarOrderCheckActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});

		String url = "/mobile/api/get-captcha/";

		mGetVCodeNetDataJson.addParam("phone", check_phone_et.getText().toString());
		mGetVCodeNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
		// The sign is computed by ApiSecurity.security from the app secret and the phone number
		// being sent.
		mGetVCodeNetDataJson.addParam("sign", ApiSecurity.security(GPJApplication.getInstance().getSecert(), check_phone_et.getText().toString()));
		mGetVCodeNetDataJson.setUrl(url);
		mGetVCodeNetDataJson.request("post");

	}

	private boolean isMyPhone(String phone) {
		// Compares against the profile phone, which getMyPhone reloads through UserManager on
		// every call.
		return phone.equals(getMyPhone());
	}

	private String getMyPhone() {
		return new UserManager().LoadUserInfo().getPhone();
	}

	private void submitOrder() {
		if (reserve_type == SHOP_STATE) {
			// The click is recorded before validation, so it is counted even when a check below
			// stops the booking.
			PointRecordManage.getInstance().addPoint(mySelf, Piont.DetectionDealerAppointmentClick);
		} else {
			PointRecordManage.getInstance().addPoint(mySelf, Piont.DetectionHomeAppointmentClick);
		}
		// Checks run in the order name, city, brand and model, time, phone, then code; the first
		// failure shows a tip and returns without sending anything.
		String contact = check_name_et.getText().toString();
		if (TextUtils.isEmpty(contact)) {
			showTips(2, "请填写您的姓名");
			return;
		}

		if (TextUtils.isEmpty(city)) {
			showTips(2, "请选择城市");
			return;
		}

		if (TextUtils.isEmpty(mBrandName) || TextUtils.isEmpty(mModelName)) {
			showTips(2, "请选择车型");
			return;
		}
		String reserve_time = check_time_tv.getText().toString();
		if (TextUtils.isEmpty(reserve_time)) {
			showTips(2, "请选择时间");
			return;
		}

		String phone = check_phone_et.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showTips(2, "请输入手机号码");
			return;
		}
		String captcha = null;
		// A code is required only when the phone is not the logged-in user's own number, which is
		// the same rule that shows the code row.
		if (!isMyPhone(phone) || !GPJApplication.getInstance().isLogin()) {
			captcha = verifycode_et.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				showTips(2, "请输入验证码");
				return;
			}
		}
		mSubmitNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) {
				// Success records a point for the current type, closes the dialog and finishes the
				// activity; an error only closes the dialog and shows the message.
				if (reserve_type == SHOP_STATE) {
					PointRecordManage.getInstance().addPoint(mySelf, Piont.DetectionDealerAppointmentSuccess);
				} else {
					PointRecordManage.getInstance().addPoint(mySelf, Piont.DetectionHomeAppointmentSuccess);
				}
				Toast.makeText(CarOrderCheckActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
				hidenProgressDialog();
				finish();
			}

			@Override
			public void onDataJsonError(String errorMessage) {
				hidenProgressDialog();
				Toast.makeText(CarOrderCheckActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

		});

		mSubmitNetDataJson.addParam("contact", contact);
		mSubmitNetDataJson.addParam("city", city);
		mSubmitNetDataJson.addParam("brand", mBrandName);
		mSubmitNetDataJson.addParam("model", mModelName);
		// The "时" character is removed from the chosen time text before it is sent.
		mSubmitNetDataJson.addParam("reserve_time", reserve_time.replace("时", ""));
		mSubmitNetDataJson.addParam("phone", phone);

		// This repeats the condition used at validation, so the captcha is added exactly when it
		// was collected.
		if (!isMyPhone(phone) || !GPJApplication.getInstance().isLogin()) {
			mSubmitNetDataJson.addParam("captcha", captcha);
		}

		mSubmitNetDataJson.addParam("reserve_type", reserve_type);
		// dealer_id is the value last computed by checkSubmitStatus for the current list and
		// selection.
		mSubmitNetDataJson.addParam("dealer_id", dealer_id);

		mSubmitNetDataJson.setUrl("/mobile/more/reserve-detection/add/");
		mSubmitNetDataJson.request("post");

		// The dialog is shown after the request starts; both callbacks dismiss it.
		showProgressDialog();
	}

	@Override
	public void showProgressDialog() {
		// The dialog is created once and not shown if the activity is already finishing.
		if (!isFinishing()) {
			if (loadingPb == null) {
				loadingPb = new LoadingDialog(this);
			}
			loadingPb.show();
		}
	}

	@Override
	public void hidenProgressDialog() {
		// Dismissal is skipped when the activity is finishing or the dialog was never created.
		if (!isFinishing() && loadingPb != null) {
			loadingPb.dismiss();
		}
	}

}
