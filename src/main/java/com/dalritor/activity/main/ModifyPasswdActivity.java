/*
 * Collects the old, new and confirmation passwords, checks them on the device, and then sends them
 * through UserManager.ModifyPsw with a callback. A loading dialog is shown before the request, and
 * both callback branches dismiss it. On success the user is logged out: the global login flag and
 * the stored UserManager and KCookie objects are cleared, and the main screen's fragments are
 * refreshed if MainActivity.main exists. The login screen then opens, and both the settings
 * activity and this activity close.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.KCookie;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.task.ActivityTack;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswdActivity extends BaseActivity {
	
	/**
	 * Holds the outer activity so the anonymous listener and callback can pass it as a Context.
	 */
	private ModifyPasswdActivity mySelf=this;
	
	private Button mSubmitButton = null;
	
	private EditText old_txt = null;
	private EditText new_pwd_txt = null;
	private EditText confirm_new_pwd_txt = null;
	
	private UserManager mUserManager = null;
	
	/**
	 * A new dialog is created on every accepted submit, and the callbacks dismiss whichever one
	 * this field holds at that moment.
	 */
	private LoadingDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypasswd);
		
		mSubmitButton = (Button) findViewById(R.id.okButton);
		
		old_txt = (EditText) findViewById(R.id.old_txt);
		new_pwd_txt = (EditText) findViewById(R.id.new_pwd_txt);
		confirm_new_pwd_txt = (EditText) findViewById(R.id.confirm_new_pwd_txt);
		mUserManager = new UserManager(this);
		setTitle("修改密码");

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure. All of them compare
				// trimmed text, so "   " counts as empty, and a confirmation of "abc " matches a
				// new password of "abc".
				if(old_txt.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(new_pwd_txt.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!confirm_new_pwd_txt.getText().toString().trim().equals(new_pwd_txt.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					loadingDialog = new LoadingDialog(mySelf, "修改密码...");
					loadingDialog.show();
					// The trimmed values are sent, so the request carries exactly what was
					// validated.
					mUserManager.ModifyPsw(old_txt.getText().toString().trim(), new_pwd_txt.getText().toString().trim(), confirm_new_pwd_txt.getText().toString().trim(), new UserManager.OnModifyPswResponse() {
						
						@Override
						public void onModifySuccess() {
							loadingDialog.dismiss();
							// The stored session is no longer valid after a password change, so
							// the login flag and the persisted user and cookie objects are cleared
							// before the fragments are refreshed.
							GPJApplication.getInstance().setIslogin(false);
							PreferenceUtils mPreferenceUtils = new PreferenceUtils(mySelf);
							mPreferenceUtils.clearObject(UserManager.class);
							mPreferenceUtils.clearObject(KCookie.class);
							// MainActivity.main is a static reference that can be null when the
							// main screen is not alive. The user fragment is refreshed only while
							// it is attached.
							if (MainActivity.main != null) {
								if (MainActivity.main.mUserHomeFragment.isAdded()) {
									MainActivity.main.mUserHomeFragment.refresh();
								}
								if(MainActivity.main.mRecomendDiscountFragment!=null){
									MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
								}
							}
							Toast.makeText(getApplicationContext(), "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
							// The login screen is started before the settings activity and this
							// one finish, so the user lands on login.
							startActivity(new Intent().setClass(mySelf, NewLoginActivity.class));
							// 关闭设置页面
							Activity activity = ActivityTack.getInstanse().getActivityByClass(SettingActivity.class);
							if(activity!=null){
								activity.finish();
							}
							mySelf.finish();
						}
						
						@Override
						public void onModifyError(String errorMessage) {
							// On failure the fields keep their contents so the user can retry, and
							// the server's message is shown as is.
							loadingDialog.dismiss();
							Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				}
			
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session calls are paired with the matching lifecycle callbacks.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
