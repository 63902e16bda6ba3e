/*
 * Shows a car valuation report page in a WebView and turns the page's submit callback into the
 * sell flow. initView reads the launch extras: for type "reckon" it parses a slash path into the
 * shared AssessmentData singleton and builds the page URL from it, otherwise it takes a ready
 * "url" extra. A loading dialog is shown through the handler at creation and hidden when the page
 * finishes. The page calls assSubmitNEW through the "GPJJSNEW" bridge, which fills AssessmentData
 * and opens a sell screen or the login screen. The pricetype field carries the choice across login
 * so onActivityResult can open the same screen.
 */
package com.dalritor.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.sell.SellPrivateActivity;
import com.dalritor.activity.sell.WantSellCarActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.Monitor;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.view.AccurateDialog;
import com.dalritor.widget.LoadingDialog;

/**
 * 网页加载 : 估值报告
 */
@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {

	/**
	 * Message codes for hander: one shows the loading dialog, the other hides it.
	 */
	private static final int HIDE_PROCESS = 124;
	private static final int SHOW_PROCESS = 123;

	private WebView webView;
	private LoadingDialog loadingDialog;
	private WebActivity mySelf = this;
	private final int RESULT_CONTACT = 1;
	private final int RESULT_LOGIN = 2;
	public static final int WANTSELL = 3;

	private UserManager mUserManager;
	private String loadurl;
	public String url = "";

	private ImageView title_right;
	private TextView title_txt;
	private AssessmentData ad = AssessmentData.getInstance();
	private String fromType;
	/**
	 * Written by assSubmitNEW and read again in onActivityResult, so the screen chosen after login
	 * matches the page's price type.
	 */
	private String pricetype = "";

	@Override
	public void onBackPressed() {
		// The "reckon" launch is the one recorded as a push notification step, so back goes to
		// MainActivity instead of returning to the previous task stack.
		if ("reckon".equals(fromType)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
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

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isSendData = true;
		action = "eval_sell";
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(mySelf);
		setContentView(R.layout.web_main);
		initView();
		// The dialog stays up until MyWebViewClient.onPageFinished posts HIDE_PROCESS.
		hander.sendEmptyMessage(SHOW_PROCESS);
	}

	private void initView() {
		title_txt = (TextView) findViewById(R.id.top_title);
		title_right = (ImageView) findViewById(R.id.right_accuracy);
		title_right.setVisibility(View.VISIBLE);
		title_right.setBackgroundResource(R.drawable.juedebuzhun);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AccurateDialog accurateDialog = new AccurateDialog(WebActivity.this);
				accurateDialog.setOnPickResultListener(new AccurateDialog.OnPickResultListener() {
					@Override
					public void onResult(int result) {
					}
				});
				accurateDialog.show();
			}
		});
		title_txt.setText("估值报告");
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, because bundle is used without a null check.
		fromType = bundle.getString("type", "");
		String source = bundle.getString("source", "");
		String job_id = bundle.getString("job_id", "");
		// For "reckon", typevalue is both the URL tail and the source of AssessmentData, so
		// setAssessmentData runs before loadurl reads ad.getCity().
		if (fromType.equals("reckon")) {
			String vaule = bundle.getString("typevalue", "");
			StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",typevalue:" + vaule + ",source:" + source + ",job_id:" + job_id + "}");
			setAssessmentData(vaule);
			url = "http://m1.carvalue.example/m/mobile/new/" + vaule;
		} else {
			url = bundle.getString("url");
		}

		mUserManager = new UserManager(mySelf);
		mUserManager = mUserManager.LoadUserInfo();
		webView = (WebView) mySelf.findViewById(R.id.web_view);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new MyWebViewClient());
		webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// Exposes this activity to page scripts as GPJJSNEW; only methods marked
		// @JavascriptInterface, here assSubmitNEW, are callable from JavaScript.
		webView.addJavascriptInterface(this, "GPJJSNEW");
		webView.loadUrl("javascript:function()");
		// Assumes url has no query string yet; e.g. url ".../new/x" with city "beijing" gives
		// ".../new/x?city=beijing&version=<app version>".
		loadurl = url + "?city=" + ad.getCity() + "&version=" + GPJApplication.getInstance().getVersion();
		Utils.LogD(loadurl);
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(loadurl);
			}
		}, 1000);
	}

	/**
	 * Splits on "/": [0] brand slug and name, [1] model slug, [2] detail slug, [3] "year-month",
	 * [4] mileage; e.g. "b/m/d/2015-06/3" gives year 2015, month 06, mile 3. Any missing part
	 * throws inside the try and is swallowed, so fields set before that point keep their new
	 * values and the rest keep their old ones.
	 */
	public void setAssessmentData(String value) {
		try {
			String[] datas = value.split("/");
			ad.setBrandSlug(datas[0]);
			ad.setBrandName(datas[0]);
			ad.setModelSlug(datas[1]);
			ad.setModelName("");
			ad.setModelDetailName(getIntent().getStringExtra("description"));
			ad.setModelDetailSlug(datas[2]);
			ad.setMile(datas[4]);
			ad.setCity(getIntent().getStringExtra("city"));
			ad.setStatus("");
			ad.setCar_id("");
			String[] times = datas[3].split("-");
			ad.setYear(times[0]);
			ad.setMonth(times[1]);
		} catch (Exception e) {
		}
	}

	/**
	 * Created on the UI thread, so loadingDialog is always touched from the main looper even when
	 * a message is sent from elsewhere.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_PROCESS) {
				loadingDialog.show();
			} else if (msg.what == HIDE_PROCESS) {
				loadingDialog.hide();
			}
		}
	};

	// WebView 重写
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hander.sendEmptyMessage(HIDE_PROCESS);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true means the URL was handled here and the WebView does not load it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// Any URL containing "tel:" is split on ":"; "tel:123" yields "123" and starts a call,
			// but "tel:1:2" splits into three parts, yields "" and falls back to false so the
			// WebView loads it.
			if (url.contains("tel:")) {
				String phone = getPhoneNumber(url);
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					ret = false;
				}

			} else {
				// Non-phone URLs keep the default WebViewClient behaviour.
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
	}

	@Override
	protected void onDestroy() {
		action = "eval_sell";
		super.onDestroy();
		hander.removeMessages(0);
		webView.loadUrl("");
	}

	private String getPhoneNumber(String url) {
		String phone = "";
		String[] phones = url.split(":");
		if (phones.length == 2) {
			phone = phones[1];
		}
		return phone;
	}

	/**
	 * Expects "brand,model,detail,pricetype,price". With fewer than five fields every value stays
	 * "", condition stays "", and pricetype keeps whatever it held before. The string is split
	 * again for each field.
	 */
	@JavascriptInterface
	public void assSubmitNEW(final String parmes) {

		StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_sell_submit", System.currentTimeMillis(), 1.0F));
		String new_brand = "";
		String new_model = "";
		String new_model_detail = "";
		String condition = "";
		String evalprice = "";
		if (parmes.split(",").length >= 5) {
			new_brand = parmes.split(",")[0];
			new_model = parmes.split(",")[1];
			new_model_detail = parmes.split(",")[2];
			pricetype = parmes.split(",")[3];
			evalprice = parmes.split(",")[4];
			condition = "good";
		}
		ad.setStatus(condition);
		ad.setEval_price(evalprice);
		ad.setPricetype(pricetype);
		ad.setNew_brand(new_brand);
		ad.setNew_model(new_model);
		ad.setNew_model_detail(new_model_detail);
		// Defaults to true when the launching intent has no "isassessment" extra.
		ad.from = getIntent().getBooleanExtra("isassessment", true);
		if (GPJApplication.getInstance().isLogin()) {
			Intent intent;
			// "private_party" goes to SellPrivateActivity; every other value, including "", goes
			// to WantSellCarActivity.
			if ("private_party".equals(pricetype)) {
				intent = new Intent(this, SellPrivateActivity.class);
			} else {
				intent = new Intent(this, WantSellCarActivity.class);
			}
			startActivity(intent);
		} else {
			Intent it = new Intent(mySelf, LoginActivity.class);
			startActivityForResult(it, RESULT_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; RESULT_LOGIN repeats the routing from
		// assSubmitNEW using the stored pricetype.
		if (resultCode == RESULT_OK) {
			Intent intent;
			switch (requestCode) {
			case RESULT_CONTACT:
				intent = getIntent();
				setResult(RESULT_OK, intent);
				mySelf.finish();
				break;
			case RESULT_LOGIN:
				if ("private_party".equals(pricetype)) {
					intent = new Intent(this, SellPrivateActivity.class);
				} else {
					intent = new Intent(this, WantSellCarActivity.class);
				}
				startActivity(intent);
				break;
			case WANTSELL:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through the page history first and only reaches the activity's
		// back handling when there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 下载链接交给系统处理
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
