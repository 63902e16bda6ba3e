/*
 * Shows a web page inside the app, taking its URL, title text and tracking tag from the launching
 * intent. onCreate sets up the WebView and picks the title. It then either loads the URL at once,
 * or first posts order details to a fixed endpoint and loads the URL when that request ends,
 * whether it succeeded or not. MyWebViewClient drives the progress dialog and the title, and
 * intercepts dial and close links; MyWebViewDownLoadListener passes downloads to other apps; back
 * presses walk the page history before the screen closes. The content and from fields set in
 * onCreate are read later by the page client and by onDestroy.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;

import org.json.JSONObject;

 /**
  * @ClassName: WebViewActivity
  * @Description: WEB视图
  *
  */
public class WebViewActivity extends BaseActivity {
    /**
     * Source tag from the intent; only the value bannar changes anything, in onDestroy.
     */
    private String from;
    private WebView webView;
    private TextView title_txt;
    /**
     * Title text from the intent. The value webViewTitle is a marker meaning the title comes from
     * each loaded page, and three specific titles also choose the tracking tag below.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_main);

        title_txt = (TextView) findViewById(R.id.top_title);

        webView = (WebView) findViewById(R.id.web_view);

        webView.setDownloadListener(new MyWebViewDownLoadListener());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置User-Agent
        String ua = (webView.getSettings().getUserAgentString() + " gpjc-android");
        // Pages receive the default user agent with a gpjc-android suffix appended after a space.
        webSettings.setUserAgentString(ua);
        // 设置可以缩放
        webSettings.setSupportZoom(true);
        // 显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays pages out at their declared width and
        // zooms out to fit the screen on first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setOnKeyListener(backListener);

        // Missing url, from or content keys fall back to an empty string through the two-argument
        // getString.
        final Bundle bundle = getIntent().getExtras(); // intent获得的数据.
        final String url = bundle.getString("url", ""); // 获取url地址.
        from = bundle.getString("from", ""); // 获取传输的bannar属性.
        content = bundle.getString("content", ""); // 获取标题.
        // An empty title gets the default vehicle-detail title. The marker webViewTitle leaves the
        // header unset until onPageFinished copies the page title into it. Any other value is
        // shown as is.
        if (TextUtils.isEmpty(content)) {
            title_txt.setText("车源详情");
        } else {
            if (!"webViewTitle".equals(content)) {
                title_txt.setText(content);
            }
        }

        String loadType = bundle.getString("loadType");
        // Only loadType post sends the order parameters first; any other or missing value loads
        // the URL directly.
        if ("post".equals(loadType)) {
            final String order_id = bundle.getString("order_id");
            final String user_id = bundle.getString("user_id");
            final String vehicle_value = bundle.getString("vehicle_value");
            final String access_ip = bundle.getString("access_ip");
            // getInt yields 0 when source is absent, so 0 is sent in that case.
            final int source = bundle.getInt("source");
            final String city = bundle.getString("city");

            ((ImageView) backV).setImageDrawable(this.getResources().getDrawable(R.drawable.umeng_update_close_bg_normal));

            // 先提交参数，无论成功与否都加载页面
            NetDataJson ndj = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                // Both callbacks load the same URL, so the page opens whether the post succeeds or
                // fails; it only waits for the request to finish.
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    webView.loadUrl(url);
                }

                @Override
                public void onDataJsonError(String msg) {
                    webView.loadUrl(url);
                }
            });

            ndj.addParam("order_id", order_id);
            ndj.addParam("vehicle_value", vehicle_value);
            ndj.addParam("access_ip", access_ip);
            ndj.addParam("source", source);
            ndj.addParam("user_id", user_id);
            ndj.addParam("city", city);

            ndj.setUrl("http://admin.partner.example/app/equity/personMark");

            ndj.setUseOtherDomain(true);
            ndj.request("post");
        } else {
            webView.loadUrl(url);
        }

        // 统计进入页面
        String type = getIntent().getStringExtra("type");
        // A type extra, when present, is logged directly. Otherwise the tag is picked from the
        // title, and titles other than the three listed log nothing.
        if (TextUtils.isEmpty(type)) {
            if ("车抵贷".equals(content))
                StepMonitor.getInstance().addMonitor(new Monitor("enter","eval_carMortgageLoan",System.currentTimeMillis(),1));
            else if ("买车贷款".equals(content))
                StepMonitor.getInstance().addMonitor(new Monitor("enter","eval_loanService",System.currentTimeMillis(),1));
            else if ("检测验车".equals(content))
                StepMonitor.getInstance().addMonitor(new Monitor("enter","eval_validationService",System.currentTimeMillis(),1));
        } else {
            StepMonitor.getInstance().addMonitor(new Monitor("enter",type,System.currentTimeMillis(),1));
        }
    }

    private View.OnKeyListener backListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isClose = false;
            // Consumes only the back key-down while there is history, returning true. Any other
            // key, or an empty history, returns false so the activity's own back handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                webView.goBack();
                isClose = true;
            }
            return isClose;
        }
    };

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, so with the marker title the header follows navigation
            // inside the view.
            hidenProgressDialog();
            if ("webViewTitle".equals(content)) {
                title_txt.setText(webView.getTitle());
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with hidenProgressDialog in onPageFinished; every page start shows the dialog
            // again.
            showProgressDialog("加载中..");

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. The superclass default
            // of false lets it load.
            boolean result = true;
            // Any URL containing tel: is treated as a dial link; for example, tel:4001234 opens
            // the dialer with 4001234. If no number is extracted, false lets the WebView handle
            // the URL.
            if (url.contains("tel:")) {
                String phoneNum = getPhoneNumber(url);
                if (TextUtils.isEmpty(phoneNum)) {
                    result = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                }
            } else if (url.contains("gobacktohome")) {
                finish();
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to whichever app handles ACTION_VIEW, so the WebView
            // itself saves nothing.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.loadUrl("");

        // Screens opened from a banner tell the main screen's assessment fragment to start playing
        // again, but only when the main screen exists and that fragment is still attached.
        if ("bannar".equals(from) && MainActivity.main != null && MainActivity.main.assessmentFragment.isAdded()) {
            MainActivity.main.assessmentFragment.startPlay();
        }
    }

    private String getPhoneNumber(String url) {

        String[] phones = url.split(":");
        if (phones.length == 2) {
            return phones[1];
        } else {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the key listener: history is walked back one page at a time before the screen
        // closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
