/*
 * Lets a user reset a forgotten password, or change it when logged in, from a phone number, an SMS
 * code and a new password. onCreate picks the mode from the login state, which sets the UPDATE
 * value sent to the server. Three text watchers keep legality flags, and getLoginLegal enables the
 * confirm button only when all three hold. The code button opens SmsVerifyDialog, whose confirm
 * starts a 30-second countdown guarded by isCountRunning. An SMS observer, live only between
 * onResume and onPause, posts codes through smsHandler into the code field; confirm calls
 * UserManager.NewResetPsw.
 */
package com.dalritor.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.api.ApiSecurity;
import com.dalritor.data.KCookie;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.receiver.SmsContentObserver;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.utility.Utils;
import com.dalritor.view.dialog.SmsVerifyDialog;

import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

	private NetDataJson mNetDataJson;
	private boolean isCountRunning = false;
	private UserManager mUserManager = null;
	private boolean isFromLogin = false;
	private EditText ed_phone, ed_psd, ed_verifycode;
	private TextView sureTextView;
	private String phone = "";
	private TextView mGetVerifycodeTv;
	private boolean isPhoneLegal;
	private boolean isPswLegal;
	private SmsContentObserver mSmsContentObserver;
	private boolean isCodeLegal;
	/**
	 * Default mode value; onCreate always overwrites it with "mobile_modify" or "mobile_forget"
	 * before any request can use it.
	 */
	private String UPDATE = "mobile_forget";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so both values are already set when the base class's
		// onCreate runs.
		isSendData = true;
		action = "my_modifyPassword";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_psw);

		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psd = (EditText) findViewById(R.id.ed_psw);
		ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
		sureTextView = (TextView) findViewById(R.id.sure);
		mGetVerifycodeTv = (TextView) findViewById(R.id.get_verifycode_tv);
		sureTextView.setOnClickListener(this);
		mGetVerifycodeTv.setOnClickListener(this);

		mUserManager = new UserManager(this);

		// In logged-in mode the phone text is set before initlistener attaches the watchers, so no
		// watcher fires for it; isPhoneLegal and the code button are therefore set by hand here.
		if (GPJApplication.getInstance().isLogin()) {
			isFromLogin = false;
			isPhoneLegal = true;
			ed_phone.setEnabled(false);
			setTitle("修改密码");
			UPDATE = "mobile_modify";
			phone = mUserManager.LoadUserInfo().getPhone();
			ed_phone.setText(phone);
			mGetVerifycodeTv.setEnabled(true);
		} else {
			// isFromLogin is true when nobody is logged in, and it is later used to skip setResult
			// in that case.
			isFromLogin = true;
			setTitle("重置密码");
			UPDATE = "mobile_forget";
		}
		initlistener();
		mSmsContentObserver = new SmsContentObserver(this, smsHandler);
	}

	private void initlistener() {

		ed_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = ed_phone.getText().toString();
				// Only a length of exactly 11 marks the phone legal; 10 or 12 characters clear the
				// flag and disable the code button. While a countdown runs, the button stays
				// disabled even for a legal number.
				if (ed_phone.getText().length() == 11) {
					isPhoneLegal = true;
					if (!isCountRunning) {
						mGetVerifycodeTv.setEnabled(true);
					}
				} else {
					isPhoneLegal = false;
					mGetVerifycodeTv.setEnabled(false);
				}

				getLoginLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ed_psd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty password counts as legal; no other rule is checked.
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code is legal only at exactly 6 characters. A code written in by smsHandler
				// also passes through here and can enable confirm.
				if (ed_verifycode.getText().length() == 6) {
					isCodeLegal = true;
				} else {
					isCodeLegal = false;
				}
				getLoginLegal();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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

	private void registerSmsContentObservers() {
		Uri smsUri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(smsUri, true, mSmsContentObserver);
	}

	private void unRegisterSmsContentObservers() {
		getContentResolver().unregisterContentObserver(mSmsContentObserver);
	}

	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what == 1 are used, and their obj is taken as the code text.
			if (msg.what == 1) {
				if (null != ed_verifycode) {
					ed_verifycode.setText(msg.obj.toString());
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == mGetVerifycodeTv) {
			smsVerify();
		} else if (v == sureTextView) {
			resetPassword();

		}
	}

	private void smsVerify() {
		// The dialog receives the current phone and the mode value; the countdown starts only from
		// its confirm callback, not when the button is tapped.
		SmsVerifyDialog dialog = new SmsVerifyDialog(mySelf, phone, UPDATE);
		dialog.setOnClickResultLisstener(new SmsVerifyDialog.OnClickResultLisstener() {

			@Override
			public void confirm() {

				// 获取验证码倒计时30s
				mGetVerifycodeTv.setEnabled(false);
				isCountRunning = true;
				// Runs 30000 ms with 1000 ms ticks. A tick at 29400 ms left shows "29秒", because
				// the division truncates. When it finishes, the button is re-enabled only if the
				// phone still has 11 characters.
				new CountDownTimer(30000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mGetVerifycodeTv.setText(millisUntilFinished / 1000 + "秒");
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

			}
		});
		dialog.setView(new EditText(getApplicationContext()));
		dialog.show();
	}

	private void resetPassword() {
		String psw = ed_psd.getText().toString();
		String verifyNum = ed_verifycode.getText().toString();

		Utils.autoCloseKeyboard(this, sureTextView);
		showProgressDialog("加载中...");
		// The progress dialog shown just before is hidden in both callbacks, so every result ends
		// the loading state.
		mUserManager.NewResetPsw(phone, verifyNum, psw, UPDATE, new UserManager.OnResetPswResponse() {

			@Override
			public void onResetPswSuccess() {
				hidenProgressDialog();

				// After a reset the session is dropped: the login flag is cleared and the stored
				// UserManager and KCookie objects are removed, so the user must log in again.
				GPJApplication.getInstance().setIslogin(false);
				PreferenceUtils mPreferenceUtils = new PreferenceUtils(ForgetPswActivity.this);
				mPreferenceUtils.clearObject(UserManager.class);
				mPreferenceUtils.clearObject(KCookie.class);
				// The home fragment is refreshed only when the static main activity, its fragment,
				// and the fragment's attachment all check out.
				if (null != MainActivity.main && null != MainActivity.main.mUserHomeFragment
						&& MainActivity.main.mUserHomeFragment.isAdded()) {
					MainActivity.main.mUserHomeFragment.refresh();
				}

				Toast.makeText(ForgetPswActivity.this, "重置成功, 请登录", Toast.LENGTH_SHORT).show();
				// RESULT_OK is returned only when the screen was opened while logged in.
				if (!isFromLogin) {
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void onResetPswError(String errorMessage) {
				hidenProgressDialog();
				Toast.makeText(ForgetPswActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Starts the same 30-second countdown as the dialog path, then posts the phone, the device
	 * code and a sign computed by ApiSecurity.security over the app secret and the phone to the
	 * captcha endpoint. mNetDataJson is created once and reused so onDestroy can cancel it. On
	 * success the toast says the code will come by phone call.
	 */
	private void getVergifyCode() {
		mGetVerifycodeTv.setEnabled(false);
		isCountRunning = true;
		new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mGetVerifycodeTv.setText(millisUntilFinished / 1000 + "秒");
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

		if (mNetDataJson == null) {
			mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					Toast.makeText(ForgetPswActivity.this, " 我们将给您来电告知验证码，请注意接听", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onDataJsonError(String errorMessage) {
					Toast.makeText(ForgetPswActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}

			});
		}

		String url = "/mobile/api/get-captcha/";
		mNetDataJson.addParam("phone", phone);
		mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
		mNetDataJson.addParam("sign", ApiSecurity.security(GPJApplication.getInstance().getSecert(), phone));
		mNetDataJson.setUrl(url);
		mNetDataJson.request("post");
	}

}
