/*
 * Collects the details of a privately sold car (model, first registration month, mileage, city,
 * viewing address, asking price, contact and phone) into the shared SellPrivateCarBean. Once they
 * pass validation, it asks the server whether the same model is already listed before moving on to
 * SellPrivateStepActivity2. On creation it prefills the form from AssessmentData when that holds a
 * brand, then fetches the registration-year range for the chosen detail model so it can build the
 * date picker. Model, city and address come back from other activities through onActivityResult,
 * matched by request code, while the four edit boxes copy their text into the bean on every
 * change.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.SelectAddressActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.constant.Const;
import com.dalritor.data.SellPrivateCarBean;
import com.dalritor.data.UserManager;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;
import com.dalritor.view.DatePickerDialog;
import com.dalritor.view.SellSameCarDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellPrivateActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_BRAND = 2;
	/**
	 * Request code for CityActivity; onActivityResult matches it by the literal 1 rather than by
	 * this name, so the two values must stay equal.
	 */
	private final int REQUEST_CITY_FRAGMENT = 1;
	private final static int GETADDRESS = 10;

	private TextView carTypeText;// 车辆型号
	private TextView dateLicenseText;// 上牌时间
	private EditText mDistanceEdit;// 行驶里程
	private EditText priceEditText;// 预期价格
	private EditText phoneEditText;// 联系电话
	private EditText userEditText;// 联系人
	private TextView cityText;// 城市
	private TextView addressTextView;// 看车地点

	private UserManager mUserManager;

	private SellPrivateCarBean mSellPrivateCarBean;
	private AssessmentData mAssessData;

	/**
	 * Slugs and display names of the chosen brand, model and detail model; step1 treats a
	 * non-empty mBrandSlug as "a model has been chosen", and getMaxMinYear and getIfSameCar send
	 * these slugs as query parameters.
	 */
	private String mBrandSlug;
	private String mBrandName;
	private String mModelSlug;
	private String mModelName;
	private String mModelDetailName;
	private String mModelDetailSlug;
	private String mMile;
	private String mYear;
	private String mMonth;
	/**
	 * Registration year bounds kept as strings; maxyear being null means the date dialog has no
	 * range yet, and both must parse as integers when set.
	 */
	private String maxyear, minyear;

	/**
	 * Rebuilt from scratch each time a year range arrives, either from the server or from the
	 * brand picker result.
	 */
	private DatePickerDialog dateDialog;
	private NetDataJson mNetModelDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate so they are already in place when the base class's
		// onCreate runs.
		this.isSendData = true;
		this.isScrollPage = true;
		action = "sell_pubCarSource_main";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_car);
		mUserManager = new UserManager(this);
		// The manager returned by LoadUserInfo replaces the fresh one, and initData reads its
		// phone number to prefill the phone box.
		mUserManager = mUserManager.LoadUserInfo();
		setTitle("个人卖车");
		initView();
	}

	// 加载控件
	private void initView() {
		addressTextView = (TextView) findViewById(R.id.seecar_address);
		carTypeText = (TextView) findViewById(R.id.tv_car_type);
		dateLicenseText = (TextView) findViewById(R.id.tv_date_license);
		cityText = (TextView) findViewById(R.id.tv_city);
		mDistanceEdit = (EditText) findViewById(R.id.et_distance_run);
		priceEditText = (EditText) findViewById(R.id.price);
		phoneEditText = (EditText) findViewById(R.id.phone);
		userEditText = (EditText) findViewById(R.id.user);
		carTypeText.setOnClickListener(this);
		dateLicenseText.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		cityText.setOnClickListener(this);
		// initData runs before the watchers are attached, so the texts it sets do not fire them;
		// for example, mileage shown as "12" leaves bean.mile at the assessment's raw "12.0".
		initData();
		initLinister();
		initNoknow();
	}

	private void initLinister() {
		// 行驶里程
		mDistanceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit overwrites the bean field with the whole current text, so clearing the
				// box stores an empty string.
				mSellPrivateCarBean.mile = mDistanceEdit.getText().toString();
			}
		});
		// 联系电话
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSellPrivateCarBean.phone = phoneEditText.getText().toString();
			}
		});
		// 联系人
		userEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSellPrivateCarBean.contract = userEditText.getText().toString();
			}
		});
		// 预期价格
		priceEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSellPrivateCarBean.maxPrice = priceEditText.getText().toString();
			}
		});
	}

	private void initNoknow() {
		View view = findViewById(R.id.no_know);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the web page held in Const.maiche with a fixed heading about the transfer
				// documents.
				Intent intent = new Intent(SellPrivateActivity.this, WebViewActivity.class);
				intent.putExtra("url", Const.maiche);
				intent.putExtra("content", "过户6大证件");
				startActivity(intent);
			}
		});
	}

	// 加载初始化数据
	private void initData() {
		// Both objects come from getInstance, so values typed on an earlier visit (price, contact,
		// address, phone) are restored below.
		mSellPrivateCarBean = SellPrivateCarBean.getInstance();
		mAssessData = AssessmentData.getInstance();
		mBrandSlug = mAssessData.getBrandSlug();
		// 沿用估价数据
		if (!TextUtils.isEmpty(mBrandSlug)) {
			mBrandName = mAssessData.getBrandName();
			mModelSlug = mAssessData.getModelSlug();
			mModelName = mAssessData.getModelName();
			mModelDetailName = mAssessData.getModelDetailName();
			mModelDetailSlug = mAssessData.getModelDetailSlug();
			carTypeText.setText(mAssessData.getModelName() + " " + mAssessData.getModelDetailName());
			dateLicenseText.setText(mAssessData.getYear() + "年" + mAssessData.getMonth() + "月");
			mYear = mAssessData.getYear();
			mMonth = mAssessData.getMonth();
			// Whole numbers lose their decimals for display, e.g. "12.0" shows as "12", while
			// "3.5" is shown unchanged.
			double m = Double.parseDouble(mAssessData.getMile());
			if (m % 1.0 == 0) {
				mDistanceEdit.setText("" + (int) m);
			} else {
				mDistanceEdit.setText(mAssessData.getMile());
			}
			cityText.setText(mAssessData.getCity());

			mSellPrivateCarBean.brandName = mBrandName;
			mSellPrivateCarBean.brandSlug = mBrandSlug;
			mSellPrivateCarBean.modelName = mModelName;
			mSellPrivateCarBean.modelSlug = mModelSlug;
			mSellPrivateCarBean.modelDetailName = mModelDetailName;
			mSellPrivateCarBean.modelDetailSlug = mModelDetailSlug;
			mSellPrivateCarBean.mile = mAssessData.getMile();
			mSellPrivateCarBean.city = mAssessData.getCity();
			mSellPrivateCarBean.year = mAssessData.getYear();
			mSellPrivateCarBean.month = mAssessData.getMonth();

			priceEditText.setText(mSellPrivateCarBean.maxPrice);
			userEditText.setText(mSellPrivateCarBean.contract);
			// The bean's saved address takes precedence; otherwise the current location's address
			// and title fill both the view and the bean.
			if (TextUtils.isEmpty(mSellPrivateCarBean.address)) {
				addressTextView.setText(UserLocation.getInstance().getAddress());
				mSellPrivateCarBean.address = UserLocation.getInstance().getAddress();
				mSellPrivateCarBean.address_title = UserLocation.getInstance().getAddresstitle();
			} else {
				addressTextView.setText(mSellPrivateCarBean.address);
			}
			// A phone already typed into the bean wins over the logged-in user's phone, which is
			// used only when the bean has none.
			if (TextUtils.isEmpty(mSellPrivateCarBean.phone)) {
				if (!TextUtils.isEmpty(mUserManager.getPhone())) {
					phoneEditText.setText(mUserManager.getPhone());
				}
			} else {
				phoneEditText.setText(mSellPrivateCarBean.phone);
			}

			// Needs mBrandSlug, mModelSlug and mModelDetailSlug set above, because the response is
			// matched against the detail slug.
			getMaxMinYear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers change nothing, since every case below assumes data carries
		// extras.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择车型号
			case REQUEST_BRAND:
				Bundle bundle = data.getExtras();
				onBrandSelceted(bundle);
				break;
			// 地址选择
			case GETADDRESS:
				String title = data.getExtras().getString("address_title");
				// The title and detail are joined with no separator for display and storage, and
				// the title alone is also kept separately.
				String address = title + data.getExtras().getString("address_detail");
				addressTextView.setText(address);
				mSellPrivateCarBean.address = address;
				mSellPrivateCarBean.address_title = title;
				break;

			// City picker result; an empty city leaves the previous choice in place.
			case 1:
				Bundle b = data.getExtras();
				String city = b.getString("city");
				if (!TextUtils.isEmpty(city)) {
					cityText.setText(city);
					mSellPrivateCarBean.city = city;
				}
			default:
				break;
			}
		}
	}

	// 车辆信息
	public void onBrandSelceted(Bundle bundle) {
		// Replaces the whole selection and mirrors it into the bean; a missing key yields null.
		mBrandSlug = bundle.getString("brandSlug");
		mBrandName = bundle.getString("brandName");
		mModelSlug = bundle.getString("modelSlug");
		mModelName = bundle.getString("modelName");
		mModelDetailName = bundle.getString("modelDetailName");
		mModelDetailSlug = bundle.getString("modelDetailSlug");

		mSellPrivateCarBean.brandName = mBrandName;
		mSellPrivateCarBean.brandSlug = mBrandSlug;
		mSellPrivateCarBean.modelName = mModelName;
		mSellPrivateCarBean.modelSlug = mModelSlug;
		mSellPrivateCarBean.modelDetailName = mModelDetailName;
		mSellPrivateCarBean.modelDetailSlug = mModelDetailSlug;

		// A model without a detail level shows only the model name.
		if (mModelDetailName == null) {
			carTypeText.setText(mModelName);
		} else {
			carTypeText.setText(mModelName + " " + mModelDetailName);
		}
		// The year range arrives with the picker result, so the dialog is rebuilt here and does
		// not wait for getMaxMinYear.
		maxyear = bundle.getString("maxyear");
		minyear = bundle.getString("minyear");
		dateDialog = new DatePickerDialog(this);
		dateDialog.setMinMonth(1);
		dateDialog.setMaxMonth(12);
		dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
			@Override
			public void onSelectResult(String selectYear, String selectMonth, String selectDay) {
				mYear = selectYear;
				mMonth = selectMonth;
				if (TextUtils.isEmpty(selectMonth)) {
					dateLicenseText.setText(selectYear + "年");
				} else {
					dateLicenseText.setText(selectYear + "年" + selectMonth + "月");
				}
				mSellPrivateCarBean.year = mYear;
				mSellPrivateCarBean.month = mMonth;
			}
		});
		dateDialog.setMonthPickerVisibility(View.VISIBLE);
		if (minyear != null && maxyear != null) {
			dateDialog.setMinYear(Integer.parseInt(minyear));
			dateDialog.setMaxYear(Integer.parseInt(maxyear));
		}
		// With no maximum year there is nothing to choose, so only a toast appears and the mileage
		// is left as it was.
		if (maxyear == null) {
			Toast.makeText(this, "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
		} else {
			// The model changed, so the mileage is cleared; this fires the watcher and sets
			// bean.mile to an empty string before the date picker opens straight away.
			mDistanceEdit.setText(null);
			if (!TextUtils.isEmpty(carTypeText.getText().toString()) && !carTypeText.getText().toString().equals("请选择")) {
				if (dateDialog != null && maxyear != null) {
					dateDialog.show();
				} else {
					Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		// 选择车辆型号
		case R.id.tv_car_type:
			intent = new Intent();
			intent.setClass(this, CategoryActivity.class);
			// Passes the current selection so the category screen can start from it, and asks for
			// the detail-model level too.
			intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
			intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
			intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
			intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
			intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
			intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
			intent.putExtra("needModelDetailFragment", true);
			startActivityForResult(intent, REQUEST_BRAND);
			break;
		// 上牌时间
		case R.id.tv_date_license:
			// The dialog opens only when a model is shown (not the "请选择" placeholder) and a
			// maximum year is known; otherwise a toast explains which of the two is missing.
			if (!TextUtils.isEmpty(carTypeText.getText().toString()) && !carTypeText.getText().toString().equals("请选择")) {
				if (dateDialog != null && maxyear != null) {
					dateDialog.show();
				} else {
					Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
			}

			break;
		// 选择城市
		case R.id.tv_city:
			intent = new Intent();
			// Asks CityActivity for a city without the province step; the result returns under
			// request code 1.
			intent.putExtra("needProvince", false);
			intent.setClass(this, CityActivity.class);
			startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
			break;
		// 选择地点
		case R.id.seecar_address:
			Intent addressIntent = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(addressIntent, GETADDRESS);
			break;

		default:
			break;
		}

	}

	// 获取上牌年份范围
	private void getMaxMinYear() {
		// The listener is created once and then reused; each call sets the URL and adds the brand
		// and model parameters again before requesting.
		if (mNetModelDetail == null) {
			mNetModelDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

				@Override
				public void onDataJsonError(String code) {
				}

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					if (null != json) {
						try {
							// Scans the detail models for the entry whose slug matches the current
							// one; the first match sets both years, and if none matches the old
							// values stay.
							JSONArray detail = json.getJSONArray("detail_model");
							if (detail == null)
								return;
							for (int i = 0; i < detail.length(); i++) {
								JSONObject jo = detail.getJSONObject(i);
								if (jo != null) {
									if (mModelDetailSlug.equals(jo.getString("detail_model_slug"))) {
										minyear = jo.getString("min_reg_year");
										maxyear = jo.getString("max_reg_year");
										break;
									}
								}
							}
						} catch (JSONException e) {
						}
						// 构建上牌时间选择框
						dateDialog = new DatePickerDialog(SellPrivateActivity.this);
						dateDialog.setMinMonth(1);
						dateDialog.setMaxMonth(12);
						dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
							@Override
							public void onSelectResult(String selectYear, String selectMonth, String selectDay) {
								mYear = selectYear;
								mMonth = selectMonth;
								if (TextUtils.isEmpty(selectMonth)) {
									dateLicenseText.setText(selectYear + "年");
								} else {
									dateLicenseText.setText(selectYear + "年" + selectMonth + "月");
								}
								mSellPrivateCarBean.year = mYear;
								mSellPrivateCarBean.month = mMonth;
							}
						});
						dateDialog.setMonthPickerVisibility(View.VISIBLE);
						if (minyear != null && maxyear != null) {
							dateDialog.setMinYear(Integer.parseInt(minyear));
							dateDialog.setMaxYear(Integer.parseInt(maxyear));
						}
					}
				}
			});
		}
		mNetModelDetail.setUrl("/mobile/api/detail-model-query/");
		mNetModelDetail.addParam("brand", mBrandSlug);
		mNetModelDetail.addParam("model", mModelSlug);
		mNetModelDetail.request("get");
	}

	/**
	 * 下一步
	 */
	public void step1(View v) {
		// Starts at -1 so that only a parsed value can pass the range check below.
		double mile = -1.0;
		if (TextUtils.isEmpty(mBrandSlug)) {
			Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(dateLicenseText.getText().toString())) {
			Toast.makeText(this, "请选择上牌时间!", Toast.LENGTH_SHORT).show();
		} else {
			mMile = mDistanceEdit.getText().toString();
			if (TextUtils.isEmpty(mMile)) {
				Toast.makeText(this, "请输入行驶里程!", Toast.LENGTH_SHORT).show();
			} else if (mMile.length() > 5) {
				Toast.makeText(this, "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
			} else {
				try {
					mile = Double.valueOf(mMile);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mile < 0 || mile > 100) {
					Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
				} else {
					// Normalised through double, so "12" is stored as "12.0".
					mMile = mile + "";
					String address = addressTextView.getText().toString();
					if (TextUtils.isEmpty(address)) {
						Toast.makeText(this, "请输入看车地点", Toast.LENGTH_SHORT).show();
					} else {
						String maxPrice = priceEditText.getText().toString();
						if (TextUtils.isEmpty(maxPrice)) {
							Toast.makeText(this, "请输入预期价格", Toast.LENGTH_SHORT).show();
						} else {
							String users = userEditText.getText().toString();
							if (TextUtils.isEmpty(users)) {
								Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
							} else {
								String phone = phoneEditText.getText().toString();
								// A phone number needs at least 11 characters; there is no other
								// format check.
								if (TextUtils.isEmpty(phone) || phone.length() < 11) {
									Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
								} else {
									// The bean is written only after every check has passed, and
									// then the duplicate check decides where to go next.
									mSellPrivateCarBean.mile = mMile;
									mSellPrivateCarBean.maxPrice = maxPrice;
									mSellPrivateCarBean.contract = users;
									mSellPrivateCarBean.phone = phone;
									getIfSameCar();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Kept as a field so onDestroy can cancel a request still in flight.
	 */
	private NetDataJson sameNetDataJson;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sameNetDataJson != null) {
			sameNetDataJson.cancelTask();
			sameNetDataJson = null;
		}
	}

	/**
	 * 查询是否同一辆车
	 */
	private void getIfSameCar() {
		// Both listener callbacks hide this dialog before navigating.
		showProgressDialog("加载中...");
		if (sameNetDataJson == null) {
			sameNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonError(String code) {
					hidenProgressDialog();
					// A failed duplicate check does not block the flow; the user moves on to step
					// 2.
					startActivity(new Intent(SellPrivateActivity.this, SellPrivateStepActivity2.class));

				}

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					hidenProgressDialog();
					try {
						JSONObject jsonObject = json.getJSONObject("data");
						// A non-empty "data" object means a listing of this model already exists;
						// an empty one goes straight to step 2, and any exception while reading it
						// leaves the screen as it is.
						if (jsonObject != null && jsonObject.length() > 0) {
							String title = jsonObject.getString("model_detail_zh");
							// The creation time is reformatted with Utils.getParseDay using the
							// given date-time pattern before it goes into the message.
							String time = Utils.getParseDay("yyyy-MM-dd HH:mm:ss", jsonObject.getString("create_time"));
							String msg = "您已在" + time + " ,提交一辆" + title + " 您已无需重复提交";
							SellSameCarDialog sellSameCarDialog = new SellSameCarDialog(SellPrivateActivity.this, msg, new SellSameCarDialog.ISellSameCar() {
								@Override
								public void sellSmaeCar() {
									// Lets the user continue to step 2 despite the earlier
									// listing.
									startActivity(new Intent(SellPrivateActivity.this, SellPrivateStepActivity2.class));
								}

								@Override
								public void refresh() {
									// The other choice returns to MainActivity, tagged with type
									// "sell_private_car".
									Intent intent = new Intent(SellPrivateActivity.this, MainActivity.class);
									intent.putExtra("type", "sell_private_car");
									startActivity(intent);
								}
							}, true);
							sellSameCarDialog.show();
						} else {
							startActivity(new Intent(SellPrivateActivity.this, SellPrivateStepActivity2.class));
						}
					} catch (Exception e) {
					}
				}
			});
		}
		sameNetDataJson.setUrl("/mobile/sell/car/get-check-duplicated-selling/");

		sameNetDataJson.addParam("brand", mBrandSlug);
		sameNetDataJson.addParam("model", mModelSlug);
		sameNetDataJson.addParam("model_detail", mModelDetailSlug);
		// Restricts the duplicate check to personal listings of this brand, model and detail
		// model.
		sameNetDataJson.addParam("type", "personal");
		sameNetDataJson.request("get");
	}

}
