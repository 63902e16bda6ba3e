/*
 * Runs a payment screen where the user picks Alipay or WeChat Pay, asks the server for signed
 * payment data, and hands it either to PayUtil or to the WeChat SDK as a PayReq. An empty
 * action_type extra means a car order paid through payweixin or zhifubao; a non-empty one means a
 * VIP charge through vip_pay. The WeChat result comes back into this same activity through
 * handleIntent and then onResp. After a VIP charge succeeds, onResp posts VIPEb, and this
 * activity's own subscriber receives it and finishes. mPayType is shared state: the selector rows
 * set it and the pay button reads it.
 */
package com.dalritor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.AppData;
import com.dalritor.bean.VIPEb;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AppUtils;
import com.dalritor.utility.PayUtil;
import com.dalritor.widget.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that the WeChat SDK delivers onReq and onResp callbacks to this
 * activity once handleIntent is given an intent that WeChat returned.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String aliAppId = "YOUR_ALIPAY_APP_ID";
    /**
     * Passed to PayUtil for car-order Alipay payments, while vip_pay passes 0 instead.
     */
    private static final int ALI_PAY_FLAG = 1;
    private static final int WEIXIN_PAY_FLAG = 2;
    private IWXAPI api;
    /**
     * Amount in hundredths of the currency unit: it is shown divided by 100 and sent unchanged as
     * order_fee.
     */
    private int mPrice;
    private LoadingDialog mLoadingDialog;
    private ImageView aliImg, weixinImg;
    /**
     * 0 means nothing is chosen, 1 means Alipay and 2 means WeChat; only the two selector click
     * handlers change it.
     */
    private int mPayType = 0;
    private String mType, action_type, view_date;
    private String car_id;
    /**
     * Holds the in-flight requests so onDestroy can cancel them; vip_pay also stores its request
     * in mAlipayPayJson.
     */
    private NetDataJson mWeixinPayJson, mAlipayPayJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // The app must be registered before handleIntent, so that a launch intent carrying a
        // WeChat result reaches onResp.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(Const.WX_APP_KEY);
        api.handleIntent(getIntent(), this);
        // Must stay paired with the unregister call in onDestroy; without it, onEventMainThread
        // never receives VIPEb.
        EventBus.getDefault().register(this);
        setTitle("支付");
        initView();
        initData();
    }

    private void initData() {


        Intent it = getIntent();
        // The launching intent must carry extras, because the reads below dereference bun without
        // a null check.
        Bundle bun = it.getExtras();


        action_type = bun.getString("action_type");
        // car_id and view_date fall back to "0" when absent, while price falls back to 0 through
        // getInt.
        car_id = bun.getString("car_id", "0");
        view_date = bun.getString("view_date", "0");
        mPrice = bun.getInt("price");
        mType = bun.getString("type");


        // In VIP mode the displayed amount comes from app data rather than the price extra.
        if (!TextUtils.isEmpty(action_type)) {
            AppData mAppData = GPJApplication.getInstance().mAppData;
            if (mAppData != null) {
                ((TextView) findViewById(R.id.money)).setText("¥" + (int) (mAppData.getData().getVip_charge_price().getValue() / 100f));

            }
            ((TextView) findViewById(R.id.price_des)).setText("开通会员");
        } else {
            ((TextView) findViewById(R.id.money)).setText(String.valueOf(mPrice / 100.00));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending before the activity is torn down.
        if (mWeixinPayJson != null)
            mWeixinPayJson.cancelTask();
        if (mAlipayPayJson != null)
            mAlipayPayJson.cancelTask();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fires for every VIPEb posted, including the one onResp sends after a successful VIP charge,
     * and closes this screen.
     */
    @Subscribe
    public void onEventMainThread(VIPEb VIPEb) {
        finish();

    }

    public void initView() {
        setTitle("支付");
        aliImg = (ImageView) findViewById(R.id.alipay_img);
        weixinImg = (ImageView) findViewById(R.id.weixin_img);
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayType == 0) {
                    Toast.makeText(WXPayEntryActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (mPayType == 1) {
                    // Checks whether the Alipay client package is installed before any request is
                    // made.
                    if (AppUtils.isAvilible(WXPayEntryActivity.this, "com.eg.android.AlipayGphone")) {

                        // An empty action_type means a car order; otherwise the VIP charge flow
                        // runs. A point event is recorded first.
                        if (TextUtils.isEmpty(action_type)) {
                            PointRecordManage.getInstance().addPoint(mySelf, Piont.MymemberPayAli);
                            zhifubao();
                        } else {
                            PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberPayWechat);
                            vip_pay("ali");
                        }

                    } else {
                        Toast.makeText(WXPayEntryActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                } else if (mPayType == 2) {
                    // Requires WeChat to be both installed and new enough to support the API.
                    if (isWXAppInstalledAndSupported()) {
                        if (TextUtils.isEmpty(action_type)) {
                            payweixin();
                        } else {
                            vip_pay("wechat");
                        }
                    } else {
                        Toast.makeText(WXPayEntryActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        findViewById(R.id.zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 1;
                aliImg.setSelected(true);
                weixinImg.setSelected(false);
            }
        });
        findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 2;
                aliImg.setSelected(false);
                weixinImg.setSelected(true);
            }
        });
        // Created here before any click can happen, because every pay method shows it and every
        // callback dismisses it.
        mLoadingDialog = new LoadingDialog(this);
    }

    private void payweixin() {
        mWeixinPayJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject jsonObject) {
                mLoadingDialog.dismiss();
                try {
                    // Expects data.pay_info.weixin_msg; a missing key throws JSONException, which
                    // is only printed, so WeChat is never opened and the dialog is already gone.
                    JSONObject mPayInfo = jsonObject.getJSONObject("data").getJSONObject("pay_info");
                    JSONObject mWeiXinMsg = mPayInfo.getJSONObject("weixin_msg");

                    PayReq req = new PayReq();
                    req.appId = Const.WX_APP_KEY;
                    req.partnerId = mWeiXinMsg.getString("partnerid");
                    req.prepayId = mWeiXinMsg.getString("prepay_id");
                    // nonce_str is read from pay_info, while the other fields are read from
                    // weixin_msg.
                    req.nonceStr = mPayInfo.getString("nonce_str");
                    req.timeStamp = mWeiXinMsg.getString("timestamp");
                    req.packageValue = mWeiXinMsg.getString("package");
                    req.sign = mWeiXinMsg.getString("sign");

                    // Switches to WeChat; the outcome arrives later through onNewIntent and then
                    // onResp.
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                showTips(4, errorMessage);
                mLoadingDialog.dismiss();
            }
        });
        mLoadingDialog.show();
        // "car_ordered_record" selects the car endpoint with a car_id parameter; any other type,
        // null included, uses the promo endpoint with promo_car_id.
        if ("car_ordered_record".equals(mType)) {
            mWeixinPayJson.addParam("car_id", car_id);
            mWeixinPayJson.setUrl("/mobile/buy/post-order-car-pay/");
        } else {
            mWeixinPayJson.addParam("promo_car_id", car_id);
            mWeixinPayJson.setUrl("/mobile/buy/post-order-promo-car-pay/");
        }

        mWeixinPayJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        // Sent as the raw integer string, so 12345 is posted as "12345".
        mWeixinPayJson.addParam("order_fee", "" + mPrice);
        mWeixinPayJson.addParam("platform", "wechat");
        mWeixinPayJson.addParam("view_date", view_date);
        mWeixinPayJson.request("post");
    }

    private void zhifubao() {
        // Makes the same request as payweixin with platform "ali", and passes the whole pay_info
        // object to PayUtil instead of building a PayReq.
        mAlipayPayJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject jsonObject) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject mPayInfo = jsonObject.getJSONObject("data").getJSONObject("pay_info");
                    PayUtil mAliPayUtil = new PayUtil(mPayInfo, WXPayEntryActivity.this, ALI_PAY_FLAG);
                    mAliPayUtil.pay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                mLoadingDialog.dismiss();
                showTips(4, errorMessage);
            }
        });
        mLoadingDialog.show();
        if ("car_ordered_record".equals(mType)) {
            mAlipayPayJson.addParam("car_id", car_id);
            mAlipayPayJson.setUrl("/mobile/buy/post-order-car-pay/");
        } else {
            mAlipayPayJson.addParam("promo_car_id", car_id);
            mAlipayPayJson.setUrl("/mobile/buy/post-order-promo-car-pay/");
        }
        mAlipayPayJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mAlipayPayJson.addParam("order_fee", "" + mPrice);
        mAlipayPayJson.addParam("platform", "ali");
        mAlipayPayJson.addParam("view_date", view_date);
        mAlipayPayJson.request("post");

    }

    /**
     * Posts only the platform to the VIP charge endpoint; the response is then routed to PayUtil
     * or to a WeChat PayReq according to that same platform string.
     */
    private void vip_pay(final String platform) {

        mAlipayPayJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject jsonObject) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject mPayInfo = jsonObject.getJSONObject("data").getJSONObject("pay_info");
                    if ("ali".equals(platform)) {
                        // Uses flag 0 here instead of ALI_PAY_FLAG.
                        PayUtil mAliPayUtil = new PayUtil(mPayInfo, WXPayEntryActivity.this, 0);
                        mAliPayUtil.pay();
                    } else {
                        try {
                            JSONObject mWeiXinMsg = mPayInfo.getJSONObject("weixin_msg");

                            PayReq req = new PayReq();
                            req.appId = Const.WX_APP_KEY;
                            req.partnerId = mWeiXinMsg.getString("partnerid");
                            req.prepayId = mWeiXinMsg.getString("prepay_id");
                            req.nonceStr = mPayInfo.getString("nonce_str");
                            req.timeStamp = mWeiXinMsg.getString("timestamp");
                            req.packageValue = mWeiXinMsg.getString("package");
                            req.sign = mWeiXinMsg.getString("sign");

                            api.sendReq(req);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                mLoadingDialog.dismiss();
                showTips(4, errorMessage);
            }
        });
        mLoadingDialog.show();
        mAlipayPayJson.setUrl("/mobile/account/charge-vip/");

        mAlipayPayJson.addParam("platform", platform);
        mAlipayPayJson.request("post");
    }

    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Left empty because this screen only handles responses, but the interface requires the
     * method.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 将新的intent交给微信API处理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the one WeChat returned.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的响应类型
        if (resp.getType() == 5) {
            // errCode 0 is success, and -2 is handled below as a cancel.
            if (resp.errCode == 0) {
                showTips(1, "支付成功!");
                // After a car order succeeds, MainActivity opens with type "pay"; this branch does
                // not finish this activity.
                if (TextUtils.isEmpty(action_type)) {
                    //支付成功
                    Intent it = new Intent(this, MainActivity.class);
                    it.putExtra("type", "pay");
                    startActivity(it);
                } else {

                    UserManager mUserManager = new UserManager(this);
                    // Loads the saved user, marks it as VIP and saves it back, so later reads see
                    // the new status without a server round trip.
                    mUserManager = mUserManager.LoadUserInfo();
                    mUserManager.setIs_vip(true);
                    mUserManager.setVip_charge_amount(1);

                    mUserManager.SaveUserInfo(mUserManager);

                    // BuyCarVipActivity opens only while the buy-car recommend flag is still
                    // false.
                    if (mUserManager.isBuy_car_recommend_flag() == false) {
                        Intent it = new Intent(this, BuyCarVipActivity.class);
                        startActivity(it);
                    }

                    // This activity's own onEventMainThread receives the event and finishes it.
                    EventBus.getDefault().post(new VIPEb());


                }
            } else if (resp.errCode == -2) {
                //取消支付
                showTips(1, "支付已取消!");
                // Both the cancel and the failure branches close the screen without navigating
                // anywhere.
                finish();
            } else {
                //支付失败
                showTips(1, "支付失败!" + resp.errCode);
                finish();
            }
        }
    }
}
