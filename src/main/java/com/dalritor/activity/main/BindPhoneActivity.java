/*
 * Screen that binds a phone number to an account after a WeChat or Xiaomi sign-in, then logs the
 * user in with an SMS code. Text watchers on the phone and code fields keep isPhoneLegal and
 * isCodeLegal up to date and turn the get-code and confirm buttons on or off. Tapping get-code
 * checks the number and opens SmsVerifyDialog; confirming it locks the button for a 30-second
 * countdown. While the activity is resumed, an SMS content observer can deliver a code through
 * smsHandler into the code field. Confirming sends the number and code through UserManager to the
 * bind endpoint chosen by the login_type extra, and on success the activity finishes with
 * RESULT_OK.
 */
package com.dalritor.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.api.ApiSecurity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.receiver.SmsContentObserver;
import com.dalritor.utility.Utils;
import com.dalritor.view.dialog.SmsVerifyDialog;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText ed_phone;
    private EditText ed_verifycode;
    private TextView sureTextView;
    private TextView mGetVerifycodeTv;
    private NetDataJson mNetDataJson;
    /**
     * Kept in step with the phone field by its watcher; the captcha request reads this copy
     * instead of the field.
     */
    private String phone = "";
    private boolean isPhoneLegal;
    private boolean isCodeLegal;
    /**
     * True while a resend countdown runs; it stops the phone watcher from turning the get-code
     * button back on early.
     */
    private boolean isCountRunning = false;
    private UserManager mUserManager = null;
    /**
     * Read from the intent, defaulting to true, and passed on unchanged to loginWithVerifyCode.
     */
    private boolean isRefreshDiscountCar = true;

    private SmsContentObserver mSmsContentObserver;
    //初始化短信验证码
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled; obj holds the code text, which is written
            // into the code field.
            if (msg.what == 1) {
                if (ed_verifycode != null) {
                    ed_verifycode.setText(msg.obj.toString());
                }
            }
        }
    };
    private String loginType = "weixin";

    /**
     * Default endpoint; it stays in place unless login_type selects another one.
     */
    private String uri = "/mobile/account/wechat-register-bind-phone/";

    /**
     * Sent both to the verification dialog and to the login call, so the code issued and the code
     * checked belong to the same flow.
     */
    private final String BIND = "mobile_bind";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);

        setTitle("绑定手机号");

        isRefreshDiscountCar = getIntent().getBooleanExtra("isRefreshDiscountCar", true);

        // When the extra is missing, loginType becomes null, neither branch below matches, and uri
        // keeps its WeChat default.
        loginType = getIntent().getStringExtra("login_type");

        if ("weixin".equals(loginType)) {
            uri = "/mobile/account/wechat-register-bind-phone/";
        } else if ("xiaomi".equals(loginType)) {
            uri = "/mobile/account/xiaomi-register-bind-phone/";
        }

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
        sureTextView = (TextView) findViewById(R.id.sure);
        mGetVerifycodeTv = (TextView) findViewById(R.id.get_verifycode_tv);

        mUserManager = new UserManager(this);
        sureTextView.setOnClickListener(this);
        mGetVerifycodeTv.setOnClickListener(this);

        mSmsContentObserver = new SmsContentObserver(this, smsHandler);
        initlistener();
    }

    /**
     * 监听号码输入栏是否完成
     */
    private void initlistener() {
        ed_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                phone = ed_phone.getText().toString();

                // Legal means exactly 11 characters; no digit or prefix check is made here.
                if (ed_phone.getText().length() == 11) {
                    isPhoneLegal = true;
                    // During a countdown the button stays off even when the number becomes valid;
                    // onFinish turns it back on.
                    if (!isCountRunning) {
                        mGetVerifycodeTv.setEnabled(true);
                    }
                } else {
                    isPhoneLegal = false;
                    // Any length other than 11 turns the button off, even during a countdown.
                    mGetVerifycodeTv.setEnabled(false);
                }
                getLoginLegal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_verifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Exactly 6 characters make the code acceptable; together with a legal phone, this
                // enables confirm.
                if (ed_verifycode.getText().length() == 6) {
                    isCodeLegal = true;
                } else {
                    isCodeLegal = false;
                }
                getLoginLegal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 判断登陆按钮是否可用
     */
    private void getLoginLegal() {
        // Called from both watchers, so confirm is enabled only while both fields pass their
        // length checks.
        if (isPhoneLegal && isCodeLegal) {
            sureTextView.setEnabled(true);
        } else {
            sureTextView.setEnabled(false);
        }
    }

    /**
     * 注册获取验证码的内容观察者
     */
    private void registerSmsContentObservers() {
        Uri inboxUri = Uri.parse("content://sms");
        // notifyForDescendants is true, so changes under child URIs of the SMS provider are
        // reported as well.
        this.getContentResolver().registerContentObserver(inboxUri, true, mSmsContentObserver);
    }

    /**
     * 注销获取验证码的内容观察者
     */
    private void unRegisterSmsContentObservers() {
        this.getContentResolver().unregisterContentObserver(mSmsContentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registration in onResume, so codes are only picked up while this screen is in
        // the foreground.
        unRegisterSmsContentObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSmsContentObservers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNetDataJson != null) {
            // Stops any captcha request still running so its callback does not run against a
            // destroyed activity.
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mGetVerifycodeTv) {
            smsVerify();
        } else if (v == sureTextView) {
            // Reads the fields again at tap time; the button is only enabled while the phone has
            // 11 characters and the code has 6.
            String phone_num = ed_phone.getText().toString();
            String captcha = ed_verifycode.getText().toString();

            Utils.autoCloseKeyboard(this, sureTextView);

            showProgressDialog("登录中...");

            mUserManager.loginWithVerifyCode(BIND, phone_num, captcha, isRefreshDiscountCar, new UserManager.OnLoginResponse() {
                @Override
                public void onLoginSuccess(UserManager userManager) {
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // Each path hides the progress dialog shown above; success also returns
                    // RESULT_OK to the caller before closing.
                    hidenProgressDialog();
                    setResult(RESULT_OK);
                    BindPhoneActivity.this.finish();
                }

                @Override
                public void onLoginError(String message) {
                    hidenProgressDialog();
                    Toast.makeText(BindPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }, uri);
        }
    }

    /**
     * 弹出短信验证对话框，确认后开始倒计时
     */
    private void smsVerify() {
        String str_phone = ed_phone.getText().toString();
        // Checks the number again here because the button can be tapped before the watcher has
        // validated it.
        if (TextUtils.isEmpty(str_phone)) {
            showTips(0, "请输入手机号");
            return;
        } else if (str_phone.length() != 11) {
            showTips(0, "请输入正确格式的手机号");
            return;
        }
        SmsVerifyDialog dialog = new SmsVerifyDialog(mySelf, str_phone, BIND);
        dialog.setOnClickResultLisstener(new SmsVerifyDialog.OnClickResultLisstener() {
            @Override
            public void confirm() {
                mGetVerifycodeTv.setEnabled(false);
                isCountRunning = true;
                // Runs 30 s with one tick per second; integer division truncates, so for example
                // 29,400 ms remaining shows 29.
                new CountDownTimer(30000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mGetVerifycodeTv.setText((millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        isCountRunning = false;
                        // Re-enables the button only if the field still holds 11 characters;
                        // otherwise the phone watcher turns it on later.
                        if (ed_phone.getText().length() == 11) {
                            mGetVerifycodeTv.setEnabled(true);
                        }
                        mGetVerifycodeTv.setText("重新发送");
                    }
                }.start();
            }
        });
        dialog.setView(new EditText(getApplicationContext()));
        dialog.show();
    }

    /**
     * 发送获取验证码请求
     */
    private void getVergifyCode() {
        // Starts the same 30-second lockout as smsVerify, then sends the captcha request.
        mGetVerifycodeTv.setEnabled(false);
        isCountRunning = true;
        new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifycodeTv.setText((millisUntilFinished / 1000) + "秒");

            }

            @Override
            public void onFinish() {
                isCountRunning = false;
                if (ed_phone.getText().length() == 11) {
                    mGetVerifycodeTv.setEnabled(true);
                }
                mGetVerifycodeTv.setText("重新发送");
            }
        }.start();

        // The NetDataJson is created once and reused for later requests; onDestroy cancels it and
        // sets it to null.
        if (mNetDataJson == null) {
            mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    Toast.makeText(BindPhoneActivity.this,
                            " 我们将给您来电告知验证码，请注意接听", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    Toast.makeText(BindPhoneActivity.this, errorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        String url = "/mobile/api/get-captcha/";
        mNetDataJson.addParam("phone", phone);
        mNetDataJson.addParam("device_code", GPJApplication.getInstance()

                .getDeviceCode());
        // The request signature is computed by ApiSecurity from the app's secret and the phone
        // number being sent.
        mNetDataJson.addParam("sign", ApiSecurity.security(
                GPJApplication.getInstance().getSecert(), phone));
        mNetDataJson.setUrl(url);
        mNetDataJson.request("post");

    }

}
