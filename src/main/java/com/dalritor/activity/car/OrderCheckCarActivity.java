/*
 * Books a vehicle inspection for one car. On creation it reads city, phone and car_id from the
 * launching intent, shows the phone, and sends a GET for the inspection partners supported in that
 * city. The JSON reply is parsed with Gson into databean, which backs the list adapter. Pressing
 * the order button posts the phone, car_id and the chosen partner's name, and on success returns
 * RESULT_OK to the caller and finishes. Both requests share one loading dialog and are cancelled
 * in onDestroy.
 */
package com.dalritor.activity.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.OrderCheckCarListAdapter;
import com.dalritor.bean.OrderCarData;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:  预约验车Activity
 */
public class OrderCheckCarActivity extends BaseActivity {

    private Dialog mLoadingDialog;
    private NetDataJson mNetDataJson;
    /**
     * Replaced wholesale by the parsed partner list, so its indices match the adapter positions
     * read in orderRequest.
     */
    private List<OrderCarData.DataBean> databean = new ArrayList<>();
    private ListView order_info_list;
    private Intent intent;
    private TextView phone_tv;
    private String mPhone;
    private String mCity;
    private String car_id, validation_partner;
    /**
     * Stays null until the partner list arrives, which makes it the readiness flag for the order
     * button.
     */
    private OrderCheckCarListAdapter mOrderCheckCarListAdapter;
    private NetDataJson mAppointNetDataJson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_car);
        // initView must run first because initData writes to phone_tv, and the partner callback
        // sets the adapter on order_info_list.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever requests were started, so their callbacks do not act on a destroyed
        // activity.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }
        if (mAppointNetDataJson != null) {
            mAppointNetDataJson.cancelTask();
        }
        super.onDestroy();
    }

    private void initData() {
        intent = getIntent();
        mCity = intent.getStringExtra("city");
        mPhone = intent.getStringExtra("phone");
        car_id = intent.getStringExtra("car_id");
        phone_tv.setText(mPhone);
        // Created before the partner request, which shows it immediately.
        mLoadingDialog = new LoadingDialog(this);
        //请求支持的验车机构

        getSupportedValidationPartners();


    }

    private void initView() {
        order_info_list = (ListView) findViewById(R.id.order_info_list);
        phone_tv = (TextView) findViewById(R.id.phone_tv);//手机号

        findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {//完成按钮
            @Override
            public void onClick(View v) {
                orderRequest();
            }
        });

    }

    private void orderRequest() {
        // 验车机构列表尚未加载
        if (mOrderCheckCarListAdapter == null) {
            return;
        }
        //开始预约验车
        mAppointNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonUpdate(String json) {
                mLoadingDialog.dismiss();
                Toast.makeText(OrderCheckCarActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                // The unchanged launching intent is returned as result data, so the caller gets
                // its own extras back with RESULT_OK.
                Intent it = getIntent();
                setResult(RESULT_OK, it);
                finish();

            }

            @Override
            public void onDataJsonError(String errorMessage) {
                mLoadingDialog.dismiss();
                Toast.makeText(OrderCheckCarActivity.this, errorMessage, Toast.LENGTH_SHORT).show();


            }
        }, 1);

        mLoadingDialog.show();
        mAppointNetDataJson.addParam("phone", mPhone);
        mAppointNetDataJson.addParam("car_id", car_id);
        // The partner name comes from databean at the adapter's selected position; this works
        // because the callback builds the adapter from that same list.
        mAppointNetDataJson.addParam("validation_partner", databean.get(mOrderCheckCarListAdapter.getSelectPosition()).getName());


        mAppointNetDataJson.setUrl("/mobile/buy/post-add-validate-appoint/");
        mAppointNetDataJson.request("post");
    }

    private void getSupportedValidationPartners() {
        mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonUpdate(String json) {
                mLoadingDialog.dismiss();
                Gson gson = new Gson();
                OrderCarData orderCarData = gson.fromJson(json, OrderCarData.class);
                // Both the list and the adapter are rebuilt from this reply, keeping their
                // positions aligned.
                databean = orderCarData.getData();
                mOrderCheckCarListAdapter = new OrderCheckCarListAdapter(databean, OrderCheckCarActivity.this);
                order_info_list.setAdapter(mOrderCheckCarListAdapter);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // On failure the adapter stays null, so later taps on the order button return
                // without sending anything.
                mLoadingDialog.dismiss();
            }
        },1);

        mLoadingDialog.show();
        mNetDataJson.addParam("city", mCity);
        mNetDataJson.setUrl("/mobile/more/supported-validation-partners/");
        mNetDataJson.request("get");
    }

}
