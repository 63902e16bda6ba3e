/*
 * Shows a full-screen launch screen while it starts app-data loading and login checks and
 * registers a device code, then routes the user onward after at least 2.5 seconds. Launch
 * parameters come either from a link URI's query (type, typevalue, and for "reckon" also city and
 * description) or from the intent extras, and are held in mBundle and type. A background thread
 * runs EMClientUtils.syncEMData, sleeps for the rest of the 2500 ms, then calls goGuideOrMain.
 * With no type, goGuideOrMain picks the guide, login or main screen. With a type, it goes through
 * login if needed and then to goAppFromPage, which maps the type to a destination screen and
 * forwards the bundle. Login results return through onActivityResult under one of two request
 * codes.
 */
package com.dalritor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.AgentReCommendCarActivity;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.car.CarListActivity;
import com.dalritor.activity.car.DiscountDetailActivity;
import com.dalritor.activity.car.MyLikeCarActivity;
import com.dalritor.activity.car.NewUseCarAssResultActivity;
import com.dalritor.activity.car.SellCarDetailActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.dalritor.activity.tool.LicenceResultActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.bean.DataManager;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.msg.MessageCenterActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.task.MainTask;
import com.dalritor.utility.AppUtils;
import com.dalritor.utility.EMClientUtils;
import com.dalritor.utility.FileUtils;
import com.dalritor.utility.LoanUtil;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

	private Bundle mBundle;
	private String type;

	private String typeValue;

	private TextView textView;
    private ImageView huaweiImageView;
    private ImageView baiduimageView;

	/**
	 * Minimum time on screen in milliseconds; time spent in the sync call counts toward it.
	 */
	private static final int sleepTime = 2500;

	private final Handler mHandler = new Handler();
	/**
	 * Request code for a login started without a launch type; success leads straight to
	 * MainActivity.
	 */
	private final int LOGIN = 1099;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MainTask.getInstanse().addActivity(this);
		setContentView(R.layout.activity_splash_screen);
		textView = (TextView) findViewById(R.id.tv_version);
		textView.setText("Version " + AppUtils.getVersionName(this));
		// Each startup step is retried here only when an earlier attempt recorded the status
		// "failure".
		if("failure".equals(GPJApplication.getInstance().getAppdataStatus)){
			GPJApplication.getInstance().getAppInfoData();
		}
		if("failure".equals(GPJApplication.getInstance().checkLoginStatus)){
			GPJApplication.getInstance().checkLogin();
		}
		// Local data is loaded only when neither DataManager nor the application flag reports it
		// as already done.
		if (!DataManager.getInstance().getLoadingDataSuccess() && !GPJApplication.getInstance().fileDataStatus) {
			GPJApplication.getInstance().initData(new FileUtils());
		}

		String code = getDeviceCode();
		GPJApplication.getInstance().setDeviceCode(code);

		Uri uri = getIntent().getData();
		if (uri != null) {
			type = uri.getQueryParameter("type");
			typeValue = uri.getQueryParameter("typevalue");


			mBundle = new Bundle();
			mBundle.putString("type", type);
			// type is always stored, possibly as null, but typevalue and the reckon fields are
			// added only when typevalue is non-empty.
			if (!TextUtils.isEmpty(typeValue)) {
				mBundle.putString("typevalue", typeValue);
				//添加估值报告页信息
				if ("reckon".equals(type)) {
					String city = uri.getQueryParameter("city");
					String description = uri.getQueryParameter("description");
					mBundle.putString("city", city);
					mBundle.putString("description", description);
				}

			}
		} else {
			// Without a URI the incoming extras are reused as they are; if there are none, type
			// stays null and routing takes the plain launch path.
			mBundle = getIntent().getExtras();
			if (mBundle != null) {
				type = mBundle.getString("type", "");
			}
		}


		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				EMClientUtils.syncEMData();
				long costTime = System.currentTimeMillis() - start;
				// Example: if the sync takes 900 ms, the thread sleeps 1600 ms; if it takes 3000
				// ms, it does not sleep.
				if (sleepTime - costTime > 0) {
					try {
						Thread.sleep(sleepTime - costTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Runs on this worker thread, not the main thread.
				goGuideOrMain();
			}
		}).start();


	}

	private void goGuideOrMain() {
		// The "ishow" preference marks that the guide has been seen; its false default sends
		// first-run users to GuideActivity.
		boolean ishow = (Boolean) SharedPreferencesUtil.get(SplashActivity.this, "ishow", false);
		if (TextUtils.isEmpty(type)) {
			if (!ishow) {
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				finish();
			} else {
				UserManager mUserManager = new UserManager(SplashActivity.this);
				// Login is required when the stored token is empty or the startup login check
				// failed; the splash stays open until onActivityResult handles the outcome.
				if (TextUtils.isEmpty(mUserManager.LoadUserInfo().getToken()) || "failure".equals(GPJApplication.getInstance().checkLoginStatus)) {
					Intent it = new Intent(SplashActivity.this, LoginActivity.class);
					it.putExtra("show_back", false);
					startActivityForResult(it, LOGIN);
				} else {
					Intent it = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(it);
					finish();
				}
			}

		} else {

			UserManager mUserManager = new UserManager(SplashActivity.this);
			if (TextUtils.isEmpty(mUserManager.LoadUserInfo().getToken()) || "failure".equals(GPJApplication.getInstance().checkLoginStatus)) {
				Intent it = new Intent(SplashActivity.this, LoginActivity.class);
				it.putExtra("show_back", false);
				// Same login rule as above, but under LOGINFROM_PAGE, so a successful login
				// resumes routing to the linked page.
				startActivityForResult(it, LOGINFROM_PAGE);
			} else {
				goAppFromPage();
			}
		}
	}

	/**
	 * Request code for a login started on the way to a linked page; success calls goAppFromPage.
	 */
	private final int LOGINFROM_PAGE = 1100;

	private void goAppFromPage() {
		Intent resultIntent = new Intent();
		// Every destination gets the whole launch bundle, including type and typevalue.
		resultIntent.putExtras(mBundle);

		// type is compared against fixed strings in order; the first match wins, and unknown
		// values fall through to MainActivity.
		if ("detail".equals(type) || "pricechange".equals(type)) {
			resultIntent.setClass(SplashActivity.this, CarBuyDetailActivity.class);

		} else if ("evalsellcar".equals(type) || "carlist".equals(type)
				|| "carrecommend".equals(type) || "billboard".equals(type)
				|| "billboardtype".equals(type) || "promotionlist".equals(type)
				|| "market".equals(type)) {
			resultIntent.setClass(SplashActivity.this, MainActivity.class);

		} else if ("viplist".equals(type) || "customlist".equals(type)) {
			resultIntent.setClass(SplashActivity.this, CarListActivity.class);

		} else if ("sellcarhistorydetail".equals(type)) {
			resultIntent.setClass(SplashActivity.this, SellCarDetailActivity.class);

		} else if ("promotiondetail".equals(type)) {
			resultIntent.setClass(SplashActivity.this, DiscountDetailActivity.class);

		} else if ("reckon".equals(type)) {
			resultIntent.setClass(SplashActivity.this, ValueReportActivity.class);

		} else if ("violation".equals(type)) {
			resultIntent.setClass(SplashActivity.this, LicenceResultActivity.class);

		} else if ("sellcarhistory".equals(type)) {
			resultIntent.setClass(SplashActivity.this, SellCarHistoryActivity.class);

		} else if ("mycar".equals(type)) {
			resultIntent.setClass(SplashActivity.this, MyLikeCarActivity.class);

		} else if ("personalSellVerification".equals(type)) {
			resultIntent.setClass(SplashActivity.this, SellPrivateCarDetailActivity.class);

		} else if ("personalSellRecords".equals(type)) {
			// Shares SellCarHistoryActivity with "sellcarhistory" and is told apart only by the
			// extra private set to true.
			resultIntent.setClass(SplashActivity.this, SellCarHistoryActivity.class);
			resultIntent.putExtra("private", true);
		} else if ("dealerRecommendCarList".equals(type)) {
			resultIntent.setClass(SplashActivity.this, AgentReCommendCarActivity.class);
		} else if ("messagecenter".equals(type)) {
			resultIntent.setClass(SplashActivity.this, MessageCenterActivity.class);
		} else if ("vipbuy".equals(type)) {
			resultIntent.setClass(SplashActivity.this, VIPDetailActivity.class);
		} else if ("reckonbuy".equals(type)) {
			resultIntent.setClass(SplashActivity.this, NewUseCarAssResultActivity.class);
		} else if("loan_result".equals(type)){
			// Starts no screen here: it fires the loan request and finishes at once, so the
			// request's callbacks run after this activity has finished.
			getLoanStatus();
			finish();
			return;
		} else {
			resultIntent.setClass(SplashActivity.this, MainActivity.class);
		}
		startActivity(resultIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainTask.getInstanse().removeActivity(this);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Builds a device id as a UUID whose high 64 bits are the hash of the ANDROID_ID text and
	 * whose low bits combine the device-id hash, shifted left 32, with the SIM serial hash; any
	 * exception is logged and yields an empty string.
	 */
	private String getDeviceCode() {
		String uniqueId = "";
		try {
			final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
					Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Prefixing with "" turns a null into the text "null", so the hashCode calls below
			// never meet a null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
					| tmSerial.hashCode());
			uniqueId = deviceUuid.toString();
			Utils.LogD("uniqueId = " + uniqueId);
		} catch (Exception e) {
			Utils.LogE("获取机器码异常：" + e.getMessage());
		}
		return uniqueId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, leaving the splash screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == LOGIN) {
				Intent it = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(it);
				finish();
			} else if (requestCode == LOGINFROM_PAGE) {
				goAppFromPage();
			}
		}
	}

	/**
	 * 获取贷款状态信息
	 */
	private void getLoanStatus(){
		NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
			@Override
			public void onDataJsonError(String errorMessage) {
				Toast.makeText(SplashActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDataJsonUpdate(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						// A status of "error" shows the server's msg; any other status passes the
						// whole JSON to LoanUtil.toLoanData and then calls LoanUtil.goToPerfect
						// with this activity.
						if ("error".equals(jo.getString("status"))) {
							Toast.makeText(SplashActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							LoanUtil.toLoanData(json);
							LoanUtil.goToPerfect(SplashActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},1);
		netDataJson.setUrl("http://loan.app-backend.example/api/v2/loan/evaluations/");
		netDataJson.setUseOtherDomain(true);
		// Sent as a GET request; the response or error arrives through the listener above.
		netDataJson.request("get");
	}
}
