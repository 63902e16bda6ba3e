/*
 * Lets the user pick a city, enter plate, engine and frame (车架) numbers, and then either start a
 * violation query or bind a car, chosen by the "type" extra. On start it fetches per-city standard
 * data into jsonObject. Picking a city through CityActivity looks that city up there to learn the
 * plate prefix, the province, the pinyin and how much of each number is needed. Submit checks the
 * form against the flags set by that lookup. It then either hands the values to
 * LicenceResultActivity or posts them to the bind endpoint.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违章查询
 */
public class LicenceActivity extends BaseActivity {

	private LicenceActivity mySelf = this;
	private Button backImg;
	private EditText chejiaEditText;
	private EditText platNumView;
	private EditText engiNumView;
	private Button submit;
	private TextView cityChoice;
	private String city;
	private String province;
	private String plateNumber = null;
	private String engineNumber = null;
	private String chejiaNumber = null;
	/**
	 * Plate prefix shown before the plate field. The chosen city's licence_prefix replaces it, and
	 * it is put in front of the plate when binding.
	 */
	private String provNameForShort = "苏";
	private NetDataJson standardnetDataJson;
	private LoadingDialog loadingDialog;
	/**
	 * Set from the chosen city's mask. When true, submit requires the frame number and includes it
	 * in the request.
	 */
	private boolean isNeedChejia = false;
	private boolean isNeedFadongji = false;
	/**
	 * The "data" object of the standard response, keyed by city name. It stays null until that
	 * response arrives, and city lookups are skipped while it is null.
	 */
	private JSONObject jsonObject;
	private String city_pinyin;
	private LinearLayout city_layout;
	private static final int REQUEST_CITY = 0;
	private int type; // 0 查询 1绑定
	/**
	 * Car id sent as my_car_id when binding. It is read from the "id" extra only in bind mode and
	 * defaults to 0.
	 */
	private int id;
	private TextView provForShort;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licence);

		// Mode must be read before initView, which relabels the submit button when type is 1.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			setTitle("绑定");
			id = getIntent().getIntExtra("id", 0);
		} else {
			setTitle("违章查询");
		}

		initBase(this);
		initView();
		setListeners();

		// Must run after initView, which creates the loadingDialog this call shows.
		getStandardData();

	}

	/**
	 * 获取标准数据
	 */
	private void getStandardData() {
		loadingDialog.show();
		standardnetDataJson = new NetDataJson(
				new NetDataJson.OnNetDataJsonListener() {

					@Override
					public void onDataJsonUpdate(JSONObject json) {
						loadingDialog.dismiss();
						try {
							// A response without a "data" object is ignored here, so jsonObject
							// stays null and later city choices are not looked up.
							jsonObject = json.getJSONObject("data");

						} catch (Exception e) {

						}
					}

					@Override
					public void onDataJsonError(String errorMessage) {
						loadingDialog.dismiss();
						Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				});
		standardnetDataJson.setUrl("/mobile/my-car/violate-standard-query/");
		standardnetDataJson.setCacheTime(60 * 60 * 24);
		standardnetDataJson.request("get");
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		chejiaEditText = (EditText) findViewById(R.id.edit_chejia);
		cityChoice = (TextView) findViewById(R.id.choose_city);
		provForShort = (TextView) findViewById(R.id.prov_for_short);

		platNumView = (EditText) findViewById(R.id.edit_plat);
		engiNumView = (EditText) findViewById(R.id.edit_engine);
		submit = (Button) findViewById(R.id.button_submit);
		if (type == 1) {
			submit.setText("绑定");
		}

		city_layout = (LinearLayout) findViewById(R.id.city_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only. Any RESULT_OK return is read as a city pick, and its "city"
		// extra is used as the key into jsonObject.
		switch (resultCode) {
		case RESULT_OK:
			String previousCity = city;
			city = data.getExtras().getString("city");

			if (jsonObject != null) {
				try {
					// All JSON reads happen before any view changes. An unknown city or a missing
					// key throws into the catch with the form untouched and the previous city
					// restored.
					JSONObject result = jsonObject.getJSONObject(city);

					JSONArray mask = result.getJSONArray("mask");

					provNameForShort = result.getString("licence_prefix");
					province = result.getString("province");
					city_pinyin = result.getString("city_pinyin");
					// mask[0] sizes the engine number and mask[1] the frame number. A value of -1
					// asks for the whole number, 0 for none (field disabled and not required), and
					// n > 0 for the last n characters. For example, mask [6, -1] asks for the last
					// 6 engine characters and a full frame number.
					int engiNum = mask.getInt(0);
					int chejiaNum = mask.getInt(1);

					// Earlier entries are cleared because the required lengths can differ for the
					// new city.
					engiNumView.setText("");
					chejiaEditText.setText("");
					platNumView.setText("");

					provForShort.setVisibility(View.GONE);

					if (engiNum == -1) {
						isNeedFadongji = true;
						engiNumView.setHint("请输入发动机号");
						engiNumView.setEnabled(true);
					} else if (engiNum == 0) {
						isNeedFadongji = false;
						engiNumView.setHint("无需输入发动机号");
						engiNumView.setEnabled(false);
					} else {
						isNeedFadongji = true;
						engiNumView.setHint("请输入发动机号后" + engiNum + "位");
						engiNumView.setEnabled(true);
					}

					if (chejiaNum == -1) {
						isNeedChejia = true;
						chejiaEditText.setHint("请输入车架号");
						chejiaEditText.setEnabled(true);
					} else if (chejiaNum == 0) {
						isNeedChejia = false;
						chejiaEditText.setHint("无需输入车架号");
						chejiaEditText.setEnabled(false);
					} else {
						isNeedChejia = true;
						chejiaEditText.setHint("请输入车架号后" + chejiaNum + "位");
						chejiaEditText.setEnabled(true);
					}
					cityChoice.setText(city);

					provForShort.setVisibility(View.VISIBLE);
					provForShort.setText(provNameForShort);

				} catch (Exception e) {
					city = previousCity;
					showTips(1, "暂不支持该城市");
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 监听器
	 */
	private void setListeners() {

		city_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mySelf, CityActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		});

		// Focus moves to the city row before the focus listeners below are attached.
		city_layout.requestFocus();

		// The focus flag is ignored, so the tip can show both when focus is gained and when it is
		// lost, as long as no city is chosen.
		platNumView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (TextUtils.isEmpty(city)) {
					showTips(0, "请选择城市");
				}
			}
		});

		engiNumView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (TextUtils.isEmpty(city)) {
					showTips(0, "请选择城市");
				}
			}
		});

		chejiaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (TextUtils.isEmpty(city)) {
					showTips(0, "请选择城市");
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(city)) {
					showTips(2, "请选择城市");
					return;
				}
				// Blank checks trim the text, but the values passed on are read untrimmed. Engine
				// and frame numbers are required only when the chosen city needs them.
				if (platNumView.getText().toString().trim().equals("")) {
					showTips(2, "请输入车牌号");
					return;
				}
				if (engiNumView.getText().toString().trim().equals("")
						&& isNeedFadongji) {
					showTips(2, "请输入发动机号");
					return;
				}
				if (chejiaEditText.getText().toString().trim().equals("")
						&& isNeedChejia) {
					showTips(2, "请输入车架号");
					return;
				}
				plateNumber = platNumView.getText().toString();
				engineNumber = engiNumView.getText().toString();
				chejiaNumber = chejiaEditText.getText().toString();

				// Query mode passes the bare plate and sends the prefix separately. Bind mode
				// joins them, e.g. prefix 苏 and plate A12345 become 苏A12345.
				if (type == 0) {
					getLicenceInfo(plateNumber, engineNumber, chejiaNumber);
				} else {
					bindCar(city, provNameForShort + plateNumber, engineNumber,
							chejiaNumber);
				}

			}
		});
	}

	private void bindCar(String city, String licencePlate,
			String engineNumber, String chejia) {
		loadingDialog.show();
		NetDataJson mNetDataJson = new NetDataJson(
				new NetDataJson.OnNetDataJsonListener() {

					@Override
					public void onDataJsonUpdate(JSONObject json) {
						loadingDialog.dismiss();
						showTips(4, "绑定成功！");
						// RESULT_OK tells the calling screen the bind succeeded before this one
						// closes.
						setResult(RESULT_OK);
						finish();

					}

					@Override
					public void onDataJsonError(String errorMessage) {
						loadingDialog.dismiss();
						showTips(4, errorMessage);
					}
				});

		mNetDataJson.setUrl("/mobile/my-car/bind-violation/");
		mNetDataJson.addParam("my_car_id", id);
		mNetDataJson.addParam("license_plate", licencePlate);
		// Engine and frame numbers are sent only when the chosen city asks for them.
		if (isNeedFadongji) {
			mNetDataJson.addParam("engine_no", engineNumber);
		}
		mNetDataJson.addParam("city", city);
		if (isNeedChejia) {
			mNetDataJson.addParam("vin", chejia);
		}

		mNetDataJson.request("post");

	}

	/**
	 * 获取违章信息
	 * @param licencePlate
	 * @param engineNumber
	 * @param chejia
	 */
	private void getLicenceInfo(String licencePlate, String engineNumber,
			String chejia) {
		// Extra keys match those LicenceResultActivity reads. engine_number and body_number are
		// left out when not needed; that screen then reads them as empty and omits them from its
		// own request.
		Intent intent = new Intent();
		intent.putExtra("license_num", licencePlate);
		intent.putExtra("licence_prefix", provNameForShort);
		intent.putExtra("province", province);
		if (isNeedFadongji) {
			intent.putExtra("engine_number", engineNumber);
		}
		intent.putExtra("city_pinyin", city_pinyin);
		if (isNeedChejia) {
			intent.putExtra("body_number", chejia);
		}
		intent.setClass(mySelf, LicenceResultActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		// Cancels the standard data request if it is still pending.
		if (standardnetDataJson != null) standardnetDataJson.cancelTask();
		super.onDestroy();
	}
}
