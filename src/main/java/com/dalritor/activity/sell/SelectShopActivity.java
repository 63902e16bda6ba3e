/*
 * Lets the user choose which cooperating dealers get a quick-sell request, then posts that
 * request. The dealers arrive as a JSON string in the launching intent. Each dealer object gets a
 * "check" flag, and the same list backs the adapter, so tapping a row flips the flag and redraws.
 * On submit, the checked dealers' names are joined into one parameter and sent with the car
 * details from AssessmentData and the stored phone number. If the server's success_dealers list
 * has entries, the chosen dealers' names and logos are copied into SelectShopSucceedData and
 * SellSucceedActivity opens; otherwise NoDearsSellActivity opens.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.SelectShopAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.car.SelectShopSucceedData;
import com.dalritor.data.UserManager;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShopActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;

	SelectShopAdapter mAdapter;
	private Button submitBtn;
	private ImageView closeI;

	UserManager mUserManager;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_shop);

		mUserManager = new UserManager(this);
		// LoadUserInfo returns the instance that is kept, so later reads such as getPhone use what
		// it loaded.
		mUserManager = mUserManager.LoadUserInfo();

		setTitle("快速卖车");
		loadingDialog = new LoadingDialog(this);
		// initView must run before initData, because initData hands the parsed list to the adapter
		// created in initView.
		initView();
		initData();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new SelectShopAdapter(this);
		listview.setAdapter(mAdapter);
		submitBtn = (Button) findViewById(R.id.submit);
		closeI = (ImageView) findViewById(R.id.close);

		submitBtn.setOnClickListener(this);
		closeI.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != data || !data.isEmpty()) {
					try {
						// Rows map one-to-one to list entries, so the tapped position indexes data
						// directly. The flag is toggled in place on the shared JSONObject, and the
						// adapter is given the same list again so it redraws.
						boolean ischeck = (boolean) data.get(position).get(
								"check");
						data.get(position).put("check", !ischeck);

						mAdapter.setData(data);

						// The submit button is only enabled while at least one dealer is checked
						if (isDealersNull()) {
							submitBtn.setEnabled(true);
							submitBtn
									.setBackgroundResource(R.drawable.button_big_bg);
						} else {
							submitBtn.setEnabled(false);
							submitBtn.setTextColor(Color.WHITE);
							submitBtn
									.setBackgroundResource(R.color.text_grey);
						}

					} catch (JSONException e) {
					}
				}
			}
		});
	}

	/**
	 * Shared by the adapter, the row-click handler and every method that reads the check flags;
	 * null until initData assigns it.
	 */
	List<JSONObject> data;

	private void initData() {
		try {
			String dataM = getIntent().getStringExtra("data");
			// The extra must be a JSON object holding a cooperation_dealers array; any parse
			// failure is caught silently.
			JSONObject jobj = new JSONObject(dataM);
			JSONArray ct_all = jobj.getJSONArray("cooperation_dealers");

			data = new ArrayList<JSONObject>();
			for (int i = 0; i < ct_all.length(); i++) {
				JSONObject jo = (JSONObject) ct_all.get(i);
				// Every dealer starts checked, so a submit without touching the list sends all of
				// them.
				jo.put("check", true);

				data.add(jo);
			}
			mAdapter.setData(data);

		} catch (JSONException e) {
		}
	}

	/**
	 * Returns true as soon as any entry's check flag is set. It returns false when no flag is set
	 * or the list is empty; entries whose flag can't be read are skipped.
	 */
	private boolean isDealersNull() {
		for (int i = 0; i < data.size(); i++) {
			try {
				boolean ischeck = (boolean) data.get(i).get("check");
				if (ischeck) {
					return true;
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

	/**
	 * Joins the checked dealer names with '-' and drops the trailing separator. With A and C
	 * checked out of A, B, C, the loop builds "A-C-" and the result is "A-C". With none checked,
	 * the result is an empty string.
	 */
	private String getDealers() {
		String Dealers = "";
		for (int i = 0; i < data.size(); i++) {
			try {
				boolean ischeck;
				ischeck = (boolean) data.get(i).get("check");
				if (ischeck) {
					Dealers += data.get(i).get("dealer_name").toString() + "-";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(Dealers)) {
			Dealers = Dealers.substring(0, Dealers.length() - 1);
		} else {
			Dealers = "";
		}

		return Dealers;
	}

	/**
	 * Replaces the singleton's shop list with one name/logo entry per checked dealer. It runs just
	 * before SellSucceedActivity starts, so the list matches this submission.
	 */
	private void setSellCarSucceedData() {
		SelectShopSucceedData succeedData = SelectShopSucceedData.getInstance();

		succeedData.clearList();

		for (int i = 0; i < data.size(); i++) {
			try {
				boolean ischeck = (boolean) data.get(i).get("check");
				if (ischeck) {
					succeedData.shopSucceed
							.add(succeedData.setShopAttribute(data.get(i)
									.get("dealer_name").toString(), data.get(i)
									.get("logo").toString()));
				}
			} catch (JSONException e) {
			}
		}
	}

	private NetDataJson subnetWork;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still running so its callback doesn't act on this finished activity.
		// Nulling the field fits the lazy creation in sellCar.
		if (subnetWork != null) {
			subnetWork.cancelTask();
			subnetWork = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Closing only hides the hint view; nothing in this class shows it again.
			findViewById(R.id.hint).setVisibility(View.GONE);

			break;
		case R.id.submit:

			sellCar();
			break;

		default:
			break;
		}
	}

	private void sellCar() {
		loadingDialog.show();
		// The request object and its listener are built once and reused by later submits, while
		// the parameters below are added again on every call.
		if (subnetWork == null) {
			subnetWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonUpdate(JSONObject json) {
					loadingDialog.dismiss();
					// Starts empty, so a missing or malformed success_dealers array counts as zero
					// successes and routes to NoDearsSellActivity.
					String[] shopName = {};

					try {
						JSONArray jsa = (JSONArray) json.get("success_dealers");
						shopName = new String[jsa.length()];
						for (int i = 0; i < jsa.length(); i++) {
							shopName[i] = jsa.get(i).toString();
						}
					} catch (JSONException e) {
					}
					int size = shopName.length;
					if (size > 0) {
						Intent it = new Intent(SelectShopActivity.this,
								SellSucceedActivity.class);
						it.putExtra("shopName", shopName);
						setSellCarSucceedData();
						startActivity(it);
					} else {
						Intent intent = new Intent(SelectShopActivity.this,
								NoDearsSellActivity.class);
						startActivity(intent);
					}
				}

				@Override
				public void onDataJsonError(String errorMessage) {
					loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		// This local shadows the dealer list field. The dealers value below still comes from
		// getDealers, which reads the field.
		AssessmentData data = AssessmentData.getInstance();
		final String PROTOCOL_brand = "brand";
		final String PROTOCOL_model = "model";
		final String PROTOCOL_model_detail = "model_detail";
		final String PROTOCOL_year = "year";
		final String PROTOCOL_month = "month";
		final String PROTOCOL_mile = "mile";
		final String PROTOCOL_city = "city";
		final String PROTOCOL_dealers = "dealers";
		final String PROTOCOL_contact = "contact";
		final String PROTOCOL_phone = "phone";

		subnetWork.addParam(PROTOCOL_brand, data.getBrandSlug());
		subnetWork.addParam(PROTOCOL_model, data.getModelSlug());
		subnetWork.addParam(PROTOCOL_model_detail, data.getModelDetailSlug());
		subnetWork.addParam(PROTOCOL_year, data.getYear());
		subnetWork.addParam(PROTOCOL_month, data.getMonth());
		subnetWork.addParam(PROTOCOL_mile, data.getMile());
		subnetWork.addParam(PROTOCOL_city, data.getCity());

		subnetWork.addParam(PROTOCOL_dealers, getDealers());
		// The contact name is a fixed string here, unlike WriteContactActivity, which sends what
		// the user typed.
		subnetWork.addParam(PROTOCOL_contact, "AndroidUser");

		subnetWork.addParam(PROTOCOL_phone, mUserManager.getPhone());

		subnetWork.setUrl("/mobile/sell/car/push-car-to-cooperation/");
		subnetWork.request("post");

	}

}
