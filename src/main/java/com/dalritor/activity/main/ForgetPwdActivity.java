/*
 * First step of password recovery by phone: the user requests a captcha for a phone number, then
 * submits the number and captcha. The captcha button validates the number, starts the shared
 * 60-second TimeCount that relabels and disables that button, and calls UserManager.GetPwdCaptcha.
 * The next button validates the number and captcha, then calls UserManager.RetrievePsw. On success
 * it hands both values to PwdNextActivity and finishes itself, so going back from the next screen
 * skips this one. Pause and resume are reported to Umeng analytics.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwdActivity extends Activity {
    private ForgetPwdActivity mySelf = this;

    private Button mBackImg = null;
    private TextView top_title = null;

    private Button mNextButton = null;
    private Button mGetCaptchaButton = null;
    private EditText mAccountEditText = null;
    private EditText mCaptchaEditText = null;
    private UserManager mUserManager = null;

    private LoadingDialog loadingDialog = null;

    /**
     * One countdown per screen, created in onCreate; while it runs, it controls the captcha
     * button's label and enabled state.
     */
    private TimeCount time = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgetpwd);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mGetCaptchaButton = (Button) findViewById(R.id.getcaptchaButton);
        mAccountEditText = (EditText) findViewById(R.id.accountEditText);
        mCaptchaEditText = (EditText) findViewById(R.id.captchaEditText);
        mBackImg = (Button) findViewById(R.id.title_back);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("忘记密码");
        mUserManager = new UserManager(this);
        // 60000 ms total at 1000 ms steps gives about one tick per second for a minute before
        // onFinish re-enables the button.
        time = new TimeCount(60000, 1000);

        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySelf.finish();
            }
        });

        mGetCaptchaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus moves to the captcha field and any old code is cleared before validation,
                // so this happens even when the number is then rejected.
                mCaptchaEditText.setFocusable(true);
                mCaptchaEditText.setFocusableInTouchMode(true);
                mCaptchaEditText.requestFocus();
                mCaptchaEditText.setText("");

                String strAccount = mAccountEditText.getText().toString();
                if (mAccountEditText.getText() == null || strAccount.isEmpty() || strAccount == null
                        || strAccount.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Format checking is left to Utils.isValidMobilePhoneNumber; an invalid number
                    // leaves the button enabled and the timer idle.
                    if (Utils.isValidMobilePhoneNumber(strAccount) == false) {
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabling the button and starting the countdown before the request means
                        // the wait begins on the tap, not on the server's reply.
                        mGetCaptchaButton.setEnabled(false);
                        time.start();
                        mUserManager.GetPwdCaptcha(strAccount, new UserManager.OnGetPwdCaptchaResponse() {

                            @Override
                            public void onGetPwdCaptchaSuccess() {
                            }

                            // On error the button is re-enabled and the server's message is shown.
                            @Override
                            public void onGetPwdCaptchaError(String errorMessage) {
                                mGetCaptchaButton.setEnabled(true);
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The same emptiness and format checks as the captcha button are repeated here,
                // since the number may have been edited after a code was sent.
                final String strAccount = mAccountEditText.getText().toString();
                if (mAccountEditText.getText() == null || strAccount.isEmpty() || strAccount == null
                        || strAccount.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isValidMobilePhoneNumber(strAccount) == false) {
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        final String strCaptcha = mCaptchaEditText.getText().toString();
                        if (mCaptchaEditText.getText() == null || strCaptcha.isEmpty() || strCaptcha == null
                                || strCaptcha.equals("")) {
                            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.autoCloseKeyboard(mySelf, mNextButton);
                            loadingDialog = new LoadingDialog(mySelf, "正在提交请求...");
                            loadingDialog.show();
                            // No password is sent at this step; phone and captcha are forwarded to
                            // PwdNextActivity, which sends them again with the new password in
                            // ResetPsw.
                            mUserManager.RetrievePsw(strAccount, strCaptcha, new UserManager.OnRetrievePswResponse() {

                                @Override
                                public void onRetrievePswSuccess() {
                                    loadingDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", strAccount);
                                    intent.putExtra("captcha", strCaptcha);
                                    intent.setClass(ForgetPwdActivity.this, PwdNextActivity.class);
                                    ForgetPwdActivity.this.startActivity(intent);
                                    // Finishing after starting PwdNextActivity removes this screen
                                    // from the back stack.
                                    mySelf.finish();

                                }

                                @Override
                                public void onRetrievePswError(String errorMessage) {
                                    loadingDialog.dismiss();
                                    // A rejected captcha is cleared so the user must enter a fresh
                                    // one, while the phone number is kept.
                                    mCaptchaEditText.setText("");
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true without adding items, so the activity's options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label changes to the resend text and the button works
            // again.
            mGetCaptchaButton.setText("重新发送");
            mGetCaptchaButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-disabling on every tick keeps the button off for the whole countdown, even if
            // something such as the captcha error callback enabled it meanwhile.
            mGetCaptchaButton.setEnabled(false);
            // Integer division truncates, so 42300 ms left shows "42秒".
            mGetCaptchaButton.setText((millisUntilFinished / 1000) + "秒");
        }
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
