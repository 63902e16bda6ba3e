/*
 * Collects a contact name, phone number and viewing time for a promoted car and posts them as an
 * appointment. onCreate reads car_id from the launching Intent. It prefills the name saved by an
 * earlier submit and, when the user is logged in, their phone number. setTime fills the data
 * field, which submit requires before it sends a POST. The listener callbacks close the loading
 * dialog and then either finish with RESULT_OK or show the error message.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.widget.DateTimePickDailog;
import com.dalritor.widget.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SeeCarActivity extends BaseActivity implements View.OnClickListener, NetDataJson.OnNetDataJsonListener {

    private LinearLayout mLinearLayout;
    private Button submitButton;
    private EditText phoneEditText;
    private EditText  nameEditText;
    private TextView toseeTextView;
    private NetDataJson netWork;

    private LoadingDialog loadingDialog = null;
    private String car_id;

    /**
     * Time string sent as date_time, shaped "yyyy-MM-dd H:00". It stays empty until setTime runs,
     * and submit refuses to send while it is empty.
     */
    private String data = "";
    private DateTimePickDailog datePickerDialog;

    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_car_layout);
        setTitle("预约看车");
        car_id = getIntent().getStringExtra("car_id");
        loadingDialog = new LoadingDialog(this, "加载中...");
        datePickerDialog = new DateTimePickDailog(this, 7, null);
        phoneEditText = (EditText) findViewById(R.id.phone);
        nameEditText = (EditText) findViewById(R.id.name);
        mLinearLayout = (LinearLayout) findViewById(R.id.appiont_id);
        submitButton = (Button) findViewById(R.id.submit);
        mLinearLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        toseeTextView = (TextView) findViewById(R.id.time);

        // submit writes this key before each request, and SeeCarFragment uses the same key, so
        // either form fills in the last name entered in either.
        String name = (String) SharedPreferencesUtil.get(this, "discount_name", "");

        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
        }

        if (GPJApplication.getInstance().isLogin()) {
            UserManager mUserManager = new UserManager(this);
            mUserManager = mUserManager.LoadUserInfo();
            phoneEditText.setText(mUserManager.getPhone());
        }
    }

    /**
     * Strips the "点" hour suffix from t and appends it to the df-formatted day of d, so t "14点"
     * gives "yyyy-MM-dd 14:00"; str is only displayed.
     */
    public void setTime(String str, Date d, String t) {

        t = t.replace("点", "");
        data = df.format(d) + " " + t + ":00";
        toseeTextView.setText(str);
    }

    @Override
    public void onClick(View v) {
        if (v == mLinearLayout) {
            datePickerDialog.show();
        } else if (v == submitButton) {
            submit();
        }

    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order and only the first failure shows a toast: empty name, then a phone
     * shorter than 11 characters, then no time chosen. Only the phone's length is checked, so
     * anything of 11 or more characters passes.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (phoneEditText.getText().toString().length() < 11) {
            Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(data)) {
            Toast.makeText(this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
        } else {
            // An earlier request object gets cancelTask before it is reused; the same NetDataJson
            // instance is then loaded with fresh params.
            if (netWork != null) {
                netWork.cancelTask();
            }
            SharedPreferencesUtil.put(SeeCarActivity.this, "discount_name", nameEditText.getText().toString());
            loadingDialog.show();
            if(netWork == null){
                netWork = new NetDataJson(this);
            }
            netWork.setUrl("/mobile/buy/appoint-promo-car/");
            netWork.addParam("phone", phoneEditText.getText().toString());
            netWork.addParam("contact", nameEditText.getText().toString());
            netWork.addParam("promo_car_id", car_id);
            netWork.addParam("date_time", data);
            netWork.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
            netWork.request("post");
        }
    }

    /**
     * The response body is not read; any success ends the screen with RESULT_OK for the caller.
     */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }
}
