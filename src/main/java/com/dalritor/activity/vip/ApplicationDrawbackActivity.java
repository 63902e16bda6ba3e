/*
 * Lets a member request a refund of the VIP fee with a single submit button. submit posts a
 * vip_refund request. On success it clears the stored VIP flag and charge amount and moves to a
 * success screen; on failure it shows the server's message and stays here.
 */
package com.dalritor.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;
import com.dalritor.network.NetDataJson;

import org.json.JSONObject;

/**
 * @ClassName: ApplicationDrawbackActivity
 * @Description: 申请退款
 *
 */

public class ApplicationDrawbackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_drawback);
        initView();
    }

    private void initView() {
        setTitle("退款申请");
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * The progress dialog shown here is hidden in both callbacks, so each outcome path must keep
     * that call.
     */
    private void submit() {
        showProgressDialog();
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                hidenProgressDialog();
                System.out.println("-------->>  " + json);
                // Local user data changes only after the server accepts the request, so other
                // screens reading UserManager afterwards see the user as a non-member with nothing
                // to refund.
                UserManager mUserManager = new UserManager(mySelf);
                mUserManager = mUserManager.LoadUserInfo();
                mUserManager.setVip_charge_amount(0);
                mUserManager.setIs_vip(false);
                mUserManager.SaveUserInfo(mUserManager);
                Intent it = new Intent(mySelf, SubmitSuccessActivity.class);
                startActivity(it);
                // Finishing removes this form, so going back from the success screen skips it.
                finish();
            }

            @Override
            public void onDataJsonError(String msg) {
                hidenProgressDialog();
                System.out.println("-------->>>>  " + msg);
                Toast.makeText(mySelf, msg, Toast.LENGTH_SHORT).show();
            }
        });
        netDataJson.setUrl(NetDataJson.SERVER_DOMAIN + "/mobile/pay/refund/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("refund_type", "vip_refund");
        netDataJson.request("post");
    }
}
