/*
 * Password-reset screen: the user types a phone number, requests an SMS captcha, then enters the
 * captcha and a new password and submits. Three text watchers keep validity flags that decide
 * whether the submit button is enabled. A successful captcha request starts a 60-second countdown
 * shown on the captcha button. A successful reset calls automaticLogin, which logs in with the new
 * password and returns the phone to the caller with RESULT_OK before finishing. Umeng analytics is
 * told of each resume and pause.
 */
package com.dalritor.activity.main;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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

//找回密码
public class NewPwdNextActivity extends AppCompatActivity {

	/**
	 * Alias of the activity for use inside anonymous listeners, where `this` would refer to the
	 * listener object.
	 */
	private NewPwdNextActivity mySelf = this;

	private LinearLayout main;

	private Button mBackImg = null;
	private TextView top_title = null;

	// 获得验证码按钮
	private Button mGetCaptchaButton = null;

	//显示隐藏密码布局
	private LinearLayout mShowPwdLayout = null;
	// 显示隐藏密码控件
	private ImageView mShowPwdImage = null;

	// 账号输入控件
	private NoMenuEditText mAccountEditText = null;

	// 验证码输入控件
	private NoMenuEditText mCaptchaEditText = null;

	// 密码输入控件
	private EditText mPassword1EditText = null;

	// 提交按钮
	private Button mSubmitButton = null;

	// 用户管理类
	private UserManager mUserManager = null;

	private LoadingDialog loadingDialog = null;

	/**
	 * Validity flags written by the text watchers: phone is exactly 11 characters, password at
	 * least 6, captcha exactly 6. getRegisterLegal enables submit only when all three are true.
	 */
	private boolean isPhoneLegal;
	private boolean isPswLegal;
	private boolean isVerLegal;

	/**
	 * Created in inteView and set to null in onDestroy, so a captcha response arriving after
	 * destruction finds null and does not start the countdown.
	 */
	private TimeCount time = null;

