/*
 * Second step of password recovery: takes the phone number and captcha passed in by
 * ForgetPwdActivity and lets the user set a new password. The submit handler checks, in order,
 * that both fields are filled, that the first is 6 to 20 characters and that the two entries
 * match. It then shows a LoadingDialog and calls UserManager.ResetPsw with the phone, the captcha
 * and both entries. Success closes the dialog, confirms and finishes. An error closes the dialog
 * and shows the message, keeping the entries. Pause and resume are reported to Umeng analytics.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class PwdNextActivity extends Activity {
    private PwdNextActivity mySelf = this;

    private Button mBackImg = null;
    private Button mSubmitButton = null;
    private EditText mPassword1EditText = null;
    private EditText mPassword2EditText = null;
    private UserManager mUserManager = null;

    private LoadingDialog loadingDialog = null;

    /**
     * Held for the whole screen, so every reset attempt reuses the same captcha.
     */
    private String phone = null;
    private String captcha = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwdnext);
        mSubmitButton = (Button) findViewById(R.id.okButton);
        mPassword1EditText = (EditText) findViewById(R.id.new_pwd_txt);
        mPassword2EditText = (EditText) findViewById(R.id.confirm_new_pwd_txt);
        ((TextView) findViewById(R.id.top_title)).setText("重置密码");
        mBackImg = (Button) findViewById(R.id.title_back);
        mUserManager = new UserManager(this);
        // The starting intent must carry extras with "phone" and "captcha" keys, as put by
        // ForgetPwdActivity; getExtras returns null for an intent without any.
        Bundle bundle = this.getIntent().getExtras();
        phone = bundle.getString("phone");
        captcha = bundle.getString("captcha");

        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySelf.finish();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String strPassword1 = mPassword1EditText.getText().toString();
                String strPassword2 = mPassword2EditText.getText().toString();
                if (mPassword1EditText.getText() == null || strPassword1.isEmpty() || strPassword1 == null
                        || strPassword1.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Both empty-field cases show the same prompt, so the user isn't told which
                    // box is blank.
                    if (mPassword2EditText.getText() == null || strPassword2.isEmpty() || strPassword2 == null
                            || strPassword2.equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {

                        // Only the first entry's length is checked; the equality check below makes
                        // that enough, since a matching second entry has the same length. Bounds
                        // are inclusive: 6 and 20 characters pass, while 5 or 21 fail and clear
                        // both boxes.
                        if (strPassword1.length() < 6 || strPassword1.length() > 20) {
                            Toast.makeText(getApplicationContext(), "密码长度应在6-20之间，请重新输入", Toast.LENGTH_SHORT).show();
                            mPassword1EditText.setText("");
                            mPassword2EditText.setText("");
                        } else {
                            // A mismatch such as "abc123" against "abc124" clears both boxes, so
                            // the user retypes the pair.
                            if (strPassword1.equals(strPassword2) == false) {
                                Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                                mPassword1EditText.setText("");
                                mPassword2EditText.setText("");
                            } else {
                                loadingDialog = new LoadingDialog(mySelf, "正在重置密码...");
                                loadingDialog.show();
                                // Both entries go to ResetPsw even though they are equal by now;
                                // the phone and captcha come from the intent extras read in
                                // onCreate.
                                mUserManager.ResetPsw(phone, captcha, strPassword1, strPassword2,
                                        new UserManager.OnResetPswResponse() {

                                            @Override
                                            public void onResetPswSuccess() {
                                                loadingDialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT)
                                                        .show();
                                                // Finishing returns to the screen that opened
                                                // ForgetPwdActivity, since that activity finished
                                                // itself when it started this one.
                                                mySelf.finish();
                                            }

                                            @Override
                                            public void onResetPswError(String errorMessage) {
                                                loadingDialog.dismiss();
                                                Toast.makeText(getApplicationContext(), errorMessage,
                                                        Toast.LENGTH_SHORT).show();

                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
