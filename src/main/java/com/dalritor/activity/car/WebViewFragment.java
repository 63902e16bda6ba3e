/*
 * Hosts a WebView inside a full dialog and loads the "url" argument, titled by "content" or by a
 * default. The arguments must be set, because the keys "url", "from" and "content" are read from
 * them. A key listener makes BACK step through page history, the client shows a loading dialog
 * during each page load and sends tel: links to the dialer, and downloads are handed to an
 * ACTION_VIEW intent. On destroy the page is replaced, and when it was opened from "bannar" the
 * main activity's assessment fragment is told to start playing again.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.widget.LoadingDialog;

public class WebViewFragment extends DialogFragment {

	private WebView webView;
	private View view;
	private TextView title_txt;
	private LoadingDialog loadingDialog;
	private String from;
	/**
	 * BACK is consumed only on key-up and only while the page has history to go back to. In every
	 * other case it returns false, so the dialog handles BACK itself.
	 */
	private View.OnKeyListener backListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
					&& webView.canGoBack()) {
				webView.goBack();
				flag = true;
			}
			return flag;
		}
	};

	/**
	 * Creates the dialog hosting the web page.
	 *
	 * @param savedInstanceState
	 *            Last saved instance state of the dialog.
	 * @return Return a new Dialog instance to be displayed by the Fragment.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialog);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.web_main,
				null, false);

		// Built before the WebView client is attached, because onPageStarted calls show() on it
		// without checking for null.
		loadingDialog = new LoadingDialog(getActivity(), "加载中...");

		ImageView btn_back = (ImageView) view.findViewById(R.id.title_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		title_txt = (TextView) view.findViewById(R.id.top_title);

		webView = (WebView) view.findViewById(R.id.web_view);

		webView.setDownloadListener(new MyWebViewDownLoadListener());

		WebSettings webSettings = webView.getSettings();
		// 设置js可用
		webSettings.setJavaScriptEnabled(true);
		// 设置缓存模式：不使用缓存，只从网络加载
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		// 设置显示缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 使用页面的viewport宽度
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new MyWebViewClient());

		webView.setOnKeyListener(backListener);

		Bundle bundle = getArguments();

		// Missing keys fall back to "". An empty content gives the default title "车源详情".
		String url = bundle.getString("url", "");
		from = bundle.getString("from", "");
		String content = bundle.getString("content", "");

		if (TextUtils.isEmpty(content)) {
			title_txt.setText("车源详情");
		} else {
			title_txt.setText(content);
		}

		webView.loadUrl(url);
		dialog.setContentView(view);
		return dialog;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loading an empty URL navigates the WebView away from its page once the fragment is
		// destroyed.
		webView.loadUrl("");
		
		// The playback restart happens only for the "bannar" origin, and only when the main
		// activity still exists and its assessment fragment is added.
		if ("bannar".equals(from) && MainActivity.main != null
				&& MainActivity.main.assessmentFragment.isAdded()) {
			
			MainActivity.main.assessmentFragment.startPlay();
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag;
			// The match looks for "tel:" anywhere in the URL, not only as the scheme. Returning
			// true keeps the WebView from loading the URL, while an empty number returns false and
			// lets the WebView try to load it itself.
			if (url.contains("tel:")) {
				String phone = getPhoneNumber(url);
				if (TextUtils.isEmpty(phone)) {
					flag = false;
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					startActivity(intent);
					flag = true;
				}
			} else {
				flag = super.shouldOverrideUrlLoading(view, url);
			}

			return flag;
		}
	}

	/**
	 * Splits on ":" and accepts exactly two parts. "tel:10086" gives "10086", while "tel:1:2" has
	 * three parts and gives "", as does a URL with no colon at all.
	 */
	private String getPhoneNumber(String url) {
		String result = "";
		String[] str = url.split(":");
		if (str.length == 2) {
			result = str[1];
		}
		return result;
	}

	/**
	 * Only the URL is used: it is opened through the system's ACTION_VIEW handling rather than
	 * downloaded inside the WebView.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