	// 密码显示隐藏
	private boolean isShowPwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// inteView must run before sendSMS and submit, because those attach listeners to buttons
		// that inteView looks up; reversing the order would dereference null fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pwd_next);
		// 初始化控件
		inteView();
		// 发送验证码
		sendSMS();
		// 提交
		submit();
	}

	private void inteView() {
		main = (LinearLayout) findViewById(R.id.main);
		// The background bitmap is loaded through Utils.readBitMap and wrapped in a BitmapDrawable
		// using this activity's resources.
		main.setBackgroundDrawable(new BitmapDrawable(getResources(), Utils.readBitMap(mySelf, R.drawable.loginbg_new)));
		mGetCaptchaButton = (Button) findViewById(R.id.getcaptchaButton);
		mAccountEditText = (NoMenuEditText) findViewById(R.id.accountEditText);
		mCaptchaEditText = (NoMenuEditText) findViewById(R.id.captchaEditText);
		mPassword1EditText = (EditText) findViewById(R.id.new_pwd_txt);
		mSubmitButton = (Button) findViewById(R.id.okButton);
		mShowPwdImage = (ImageView) findViewById(R.id.showpwdimg);
		mShowPwdLayout = (LinearLayout) findViewById(R.id.showpwd);
		// 显示隐藏密码
		mShowPwdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShowPwd = !isShowPwd;
				if (isShowPwd) {
					// 明文显示
					mPassword1EditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPwdImage.setImageResource(R.drawable.lg_eye_f); // 显示睁开的眼睛
				} else {
					// 密码显示
					mPassword1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPwdImage.setImageResource(R.drawable.lg_eye_n); // 显示闭着的眼睛
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text.
				mPassword1EditText.setSelection(mPassword1EditText.getText().length());
			}
		});
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("忘记密码");

		mBackImg = (Button) findViewById(R.id.title_back);
		// 点击返回事件
		mBackImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mySelf.finish();
			}
		});

		mUserManager = new UserManager(this);
		// 60000 ms total with 1000 ms ticks, so the button counts down from about 59 seconds.
		time = new TimeCount(60000, 1000);
		initlistener();
	}

	private void initlistener() {

		//检测手机号码是否符合规范

		mAccountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Counts characters, not digits: 10 or 12 characters both give false.
				if (mAccountEditText.getText().length() == 11) {
					isPhoneLegal = true;
				} else {
					isPhoneLegal = false;
				}
				// The phone flag affects both buttons, so both states are recomputed here.
				getRegisterLegal();
				getVerLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mPassword1EditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only the lower bound is checked while typing; the 20-character upper bound is
				// enforced in submit.
				if (mPassword1EditText.getText().length() >= 6) {
					isPswLegal = true;
				} else {
					isPswLegal = false;
				}
				getRegisterLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		//检测验证码输入位数
		mCaptchaEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (mCaptchaEditText.getText().length() == 6) {
					isVerLegal = true;
				} else {
					isVerLegal = false;
				}
				getRegisterLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	//检测验证码按钮状态
	private void getVerLegal() {
		// The button stays clickable in both branches; only its background reflects whether the
		// phone has 11 characters. sendSMS repeats the length check on click.
		if (isPhoneLegal) {
			mGetCaptchaButton.setEnabled(true);
			mGetCaptchaButton.setBackgroundResource(R.drawable.button_yanzheng_bg);
		} else {
			mGetCaptchaButton.setEnabled(true);
			mGetCaptchaButton.setBackgroundResource(R.drawable.button_no_click);
		}
	}

	//检测提交按钮状态
	private void getRegisterLegal() {
		if (isPhoneLegal && isVerLegal && (isPswLegal )) {
			mSubmitButton.setEnabled(true);
			mSubmitButton.setBackgroundResource(R.drawable.button_big_bg);
		} else {
			mSubmitButton.setEnabled(false);
			mSubmitButton.setBackgroundResource(R.drawable.button_no_click);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the views after destruction.
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is re-enabled with retry text.
			mGetCaptchaButton.setText("重新发送");
			mGetCaptchaButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetCaptchaButton.setEnabled(false);
			// Integer division truncates, e.g. 59400 ms left shows "59秒".
			mGetCaptchaButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 处理发送短信相关的事情
	private void sendSMS() {
		mGetCaptchaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				InputMethodManager imm = (InputMethodManager) mySelf.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before any toast or request.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				mCaptchaEditText.setFocusable(true);
				mCaptchaEditText.setFocusableInTouchMode(true);
				mCaptchaEditText.requestFocus();
				// Clearing the old code fires the captcha watcher, which sets isVerLegal to false
				// and disables submit until a new 6-character code is typed.
				mCaptchaEditText.setText("");


				String strAccount = mAccountEditText.getText().toString();
				// Accepts 11 or more characters, while the text watcher requires exactly 11.
				if (!TextUtils.isEmpty(strAccount) && strAccount.length() >= 11) {//判断号码长度

					// 获取验证码
					mUserManager.GetPwdCaptcha(strAccount, new UserManager.OnGetPwdCaptchaResponse() {

						@Override
						public void onGetPwdCaptchaSuccess() {
							//启动倒计时控件
							if (time == null) {
								return;
							}
							time.start();
							mGetCaptchaButton.setEnabled(false);
						}

						@Override
						public void onGetPwdCaptchaError(String errorMessage) {
							// Re-enabled so the user can ask for another code after a failure.
							mGetCaptchaButton.setEnabled(true);
							Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	private void submit() {
		mSubmitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) mySelf.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

				final String phone = mAccountEditText.getText().toString();
				// Checks run in the order phone, captcha, password; the first failure shows a
				// toast and nothing is sent.
				if (TextUtils.isEmpty(phone) || phone.length() < 11) {
					Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {

					String captcha = mCaptchaEditText.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					} else {
						String strPassword1 = mPassword1EditText.getText().toString();
						if (TextUtils.isEmpty(strPassword1)) {
							Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
						} else {
							// Valid range is 6 to 20 characters inclusive. Clearing the field
							// fires the password watcher, which resets isPswLegal and disables
							// submit.
							if(strPassword1.length() < 6 || strPassword1.length() > 20){
								Toast.makeText(getApplicationContext(), "密码长度应在6-20之间，请重新输入", Toast.LENGTH_SHORT).show();
								mPassword1EditText.setText("");
							}else{
								// The loadingDialog field is reused: automaticLogin replaces it
								// with a new dialog after this one is dismissed.
								loadingDialog = new LoadingDialog(mySelf, "正在重置密码...");
								loadingDialog.show();

								// Final copy so the anonymous callback below can capture the
								// password for the login call.
								final String password = strPassword1;
								// 调用用户管理类，执行重置用户密码
								mUserManager.NewResetPsw(phone, captcha, strPassword1, new UserManager.OnResetPswResponse() {

									@Override
									public void onResetPswSuccess() {
										loadingDialog.dismiss();
										Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
										// Logs in with the new password right away, so the user
										// does not have to type it again.
										automaticLogin(phone, password);// 自动登录功能
									}

									@Override
									public void onResetPswError(String errorMessage) {
										loadingDialog.dismiss();
										Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}
			}
		});
	}


	/**
	 * Shows a loading dialog and calls UserManager.login. On success it puts the phone returned by
	 * UserManager into the result intent, sets RESULT_OK and finishes. On error it shows the
	 * message and the activity stays open.
	 */
	public void automaticLogin(String phone, String pwd) {

		loadingDialog = new LoadingDialog(mySelf, "登录中...");
		loadingDialog.show();

		mUserManager.login(phone, pwd, true, new UserManager.OnLoginResponse() {

			@Override
			public void onLoginError(String msg) {
				loadingDialog.dismiss();
				Toast.makeText(NewPwdNextActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoginSuccess(final UserManager user) {
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
				Intent intent = new Intent();
				// The caller reads the logged-in phone from the "phone" extra.
				intent.putExtra("phone", user.getPhone());
				setResult(RESULT_OK, intent);
				mySelf.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired calls so MobclickAgent can track the time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
