/*
 * Runs an Alipay payment for an order described by server JSON. pay builds the quoted key=value
 * order string, appends the supplied sign and sign type, and calls PayTask on a new thread; the
 * result comes back through mHandler. On success it either opens MainActivity with the "pay" extra
 * or, for type 0, marks the saved user as VIP, posts VIPEb and may open BuyCarVipActivity.
 */
package com.dalritor.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.PayResult;
import com.dalritor.bean.VIPEb;
import com.dalritor.data.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    /**
     * Server order data: it must contain _input_charset, subject, body, total_fee, out_trade_no,
     * notify_url and sign, plus partner and seller_id for getOrderInfo.
     */
    JSONObject jo;
    /**
     * Must be an Activity, since the payment thread casts it for PayTask.
     */
    Context mContext;
    private static final int SDK_PAY_FLAG = 1;
    int type = 0;

    public PayUtil(JSONObject jo, Context mContext, int type) {
        super();
        this.jo = jo;
        this.mContext = mContext;
        this.type = type;
    }

    public void pay() {
        String orderInfo = null;
        try {
            // A missing required key throws here, before the thread starts, so the payment is
            // silently never begun.
            orderInfo = getOrderInfo(jo.getString("_input_charset"), jo.getString("subject"), jo.getString("body"),
                    jo.getString("total_fee"), jo.getString("out_trade_no"),
                    jo.getString("notify_url"));

            final String payInfo = orderInfo + "&sign=\"" + jo.getString("sign").trim() + "\"" + "&" + getSignType();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask((Activity) mContext);
                    String result = alipay.pay(payInfo, true);
                    System.out.print("result");
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();
                // Only resultStatus 9000 leads to the success path; any other status shows
                // nothing.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                	
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    if (type != 0) {
                        // a car's deposit, not the VIP charge: on to the orders, as the WeChat answer goes
                        Intent it = new Intent(mContext, MainActivity.class);
                        it.putExtra("type", "pay");
                        mContext.startActivity(it);
                        break;
                    }
                    UserManager mUserManager=new UserManager(mContext);
                    mUserManager=mUserManager.LoadUserInfo();
                    mUserManager.setIs_vip(true);
                    mUserManager.setVip_charge_amount(1);
                    mUserManager.SaveUserInfo(mUserManager);
                    
                    EventBus.getDefault().post(new VIPEb());

                    
                    if(!mUserManager.isBuy_car_recommend_flag())
                    {
                        Intent it = new Intent(mContext, BuyCarVipActivity.class);
                        mContext.startActivity(it);
                    }
                }
            }
            default:
                break;
            }
        };
    };

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo(String chartset, String subject, String body, String price, String oriderid,
            String callbackUrl) {

        // Keys are appended in alphabetical order, with every value wrapped in double quotes; the
        // signature is not computed here but appended later by pay.
        String orderInfo = "_input_charset=\"" + chartset + "\"";

        orderInfo += "&body=\"" + body + "\"";

        orderInfo += "&notify_url=\"" + callbackUrl + "\"";

        orderInfo += "&out_trade_no=\"" + oriderid + "\"";
        // A missing partner drops both partner and seller_id, while a missing seller_id drops only
        // that field; the rest of the string is still built.
        try {
            // 签约合作者身份ID
            orderInfo += "&partner=\"" + jo.getString("partner") + "\"";

            orderInfo += "&payment_type=\"1\"";
            // 签约卖家支付宝账号
            orderInfo += "&seller_id=\"" + jo.getString("seller_id") + "\"";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&subject=\"" + subject + "\"";

        orderInfo += "&total_fee=\"" + price + "\"";

        return orderInfo;
    }
    /**
     * Ten digits of month, day and time, followed by the string of a random int, cut to 15
     * characters; the random part therefore contributes its first five characters, which may start
     * with a minus sign.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
