/*
 * Estimates how much a user can borrow against a car already described in the shared
 * AssessmentData singleton, then lets them submit a loan order. On creation the screen shows a
 * loading dialog and requests the car's reference sell price. The success callback stores the
 * rounded "good" price in newGood, displays it, and derives the loan amount shown beside it.
 * Typing a name enables the submit button, and submit posts an order whose extra data reuses the
 * same car fields plus newGood. A successful order returns RESULT_OK and closes the screen, and
 * onDestroy cancels the pending price request.
 */
package com.dalritor.activity.loans;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.SellerValueBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.ArithUtil;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimatedLoanAmountActivity extends BaseActivity {

    private TextView amountT;
    private TextView loan_amountT;
    private EditText nameEt;
    private TextView submitT;
    private LoadingDialog loadingDialog;
    /**
     * Car details (brand, model, year, month, mileage, city) are read from this singleton, so they
     * must be filled in before this screen opens.
     */
    private AssessmentData ad = AssessmentData.getInstance();
    private NetDataJson mSellValueNetDataJson;
    private SellerValueBean mSellValueBean = new SellerValueBean();
    /**
     * Reference price in units of ten thousand, as shown on screen; stays null until the price
     * request succeeds, which getExtraData checks.
     */
    private Double newGood;
    /**
     * Loan amount in whole currency units, derived from newGood in initSellValue.
     */
    private Double eval_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimated_loan_amount);
        initView();
    }

    private void initView() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageResultView);
        setTitle("预估可贷金额");
        amountT = (TextView) findViewById(R.id.amount);
        loan_amountT = (TextView) findViewById(R.id.loan_amount);
        nameEt = (EditText) findViewById(R.id.name);
        submitT = (TextView) findViewById(R.id.submit);

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isClick();
            }
        });

        submitT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageResultCommit);
                submit();
            }
        });
        // The dialog is shown here and dismissed by either price-request callback, so it covers
        // only the sell-price load.
        loadingDialog = new LoadingDialog(mySelf);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        initSellValue();
    }

    /**
     * 控制按钮状态
     */
    private void isClick() {
        // The button is disabled first and re-enabled only for a non-empty trimmed name, so
        // whitespace-only input keeps it disabled; this runs after every edit.
        submitT.setEnabled(false);
        submitT.setBackgroundResource(R.color.text_grey);

        String name = nameEt.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showTips(1, "请输入您的姓名");
        } else {
            submitT.setEnabled(true);
            submitT.setBackgroundResource(R.color.blue_3fbbff);
        }

    }

    private void submit() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                // Errors surface only as a toast; the screen stays open so the user can retry.
                Toast.makeText(FeedbackAPI.mContext,
                        errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // A server "error" status shows its msg; any other status counts as
                        // success and finishes the screen with RESULT_OK and the original intent.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(FeedbackAPI.mContext,
                                    jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageResultSuccess);
                            showTips(1, "提交成功，金融专员将尽快与您联系，请耐心等待……");
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, leaving the user with no feedback.
                    e.printStackTrace();
                }
            }
        }, 1);

        UserManager mUserManager = new UserManager(mySelf);
        // The phone number sent with the order comes from the stored user info loaded here.
        mUserManager = mUserManager.LoadUserInfo();
        JSONObject jo = getExtraData();

        netDataJson.setUrl("https://loan.example/api/v2/chedidai/orders/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("name", nameEt.getText().toString().trim());
        netDataJson.addParam("mobile", mUserManager.getPhone());
        netDataJson.addParam("city", ad.getCity());
        netDataJson.addParam("detail_model_slug", ad.getModelDetailSlug());
        netDataJson.addParam("extra_data", jo.toString());
        // The loan term is always sent as 36.
        netDataJson.addParam("term", 36);
        netDataJson.request("post");
    }

    /**
     * Builds the extra_data object from AssessmentData; a JSONException is only logged, so a
     * partly filled object may still be returned.
     */
    private JSONObject getExtraData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("brand", ad.getBrandSlug());
            jo.put("brand_zh", ad.getBrandName());
            jo.put("model", ad.getModelSlug());
            jo.put("model_zh", ad.getModelName());
            jo.put("model_detail", ad.getModelDetailSlug());
            jo.put("model_detail_zh", ad.getModelName() + " " + ad.getModelDetailName());
            jo.put("year", ad.getYear());
            jo.put("month", ad.getMonth());
            jo.put("mile", ad.getMile());
            // eval_price is sent only after the price load has succeeded; it is the full price
            // converted to whole units, e.g. newGood 12.34 gives 123400, not the 90% loan figure.
            if (newGood != null) {
                jo.put("eval_price", ArithUtil.mul(newGood, 10000).intValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /*
     * 加载评估参考价
     */
    private void initSellValue() {
        mSellValueNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(mySelf,
                        errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!GPJApplication.getInstance().isLogin()) {
                    SharedPreferences sp = getSharedPreferences("GetPhone", Activity.MODE_PRIVATE);
                    if (sp.getBoolean("isShowGetPhoneDialog", true)) {
                    }
                }

                Gson gson = new Gson();
                // The whole response is parsed into SellerValueBean, and the status field decides
                // between showing prices and showing msg.
                mSellValueBean = gson.fromJson(json, SellerValueBean.class);

                if ("success".equals(mSellValueBean.getStatus())) {
                    Double good = mSellValueBean.getData().getEval_prices().getPrivateX().getGood();

                    // Kept at two decimals, displayed as-is, and reused later by getExtraData.
                    newGood = ArithUtil.setScale(good, 2);
                    amountT.setText(String.valueOf(newGood));
                    DecimalFormat df = new DecimalFormat("##,###,###");

                    // 按估价九成计算，并由万元换算为元
                    eval_price = ArithUtil.mul(ArithUtil.setScale(ArithUtil.mul(newGood, 0.9), 1), 10000);
                    // The pattern groups digits by thousands and prints no fraction digits.
                    loan_amountT.setText(df.format(eval_price));
                } else {
                    Toast.makeText(mySelf, mSellValueBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1);

        mSellValueNetDataJson.setUrl("/mobile/eval/sell-price/");
        mSellValueNetDataJson.addParam("brand", ad.getBrandSlug());
        mSellValueNetDataJson.addParam("model", ad.getModelSlug());
        mSellValueNetDataJson.addParam("model_detail", ad.getModelDetailSlug());
        mSellValueNetDataJson.addParam("year", ad.getYear());
        mSellValueNetDataJson.addParam("month", ad.getMonth());
        mSellValueNetDataJson.addParam("city", ad.getCity());
        mSellValueNetDataJson.addParam("mile", ad.getMile());
        mSellValueNetDataJson.request("get");
        // The dialog is normally already up from initView; the check keeps it from being shown
        // twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonResultBack);
        // Cancelling the price request keeps its callback from touching views and the dialog after
        // the activity is gone.
        if (mSellValueNetDataJson != null) {
            mSellValueNetDataJson.cancelTask();
        }
        super.onDestroy();
    }

}
