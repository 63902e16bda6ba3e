/*
 * Collects a loan applicant's province, city, name and 18-character ID number and sends them as
 * one PUT request, while showing a loan amount derived from the selected car's price. Every text
 * change on the four inputs runs isReady, which keeps the submit button disabled until all four
 * are filled, and the name watcher also strips disallowed characters. City and province come from
 * the device location at start and from CityActivity's result later. Car selections arrive as
 * EventBus events that refresh the amount gauge. A successful submission stores the response,
 * moves to the next loan step and closes the screen.
 */
package com.dalritor.activity.loans;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.LoanUtil;
import com.dalritor.utility.UserLocation;
import com.dalritor.view.LoanCarModelItemView;
import com.dalritor.view.ProgressView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameinformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitT, provinceT, cityT, amount_limitT;
    private EditText nameEt, identity_card_noEt;
    /**
     * Request code matched in onActivityResult to recognise the city picker's result.
     */
    private final int REQUEST_CITY_FRAGMENT = 1;
    private LoanCarModelItemView car_mode_layout;
    private ProgressView mProgressView;
    /**
     * Car-derived amounts at or below this fill the gauge only to its 0.2 floor; amounts at or
     * above MEDIUM_PAYMENT fill it completely, and values between are interpolated in
     * setCurrentPriceText.
     */
    private final float MIN_PAYMENT = 10000f;
    private final float MEDIUM_PAYMENT = 50000f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_nameinformation);
        // Registered here and unregistered in onDestroy, so car selection events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanNameView);
        setTitle("实名信息");
        setRightImage(R.drawable.kefu_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanNameService);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        submitT = (TextView) findViewById(R.id.submit);
        provinceT = (TextView) findViewById(R.id.province);
        cityT = (TextView) findViewById(R.id.city);
        nameEt = (EditText) findViewById(R.id.name);
        amount_limitT = (TextView) findViewById(R.id.amount_limit);
        identity_card_noEt = (EditText) findViewById(R.id.identity_card_no);
        car_mode_layout = (LoanCarModelItemView) findViewById(R.id.car_mode_layout);
        // Watchers are attached before the location text is set below, so prefilling city and
        // province already runs isReady.
        provinceT.addTextChangedListener(new MyTextWatcher());
        cityT.addTextChangedListener(new MyTextWatcher());
        nameEt.addTextChangedListener(new MyTextWatcher(true));
        identity_card_noEt.addTextChangedListener(new MyTextWatcher());
        submitT.setOnClickListener(this);
        findViewById(R.id.city_layout).setOnClickListener(this);
        // Only a resolved location prefills the fields; otherwise they stay empty until the user
        // picks a city.
        if (UserLocation.getInstance().isIslocation()) {
            cityT.setText(UserLocation.getInstance().getCity());
            provinceT.setText(UserLocation.getInstance().getProvice());
        }
        initProgress();
    }

    private void initProgress() {
        mProgressView = (ProgressView) findViewById(R.id.progressView);
        mProgressView.setStrokeWidth(30);
        mProgressView.setStartAngle(135);
        mProgressView.setMaxAngle(270);
        // Must run after mProgressView is assigned, because setCurrentPriceText animates it; this
        // shows the initial amount before any car is chosen.
        setCurrentPriceText();
    }


    private void submit() {
        // Both callbacks hide this dialog before anything else, so a parse failure still dismisses
        // it.
        showProgressDialog();
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanNameCommit);
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // A rejection is reported as a status of error with the reason in msg, and
                        // any other status counts as success; a missing status key throws into the
                        // catch, which only logs.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast.LENGTH_SHORT).show();

                        } else {
                            LoanUtil.toLoanData(json);
                            LoanUtil.goToPerfect(mySelf);
                            // Goes through the overridden finish below, so the back point is
                            // recorded on success too.
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        // Fields are read at send time; isReady has already required them to be non-empty and the
        // ID to be 18 characters long.
        netDataJson.setUrl("https://loan.carvendor.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("step", "realNameAuthentification");
        netDataJson.addParam("province", provinceT.getText().toString());
        netDataJson.addParam("city", cityT.getText().toString());
        netDataJson.addParam("identity_card_no", identity_card_noEt.getText().toString());
        netDataJson.addParam("name", nameEt.getText().toString());
        netDataJson.request("put");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_layout:
                Intent intent = new Intent();
                intent.setClass(mySelf, CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(VipBuycarBean vipBuycarBean) {
        // The layout is updated first so getCarPrice reflects the new selection when the amount is
        // recomputed.
        car_mode_layout.onBrandSelceted(vipBuycarBean);
        setCurrentPriceText();
    }

    /**
     * 根据车价设置额度文本和进度
     */
    private void setCurrentPriceText() {
        int current_price = LoanUtil.realNameComputingAmount(car_mode_layout.getCarPrice());
        // Groups digits in threes, e.g. 1234567 is shown as 1,234,567.
        DecimalFormat df = new DecimalFormat("##,###,###");
        amount_limitT.setText(df.format(current_price));
        float progress;
        // Clamped ends of the gauge: e.g. 8000 yields 0.2 and 60000 yields 1.
        if (current_price <= MIN_PAYMENT) {
            progress = 0.2f;
        } else if (current_price >= MEDIUM_PAYMENT) {
            progress = 1f;
        } else {
            // Linear part, e.g. 26000 gives 0.2 + 16000 / 40000 * 0.8 = 0.52.
            progress = 0.2f + (current_price - MIN_PAYMENT) / (MEDIUM_PAYMENT - MIN_PAYMENT) * 0.8f;
        }
        mProgressView.animProgress(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void isReady() {
        // Starts from the disabled grey state and re-enables only when every check below passes,
        // so clearing any field later disables the button again.
        submitT.setBackgroundResource(R.color.text_grey_dark);
        submitT.setEnabled(false);
        if (!TextUtils.isEmpty(provinceT.getText().toString()) && !TextUtils.isEmpty(cityT.getText().toString())) {
            String name = nameEt.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                String identity_card_no = identity_card_noEt.getText().toString();
                // Only the length is checked; e.g. a 17-character ID leaves the button disabled.
                if (!TextUtils.isEmpty(identity_card_no) && identity_card_no.length() == 18) {
                    submitT.setBackgroundResource(R.color.blue_3fbbff);
                    submitT.setEnabled(true);
                }
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {
        /**
         * True only for the name field's watcher, which also filters the name.
         */
        private boolean limit = false;

        public MyTextWatcher() {
        }

        public MyTextWatcher(boolean limit) {
            this.limit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Readiness is checked before filtering; setText below re-enters this method, and on
            // that pass the text already equals its filtered form, so the recursion stops after
            // one extra call.
            isReady();
            if (limit) {
                String editable = nameEt.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    nameEt.setText(str);
                    nameEt.setSelection(str.length());
                }
            }
        }
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // Matches every character that is not an ASCII letter or in the CJK range U+4E00 to
        // U+9FA5; all are removed and the result trimmed, e.g. "Li Ming2" becomes "LiMing".
        String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, and an empty city or province in the result keeps the
        // current text, so a partial result cannot blank a field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY_FRAGMENT:
                    Bundle bundle = data.getExtras();
                    String str_city = bundle.getString("city", "");
                    String str_province = bundle.getString("province", "");
                    if (!TextUtils.isEmpty(str_city)) {
                        cityT.setText(str_city);
                    }
                    if (!TextUtils.isEmpty(str_province)) {
                        provinceT.setText(str_province);
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Recorded after the activity finishes, on every path that calls finish, including a
        // successful submission.
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanNameBack);
    }


}
