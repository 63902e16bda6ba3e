/*
 * Lets the user pay for a car viewing. The user picks a viewing date and, when several cars were
 * passed in, one car from a list; the choice is then handed to the WeChat pay entry activity.
 * initData reads the cars from the intent and picks one of three modes; getPayPrices then requests
 * prices keyed by car id. The selection state (carName, car_id, mPrice, mPriceArray) is written
 * both by the price callback and by list taps. Prices are integers in hundredths and are shown
 * divided by 100, so 2550 is displayed as 25.5.
 */
package com.dalritor.activity.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.PayCarListAdapter;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.ChatCarBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.SelectDateDialog;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 支付车辆详情界面
 */
public class PayDetailActivity extends BaseActivity {
    private NetDataJson mNetDataJson;
    private String view_date;
    private Button btn_pay;
    private SelectDateDialog dateDialog;
    private RelativeLayout time_rl;
    private ListView pay_car_list;
    private TextView car_name_tv, time_day_tv, price_tv;
    private PayCarListAdapter mChatCarListAdapter;
    /**
     * initData overwrites this with the intent extra, which may be null; null marks single-car
     * mode for getPayPrices.
     */
    private List<ChatCarBean> carBuyList = new ArrayList<>();
    private Intent intent;
    private String carName, car_id, mType;
    /**
     * lastPosition starts at 0, matching the first car that initData and the price reply
     * preselect, so tapping row 0 first changes nothing.
     */
    private int lastPosition, mPrice;
    private Dialog mLoadingDialog;
    private LinearLayout mTipsRl;
    /**
     * Holds one price per carBuyList entry, in the same order; it stays null in single-car mode
     * and until a price reply succeeds.
     */
    private int[] mPriceArray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // action is inherited from BaseActivity and is later used as the label of the pay-click
        // monitor event.
        action = intent.getStringExtra("action_type");
        setContentView(R.layout.activity_pay_detail);
        // initView must come first because initData writes to car_name_tv and pay_car_list.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }
        super.onDestroy();
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog(PayDetailActivity.this);
        if (intent != null) {
            // There are three modes. With no list, one car comes from the extras. With a one-item
            // list, that car is used. With several items, the list is shown instead of the name,
            // and carName and car_id take the first item.
            carBuyList = (List<ChatCarBean>) intent.getSerializableExtra("myViewedList");
            mType = intent.getStringExtra("type");
            if (carBuyList == null) {
                carName = intent.getStringExtra("carName");
                car_id = intent.getStringExtra("car_id");
            } else {
                if (carBuyList.size() == 1) {
                    carName = carBuyList.get(0).title;
                    car_id = carBuyList.get(0).car_id;
                } else if (carBuyList.size() > 1) {
                    carName = carBuyList.get(0).title;
                    car_id = carBuyList.get(0).car_id;
                    // With an empty list, none of these branches runs, so carName stays null and
                    // the pay button stops at the "choose a model" tip.
                    car_name_tv.setVisibility(View.GONE);
                    mChatCarListAdapter = new PayCarListAdapter(carBuyList, PayDetailActivity.this);
                    pay_car_list.setAdapter(mChatCarListAdapter);
                    mChatCarListAdapter.notifyDataSetChanged();
                }
            }
            car_name_tv.setText(carName);
        }
        // Called last because the request parameters depend on carBuyList, car_id and mType, which
        // are set above.
        getPayPrices();
    }

    private void initView() {
        btn_pay = (Button) findViewById(R.id.btn_pay);
        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        pay_car_list = (ListView) findViewById(R.id.pay_car_list);
        car_name_tv = (TextView) findViewById(R.id.car_name_tv);
        mTipsRl = (LinearLayout) findViewById(R.id.tips_rl);
        time_day_tv = (TextView) findViewById(R.id.time_day_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created just below this listener, so it exists by the time the row
                // can be tapped.
                if (dateDialog != null) {
                    dateDialog.show();
                }
            }
        });
        //时间
        dateDialog = new SelectDateDialog(this, 7, new SelectDateDialog.OnDialogCallBack() {
            @Override
            public void onDateBack(String date, String s) {
                // The date value is kept for the payment extras, while s is only displayed.
                view_date = date;
                time_day_tv.setText(s);
            }
        });
        // The preference defaults to true, so the tips banner shows until the user closes it,
        // after which it stays hidden.
        if ((Boolean) SharedPreferencesUtil.get(PayDetailActivity.this, "pay_notification_show", true)) {
            findViewById(R.id.tips_rl).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tip_close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.tips_rl).setVisibility(View.GONE);
                SharedPreferencesUtil.put(PayDetailActivity.this, "pay_notification_show", false);
            }
        });
        pay_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the selected row is ignored. Example: with prices [1500, 2000, 2500],
                // tapping row 2 sets mPrice to 2500 and shows 25.0.
                if (lastPosition != position) {
                    int size = carBuyList.size();
                    for (int i = 0; i < size; i++) {
                        if (position == i) {
                            carName = carBuyList.get(position).title;
                            car_id = carBuyList.get(position).car_id;
                            // 价格请求失败时没有价格数组
                            if (mPriceArray != null) {
                                mPrice = mPriceArray[position];
                                price_tv.setText(String.valueOf(mPrice / 100.0));
                            }
                        }
                    }
                    // The adapter gets the new position so it can reflect the selection.
                    mChatCarListAdapter.setData(carBuyList, position);
                    lastPosition = position;
                }
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {  //支付
            @Override
            public void onClick(View v) {
                // A car is checked before a date, so only the first missing item is reported.
                if (TextUtils.isEmpty(carName)) {
                    showTips(2, "请选择车型");
                } else if (TextUtils.isEmpty(view_date)) {
                    showTips(2, "请选择看车时间");
                } else {
                    // The click is recorded under the inherited action before the payment screen
                    // opens.
                    StepMonitor.getInstance().addMonitor(new Monitor("click", action, System.currentTimeMillis(), 1.0F));
                    Intent i = new Intent(PayDetailActivity.this, WXPayEntryActivity.class);
                    Bundle b = new Bundle();
                    b.putString("carName", carName);
                    b.putString("car_id", car_id);
                    b.putString("view_date", view_date);
                    b.putString("type", mType);
                    // mPrice is still 0 if the price request failed or returned empty data.
                    b.putInt("price", mPrice);
                    i.putExtras(b);
                    startActivity(i);

                }
            }
        });
    }

    /**
     * 获取支付金额
     */
    private void getPayPrices() {
        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = json.getJSONObject("data");
                    // An empty or absent data object leaves the earlier price state untouched. A
                    // car id missing from it makes getInt throw, and that exception is only
                    // logged.
                    if (jsonObject != null && jsonObject.length() != 0) {
                        if (carBuyList == null) {
                            mPrice = jsonObject.getInt(car_id);
                            price_tv.setText(String.valueOf(mPrice / 100.0));
                        } else {
                            int size = carBuyList.size();
                            mPriceArray = new int[size];
                            for (int i = 0; i < size; i++) {
                                mPriceArray[i] = jsonObject.getInt(carBuyList.get(i).car_id);
                            }
                            // The first car's price is shown, matching the carName and car_id that
                            // initData preselected.
                            mPrice = mPriceArray[0];
                            price_tv.setText(String.valueOf(mPrice / 100.0));
                        }
                    }
                } catch (JSONException e) {
                    Utils.LogD("onDataJsonUpdate JSONException " + e.getMessage());
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                mLoadingDialog.dismiss();
            }

        });
        mLoadingDialog.show();
        if (carBuyList == null) {
            // In single-car mode, the type extra picks the parameter names: car_ordered_record
            // sends car_ids, and any other value sends promo_car_ids with type
            // promo_car_ordered_record.
            if ("car_ordered_record".equals(mType)) {
                mNetDataJson.addParam("car_ids", car_id);
                mNetDataJson.addParam("type", "car_ordered_record");
            } else {
                mNetDataJson.addParam("promo_car_ids", car_id);
                mNetDataJson.addParam("type", "promo_car_ordered_record");
            }
        } else {
            // Builds a comma-joined id list and skips empty ids. Example: ids a, empty, c give i=0
            // "a,", i=1 skipped, i=2 "a,c".
            StringBuilder car_ids = new StringBuilder();
            int size = carBuyList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String carId = carBuyList.get(i).car_id;
                    if (!TextUtils.isEmpty(carId)) {
                        car_ids.append(carId);
                        if (i < size - 1) {
                            car_ids.append(",");
                        }
                    }
                }
            }
            mNetDataJson.addParam("car_ids", car_ids.toString());
            // List mode always sends type car_ordered_record, whatever mType holds.
            mNetDataJson.addParam("type", "car_ordered_record");
        }
        mNetDataJson.setUrl("/mobile/pay/get-pay-prices/");
        mNetDataJson.request("get");
    }
}
