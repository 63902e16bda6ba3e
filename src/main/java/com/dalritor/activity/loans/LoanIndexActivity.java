/*
 * Shows a loan introduction screen whose layout, analytics points and behaviour depend on the
 * "from" intent extra. When it is "home", a generic intro layout is shown. Any other value shows a
 * car layout with the strike-through full price and a repayment preview fetched from the options
 * endpoint. Both apply buttons require login; a logged-out user is sent to LoginActivity for a
 * result, and that path rejoins getLoanStatus. getLoanStatus checks the evaluation status, posts
 * the user's city, and for "car_detail" entries attaches and uploads the car infos. It then hands
 * the response to LoanUtil and moves on to the next step.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.api.Piont;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.LoanUtil;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：贷款 类型：界面
 */
public class LoanIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the login round trip; onActivityResult compares only against this value.
     */
    private static final int REQUEST_LOAN = 0x03e9;
    /**
     * Compared only against "home", so null or any other value selects the car-specific branch
     * everywhere in this class.
     */
    String from;
    /**
     * These and the views below are looked up only in car mode and stay null in home mode; only
     * car mode wires the toggles that use them.
     */
    TextView yuegong_lowT, shoufu_lowT;
    /**
     * Stays null until the options request succeeds; setOptionBypProportion ignores a null array,
     * so tapping a toggle before then changes nothing.
     */
    JSONArray optionsJsa;
    TextView modelT, modelDetailT, priceT;
    TextView shouqi_moneyT;
    TextView shouqi_desT, month_payT, monthsT, shouqiT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_index);
        initView();
    }

    private void initView() {
        setTitle("贷款");
        setRightImage(R.drawable.kefu_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Read once here; onClick and finish rely on this cached value.
        from = getIntent().getStringExtra("from");

        if ("home".equals(from)) {
            findViewById(R.id.index_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.car_layout).setVisibility(View.GONE);
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionMainView);
        } else {
            findViewById(R.id.index_layout).setVisibility(View.GONE);
            findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionSourceView);

            shoufu_lowT = (TextView) findViewById(R.id.shoufu_low);
            yuegong_lowT = (TextView) findViewById(R.id.yuegong_low);
            shoufu_lowT.setOnClickListener(this);
            yuegong_lowT.setOnClickListener(this);

            modelT = (TextView) findViewById(R.id.model);
            modelDetailT = (TextView) findViewById(R.id.model_detail);
            priceT = (TextView) findViewById(R.id.price);

            Intent it = getIntent();
            modelT.setText(it.getStringExtra("model_zh"));
            modelDetailT.setText(it.getStringExtra("modeldetail"));
            // The price extra is in units of 万, which is why "万" is appended and why
            // getloanoptions multiplies it by 10000.
            priceT.setText("全价 " + it.getStringExtra("price") + "万");
            priceT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            shouqi_desT = (TextView) findViewById(R.id.shouqi_des);
            shouqiT = (TextView) findViewById(R.id.shouqi);
            shouqi_moneyT = (TextView) findViewById(R.id.shouqi_money);
            monthsT = (TextView) findViewById(R.id.months);
            month_payT = (TextView) findViewById(R.id.month_pay);

            // Only car mode has a price extra to parse, so the options are fetched only here.
            getloanoptions();
        }
        // These three listeners are set in both modes, so both layouts must contain these ids.
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.tell).setOnClickListener(this);
    }

    private void getloanoptions() {
        // Converts the price from 万 to yuan through a double, e.g. "12.5" gives 125000.0 and the
        // string "125000.0".
        String money = "" + Double.parseDouble(getIntent().getStringExtra("price")) * 10000;
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    optionsJsa = jo.getJSONArray("options");
                    // The first view after loading always shows the "0%" option with the
                    // first-payment-low toggle highlighted.
                    setOptionBypProportion("0%", optionsJsa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
            }
        }, 1);

        netDataJson.setUrl("https://tesla.carloan.example/api/v2/tesla/campaigncars/options");
        netDataJson.addParam("money", money);
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }


    /**
     * Highlights the toggle that matches the proportion and relabels the first-payment line. It
     * then scans every option and fills the views from each entry whose "proportion" string equals
     * the argument exactly, so the last match wins. If nothing matches, the amounts keep their
     * previous text.
     */
    private void setOptionBypProportion(String proportion, JSONArray jsonArray) {
        if (jsonArray != null) {
            // "0%" enlarges the first-payment-low toggle and uses the unit "元". Any other
            // proportion enlarges the monthly-low toggle and shows the proportion in green inside
            // the label, with the unit "万".
            if (proportion.equals("0%")) {
                shouqiT.setText("首期款");
                shoufu_lowT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                shoufu_lowT.setTextColor(getResources().getColor(R.color.text_blue));

                yuegong_lowT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                yuegong_lowT.setTextColor(getResources().getColor(R.color.text_black));
                shouqi_desT.setText("元");
            } else {
                yuegong_lowT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                yuegong_lowT.setTextColor(getResources().getColor(R.color.text_blue));
                shoufu_lowT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                shoufu_lowT.setTextColor(getResources().getColor(R.color.text_black));
                String sText = "首期款(<font size=\"3\" color=\"#1CAC54\">" + proportion + "</font>)";
                shouqiT.setText(Html.fromHtml(sText));
                shouqi_desT.setText("万");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (proportion.equals(JSONUtil.getString(jo, "proportion"))) {
                        // Divides the advance by 10000 and rounds half up to two places, e.g.
                        // 35678 becomes 3.5678 and then 3.57.
                        Double shouqi = JSONUtil.getDouble(jo, "advance") / 10000;
                        double shouqiw = new BigDecimal("" + shouqi).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // Prints a plain "0" rather than the "0.0" that string concatenation of a
                        // zero double would give.
                        if (shouqiw == 0) {
                            shouqi_moneyT.setText("0");
                        } else {
                            shouqi_moneyT.setText("" + shouqiw);
                        }

                        DecimalFormat df = new DecimalFormat("##,###,###");
                        // Rounds the monthly payment half up to a whole number, and the pattern
                        // groups thousands, e.g. 4321.6 becomes 4322 and then "4,322".
                        int month_pay = new BigDecimal(JSONUtil.getDouble(jo, "month_pay")).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        month_payT.setText("" + df.format(month_pay));
                        // "months" is shown as the server sends it, e.g. "月供(36期)".
                        monthsT.setText("月供(" + JSONUtil.getString(jo, "months") + "期)");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The query and submit cases differ only in the analytics tags they record; both go
            // through the same login gate.
            case R.id.query:
                if ("home".equals(from)) {
                    Utils.addPointByPhone(mySelf, "loan_main_apply");
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionMainCredit);
                } else {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionSourceCredit);
                    Utils.addPointByPhone(mySelf, "loan_source_apply");
                }
                // A logged-in user goes straight to the status check; otherwise the check waits
                // for a RESULT_OK from login.
                if (GPJApplication.getInstance().isLogin()) {
                    getLoanStatus();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mySelf, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOAN);
                }
                break;
            case R.id.submit:
                if ("home".equals(from)) {
                    Utils.addPointByPhone(mySelf, "loan_main_eval");
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionMainApply);
                } else {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionSourceApply);
                    Utils.addPointByPhone(mySelf, "loan_source_eval");
                }
                if (GPJApplication.getInstance().isLogin()) {
                    getLoanStatus();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mySelf, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOAN);
                }
                break;
            case R.id.tell:
                if ("home".equals(from)) {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionMainService);
                } else {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionSourceService);
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.shoufu_low:
                // Re-renders from the cached options; "30%" below must match the server's
                // proportion string exactly.
                setOptionBypProportion("0%", optionsJsa);
                break;
            case R.id.yuegong_low:
                setOptionBypProportion("30%", optionsJsa);
                break;
        }
    }

    @Override
    public void finish() {
        // The back point is recorded after super.finish, on every call to finish regardless of
        // what triggered it.
        super.finish();
        if ("home".equals(from)) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionMainBack);
        } else {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanIntroductionSourceBack);
        }
    }

    private void deleteLoanStatus() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            public void onDataJsonUpdate(String json) {
                Toast.makeText(mySelf, "sucss", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);

        netDataJson.setUrl("https://loan.carloan.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
    }


    /**
     * 判断是否能到下一步
     */
    private void getLoanStatus() {
        // The dialog shown here is hidden in both the success and the error callbacks.
        showProgressDialog();
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                // The city is posted on every successful response, before the status is checked,
                // so it is sent even when the status is "error".
                uploadcity();
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // An "error" status shows the server's msg and stops. Any other status,
                        // including a missing one, continues to the next step.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast
                                    .LENGTH_SHORT).show();
                            return;
                        } else {
                            // Only entries from car detail carry the brand and model extras.
                            // "year" is filled from the "year_string" extra.
                            if ("car_detail".equals(getIntent().getStringExtra("from"))) {
                                JSONObject brand_jo = new JSONObject();
                                try {
                                    brand_jo.put("brand", getIntent().getStringExtra("brand"));
                                    brand_jo.put("brand_zh", getIntent().getStringExtra("brand_zh"));
                                    brand_jo.put("model", getIntent().getStringExtra("model"));
                                    brand_jo.put("model_zh", getIntent().getStringExtra("model_zh"));
                                    brand_jo.put("price", getIntent().getStringExtra("price"));
                                    brand_jo.put("year", getIntent().getStringExtra("year_string"));
                                    brand_jo.put("mile", getIntent().getStringExtra("mile"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONObject dataJo = JSONUtil.getJSONObject(jo, "data");
                                // The infos are written into the response's data object before it
                                // is stored below, and they are also sent to the server by
                                // uploadInfos.
                                dataJo.put("infos", brand_jo.toString());
                                uploadInfos(brand_jo.toString());
                            }

                            // Runs for every non-error status; in the car_detail case the stored
                            // JSON already contains the infos added above.
                            LoanUtil.toLoanData(jo.toString());
                            LoanUtil.goToPerfect(mySelf);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);

        netDataJson.setUrl("https://loan.carloan.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Umeng share API before this activity's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_LOAN retries the status check; a cancelled login does
        // nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_LOAN:
                        getLoanStatus();
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the car infos as a PUT with step "infos". A non-error response is also passed to
     * LoanUtil.toLoanData, while an error status or a failed request shows a toast.
     */
    private void uploadInfos(String infos) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast
                                    .LENGTH_SHORT).show();
                            return;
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
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);

        netDataJson.setUrl("https://loan.carloan.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("step", "infos");
        netDataJson.addParam("infos", infos);
        netDataJson.request("put");
    }

    private void uploadcity() {
        // Skips the request when no city is known, and both callbacks are empty, so the outcome is
        // never reported.
        if (!TextUtils.isEmpty(UserLocation.getInstance().getCity())) {
            NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonUpdate(String json) {
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                }
            }, 1);

            netDataJson.setUrl("https://loan.carloan.example/api/v2/loan/clues/");
            netDataJson.setUseOtherDomain(true);
            netDataJson.addParam("city", UserLocation.getInstance().getCity());
            netDataJson.request("post");
        }
    }
}
