/*
 * Shows an assessment result page in a WebView and offers two actions: sharing the result and
 * moving on to selling the car. The launching intent supplies the page URL, the car id, the share
 * URL and the car name, all read once in initView. The car id is later forwarded to
 * SellCarActivity, and the share URL goes to the sharing helper. A nested WebViewClient shows a
 * cancelable progress dialog when a page starts loading and dismisses it when loading finishes.
 */
package com.dalritor.activity.price;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.utility.umSNS;

public class DetailAssessmentWebResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page address from the intent extra "url", loaded once in initView.
     */
    String url;
    WebView webview;
    /**
     * Passed on unchanged as extra "car_id" when the sell button opens SellCarActivity.
     */
    String car_id; // 评估后的车辆ID
    /**
     * Link handed to the sharing helper in share(), separate from the page URL that is displayed.
     */
    String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.detailassessment_web_result_activity);
	initView();
    }

    private void initView() {
	Intent it = getIntent();
	url = it.getStringExtra("url");
	car_id = it.getStringExtra("car_id");
	share_url = it.getStringExtra("share_url");
	String carName = it.getStringExtra("carName");
	setTitle(carName);

	shareB = (Button) findViewById(R.id.share);
	shareB.setOnClickListener(this);
	sellB = (Button) findViewById(R.id.sell);
	sellB.setOnClickListener(this);

	webview = (WebView) findViewById(R.id.webView);
	// 设置WebView属性
	WebSettings webSettings = webview.getSettings();
	// With caching off, each load fetches the result page again rather than reusing a stored copy.
	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	webSettings.setJavaScriptEnabled(true);

	webview.setBackgroundColor(0);

	// 载入页面
	// 设置utf-8编码识别,防止中文乱码
	webview.getSettings().setDefaultTextEncodingName("utf-8");
	webview.loadUrl(url);
	// This client keeps followed links inside this WebView and drives the progress dialog through
	// onPageStarted and onPageFinished.
	webview.setWebViewClient(new MyWebViewClient());
    }

    /**
     * A new dialog is created in each onPageStarted and stored here, so the field holds only the
     * latest one.
     */
    private ProgressDialog progressDialog;

    Button shareB, sellB;

    private class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

	    view.loadUrl(url);
	    return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);

	    progressDialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    progressDialog = ProgressDialog.show(DetailAssessmentWebResultActivity.this, "请稍等...",
		    "正在加载评估结果...", true);
	    // A cancelable dialog lets the user close it with back while the page is still loading.
	    progressDialog.setCancelable(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    super.onReceivedError(view, errorCode, description, failingUrl);
	}

    }

    public void share() {

	// The year and car name are read again from the launching intent. For example, year "2015"
	// with a car name gives a message of the form prefix + "2015" + "年的" + name.
	Intent it = getIntent();
	umSNS us = new umSNS(this);
	String content = "我刚刚通过公平价评估了我的" + it.getStringExtra("year") + "年的"
		+ it.getStringExtra("carName");
	us.shareCirle(share_url, content, new umSNS.OnShareResponse() {

	    @Override
	    public void onShareSuccess() {
		Toast.makeText(DetailAssessmentWebResultActivity.this, "分享成功!", Toast.LENGTH_SHORT)
			.show();
	    }

	    @Override
	    public void onShareError(int errorCode) {
		// The error code is shown as a bare number, turned into text by concatenating it with an
		// empty string.
		Toast.makeText(DetailAssessmentWebResultActivity.this, errorCode + "", Toast.LENGTH_SHORT)
			.show();
	    }
	});
    }

    @Override
    public void onClick(View v) {
	// Share runs share(); sell opens SellCarActivity carrying car_id; other ids are ignored.
	switch (v.getId()) {
	case R.id.share:
	    share();
	    break;
	case R.id.sell:
	    Intent it = new Intent(getApplicationContext(), SellCarActivity.class);
	    it.putExtra("car_id", car_id);
	    startActivity(it);
	    break;
	default:
	    break;
	}
    }
}
