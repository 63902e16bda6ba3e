/*
 * Tools menu screen whose three rows each open another activity: access-to-city, violation query
 * and insurance. It also loads the stored user info through UserManager when created.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;

public class ToolsActivity extends BaseActivity
{
	private ToolsActivity mySelf = this;
	private UserManager mUserManager;

	private RelativeLayout tools_layout2, tools_layout3, tools_layout4;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Inherited fields set before super.onCreate, so they are already in place while
		// BaseActivity's onCreate runs.
		isSendData = true;
		action = "tools";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_tools_main);

		initBase(mySelf);
		setTitle("工具");

		mUserManager = new UserManager(mySelf);
		// The manager returned by LoadUserInfo replaces the one just built.
		mUserManager = mUserManager.LoadUserInfo();

		tools_layout2 = (RelativeLayout) findViewById(R.id.tools_layout2);
		tools_layout3 = (RelativeLayout) findViewById(R.id.tools_layout3);
		tools_layout4 = (RelativeLayout) findViewById(R.id.tools_layout4);

		tools_layout2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mySelf, AccessToCityActivity.class);
				startActivity(intent);
			}
		});

		tools_layout3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// No "type" extra is passed, so LicenceActivity falls back to type 0 and opens in
				// query mode.
				intent.setClass(mySelf, LicenceActivity.class);
				startActivity(intent);
			}
		});

		tools_layout4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mySelf, InsuranceActivity.class);
				startActivity(intent);

			}
		});
	}
}
