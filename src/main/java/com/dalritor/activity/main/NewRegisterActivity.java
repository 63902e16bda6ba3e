/*
 * Registration screen: the user enters a phone number, asks for a verification code, types a
 * password and the code, and is then registered and logged in through UserManager. Text watchers
 * keep three validity flags in step with the fields and enable or restyle the register and code
 * buttons from them. One click listener class handles back, register, password visibility and code
 * requests by view id. A sixty-second CountDownTimer locks the code button after each code that is
 * sent. When registration and login both succeed, the activity closes with RESULT_OK and the phone
 * number in the result intent.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.NoMenuEditText;
import com.umeng.analytics.MobclickAgent;

public class NewRegisterActivity extends AppCompatActivity {
    /**
     * Alias for the activity, used inside the inner listener and callback classes, where this
     * would mean the inner object.
     */
    private NewRegisterActivity mySelf = this;
    private Button mBackImg = null;
    private Button register_btn = null;
    private TextView top_title = null;
    private Button verification = null;
    LinearLayout show_btn;
    ImageView show_img;
    private EditText ed_register_phone;
    private EditText ed_register_psw;
    private EditText ed_register_verification;
    private UserManager mUserManager = null;
    private LoadingDialog progressDialog = null;
    /**
     * Countdown that locks the code button; it is created in onCreate, started only after a code
     * is sent, and cancelled and nulled in onDestroy.
     */
    TimeCount time;
    /**
     * Tracks the password toggle: true after the field was switched to masked text, false after it
     * was switched to plain text.
     */
    boolean show_state = false;

    private LinearLayout main;
    /**
     * Validity flags written only by the text watchers; all three must be true before the register
     * button is enabled.
     */
    private boolean isPhoneLegal;
    private boolean isVerLegal;
    private boolean isPswLegal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        main = (LinearLayout) findViewById(R.id.main);
        main.setBackgroundDrawable(new BitmapDrawable(getResources(), Utils.readBitMap(mySelf, R.drawable.loginbg_new)));

        register_btn = (Button) findViewById(R.id.register_btn);
        ed_register_phone = (NoMenuEditText) findViewById(R.id.ed_register_phone);
        ed_register_psw = (EditText) findViewById(R.id.ed_register_psw);
        ed_register_verification = (NoMenuEditText) findViewById(R.id.ed_register_verification);
        mBackImg = (Button) findViewById(R.id.title_back);
        show_btn = (LinearLayout) findViewById(R.id.show_btn);
        top_title = (TextView) findViewById(R.id.top_title);
        verification = (Button) findViewById(R.id.verification);
        show_img = (ImageView) findViewById(R.id.show_img);

        top_title.setText("注册");
        mUserManager = new UserManager(this);
        // 60000 ms in total with a 1000 ms tick, so the code button stays locked for about a
        // minute after each code that is sent.
        time = new TimeCount(60000, 1000);
        //注册
        register_btn.setOnClickListener(new MyOnClick());
        //返回
        mBackImg.setOnClickListener(new MyOnClick());
        //显示密码
        show_btn.setOnClickListener(new MyOnClick());
        //获取验证码
        verification.setOnClickListener(new MyOnClick());
        //验证合法性
        initlistener();
    }

    /**
     * Attaches one watcher per input. Each recomputes its flag from the whole field length on
     * every change, so pasting or deleting several characters at once is handled the same way as
     * typing.
     */
    private void initlistener() {
        ed_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters counts as a phone number, and 10 or 12 both clear the
                // flag. Only this watcher also refreshes the code button, since that button
                // depends on the phone alone.
                if (ed_register_phone.getText().length() == 11) {
                    isPhoneLegal = true;
                } else {
                    isPhoneLegal = false;
                }
                getRegisterLegal();
                getVerLegal();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        ed_register_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters is enough here; the upper limit of 20 is checked only
                // when register is tapped.
                if (ed_register_psw.getText().length() >= 6) {
                    isPswLegal = true;
                } else {
                    isPswLegal = false;
                }
                getRegisterLegal();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        ed_register_verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code must be exactly six characters to enable registration, although the
                // click handler only checks that it is not empty.
                if (ed_register_verification.getText().length() == 6) {
                    isVerLegal = true;
                } else {
                    isVerLegal = false;
                }
                getRegisterLegal();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }


        });


    }

    /**
     * Restyles the code button from the phone flag. Both branches leave the button enabled, so
     * only the background changes, and locking is done by the click handler and the countdown.
     */
    private void getVerLegal() {
        if (isPhoneLegal) {
            verification.setEnabled(true);
            verification.setBackgroundResource(R.drawable.button_yanzheng_bg);
        } else {
            verification.setEnabled(true);
            verification.setBackgroundResource(R.drawable.button_no_click);
        }
    }

    /**
     * Enables the register button only when the phone, code and password flags are all true;
     * otherwise it disables the button and gives it the no-click background.
     */
    private void getRegisterLegal() {
        if (isPhoneLegal && isVerLegal && isPswLegal) {
            register_btn.setEnabled(true);
            register_btn.setBackgroundResource(R.drawable.button_big_bg);
        } else {
            register_btn.setEnabled(false);
            register_btn.setBackgroundResource(R.drawable.button_no_click);
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }

        @Override
        public void onFinish() {//计时完毕时触发  
            // Unlocks the button and relabels it as a resend prompt once the minute is up.
            verification.setText("重新发送");
            verification.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            // Setting the button disabled on every tick relocks it within a second if the phone
            // watcher enables it during the countdown. Integer division truncates, so 42500 ms
            // left shows as 42 seconds.
            verification.setEnabled(false);
            verification.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the views of a destroyed activity, and
        // nulling the field makes a late code-success callback skip starting it.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call, so the analytics SDK sees when this screen is shown and
        // left.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public class MyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every clickable view has its own instance of this handler, and the branch is chosen
            // by view id.
            switch (v.getId()) {
                case R.id.title_back:
                    mySelf.finish();
                    break;
                case R.id.register_btn:
                    final String strAccount = ed_register_phone.getText().toString();
                    // Fewer than 11 characters is rejected, but a longer number passes this check;
                    // the watcher enables the button only at exactly 11.
                    if (TextUtils.isEmpty(strAccount) || strAccount.length() < 11) {
                        Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String strPassword = ed_register_psw.getText().toString();
                    if (TextUtils.isEmpty(strPassword)) {
                        Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For example, a 5- or 21-character password is rejected, while 6 through 20
                    // are accepted.
                    if (strPassword.length() < 6 || strPassword.length() > 20) {
                        Toast.makeText(getApplicationContext(), "密码长度应在6-20之间，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String strCaptcha = ed_register_verification.getText().toString();
                    // Only emptiness is checked here; the six-character rule is applied in the
                    // watcher.
                    if (TextUtils.isEmpty(strCaptcha)) {
                        Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.autoCloseKeyboard(NewRegisterActivity.this, show_btn);
                    // The dialog stays up across both the register request and the login request
                    // that follows it, and each of their callbacks dismisses it.
                    progressDialog = new LoadingDialog(mySelf, "正在提交请求");
                    progressDialog.show();


                    mUserManager.Register(strAccount, strPassword, strCaptcha, new UserManager.OnRegistResponse() {
                        @Override
                        public void onRegistError(String errorMessage) {
                            progressDialog.dismiss();
                            // Clearing the code and the password fires their watchers, which clear
                            // both flags and disable the register button until both are entered
                            // again.
                            ed_register_verification.setText("");
                            ed_register_psw.setText("");
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRegistSuccess() {
                            // Registration success does not close the screen by itself: the
                            // application is flagged, and the same credentials are used to log in
                            // straight away.
                            GPJApplication.getInstance().setIsregisterlogin(true);
                            mUserManager.login(strAccount, strPassword, true, new UserManager.OnLoginResponse() {
                                @Override
                                public void onLoginError(String msg) {
                                    // A failed login leaves the user on this screen with the
                                    // account already registered.
                                    progressDialog.dismiss();
                                    Toast.makeText(NewRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoginSuccess(UserManager user) {
                                    progressDialog.dismiss();
                                    // 登录成功
                                    GPJApplication.getInstance().setIslogin(true);
                                    Intent intent = new Intent();
                                    // The caller receives RESULT_OK together with the phone number
                                    // as UserManager reports it after login.
                                    intent.putExtra("phone", user.getPhone());
                                    setResult(RESULT_OK, intent);
                                    mySelf.finish();
                                }
                            });
                        }
                    });
                    break;
                case R.id.show_btn: {
                    // The first tap masks the password and sets the state, the next tap shows it
                    // as plain text and clears the state, and the taps alternate from then on.
                    if (!show_state) {
                        show_img.setImageResource(R.drawable.lg_eye_n);
                        ed_register_psw.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        show_state = true;

                    } else {
                        show_img.setImageResource(R.drawable.lg_eye_f);
                        ed_register_psw.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        show_state = false;
                    }
                }
                break;
                case R.id.verification:
                    // The code field is cleared and focused before the phone check, so this
                    // happens even when the request is then refused. Clearing it also clears the
                    // code flag and disables register.
                    ed_register_verification.setText("");
                    ed_register_verification.setFocusable(true);
                    ed_register_verification.setFocusableInTouchMode(true);
                    ed_register_verification.requestFocus();
                    String strPhone = ed_register_phone.getText().toString();
                    if (TextUtils.isEmpty(strPhone) || strPhone.length() < 11) {
                        Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //使按钮不可点击，发送成功后开始计时
                    verification.setEnabled(false);
                    // The button was disabled just before this request, so repeated taps cannot
                    // send it twice. An error enables it again, and success starts the countdown,
                    // which keeps it locked for the minute.
                    mUserManager.GetRegCaptcha(strPhone, new UserManager.OnGetRegCaptchaResponse() {
                        @Override
                        public void onGetRegCaptchaError(String errorMessage) {
                            verification.setEnabled(true);
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onGetRegCaptchaSuccess() {
                            // Skipped when the activity has already been destroyed and the timer
                            // nulled.
                            if (time != null)
                                time.start();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
