/*
 * Provides the phone-and-password login screen. Text watchers on both fields keep the login button
 * enabled only while the phone number has exactly 11 characters and the password is not empty. A
 * tap on login calls UserManager.login, and on success the phone number is returned to the caller
 * with RESULT_OK. The forgot-password and register screens are started for a result, and a
 * successful result from either one also finishes this screen with RESULT_OK.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.NoMenuEditText;
import com.umeng.analytics.MobclickAgent;

public class NewLoginActivity extends AppCompatActivity {
    private EditText ed_phone;
    private EditText ed_password;
    private ImageView eyeView;
    private Button btn_login;
    /**
     * This is the request code for forgot-password, while register uses the literal 11. The two
     * must differ so that onActivityResult can tell the results apart.
     */
    private static final int PWDNEXTCODE = 0x00;
    private Button btn_resule;
    private LinearLayout layout;
    private LinearLayout main;
    private TextView forget_pwd;
    /**
     * These flags are kept up to date by the text watchers and read by getLoginLegal.
     */
    private boolean isPswLegal;
    private boolean isPhoneLegal;
    private UserManager mUserManager = null;
    private LoadingDialog loadingDialog = null;
    private NewLoginActivity mySelf = this;
    /**
     * True after the eye icon has switched the password to plain text, and false after it has
     * masked it again.
     */
    private boolean isShoweye = false;
    private boolean isRefreshDiscountCar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // Defaults to true when the caller passes no extra, and is forwarded unchanged to login.
        isRefreshDiscountCar = getIntent().getBooleanExtra("isRefreshDiscountCar",true);
        main = (LinearLayout) findViewById(R.id.main);
        // The background bitmap is loaded through Utils.readBitMap and wrapped in a drawable for
        // this screen's resources.
        main.setBackgroundDrawable(new BitmapDrawable(getResources(), Utils.readBitMap(mySelf, R.drawable.loginbg_new)));
        btn_resule = (Button) findViewById(R.id.title_btn);
        btn_login = (Button) findViewById(R.id.login);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        layout = (LinearLayout) findViewById(R.id.register_layout);
        ed_phone= (NoMenuEditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        eyeView = (ImageView) findViewById(R.id.show_img);
        mUserManager = new UserManager(this);
        // Each view gets its own MyClick instance, and therefore its own Intent field.
        btn_login.setOnClickListener(new MyClick());
        btn_resule.setOnClickListener(new MyClick());
        forget_pwd.setOnClickListener(new MyClick());
        layout.setOnClickListener(new MyClick());
        eyeView.setOnClickListener(new MyClick());
        initlistener();
    }

    /**
     * 给控件添加监听事件
     */
    private void initlistener() {
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 11 passes, so 10 or 12 characters disable the button.
                // Characters are counted, not checked as digits.
                if(ed_phone.getText().length()==11){
                    isPhoneLegal=true;
                }else{
                    isPhoneLegal=false;
                }
                // The button state is recomputed on every edit to either field.
                getLoginLegal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty password passes, including one made only of spaces.
                if(ed_password.getText().length()>=1){
                    isPswLegal=true;
                }else{
                    isPswLegal=false;
                }
                getLoginLegal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断登陆信息是否合法
     */
    private void getLoginLegal() {
        // Both flags are required, so the button stays disabled until each field has been edited
        // into a valid state.
        if(isPhoneLegal&&isPswLegal){
            btn_login.setEnabled(true);
            btn_login.setBackgroundResource(R.drawable.button_big_bg);      //设置为可以点击
        }else{
            btn_login.setEnabled(false);
            btn_login.setBackgroundResource(R.drawable.button_no_click);      //设置为不可以点击
        }
    }

    /**
     * 监听点击事件
     */
    public class MyClick implements View.OnClickListener {
        /**
         * This Intent is reused across clicks on the same view, and setClass overwrites its target
         * before each launch.
         */
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.title_btn:
                    mySelf.finish();
                    break;
                case R.id.show_img://点击明文密文显示图片
                    // The icon, the transformation method and the flag are switched together so
                    // they stay consistent.
                    if (isShoweye) {
                        eyeView.setImageResource(R.drawable.lg_eye_n);
                        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isShoweye = false;
                    } else {
                        eyeView.setImageResource(R.drawable.lg_eye_f);
                        ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isShoweye = true;
                    }
                    break;
                case R.id.login:
                    String phone_num = ed_phone.getText().toString();
                    String password_num = ed_password.getText().toString();
                    // These checks run again at click time: an empty phone number or one shorter
                    // than 11 characters is rejected first, then an empty password. The values are
                    // not trimmed.
                    if(TextUtils.isEmpty(phone_num)||phone_num.length()<11){
                        Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(password_num)) {
                            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            loadingDialog = new LoadingDialog(mySelf, "登录中...");
                            loadingDialog.show();
                            // The keyboard is closed after the dialog is shown and before the
                            // request starts.
                            Utils.autoCloseKeyboard(NewLoginActivity.this,btn_login);//点击登录时关闭键盘
                            mUserManager.login(phone_num, password_num,isRefreshDiscountCar,new UserManager.OnLoginResponse() {
                                @Override
                                public void onLoginError(String reason) {
                                    // On failure the screen stays open and the reason from the
                                    // server is shown.
                                    loadingDialog.dismiss();
                                    Toast.makeText(NewLoginActivity.this, reason, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoginSuccess(UserManager user) {
                                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                    Intent intent = new Intent();
                                    // The phone number is read from the returned UserManager, not
                                    // from the input field.
                                    intent.putExtra("phone", user.getPhone()); //将手机号码返回至上一个页面
                                    setResult(Activity.RESULT_OK, intent);
                                    mySelf.finish();


                                }
                            });
                        }
                    }
                    break;
                case R.id.forget_pwd://点击忘记密码跳转到忘记密码界面
                    intent.setClass(mySelf, NewPwdNextActivity.class);
                    startActivityForResult(intent, PWDNEXTCODE);
                    break;
                case R.id.register_layout://点击注册跳转到注册界面
                    intent.setClass(mySelf, NewRegisterActivity.class);
                    startActivityForResult(intent, 11);
                    break;
            }

        }
    }


    /**
     * 通过下一个界面返回值来判读是否登录成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful register result (code 11) forwards its phone extra to the caller. A
        // successful forgot-password result returns RESULT_OK without a phone number. Any other
        // result leaves this screen open.
        if(resultCode== Activity.RESULT_OK&&requestCode== 11){
            Intent intent = new Intent();
            intent.putExtra("phone", data.getStringExtra("phone")); //将手机号码返回至上一个页面
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if(requestCode==PWDNEXTCODE&&resultCode== Activity.RESULT_OK){
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics session calls are paired with onResume.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
