/*
 * Shows the car picked for a loan application, with separate brand, price, age and mileage rows.
 * On creation it reads the stored car-info JSON from LoanStatusData and either fills those rows or
 * shows a prompt to pick a car. Tapping the prompt records a tracking point and opens
 * BuyCarVipActivity. The picked car comes back through onBrandSelceted, which updates the rows,
 * builds a new info JSON and sends it to the loan evaluation endpoint. Both the stored-info path
 * and the selection path set mCarPrice, and getCarPrice reads it back as a whole-yuan amount.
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

public class LoanCarModelItemView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    private LinearLayout select_car;
    private LinearLayout select_layout;
    private LinearLayout car_layout;
    private TextView brandT;
    private TextView priceT;
    private TextView yearT;
    private TextView mileT;

    /**
     * Price kept as text in units of 万 yuan, matching the "万元" suffix shown. It starts empty, so
     * getCarPrice returns 0 until a price is loaded or picked.
     */
    private String mCarPrice="";

    public LoanCarModelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // findViewById calls below can find its widgets.
        LayoutInflater.from(mContext).inflate(R.layout.view_loan_car_model_item, this);
        select_car = (LinearLayout) findViewById(R.id.select_car);
        select_layout = (LinearLayout) findViewById(R.id.select_layout);
        car_layout = (LinearLayout) findViewById(R.id.car_layout);
        brandT = (TextView) findViewById(R.id.brand);
        priceT = (TextView) findViewById(R.id.price);
        yearT = (TextView) findViewById(R.id.year);
        mileT = (TextView) findViewById(R.id.mile);
        // Only select_layout gets a click listener, so onClick only has to handle that id.
        select_layout.setOnClickListener(this);
        // Must run after every view field is bound, because it switches select_car and car_layout
        // visibility and writes to all four text rows.
        setCarInfos();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_layout:
                // The tracking point is recorded before the activity starts, so it is logged even
                // if the launch fails.
                PointRecordManage.getInstance().addPoint(mContext, Piont.LoanApproveBrand);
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
        // Strings of two characters or fewer, such as "{}", count as no saved car and fall through
        // to the picker branch.
        if (!TextUtils.isEmpty(infos) && infos.length() > 2) {
            select_car.setVisibility(View.GONE);
            car_layout.setVisibility(View.VISIBLE);
            try {
                // The layouts are switched before parsing, so on a JSONException car_layout stays
                // visible with rows unset or only partly filled.
                JSONObject jo = new JSONObject(infos);
                mCarPrice = JSONUtil.getString(jo, "price");
                brandT.setText(JSONUtil.getString(jo, "model_zh"));
                priceT.setText("价格：" + mCarPrice + "万元");
                yearT.setText("车龄：" + DhUtil.getLoanAge(JSONUtil.getString(jo, "year")));
                mileT.setText("里程：" + DhUtil.getLoanMile(JSONUtil.getString(jo, "mile")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            select_car.setVisibility(View.VISIBLE);
            car_layout.setVisibility(View.GONE);
        }
    }

    public void onBrandSelceted(VipBuycarBean vipBuycarBean) {
        // Both getBrand_models and getBrand_models_zh must hold at least two comma-separated
        // parts: index 0 is the brand and index 1 the model. With fewer parts, indexing throws
        // ArrayIndexOutOfBoundsException.
        String mBrandSlug = vipBuycarBean.getBrand_models().split(",")[0];
        String mModelSlug = vipBuycarBean.getBrand_models().split(",")[1];
        String mBrandName = vipBuycarBean.getBrand_models_zh().split(",")[0];
        String mModelName = vipBuycarBean.getBrand_models_zh().split(",")[1];
        String mMile = vipBuycarBean.getMile();
        String mYear;

        // An age containing "不限" becomes "-". Any other age gets a leading dash, so "3" becomes
        // "-3". The same string is both displayed and uploaded.
        if (vipBuycarBean.getAge().contains("不限")) {
            mYear = "-";
        } else {
            mYear = "-" + vipBuycarBean.getAge();
        }
        // Overwrites the stored price at once, so getCarPrice reflects the new pick before the
        // upload replies.
        mCarPrice = vipBuycarBean.getPrice();

        brandT.setText(mModelName);
        priceT.setText("价格：" + mCarPrice + "万元");
        yearT.setText("车龄：" + DhUtil.getLoanAge(mYear));
        mileT.setText("里程：" + DhUtil.getLoanMile(mMile));

        select_car.setVisibility(View.GONE);
        car_layout.setVisibility(View.VISIBLE);

        // The keys include the ones setCarInfos reads back (model_zh, price, year, mile), plus
        // brand and model slugs and brand_zh.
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
        // The rows are already updated before this request, so the new selection stays on screen
        // even if the upload fails.
        uploadInfos(jo.toString());

    }

    private void uploadInfos(String infos) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // A reply without "status" makes getString throw a JSONException, which is
                        // only printed, so no message is shown. Any status other than "error" is
                        // treated as success.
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

                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);
        // The request is sent as a PUT carrying the step name and the info JSON as parameters.
        netDataJson.setUrl("http://lender.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("step", "infos");
        netDataJson.addParam("infos", infos);
        netDataJson.request("put");

    }

    public int getCarPrice() {
        Double d = 0.0;
        try {
            // An empty string, null or non-numeric price throws here and is swallowed, leaving d
            // at 0 so the method returns 0.
            d = Double.valueOf(mCarPrice);
        } catch (Exception e) {

        }
        int carPrice = 0;
        if (d != 0.0) {
            // Converts 万 to yuan and truncates: a price of "12.5" gives 12.5 × 10000 = 125000.
            carPrice = ArithUtil.mul(d, 10000.0).intValue();
        }
        return carPrice;
    }
}
