/*
 * Shows the detail of one sell-car record, whose id arrives in the "typevalue" extra. After the
 * layout is bound, getDataFromNet either requests the record or first sends the user to
 * LoginActivity. An OK login result, or a "checklogin" EventBus event, leads back into the
 * request. The single NetDataJson request feeds initData, which fills the header, car info,
 * inspection appointment and per-platform rows; any JSONException hides the main view. Screens
 * opened with type "sellcarhistorydetail" go to MainActivity on back instead of the previous
 * screen.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//卖车记录的详情
public class SellCarDetailActivity extends BaseActivity {
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int LOGINING_FORSEECAR = 4;
	private String car_id;
	private CategoryData mCategoryData;
	/**
	 * Created once by getData and kept until onDestroy; while it is non-null, getData sends no new
	 * request.
	 */
	private NetDataJson detailNetDataJson;
	private TextView titleTextView, carNameTextView, plat_countTextView,
			timeTextView, car_statusTextView, mileTextView, jcTime, jcAddress;
	private ImageView mNetworkImageView;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLinearLayout, kefu;
	private String from;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so both values are already in place when BaseActivity's
		// onCreate runs.
		isSendData = true;
		action = "my_sellRecord_detail";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellcar_detail);
		// Registered here and unregistered in onDestroy, so refresh receives events only while the
		// activity exists.
		EventBus.getDefault().register(this);
		setTitle("卖车记录");
		initView();
	}

	private void initView() {

		mCategoryData = GPJApplication.getInstance().getCategoryData();
		loadingDialog = new LoadingDialog(this);
		mLayoutInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		car_id = intent.getStringExtra("typevalue");
		from = intent.getStringExtra("type");
		String source = intent.getStringExtra("source");
		String job_id = intent.getStringExtra("job_id");
		// Only launches tagged "sellcarhistorydetail" record a push-notification step; the same
		// tag changes back navigation in onBackPressed.
		if ("sellcarhistorydetail".equals(from)) {
			StepRecord.recordStep(this, "pushnotification", "{type:" + from
					+ ",typevalue:" + car_id + ",source:" + source
					+ ",job_id:" + job_id + "}");
		}
		mLinearLayout = (LinearLayout) findViewById(R.id.platmain);
		kefu = (LinearLayout) findViewById(R.id.kefu);
		titleTextView = (TextView) findViewById(R.id.title_text);
		carNameTextView = (TextView) findViewById(R.id.carName);
		plat_countTextView = (TextView) findViewById(R.id.plat_count);
		timeTextView = (TextView) findViewById(R.id.time);
		car_statusTextView = (TextView) findViewById(R.id.car_status);
		mNetworkImageView = (ImageView) findViewById(R.id.car_img);
		mileTextView = (TextView) findViewById(R.id.mile);
		jcTime = (TextView) findViewById(R.id.jc_time);
		jcAddress = (TextView) findViewById(R.id.jc_address);

		// Tapping the customer service row starts a direct call intent to the fixed number.
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		getDataFromNet();
	}

	// 判断是否为登陆状态
	private void getDataFromNet() {
		// Logged-in users request at once; other users go to login and continue in
		// onActivityResult.
		if (GPJApplication.getInstance().isLogin()) {
			getData();
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, LOGINING_FORSEECAR);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(Object event) {
		// Any posted event dismisses the loading dialog, but only an event whose toString is
		// "checklogin" re-runs the login check and request.
		loadingDialog.dismiss();
		if ("checklogin".equals(event.toString())) {
			// detailNetDataJson stays non-null after the first request, so this starts a request
			// only if none was created yet.
			getDataFromNet();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an in-flight request so its listener does not touch views after destroy.
		if (detailNetDataJson != null) {
			detailNetDataJson.cancelTask();
			detailNetDataJson = null;
		}
		EventBus.getDefault().unregister(this);
	}

	// 获取服务器数据
	private void getData() {
		// This guard makes the request happen at most once per activity instance.
		if (detailNetDataJson == null) {
			detailNetDataJson = new NetDataJson(
					new NetDataJson.OnNetDataJsonListener() {

						@Override
						public void onDataJsonUpdate(JSONObject obj) {
							// On success the main view is shown before initData fills it; on error
							// it is hidden and the message appears as a toast.
							findViewById(R.id.main).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
							initData(obj);
						}

						@Override
						public void onDataJsonError(String error) {
							findViewById(R.id.main).setVisibility(View.GONE);
							loadingDialog.dismiss();
							Toast.makeText(SellCarDetailActivity.this, error,
									Toast.LENGTH_SHORT).show();
						}
					});
			detailNetDataJson.setUrl("/mobile/record/get-sell-car-detail/");
			detailNetDataJson.addParam("car_id", car_id);
			detailNetDataJson.request("get");
			// The dialog is shown after the request starts; either listener callback, or refresh,
			// dismisses it.
			loadingDialog.show();
		}
	}

	// 数据显示
	private void initData(JSONObject obj) {
		try {
			// getString and getJSONObject throw JSONException for missing keys, which jumps to the
			// catch block and hides the whole main view.
			JSONObject data = obj.getJSONObject("data");
			String publish_days = data.getString("publish_days");
			String replied_plat_num = data.getString("replied_plat_num");
			String not_replied_plat_num = data
					.getString("not_replied_plat_num");
			StringBuilder styleString = new StringBuilder();
			styleString.append("已发布 ").append(publish_days).append(" 天");
			styleString.append(",有 ").append(replied_plat_num)
					.append(" 个商家已响应");
			styleString.append(",还有 ").append(not_replied_plat_num)
					.append(" 个商家未响应");
			SpannableStringBuilder style = new SpannableStringBuilder(
					styleString.toString());
			// Offsets follow the fixed text pieces: "已发布 " is 4 chars, " 天" plus ",有 " add 5, and
			// " 个商家已响应" plus ",还有 " add 11. With publish_days "12", replied "3" and not replied
			// "5", the colored ranges are [4,6), [11,12) and [23,24). Changing any literal text
			// above means updating these numbers.
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.new_color)), 4, 4 + publish_days.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色

			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.new_color)), 9 + publish_days.length(),
					9 + publish_days.length() + replied_plat_num.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色

			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.new_color)),
					20 + publish_days.length() + replied_plat_num.length(),
					20 + publish_days.length() + replied_plat_num.length()
							+ not_replied_plat_num.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色

			titleTextView.setText(style);

			carNameTextView.setText(data.getString("title"));
			timeTextView.setText(data.getString("create_time"));
			mileTextView.setText(data.getString("year") + "年"
					+ data.getString("month") + "月上牌/"
					+ data.getString("mile") + "万公里");
			// The logo file name is looked up from the model slug in the shared CategoryData, then
			// joined with the meta-configured path and a 100x100 resize suffix.
			String filename = mCategoryData.getLogoByModer(data
					.getString("model_slug"));
			String logo_url = "http://images.example/"
					+ GPJApplication.getInstance().getApiUrlFromMeta(
							"brand_model_logo_img") + filename
					+ "?imageView2/0/w/100/h/100";
			ImageLoad.LoadImage(mNetworkImageView, logo_url,
					R.drawable.car_loading, R.drawable.car_no, this);

			JSONArray plats = data.getJSONArray("plat_list");
			String plat_counts = plats.length() + "";
			// Colors only the count: "已为您向 " is 5 chars, so a count of "12" colors [5,7).
			plat_countTextView.setText(Utils.changeColor(this, "已为您向 "
					+ plat_counts + " 个平台提交",
					"已为您向 ".length(), "已为您向 ".length() + plat_counts.length(),
					R.color.new_color));
			car_statusTextView.setText(data.getString("car_status"));
			JSONObject jcJsonObject = data
					.getJSONObject("validation_appointment");
			// Time and address are filled only when the appointment object has at least two keys;
			// otherwise both views keep their layout text.
			if (jcJsonObject.length() >= 2) {
				jcTime.setText(Utils.getSellCarTime(jcJsonObject
						.getString("begin_time")));
				jcAddress.setText(jcJsonObject.getString("address"));
			}
			// Rows are cleared first so that a repeated call does not append duplicates.
			mLinearLayout.removeAllViews();
			// With zero or one platform the list is hidden; rows are drawn only for two or more.
			if (plats.length() <= 1) {

				mLinearLayout.setVisibility(View.GONE);
			} else {
				mLinearLayout.setVisibility(View.VISIBLE);

				for (int i = 0, size = plats.length(); i < size; i++) {
					// Each row is inflated without a parent and added in order, showing update
					// time, platform name and status.
					View view = mLayoutInflater.inflate(R.layout.plat_item,
							null);
					TextView text1 = (TextView) view.findViewById(R.id.text1);
					TextView text2 = (TextView) view.findViewById(R.id.text2);
					TextView text3 = (TextView) view.findViewById(R.id.text3);
					text1.setText(plats.getJSONObject(i).getString(
							"update_time"));
					text2.setText(plats.getJSONObject(i)
							.getString("plat_name"));
					text3.setText(plats.getJSONObject(i).getString("status_str")); 
					mLinearLayout.addView(view);
				}
			}
		} catch (JSONException e) {
			findViewById(R.id.main).setVisibility(View.GONE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, for any request code, opens MainActivity and finishes
		// this screen; an OK login result loads the record.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGINING_FORSEECAR:
				getData();
				break;
			}
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// From this launch tag, back opens MainActivity and finishes instead of popping the stack.
		if ("sellcarhistorydetail".equals(from)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void initTitleBar() {
		// Routes the title back button through onBackPressed so it follows the same redirection;
		// nothing is wired if the layout lacks the view.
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

}
