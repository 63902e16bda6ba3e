/*
 * Registers an account from a phone number, password and six-character code. On success it logs in
 * with the same credentials and finishes with RESULT_OK. Three text watchers set per-field flags,
 * and getLoginLegal enables the confirm button only when all three hold. The get-code button needs
 * an 11-character phone and stays disabled while isCountRunning marks a 30-second countdown. Codes
 * are requested through SmsVerifyDialog. While the screen is resumed, an SMS content observer
 * holds smsHandler, which writes message text into the code field.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView sureTextView; // 确定按钮
	private TextView mGetVerifycodeTv; // 获取验证码
	private EditText ed_phone, ed_verifycode, ed_psd;

	private boolean isPhoneLegal, isCodeLegal, isPswLegal;
	/**
	 * Stops phone edits from re-enabling the get-code button while a countdown is running.
	 */
	private boolean isCountRunning = false;
	private UserManager mUserManager = null;
	/**
	 * The same action key goes to both the registration call and the verification dialog.
	 */
	private final String REGISTER = "mobile_register";
	private NetDataJson mNetDataJson;
	/**
	 * 短信内容观察者
	 */
	private SmsContentObserver mSmsContentObserver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		setTitle("注册");
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psd = (EditText) findViewById(R.id.ed_psw);
		ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
		sureTextView = (TextView) findViewById(R.id.sure);
		mGetVerifycodeTv = (TextView) findViewById(R.id.get_verifycode_tv);

		sureTextView.setOnClickListener(this);
		mGetVerifycodeTv.setOnClickListener(this);

		mUserManager = new UserManager(this);
		initlistener();
		mSmsContentObserver = new SmsContentObserver(this, smsHandler);
	}

	private void initlistener() {
		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only the length is checked: any 11 characters count as a valid phone, and
				// anything else disables the get-code button at once.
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
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		ed_psd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty password counts as valid.
				if (ed_psd.getText().length() > 0) {
					isPswLegal = true;
				} else {
					isPswLegal = false;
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
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The code is valid only at exactly six characters, so a seventh character
				// disables confirm again.
				if (ed_verifycode.getText().length() == 6) {
					isCodeLegal = true;
				} else {
					isCodeLegal = false;
				}
				getLoginLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void getLoginLegal() {
		if (isPhoneLegal && isCodeLegal && isPswLegal) {
			sureTextView.setEnabled(true);
		} else {
			sureTextView.setEnabled(false);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here pairs with registering in onResume, so the observer is only attached
		// while the screen is in the foreground.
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
			mNetDataJson.cancelTask();
			mNetDataJson = null;
		}
	}
	
	/**
	 * 注册内容观察者
	 */
	private void registerSmsContentObservers() {
		Uri smsUri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(smsUri, true,
				mSmsContentObserver);
	}

	/**
	 * 解注册内容观察者
	 */
	private void unRegisterSmsContentObservers() {
		getContentResolver().unregisterContentObserver(mSmsContentObserver);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mGetVerifycodeTv){
			smsVerify();
		}else if(v == sureTextView){
			register();
		}
	}

	private void register() {
		final String phone_num = ed_phone.getText().toString();
		final String psw = ed_psd.getText().toString();
		final String code = ed_verifycode.getText().toString();
		Utils.autoCloseKeyboard(this, sureTextView);
		// The progress dialog is hidden in every callback below, whichever of registration or
		// login fails or succeeds.
		showProgressDialog("加载中...");
		mUserManager.Register(REGISTER, phone_num, psw, code,
				new UserManager.OnRegistResponse() {
					@Override
					public void onRegistSuccess() {
						// After registration succeeds, the same phone and password log in before
						// the screen closes.
						mUserManager.login(phone_num, psw, false,new UserManager.OnLoginResponse() {
							@Override
							public void onLoginSuccess(UserManager user) {
								hidenProgressDialog();
								// The result is set before finish so the caller receives
								// RESULT_OK.
								setResult(RESULT_OK);
								finish();
							}
							@Override
							public void onLoginError(String msg) {
								hidenProgressDialog();
								Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
					@Override
					public void onRegistError(String errorMessage) {
						hidenProgressDialog();
						Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void smsVerify() {
		final String str_phone = ed_phone.getText().toString();
		if (TextUtils.isEmpty(str_phone)) {
			showTips(0, "请输入手机号");
		} else if (str_phone.length() != 11) {
			showTips(0, "请输入正确格式的手机号");
		} else {
			SmsVerifyDialog dialog = new SmsVerifyDialog(mySelf,str_phone,REGISTER);
			dialog.setOnClickResultLisstener(new SmsVerifyDialog.OnClickResultLisstener() {
				@Override
				public void confirm() {
					mGetVerifycodeTv.setEnabled(false);
					isCountRunning = true;
					// Runs for 30000 ms with 1000 ms ticks, and the label shows whole seconds left
					// by integer division. For example, 29400 ms left shows "29秒".
					new CountDownTimer(30000, 1000) {
						// 1000ms 间隔
						@Override
						public void onTick(long millisUntilFinished) {
							mGetVerifycodeTv.setText(millisUntilFinished
									/ 1000 + "秒");
						}

						@Override
						public void onFinish() {
							isCountRunning = false;
							// When the countdown ends, the button comes back only if the phone is
							// still 11 characters long. Otherwise the phone watcher enables it
							// later.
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
	}

	/**
	 * Starts the same 30-second countdown, then posts the phone, the device code and a sign to the
	 * captcha endpoint. The sign is computed by ApiSecurity from the app secret and the phone.
	 */
	private void getVergifyCode() {
		mGetVerifycodeTv.setEnabled(false);
		isCountRunning = true;
		new CountDownTimer(30000, 1000) {
			// 1000ms 间隔
			@Override
			public void onTick(long millisUntilFinished) {
				mGetVerifycodeTv.setText(millisUntilFinished / 1000+"秒");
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
		// The NetDataJson is created once and reused on later calls. onDestroy cancels it.
		if (mNetDataJson == null) {
			mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonUpdate(JSONObject json) {
					Toast.makeText(
							RegisterActivity.this,
							" 我们将给您来电告知验证码，请注意接听",
							Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onDataJsonError(String errorMessage) {
					Toast.makeText(RegisterActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		String url = "/mobile/api/get-captcha/";
		mNetDataJson.addParam("phone", ed_phone.getText().toString());
		mNetDataJson.addParam("device_code", GPJApplication.getInstance()
				.getDeviceCode());
		mNetDataJson.addParam("sign",
				ApiSecurity.security(GPJApplication.getInstance().getSecert(),
						ed_phone.getText().toString()));
		mNetDataJson.setUrl(url);
		mNetDataJson.request("post");

	}

	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what == 1 are used, and their obj text replaces the code field.
			if (msg.what == 1) {
				if (ed_verifycode != null) {
					ed_verifycode.setText(msg.obj.toString());
				}
			}
		}
	};

}
