/*
 * Drives the login screen, where a user signs in by phone with a password or an SMS code, or
 * through WeChat or Xiaomi authorization; on success it sets RESULT_OK on its launching intent and
 * finishes. Text watchers keep three validity flags, and getLoginLegal combines them with the
 * selected tab to enable the login button. Password and code logins call UserManager directly,
 * while WeChat results arrive later as an AuthBen event over EventBus and the Xiaomi code is
 * fetched on an AsyncTask; both then go through loginfromSF, which may open BindPhoneActivity
 * instead. An SMS content observer, registered only between onResume and onPause, feeds received
 * codes into the code field.
 */
package com.dalritor.activity.main;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.api.ApiSecurity;
import com.dalritor.bean.AuthBen;
import com.dalritor.bean.Monitor;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.receiver.SmsContentObserver;
import com.dalritor.task.MainTask;
import com.dalritor.utility.MIUIUtils;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.dialog.SmsVerifyDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登陆Activity
 * 
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static so the static ExitRunnable can clear it, which means it is shared by every instance;
	 * the first back press sets it and the runnable resets it 2 seconds later.
	 */
	static boolean isExit = false;
	private RadioGroup mRadioGroup;
	private EditText ed_phone;
	private View pwdView, registerView, wxImageView, xmImageView; // 密码登陆,注册区域,微信登陆和小米登陆，
	private View verifycodeView; // 验证码登陆区域
	private View forgetView; // 忘记密码区域
	private EditText ed_psd; // 密码
	private EditText ed_verifycode; // 验证码
	private TextView btn_login, mGetVerifycodeTv; // 登陆，获取验证码，
	private NetDataJson mNetDataJson;
	private UserManager mUserManager = null;
	/**
	 * Lets the anonymous callbacks below reach the activity, where `this` would mean the callback
	 * object itself.
	 */
	private LoginActivity mySelf = this;
	/**
	 * Passed to every login call and to BindPhoneActivity; it defaults to true when the launching
	 * intent has no such extra.
	 */
	private boolean isRefreshDiscountCar = true;
	/**
	 * Stays true for the whole 30-second countdown, so the phone watcher does not re-enable the
	 * get-code button when an 11-digit number is typed mid-countdown.
	 */
	private boolean isCountRunning = false; // 标记是否需要修改获取验证码
	/**
	 * 返回 的toast
	 */
	private Toast mToast;
	/**
	 * 登陆结果
	 */
	private XiaomiOAuthResults results;
	/**
	 * These three flags are recomputed by the text watchers on every edit and read only by
	 * getLoginLegal; the phone check looks at length alone, not at whether the characters are
	 * digits.
	 */
	private boolean isPhoneLegal; // 判断手机号码是否满足要求
	private boolean isPswLegal; // 判断密码是否满足要求
	private boolean isCodeLegal; // 判断验证码是否满足要求
	/**
	 * The same purpose string goes to both SmsVerifyDialog and loginWithVerifyCode, so the code
	 * requested and the code submitted belong to the same action.
	 */
	private final String LOGIN = "mobile_login";
	/**
	 * 短信回调
	 */
	private SmsContentObserver mSmsContentObserver;
	/**
     * 获取短信验证码
     */
    private Handler smsHandler = new Handler() {
        // A message with what == 1 carries the code text in obj. Writing it into the code field
        // fires that field's watcher, so a 6-character code enables the login button without any
        // typing. Other what values are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	if(ed_verifycode != null){
            		ed_verifycode.setText(msg.obj.toString()); 
            	}
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are inherited and are assigned before super.onCreate, so they already hold
		// these values when the base class's onCreate runs.
		isSendData = true;
		action = "login";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录");
		// Needed for refresh to receive the WeChat AuthBen event; it is balanced by the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		// 是否需要refresh DiscountCar数据
		isRefreshDiscountCar = getIntent().getBooleanExtra("isRefreshDiscountCar", true);
		btn_login = (TextView) findViewById(R.id.login);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psd = (EditText) findViewById(R.id.psd_edit);
		ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
		mGetVerifycodeTv = (TextView) findViewById(R.id.get_verifycode_tv);
		pwdView = findViewById(R.id.pwd_rl);
		verifycodeView = findViewById(R.id.verifycode_rl);
		forgetView = findViewById(R.id.forget_psw);
		registerView = findViewById(R.id.register);
		wxImageView = findViewById(R.id.wx_id);
		xmImageView = findViewById(R.id.xm_id);
		// 切换登陆方式 按钮
		mRadioGroup = (RadioGroup) findViewById(R.id.title_tab);
		mUserManager = new UserManager(this);

		btn_login.setOnClickListener(this);
		mGetVerifycodeTv.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		xmImageView.setOnClickListener(this);
		wxImageView.setOnClickListener(this);
		// On non-MIUI devices the Xiaomi button is hidden, and the WeChat icon loses its padding
		// so it sits alone.
		if (!MIUIUtils.isMIUI()) {
			// 非小米手机隐藏小米登录
			xmImageView.setVisibility(View.GONE);
			wxImageView.setPadding(0, 0, 0, 0);
		}
		initlistener();
		// Reads the number that onClick saved at the last login attempt. Because initlistener
		// already ran, setText fires the phone watcher, so a stored 11-digit number sets
		// isPhoneLegal and enables the get-code button at once.
		String phone = SharedPreferencesUtil.get(this, "loginPhone", "").toString(); 
		ed_phone.setText(phone);
		ed_phone.setSelection(phone.length());
		//动态监听短信
		 mSmsContentObserver = new SmsContentObserver(this, smsHandler);
		 // The back arrow shows only when the caller passes show_back = true; it is hidden by
		 // default.
		 boolean show_back = getIntent().getBooleanExtra("show_back", false);
		 findViewById(R.id.title_back).setVisibility(show_back ? View.VISIBLE : View.GONE);
	}
	

	@Override
	public void onPause() {
	    super.onPause();
	    //手机界面不是活动的，取消短信读取监听
	    unRegisterSmsContentObservers();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    registerSmsContentObservers();
	}
	
	private void registerSmsContentObservers() {
	    //注册短信读取监听
	    Uri smsUri = Uri.parse("content://sms");
	    getContentResolver().registerContentObserver(smsUri, true, mSmsContentObserver);
	}
	
	private void unRegisterSmsContentObservers() {
	    //取消短信读取监听
	    getContentResolver().unregisterContentObserver(mSmsContentObserver);
	}

	/**
	 * 初始化按钮事件
	 */
	private void initlistener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs changes which flag pair applies, so the button state is
				// recomputed even though no text changed.
				if (checkedId == R.id.psw_login) {
					pwdView.setVisibility(View.VISIBLE);
					verifycodeView.setVisibility(View.GONE);
				} else if (checkedId == R.id.verifycode_login) {
					pwdView.setVisibility(View.GONE);
					verifycodeView.setVisibility(View.VISIBLE);
				}
				getLoginLegal();
			}
		});

		ed_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, a 10-character entry clears the flag and disables the get-code
				// button; an 11-character entry sets the flag and enables the button unless a
				// countdown is running.
				if (ed_phone.getText().length() == 11) {
					isPhoneLegal = true;
					if(!isCountRunning){
						mGetVerifycodeTv.setEnabled(true);
					}
				} else {
					isPhoneLegal = false;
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
		ed_psd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty password counts as legal; no length or content rule is enforced
				// here.
				if (ed_psd.getText().length() > 0) {
					isPswLegal = true;
				} else {
					isPswLegal = false;
				}
				getLoginLegal();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_verifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly 6 characters are needed; both 5 and 7 clear the flag.
				if (ed_verifycode.getText().length() == 6) { // 验证码长度为6
					isCodeLegal = true;
				} else {
					isCodeLegal = false;
				}
				getLoginLegal();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 获取 登陆的合法性
	 */
	private void getLoginLegal() {
		// Any state other than the password tab, including no checked button (id -1), is treated
		// as code login.
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.psw_login) { // 密码登陆
			if (isPhoneLegal && isPswLegal) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}
		} else { // 验证码登陆
			if (isPhoneLegal && isCodeLegal) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_verifycode_tv:
			smsVerify();
			break;
		case R.id.login:
			// 存储登陆电话号码
			SharedPreferencesUtil.put(this, "loginPhone",
					ed_phone.getText().toString());
			// The phone was saved just above, before the login runs, so even a failed attempt
			// prefills the number next time.
			if (mRadioGroup.getCheckedRadioButtonId() == R.id.psw_login) {
				loginWithPsw();
			} else {
				loginWithVergifyCode();
			}
			break;
		// 忘记密码，跳转到忘记密码页面
		case R.id.forget_psw:
			StepMonitor.getInstance().addMonitor(new Monitor("click", "my_modifyPassword", System.currentTimeMillis(), 1.0F));
			startActivity(new Intent(this, ForgetPswActivity.class));
			break;
		// 注册,跳转到注册页面
		case R.id.register:
			// Request code 11 is shared with BindPhoneActivity, and onActivityResult handles both
			// results the same way.
			startActivityForResult(new Intent(this, RegisterActivity.class), 11);
			break;
		case R.id.wx_id:
			sendWxAuthRequest();
			break;
		case R.id.xm_id:
			// Every branch of waitAndShowFutureResult's onPostExecute hides this dialog again.
			showProgressDialog("登录中...");
			getMiCode();
			break;
		default:
			break;
		}
	}
	/**
	 * 微信登陆
	 */
	private void sendWxAuthRequest() {
		// If WeChat is missing, only a toast is shown and no dialog is opened. Otherwise the
		// authorization result comes back later as an AuthBen posted to refresh.
		if (GPJApplication.getInstance().wxApi.isWXAppInstalled()) {
			showProgressDialog("登录中...");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "dalritor_login";
			GPJApplication.getInstance().wxApi.sendReq(req);
		} else {
			Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 电话登录
	 */
	private void loginWithPsw() {
		StepMonitor.getInstance().addMonitor(new Monitor("click", "login_password", System.currentTimeMillis(), 1.0F));
		String phone_num = ed_phone.getText().toString();
		String psw = ed_psd.getText().toString();

		// 自动关闭键盘
		Utils.autoCloseKeyboard(this, btn_login);

		showProgressDialog("登录中...");
		// On success the caller gets the phone in the "phone" extra and this screen closes; on
		// error the screen stays open with a toast.
		mUserManager.login(phone_num, psw, isRefreshDiscountCar, new UserManager.OnLoginResponse() {

			@Override
			public void onLoginSuccess(UserManager user) {
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT)
						.show();
				hidenProgressDialog();
				Intent intent = getIntent();
				intent.putExtra("phone", user.getPhone());
				setResult(Activity.RESULT_OK, intent);
				mySelf.finish();
			}

			@Override
			public void onLoginError(String errorMessage) {
				hidenProgressDialog();
				Toast.makeText(LoginActivity.this, errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 验证码登陆
	 */
	private void loginWithVergifyCode() {
		StepMonitor.getInstance().addMonitor(new Monitor("click", "login_captcha", System.currentTimeMillis(), 1.0F));
		String phone_num = ed_phone.getText().toString();
		String captcha = ed_verifycode.getText().toString();
		// 自动关闭键盘
		Utils.autoCloseKeyboard(this, btn_login);

		showProgressDialog("登录中...");

		mUserManager.loginWithVerifyCode(LOGIN, phone_num, captcha,
				isRefreshDiscountCar, new UserManager.OnLoginResponse() {
					@Override
					public void onLoginError(String msg) {
						hidenProgressDialog();
						Toast.makeText(LoginActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoginSuccess(UserManager user) {
						Toast.makeText(getApplicationContext(), "登录成功",
								Toast.LENGTH_SHORT).show();
						hidenProgressDialog();
						Intent intent = getIntent();
						intent.putExtra("phone", user.getPhone());
						setResult(Activity.RESULT_OK, intent);
						mySelf.finish();
					}
				}, "");
	}

	/**
	 * 短信验证
	 */
	private void smsVerify() {
		// The dialog opens only for a non-empty 11-character number. The countdown starts only
		// when the dialog calls confirm, not when the button is pressed.
		String str_phone = ed_phone.getText().toString();
		if (TextUtils.isEmpty(str_phone)) {
			showTips(Toast.LENGTH_SHORT, "请输入手机号");
		} else if (str_phone.length() != 11) {
			showTips(Toast.LENGTH_SHORT, "请输入正确格式的手机号");
		} else {
			SmsVerifyDialog dialog = new SmsVerifyDialog(mySelf, str_phone,
					LOGIN);
			dialog.setOnClickResultLisstener(new SmsVerifyDialog.OnClickResultLisstener() {

				@Override
				public void confirm() {
					mGetVerifycodeTv.setEnabled(false);
					isCountRunning = true;
					// The timer runs 30000 ms with 1000 ms ticks, and the label shows whole
					// seconds left, so 29500 ms left reads 29秒. onFinish re-enables the button
					// only if the phone field still holds 11 characters.
					new CountDownTimer(30000, 1000) {
						public void onTick(long millisUntilFinished) { // millisUntilFinished
							// 剩余的毫秒数
							mGetVerifycodeTv
									.setText(millisUntilFinished / 1000 + "秒");
						}

						public void onFinish() {
							isCountRunning = false;
							if(ed_phone.getText().length() == 11){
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
	}

	/**
	 * Starts the same 30-second countdown, then posts phone, device code and a sign computed from
	 * the app secret and the phone to get-captcha. The request object is kept in mNetDataJson so
	 * onDestroy can cancel it.
	 */
	private void getVergifyCode() {
		// 提供30秒倒计时
		mGetVerifycodeTv.setEnabled(false);
		isCountRunning = true;
		new CountDownTimer(30000, 1000) {
			public void onTick(long millisUntilFinished) { // millisUntilFinished
															// 剩余的毫秒数
				mGetVerifycodeTv.setText(millisUntilFinished / 1000 + "秒");
			}

			public void onFinish() {
				isCountRunning = false;
				if(ed_phone.getText().length() == 11){
					mGetVerifycodeTv.setEnabled(true);
				}
				mGetVerifycodeTv.setText("重新发送");
			}
		}.start();
		mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) { // 获取短信验证码成功
				Toast.makeText(LoginActivity.this,
						" 我们将给您来电告知验证码，请注意接听", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDataJsonError(String errorMessage) { // 获取短信验证码失败
				Toast.makeText(LoginActivity.this, errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		});
		String url = "/mobile/api/get-captcha/";
		mNetDataJson.addParam("phone", ed_phone.getText().toString());
		mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
		mNetDataJson.addParam("sign", ApiSecurity.security(GPJApplication.getInstance().getSecert(), ed_phone.getText().toString()));
		mNetDataJson.setUrl(url);
		mNetDataJson.request("post");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 注册成功
		super.onActivityResult(requestCode, resultCode, data);
		// Either a completed registration or a completed phone binding ends login. The original
		// intent is returned without a "phone" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 11) { // 注册登陆回调，返回回调结果并销毁activity
			Intent it = getIntent();
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels any pending get-captcha request started by getVergifyCode and drops the
		// reference.
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
			mNetDataJson = null;
		}
	}

	/**
	 * 微信授权结果通知
	 * 
	 * @param o
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(Object o) {
		// The parameter is Object, so every posted event reaches this method on the main thread,
		// but only AuthBen is acted on. An empty code means the user cancelled in WeChat, so only
		// the dialog is hidden.
		if (o instanceof AuthBen) {
			AuthBen authBen = (AuthBen) o;
			if (TextUtils.isEmpty(authBen.code)) {
				// 微信AuthBen-取消登录
				hidenProgressDialog();
			} else {
				// 微信登录
				mUserManager.loginfromSF(authBen.code, new UserManager.OnSfLoninResponse() {
					@Override
					public void onLoginSuccess() {
						Toast.makeText(getApplicationContext(), "登录成功",
								Toast.LENGTH_SHORT).show();
						hidenProgressDialog();
						Intent it = getIntent();
						setResult(Activity.RESULT_OK, it);
						mySelf.finish();
					}

					@Override
					public void onLoginBindPhone() {
						hidenProgressDialog();
						// Opened with request code 11, so a RESULT_OK from binding finishes this
						// screen through onActivityResult.
						Intent intent = new Intent(mySelf, BindPhoneActivity.class);
						intent.putExtra("isRefreshDiscountCar", isRefreshDiscountCar);
						intent.putExtra("login_type", "weixin");
						startActivityForResult(intent, 11);
					}

					@Override
					public void onLoginError(String errorMessage) {
						hidenProgressDialog();
						Toast.makeText(mySelf, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}, isRefreshDiscountCar, "/mobile/account/wechat-login/");
			}
		}
	}

	/**
	 * 获取小米登陆code
	 */
	private void getMiCode() {
		// startGetOAuthCode returns a future whose getResult blocks until the Xiaomi flow ends, so
		// the wait is handed to a background task.
		XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
				.setAppId(Const.XM_APP_ID)
				.setRedirectUrl(Const.XM_APP_RETURN_URL)
				.setScope(new int[] { 1, 3 }).startGetOAuthCode(this);
		waitAndShowFutureResult(future);
	}

	/**
	 * 获取Mi服务器返回结果
	 * 
	 * @param future
	 */
	private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
		// getResult runs in doInBackground; any caught exception is stored in the field e, which
		// onPostExecute reads on the main thread.
		new AsyncTask<Void, Void, V>() {
			Exception e;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected V doInBackground(Void... args) {
				V result = null;
				try {
					result = future.getResult();
				} catch (IOException e) {
					this.e = e;
				} catch (OperationCanceledException e) {
					this.e = e;
				} catch (XMAuthericationException e) {
					this.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(V result) {
				// There are three outcomes: a result is checked with hasError and sent to
				// loginfromSF; an exception shows "cancelled" for OperationCanceledException or an
				// account hint otherwise; a null result with no exception shows a generic error.
				if (result != null) {
					if (result instanceof XiaomiOAuthResults) {
						results = (XiaomiOAuthResults) result;
					}
					if (results.hasError()) {
						hidenProgressDialog();
						Toast.makeText(mySelf, "授权出错,请检测您的小米帐号是否登录",
								Toast.LENGTH_SHORT).show();
					} else {
						mUserManager.loginfromSF(results.getCode(), new UserManager.OnSfLoninResponse() {
							@Override
							public void onLoginSuccess() {
								Toast.makeText(getApplicationContext(), "登录成功",
										Toast.LENGTH_SHORT).show();
								hidenProgressDialog();
								Intent it = getIntent();
								setResult(Activity.RESULT_OK, it);
								mySelf.finish();
							}

							@Override
							public void onLoginBindPhone() {
								hidenProgressDialog();
								Intent intent = new Intent(mySelf, BindPhoneActivity.class);
								intent.putExtra("isRefreshDiscountCar", isRefreshDiscountCar);
								// Same binding path as WeChat, except login_type tells
								// BindPhoneActivity the account came from Xiaomi.
								intent.putExtra("login_type", "xiaomi");
								startActivityForResult(intent, 11);
							}

							@Override
							public void onLoginError(String errorMessage) {
								hidenProgressDialog();
								Toast.makeText(mySelf, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}, isRefreshDiscountCar, "/mobile/account/xiaomi-login/");
					}
				} else if (e != null) {
					hidenProgressDialog();
					if (e instanceof OperationCanceledException) {
						Toast.makeText(mySelf, "授权取消!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mySelf, "授权出错,请检测您的小米帐号是否登录",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					hidenProgressDialog();
					Toast.makeText(mySelf, "授权出错！", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 返回自动退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press arms exit and schedules the reset after 2000 ms; a second press
		// within that window cancels the toast and exits through MainTask. Back never reaches
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				mToast = Toast.makeText(this, "再按一次退出程序",
						Toast.LENGTH_SHORT);
				mToast.show();
				mHandler.postDelayed(new ExitRunnable(), 2000);
			} else {
				mToast.cancel();
				MainTask.getInstanse().exit(mySelf);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs ExitRunnable after a delay; it is created with the activity and so posts to the thread
	 * that built the activity.
	 */
	Handler mHandler = new Handler();

	/**
	 * 处理退出
	 */
	public static class ExitRunnable implements Runnable {
		@Override
		public void run() {
			isExit = false;
		}
	}

}
