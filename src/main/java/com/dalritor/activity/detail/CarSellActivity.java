/*
 * Collects a seller's contact details and car facts for a car-selling form, then submits them and,
 * where dealers come back, opens a dealer list. Car facts arrive in the launching Intent
 * (loadData), and the city defaults from the application but can be replaced through CityActivity.
 * Dates come from a month-year picker, and color from a tappable swatch table, all gathered into
 * one SellCarInfo object. On submit, the text fields are validated in order, and a POST creates
 * the record and returns a tc_id. A second GET then fetches local dealers for that tc_id, and
 * success ends this screen with finish().
 */
package com.dalritor.activity.detail;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.andreabaccega.widget.FormEditText;
import com.dalritor.R;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.utility.kZDatePickerDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener here is an anonymous or inner class that writes into the shared carInfo, so
 * carInfo must be created in onCreate before any listener can fire.
 */
public class CarSellActivity extends SherlockFragmentActivity {

	private FormEditText mNameEditText;
	private RadioButton mManRadioButton;
	private FormEditText mPhoneEditText;
	private FormEditText mEmailEditText;
	private FormEditText mBaoxianEditText;
	private FormEditText mNianjianEditText;
	private FormEditText mPriceEditText;
	private FormEditText mChepaiEditText;
	private FormEditText mDidianEditText;
	private FormEditText mYanseEditText;
	private Button mSubmitButton;
	private TableLayout colorTable;
	private ScrollView scroll;
	private ImageView colorImage;
	private Button mBackImg;
	/**
	 * Holds the whole submission; it is filled in piecemeal by loadData, the date listener,
	 * setColor, the city result and the submit listener, then read once in submit() to build the
	 * query string.
	 */
	private SellCarInfo carInfo;
	/**
	 * Has 17 slots, one per color cell in the table, filled in onCreate in the same order as the
	 * switch in the color click listener.
	 */
	private LinearLayout[] colorArray;
	/**
	 * Request code passed to startActivityForResult in pickCity and matched again in
	 * onActivityResult.
	 */
	private final int REQUEST_CITY = 328;

	private NetDataJson mNetDataJson;
	private ProgressDialog progressDialog;
	/**
	 * Set by the first network callback and read by the nested dealer callback, which forwards it
	 * to DealerListActivity.
	 */
	private String tc_id = null;
	/**
	 * Both flags are written by the dialog button handlers just before they call the date
	 * callback, which reads them to choose the target field and whether to store a date or the
	 * expired marker.
	 */
	private boolean isPostivebutton = true;
	private boolean isBaoxian;

