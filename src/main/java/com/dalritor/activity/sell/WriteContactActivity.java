/*
 * Collects the seller's contact name, with the phone taken from the logged-in user. It posts the
 * full car evaluation from AssessmentData to the settled-dealers endpoint. The name must be
 * non-empty and at most 10 characters. It is prefilled from SharedPreferences and saved back there
 * after a successful submit. A successful response opens FastBuyCar with the returned price type
 * and dealer count; when that screen reports RESULT_OK, this one finishes too. The back button
 * reports RESULT_CANCELED.
 */
package com.dalritor.activity.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.FastBuyCar;
import com.dalritor.bean.AssessmentData;
import com.dalritor.data.UserManager;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteContactActivity extends AppCompatActivity implements
        View.OnClickListener {

    EditText nameE;
    TextView telE;

    String gender;

    int type = 0;
    Button submitB;

    /**
     * Set in the constructor so inner listeners can use this activity as a context and finish it.
     */
    private WriteContactActivity mySelf;

    private UserManager mUserManager;

    NetDataJson mNetDataJson;

    /**
     * Request code for FastBuyCar, checked in onActivityResult.
     */
    private final static int GO_EVAL = 8980;

    public WriteContactActivity() {
        super();
        this.mySelf = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_contact);

        Button btn_back = (Button) findViewById(R.id.title_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the caller the contact step was abandoned before closing.
                WriteContactActivity.this.setResult(RESULT_CANCELED, new Intent());
                mySelf.finish();
            }
        });

        ((TextView) findViewById(R.id.top_title)).setText("联系人信息");

        mUserManager = new UserManager(mySelf);
        // LoadUserInfo returns the instance that is kept, so getPhone below reads the loaded user.
        mUserManager = mUserManager.LoadUserInfo();

        submitB = (Button) findViewById(R.id.submit);

        submitB.setOnClickListener(this);

        nameE = (EditText) findViewById(R.id.name);
        // The phone field is a TextView, so the number comes only from the stored user and is not
        // typed here.
        telE = (TextView) findViewById(R.id.tel);

        // When the stored phone is empty, the field keeps whatever the layout shows.
        if (!mUserManager.getPhone().equals("")) {
            telE.setText(mUserManager.getPhone());
        }

        // Restores the name saved by the last successful submit; it is empty on first use.
        String name = (String) SharedPreferencesUtil.get(this, "name", "");
        nameE.setText(name);

        // Logs that this step was reached, each time the screen is created.
        StepRecord.recordStep(getApplicationContext(),
                "Ca1_estimate_sell_contact", "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:

                // Name checks run before any request. An empty name is rejected, and so is one
                // over 10 chars as counted by String.length, so ten Chinese characters pass and
                // eleven fail.
                if (TextUtils.isEmpty(nameE.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "请填写联系人!", Toast.LENGTH_SHORT)
                            .show();
                } else if (nameE.getText().toString().length() > 10) {
                    Toast.makeText(getApplicationContext(),
                            "联系人过长,请重新输入!", Toast.LENGTH_SHORT).show();
                } else {
                    submit();

                }

                break;

            default:
                break;
        }
    }

    private void submit() {
        AssessmentData ad = AssessmentData.getInstance();

        // A new dialog and request object are made per submit; the field keeps only the latest
        // request, for onDestroy to cancel.
        final LoadingDialog loadingDialog = new LoadingDialog(mySelf, "发布卖车信息中...");
        loadingDialog.show();

        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {

                try {
                    // Both keys are required. If either is missing, the JSONException path shows a
                    // failure toast and the name is not saved.
                    String priceType = json.getString("price_type");
                    String num = json.getString("dealer_count");
                    // Saved only after both keys parsed, so the next visit is prefilled with the
                    // last name the server accepted.
                    SharedPreferencesUtil.put(getApplicationContext(), "name", nameE.getText().toString());

                    loadingDialog.dismiss();

                    Intent intent = new Intent(WriteContactActivity.this, FastBuyCar.class);

                    intent.putExtra("priceType", priceType);
                    intent.putExtra("dealer_count", num);
                    // Started for result so a RESULT_OK from FastBuyCar closes this screen as
                    // well.
                    startActivityForResult(intent, GO_EVAL);

                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "发布失败,请重试!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDataJsonError(String errorMessage) {

                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage,
                        Toast.LENGTH_SHORT).show();

            }
        });

        mNetDataJson.addParam("brand", ad.getBrandSlug());

        mNetDataJson.addParam("model", ad.getModelSlug());

        mNetDataJson.addParam("model_detail", ad.getModelDetailSlug());

        mNetDataJson.addParam("year", ad.getYear());

        mNetDataJson.addParam("month", ad.getMonth());

        mNetDataJson.addParam("mile", ad.getMile());

        mNetDataJson.addParam("city", ad.getCity());

        mNetDataJson.addParam("contact", nameE.getText().toString());

        // Sends whatever the phone TextView shows, normally the stored user phone.
        mNetDataJson.addParam("phone", telE.getText().toString());

        // The gender parameter is always sent with this one fixed value.
        mNetDataJson.addParam("gender", "男");

        String pricetype = ad.getPricetype();

        // Price types other than dealer / private party also carry the new-car model
        if ("sell_dealer".equals(pricetype) || "private_party".equals(pricetype)) {
            mNetDataJson.addParam("eval_price", ad.getEval_price());
            mNetDataJson.addParam("pricetype", pricetype);

        } else {
            mNetDataJson.addParam("eval_price", ad.getEval_price());

            mNetDataJson.addParam("pricetype", pricetype);
            mNetDataJson.addParam("new_brand", ad.getNew_brand());
            mNetDataJson.addParam("new_model", ad.getNew_model());
            mNetDataJson.addParam("new_model_detail",
                    ad.getNew_model_detail());

        }

        // The condition parameter is filled from AssessmentData's status.
        mNetDataJson.addParam("condition", ad.getStatus());

        mNetDataJson.addParam("car_id", ad.getCar_id());

        // Photo paths and the note are optional and are added only when non-empty, so a missing
        // one adds no parameter at all.
        if (!TextUtils.isEmpty(ad.getFirstPath()))

            mNetDataJson.addParam("front", ad.getFirstPath());
        if (!TextUtils.isEmpty(ad.getSecondPath()))

            mNetDataJson.addParam("back", ad.getSecondPath());
        if (!TextUtils.isEmpty(ad.getThirdPath()))

            mNetDataJson.addParam("interior", ad.getThirdPath());
        if (!TextUtils
                .isEmpty(ad.getMessage()))
            mNetDataJson.addParam("note",
                    ad.getMessage());

        mNetDataJson
                .setUrl("/mobile/sell/car/submit-to-settled-dealers/");

        mNetDataJson.request("post");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest submit so its callback won't start FastBuyCar after this screen is
        // gone.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful FastBuyCar result ends this screen; any other result leaves the user
        // on the form.
        if (requestCode == GO_EVAL && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
