/*
 * Shows the car picked for a loan application as a title line plus one detail line joining age,
 * mileage and price. On creation it reads the stored car-info JSON from LoanStatusData to choose
 * between the filled car card and a pick-a-car prompt. Both the prompt and the permutation button
 * record their own tracking point and open BuyCarVipActivity. The picked car returns through
 * onBrandSelceted, which redraws the card, rebuilds the info JSON and PUTs it to the loan
 * evaluation endpoint. mCarPrice is shared by the load path, the selection path and getCarPrice.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.LoanStatusData;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.LoanUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCarModelView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    private LinearLayout select_car;
    private TextView permutation;
    private TextView brandT;
    private TextView modeldetailT;
    private LinearLayout car_layout;
    /**
     * Price text in 万 yuan. It stays null when no saved car exists, and getCarPrice then returns
     * 0.
     */
    private String mCarPrice;

    public LoanCarModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its parent, which makes the lookups below
        // resolve against it.
        LayoutInflater.from(mContext).inflate(R.layout.view_loan_car_model, this);
        brandT = (TextView) findViewById(R.id.brand);
        modeldetailT = (TextView) findViewById(R.id.modeldetail);
        select_car = (LinearLayout) findViewById(R.id.select_car);
        permutation = (TextView) findViewById(R.id.permutation);
        car_layout = (LinearLayout) findViewById(R.id.car_layout);
        // select_car and permutation both open the same picker. They differ only in which tracking
        // point is recorded.
        select_car.setOnClickListener(this);
        permutation.setOnClickListener(this);
        // Called last so that all fields are bound before visibility and text are set.
        setCarInfos();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_car:
                PointRecordManage.getInstance().addPoint(mContext, Piont.LoanApproveBrand);
                selectCarModel();
                break;

            case R.id.permutation:
                PointRecordManage.getInstance().addPoint(mContext, Piont.LoanApproveChange);
                selectCarModel();
                break;
        }
    }

    private void selectCarModel() {
        Intent intent = new Intent();
        intent.setClass(mContext, BuyCarVipActivity.class);
        intent.putExtra("noshow_time_and_note", false);
        intent.putExtra("from", "carlist");
        mContext.startActivity(intent);
    }

    private void setCarInfos() {
        String infos = LoanStatusData.getInstance().getInfos();
        // An info string of at most two characters, such as "{}", counts as no car, and only the
        // prompt is shown.
        if (!TextUtils.isEmpty(infos) && infos.length() > 2) {
            select_car.setVisibility(View.GONE);
            car_layout.setVisibility(View.VISIBLE);
            try {
                // Visibility is switched first, so a JSONException leaves the car card shown with
                // incomplete text.
                JSONObject jo = new JSONObject(infos);
                mCarPrice = JSONUtil.getString(jo, "price");
                brandT.setText(JSONUtil.getString(jo, "model_zh"));
                // The detail line reads age | mileage | price, for example "<age> | <mile> |
                // 12.5万元". The age and mileage parts come from DhUtil.
                modeldetailT.setText(DhUtil.getLoanAge(JSONUtil.getString(jo, "year")) + " | " + DhUtil.getLoanMile(JSONUtil.getString(jo, "mile")) + " | " + mCarPrice + "万元");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            select_car.setVisibility(View.VISIBLE);
            car_layout.setVisibility(View.GONE);
        }
    }

    public void onBrandSelceted(VipBuycarBean vipBuycarBean) {
        // Each of getBrand_models and getBrand_models_zh needs at least two comma-separated parts
        // (brand first, model second). Otherwise the [1] index throws
        // ArrayIndexOutOfBoundsException.
        String mBrandSlug = vipBuycarBean.getBrand_models().split(",")[0];
        String mModelSlug = vipBuycarBean.getBrand_models().split(",")[1];
        String mBrandName = vipBuycarBean.getBrand_models_zh().split(",")[0];
        String mModelName = vipBuycarBean.getBrand_models_zh().split(",")[1];
        String mMile = vipBuycarBean.getMile();
        String mYear;

        // An age containing "不限" maps to "-". Otherwise the age is prefixed with a dash, so "5"
        // becomes "-5", and that form is stored as "year".
        if (vipBuycarBean.getAge().contains("不限")) {
            mYear = "-";
        } else {
            mYear = "-" + vipBuycarBean.getAge();
        }
        mCarPrice = vipBuycarBean.getPrice();
        modeldetailT.setText(DhUtil.getLoanAge(mYear) + " | " + DhUtil.getLoanMile(mMile) + " | " + mCarPrice + "万元");
        brandT.setText(mModelName);

        select_car.setVisibility(View.GONE);
        car_layout.setVisibility(View.VISIBLE);

        // The object is built with the same keys setCarInfos expects (model_zh, price, year,
        // mile), along with brand, model and brand_zh.
        JSONObject jo = new JSONObject();
        try {
            jo.put("brand", mBrandSlug);
            jo.put("brand_zh", mBrandName);
            jo.put("model", mModelSlug);
            jo.put("model_zh", mModelName);
            jo.put("price", mCarPrice);
            jo.put("year", mYear);
            jo.put("mile", mMile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload runs after the card is redrawn, so a failed request still leaves the new
        // choice visible.
        uploadInfos(jo.toString());

    }

    private void uploadInfos(String infos) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // If the reply lacks "status" or "msg", the JSONException is caught and
                        // only printed. A status other than "error" passes the whole reply to
                        // LoanUtil.toLoanData.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            LoanUtil.toLoanData(json);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {

                // Network failures show the error text as a short toast without changing the card.
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);
        netDataJson.setUrl("http://lender.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("step", "infos");
        netDataJson.addParam("infos", infos);
        netDataJson.request("put");

    }

    public int getCarPrice() {
        Double d = 0.0;
        try {
            // A null, empty or non-numeric price throws and is ignored, which keeps d at 0.
            d = Double.valueOf(mCarPrice);
        } catch (Exception e) {

        }
        int carPrice = 0;
        if (d != 0.0) {
            // The 万 price is scaled to yuan and truncated: "8.88" gives 88800.
            carPrice = ArithUtil.mul(d, 10000.0).intValue();
        }
        return carPrice;
    }

}