	/**
	 * Opens a month-year picker where type true targets the insurance field and false the
	 * inspection field; the upper bound is 3 or 6 years from now. Both buttons set the two mode
	 * flags and then call _datePickerDialogCallback directly with the picker's current values, so
	 * the positive button records the chosen month and the negative one records the expired state.
	 */
	@SuppressLint("NewApi")
	protected void popupDateDialog(final boolean type) {
		Calendar curCal = Calendar.getInstance();
		Calendar maxCal = Calendar.getInstance();
		String msgtitle;
		if (type) { // 保险
			maxCal.add(Calendar.YEAR, 3);// 属性YEAR增加3年
			msgtitle = "保险到期：";
		} else { // 年检
			maxCal.add(Calendar.YEAR, 6);// 属性YEAR增加6年
			msgtitle = "年检到期：";
		}

		// curCal is passed twice and maxCal once, together with the title, so the picker is built
		// from the current moment and a limit some years ahead.
		final kZDatePickerDialog dialog = new kZDatePickerDialog(this,
				_datePickerDialogCallback, curCal, curCal, maxCal, msgtitle);
		// Only year and month are used downstream, since the callback ignores dayOfMonth.
		dialog.hideDayOfMonth();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "选择",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialogInterface, int which) {
						// The flags must be assigned before onDateSet runs, because
						// DateSetListener reads them rather than taking them as arguments.
						isPostivebutton = true;
						isBaoxian = type;
						// getDatePicker() needs API 11; read the private field before that
						if (Build.VERSION.SDK_INT < 11) {
							try {
								// getDeclaredField looks only at fields declared on the dialog's
								// own runtime class; if the lookup or access throws, the stack
								// trace is printed and nothing is stored for this tap.
								Field mDatePickerField = dialog.getClass()
										.getDeclaredField("mDatePicker");
								mDatePickerField.setAccessible(true);

								DatePicker datePicker = (DatePicker) mDatePickerField
										.get(dialog);
								_datePickerDialogCallback.onDateSet(
										datePicker, datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth());
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}

						} else {
							DatePicker datePicker = dialog.getDatePicker();
							_datePickerDialogCallback.onDateSet(datePicker,
									datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());
						}
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "已到期",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialogInterface, int which) {
						// Same path as the positive button except the flag is false, so the picked
						// values are passed but ignored and the expired marker is stored instead.
						isPostivebutton = false;
						isBaoxian = type;
						if (Build.VERSION.SDK_INT < 11) {
							try {
								Field mDatePickerField = dialog.getClass()
										.getDeclaredField("mDatePicker");
								mDatePickerField.setAccessible(true);

								DatePicker datePicker = (DatePicker) mDatePickerField
										.get(dialog);
								_datePickerDialogCallback.onDateSet(
										datePicker, datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth());
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						} else {
							DatePicker datePicker = dialog.getDatePicker();
							_datePickerDialogCallback.onDateSet(datePicker,
									datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());
						}
					}
				});
		dialog.show();
	}

	/**
	 * Writes the chosen month into both carInfo (as year-month for the request) and the visible
	 * field (in the Chinese year and month format), choosing the target by isBaoxian.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			if (isPostivebutton) {
				if (isBaoxian) {
					// DatePicker months are zero-based, so month index 0 is stored as "1" and
					// index 11 as "12"; the stored form has no zero padding.
					carInfo.setMandatory_insurance(String.valueOf(year) + "-"
							+ String.valueOf(month + 1));
					mBaoxianEditText.setText(String.valueOf(year) + "年"
							+ String.valueOf(month + 1) + "月");
				} else {
					carInfo.setExamine_insurance(String.valueOf(year) + "-"
							+ String.valueOf(month + 1));
					mNianjianEditText.setText(String.valueOf(year) + "年"
							+ String.valueOf(month + 1) + "月");
				}
			} else {
				if (isBaoxian) {
					// "0-0" is the value sent to the server when the user chose the expired
					// button, while the field shows the expired label.
					carInfo.setMandatory_insurance("0-0");
					mBaoxianEditText.setText("已到期");
				} else {
					carInfo.setExamine_insurance("0-0");
					mNianjianEditText.setText("已到期");
				}

			}
		}
	}

	/**
	 * A single shared instance; it keeps no state of its own and relies on the outer flags for
	 * each call.
	 */
	DateSetListener _datePickerDialogCallback = new DateSetListener();

	/**
	 * Copies car facts from the launching Intent into carInfo; with no extras bundle, those fields
	 * stay null and are sent as "null" in the query.
	 */
	private void loadData() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			carInfo.setBrand(bundle.getString("brandSlug"));
			carInfo.setModel(bundle.getString("modelSlug"));
			carInfo.setModel_detail(bundle.getString("model_detailSlug"));
			carInfo.setYear(bundle.getString("year"));
			carInfo.setMonth(bundle.getString("month"));
			carInfo.setMile(bundle.getString("mile"));
			// Bundle.getFloat returns 0.0 for a missing key, so an absent price becomes "0.0"; a
			// price of 12.5f becomes "12.5".
			carInfo.setEval_price(String.valueOf(bundle.getFloat("price")));
			carInfo.setCondition(bundle.getString("condition"));
		}
	}

	/**
	 * Does nothing until the application reports it is ready, so a tap or focus on the location
	 * field before then opens no picker.
	 */
	private void pickCity() {
		if (GPJApplication.getInstance().getReady()) {
			Intent intent = new Intent();
			intent.putExtra("needProvince", false);
			intent.setClass(this, CityActivity.class);
			// The chosen city returns through onActivityResult under REQUEST_CITY.
			startActivityForResult(intent, REQUEST_CITY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK answer to REQUEST_CITY is handled; a cancelled pick or a null city
		// leaves the current city in carInfo and the field unchanged.
		switch (requestCode) {
		case REQUEST_CITY:
			switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				String city = bundle.getString("city");
				if (city != null) {
					carInfo.setCity(city);
					mDidianEditText.setText(city);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which Android requires for window
		// features.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_sell);

		// carInfo is created before the default city is written and before loadData at the end of
		// onCreate, both of which dereference it.
		carInfo = new SellCarInfo();
		mNameEditText = (FormEditText) this.findViewById(R.id.nameEditText);
		mManRadioButton = (RadioButton) this.findViewById(R.id.manRadioButton);
		mPhoneEditText = (FormEditText) findViewById(R.id.phoneEditText);
		mEmailEditText = (FormEditText) findViewById(R.id.emailEditText);
		mBaoxianEditText = (FormEditText) findViewById(R.id.baoxianEditText);
		mNianjianEditText = (FormEditText) findViewById(R.id.nianjianEditText);
		mPriceEditText = (FormEditText) findViewById(R.id.priceEditText);
		mChepaiEditText = (FormEditText) findViewById(R.id.chepaiEditText);
		mDidianEditText = (FormEditText) findViewById(R.id.didianEditText);
		mYanseEditText = (FormEditText) findViewById(R.id.yanseTextView);
		mSubmitButton = (Button) findViewById(R.id.submitButton);
		colorTable = (TableLayout) findViewById(R.id.colorTable);
		scroll = (ScrollView)findViewById(R.id.infoScrollView);
		colorImage = (ImageView) findViewById(R.id.yanseColor);
		mBackImg = (Button) findViewById(R.id.backImg);
		// The location starts as the application's current city, so submit has a city even if the
		// user never opens the picker.
		carInfo.setCity(GPJApplication.getInstance().getCityData().mCurrentCity);
		mDidianEditText.setText(carInfo.getCity());

		colorArray = new LinearLayout[17];
		colorArray[0] = (LinearLayout) findViewById(R.id.baise);
		colorArray[1] = (LinearLayout) findViewById(R.id.heise);
		colorArray[2] = (LinearLayout) findViewById(R.id.yinse);
		colorArray[3] = (LinearLayout) findViewById(R.id.huise);
		colorArray[4] = (LinearLayout) findViewById(R.id.hongse);
		colorArray[5] = (LinearLayout) findViewById(R.id.zongse);
		colorArray[6] = (LinearLayout) findViewById(R.id.hese);
		colorArray[7] = (LinearLayout) findViewById(R.id.lanse);
		colorArray[8] = (LinearLayout) findViewById(R.id.lise);
		colorArray[9] = (LinearLayout) findViewById(R.id.jinse);
		colorArray[10] = (LinearLayout) findViewById(R.id.chengse);
		colorArray[11] = (LinearLayout) findViewById(R.id.mise);
		colorArray[12] = (LinearLayout) findViewById(R.id.huangse);
		colorArray[13] = (LinearLayout) findViewById(R.id.zise);
		colorArray[14] = (LinearLayout) findViewById(R.id.qingse);
		colorArray[15] = (LinearLayout) findViewById(R.id.lvse);
		colorArray[16] = (LinearLayout) findViewById(R.id.otherse);

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出当前Activity
				onBackPressed();
			}
		});
		mDidianEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pickCity();
			}
		});
		mDidianEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					pickCity();
				}
			}
		});

		// Every color cell first hides the table and then records its name and swatch color; a
		// view whose id matches no case, such as colorImage, only hides the table.
		View.OnClickListener colorCilck = (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorTable.setVisibility(View.GONE);
				switch (v.getId()) {
				case R.id.baise:
					setColor("白色", Color.WHITE);
					break;
				case R.id.heise:
					setColor("黑色", Color.BLACK);
					break;
				case R.id.yinse:
					setColor("银色", 0xffedecea);
					break;
				case R.id.huise:
					setColor("灰色", 0xffc5c2bc);
					break;
				case R.id.hongse:
					setColor("红色", Color.RED);
					break;
				case R.id.zongse:
					setColor("棕色", 0xffa87247);
					break;
				case R.id.hese:
					setColor("褐色", 0xff7b422b);
					break;
				case R.id.lanse:
					setColor("蓝色", 0xff003c66);
					break;
				case R.id.lise:
					setColor("栗色", 0xff6a2823);
					break;
				case R.id.jinse:
					setColor("金色", 0xffff9a00);
					break;
				case R.id.chengse:
					setColor("橙色", 0xffff8000);
					break;
				case R.id.mise:
					setColor("米色", 0xffefdfa3);
					break;
				case R.id.huangse:
					setColor("黄色", 0xfffec757);
					break;
				case R.id.zise:
					setColor("紫色", 0xffab00c4);
					break;
				case R.id.qingse:
					setColor("青色", 0xff006354);
					break;
				case R.id.lvse:
					setColor("绿色", 0xff008830);
					break;
				case R.id.otherse:
					// This value is nonzero so it passes setColor's check, but setColor shows a
					// drawable for this entry instead of the color.
					setColor("其他", 0xffffffff);
					break;
				}
			}
		});
		// The bound 17 must match the size of colorArray, or a later slot would be missing a
		// listener or the loop would go out of bounds.
		for (int i = 0; i < 17; i++) {
			colorArray[i].setOnClickListener(colorCilck);
		}
		mSubmitButton.setOnClickListener(submitButtonListener);

		// Toggles the color table; when it becomes visible, the scroll is posted so it runs after
		// the table has been laid out, letting FOCUS_DOWN reach the newly shown rows.
		clickToggle = (new View.OnClickListener() {
			public void onClick(View view) {
				if (View.GONE == colorTable.getVisibility()) {
					colorTable.setVisibility(View.VISIBLE);
					new Handler().post(new Runnable() {
						public void run() {
							scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				} else {

					colorTable.setVisibility(View.GONE);
				}
			}
		});

		// Acts only when focus is gained, toggling the table as clickToggle does; losing focus
		// leaves the table as it is.
		focusToggle = (new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (View.GONE == colorTable.getVisibility()) {
						colorTable.setVisibility(View.VISIBLE);
						new Handler().post(new Runnable() {
							public void run() {
								scroll.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					} else {
						colorTable.setVisibility(View.GONE);
					}
				}
			}
		});
		mYanseEditText.setOnClickListener(clickToggle);
		// The swatch image shares the color listener, so tapping it closes the table without
		// changing the color.
		colorImage.setOnClickListener(colorCilck);
		mYanseEditText.setOnFocusChangeListener(focusToggle);
		mBaoxianEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
					}
				});
		mBaoxianEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDateDialog(true);

			}
		});
		// The inspection field opens its picker on both focus and click, while the insurance field
		// opens its picker only on click.
		mNianjianEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							popupDateDialog(false);
						}
					}
				});
		mNianjianEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDateDialog(false);

			}
		});
		// Runs last so Intent values are layered onto the carInfo that onCreate has already set
		// up.
		loadData();
	}

	/**
	 * Assigned inside onCreate and then attached to mYanseEditText.
	 */
	private View.OnClickListener clickToggle;
	private View.OnFocusChangeListener focusToggle;

	/**
	 * A null name or a color of 0 changes nothing; otherwise the name goes to both the text field
	 * and carInfo, and the swatch shows either the color or the drawable for the last entry.
	 */
	private void setColor(String colorName, int colorCode) {
		if (colorName != null && colorCode != 0) {
			mYanseEditText.setText(colorName);
			carInfo.setColor(colorName);
			if (colorName.equals("其他")) {
				colorImage.setBackgroundResource(R.drawable.other_color);
			} else {
				colorImage.setBackgroundColor(colorCode);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Called when the action bar's Home icon or back button is pressed.
			onBackPressed();
			break;
		}
		// Returns true for every item, so all menu selections count as handled here.
		return true;
	}

	/**
	 * Validation uses && so it stops at the first field whose testValidity() fails; nothing is
	 * copied or sent unless all nine pass.
	 */
	View.OnClickListener submitButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Utils.autoCloseKeyboard(CarSellActivity.this, mSubmitButton);

			boolean isValid = mNameEditText.testValidity()
					&& mPhoneEditText.testValidity()
					&& mEmailEditText.testValidity()
					&& mBaoxianEditText.testValidity()
					&& mNianjianEditText.testValidity()
					&& mPriceEditText.testValidity()
					&& mChepaiEditText.testValidity()
					&& mDidianEditText.testValidity()
					&& mYanseEditText.testValidity();

			if (isValid) {
				carInfo.setContact(mNameEditText.getText().toString());
				carInfo.setPhone(mPhoneEditText.getText().toString());
				// Empty optional fields become null, which submit() uses to leave their parameters
				// out of the query.
				carInfo.setEmail(mEmailEditText.getText().length() == 0 ? null
						: mEmailEditText.getText().toString());
				carInfo.setActual_buy_price(mPriceEditText.getText().length() == 0 ? null
						: mPriceEditText.getText().toString());
				carInfo.setCar_license_number(mChepaiEditText.getText()
						.length() == 0 ? null : mChepaiEditText.getText()
						.toString());
				submit();
			}
		}
	};

	/**
	 * Sends two chained requests: a POST of the form that must yield tc_id, then a GET of local
	 * dealers keyed by it. The activity finishes only from the dealer response.
	 */
	private void submit() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPhoneEditText.getWindowToken(), 0);
		// Overwrites the contact set in the submit listener, appending the honorific for a man
		// when the radio is checked and the one for a woman otherwise.
		carInfo.setContact(mNameEditText.getText().toString()
				+ (mManRadioButton.isChecked() ? "先生" : "女士"));

		String url = ((GPJApplication) this.getApplication())
				.getApiUrlFromMeta("add_sell_car_contact");
		// Values are concatenated raw into the query, and any field still null appears as the text
		// "null".
		String para = "?contact=" + carInfo.getContact() + "&phone="
				+ carInfo.getPhone() + "&brand=" + carInfo.getBrand()
				+ "&model=" + carInfo.getModel() + "&model_detail="
				+ carInfo.getModel_detail() + "&year=" + carInfo.getYear()
				+ "&month=" + carInfo.getMonth() + "&mile=" + carInfo.getMile()
				+ "&color=" + carInfo.getColor() + "&condition="
				+ carInfo.getCondition() + "&eval_price="
				+ carInfo.getEval_price() + "&city=" + carInfo.getCity()
				+ "&mandatory_insurance=" + carInfo.getMandatory_insurance()
				+ "&examine_insurance=" + carInfo.getExamine_insurance();
		// The optional parameters are appended only when non-null, matching the null-for-empty
		// rule in the submit listener.
		if (null != carInfo.getEmail()) {
			para = para + "&email=" + carInfo.getEmail();
		}
		if (null != carInfo.getCar_license_number()) {
			para = para + "&car_license_number="
					+ carInfo.getCar_license_number();
		}
		if (null != carInfo.getActual_buy_price()) {
			para = para + "&actual_buy_price=" + carInfo.getActual_buy_price();
		}
		// mNetDataJson is replaced by the nested request inside this callback, so the field always
		// refers to the latest request.
		mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}

			public void onDataJsonUpdate(JSONObject json) {
				try {
					// If the response has no tc_id, the exception is printed, tc_id keeps its
					// previous value and, if that is null, no dealer request follows.
					tc_id = json.getString("tc_id");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The dealer lookup is sent only when a tc_id exists.
				if (tc_id != null) {
					mNetDataJson = new NetDataJson(
							new NetDataJson.OnNetDataJsonListener() {
								public void onDataJsonError(String errorMessage) {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											errorMessage, Toast.LENGTH_SHORT)
											.show();
								}

								public void onDataJsonUpdate(JSONObject json) {
									try {
										JSONArray dearlerList = json
												.getJSONArray("dealers");
										// An empty dealer array skips DealerListActivity, but the
										// success toast and finish() still run.
										if (dearlerList.length() != 0) {
											Intent intent = new Intent();
											intent.putExtra("dealer_json",
													json.toString());
											intent.putExtra("tc_id", tc_id);
											intent.setClass(
													CarSellActivity.this,
													DealerListActivity.class);
											startActivity(intent);
										}
										// Both the success and the parse-failure branches dismiss
										// the progress dialog, as does the error callback.
										progressDialog.dismiss();
										Toast.makeText(
												getApplicationContext(),
												"提交成功。", Toast.LENGTH_SHORT)
												.show();
										finish();
									} catch (JSONException e) {
										progressDialog.dismiss();
										Toast.makeText(
												getApplicationContext(),
												"提交信息失败，请稍后重试。",
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
					// The dealer request is a GET whose only parameter is the tc_id from the first
					// response.
					String url_local_dealer = GPJApplication.getInstance()
							.getApiUrlFromMeta("get_local_dealer");
					String param_local_dealer = "?tc_id=" + tc_id;
					mNetDataJson.requestData(url_local_dealer
							+ param_local_dealer, "get");
					// The progress dialog is not cancelable (last argument true means
					// indeterminate) and is shown right after the dealer request is dispatched.
					progressDialog = ProgressDialog.show(
							CarSellActivity.this, "请稍等...", "正在提交至服务器...", true);
				}
			}
		});
		// Starts the chain; everything after this point happens in the callbacks above.
		mNetDataJson.requestData(url + para, "post");
	}

	/**
	 * A plain holder of the string values sent by submit(); every field starts null and is set
	 * only through its setter.
	 */
	private class SellCarInfo {
		private String contact;
		private String email;
		private String phone;
		private String brand;
		private String model;
		private String model_detail;
		private String year;
		private String month;
		private String mile;
		private String color;
		private String condition;
		private String eval_price;
		private String city;
		private String car_license_number;
		private String mandatory_insurance;
		private String examine_insurance;
		private String actual_buy_price;

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getModel_detail() {
			return model_detail;
		}

		public void setModel_detail(String model_detail) {
			this.model_detail = model_detail;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getMile() {
			return mile;
		}

		public void setMile(String mile) {
			this.mile = mile;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getEval_price() {
			return eval_price;
		}

		public void setEval_price(String eval_price) {
			this.eval_price = eval_price;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCar_license_number() {
			return car_license_number;
		}

		public void setCar_license_number(String car_license_number) {
			this.car_license_number = car_license_number;
		}

		public String getMandatory_insurance() {
			return mandatory_insurance;
		}

		public void setMandatory_insurance(String mandatory_insurance) {
			this.mandatory_insurance = mandatory_insurance;
		}

		public String getExamine_insurance() {
			return examine_insurance;
		}

		public void setExamine_insurance(String examine_insurance) {
			this.examine_insurance = examine_insurance;
		}

		public String getActual_buy_price() {
			return actual_buy_price;
		}

		public void setActual_buy_price(String actual_buy_price) {
			this.actual_buy_price = actual_buy_price;
		}

	}

}
