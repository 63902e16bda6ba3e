/*
 * Hosts MyLikeCarFragment and forwards mileage and refresh broadcasts to it while the activity is
 * alive. A receiver for "con.dalritor.modifymile" is registered in onCreate and unregistered in
 * onDestroy. When the screen is opened from a push with type "mycar", the entry is recorded. In
 * that case, back navigation from either the key or the title arrow goes to MainActivity instead
 * of the previous screen.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.receiver.ModifyMileBoardCast;
import com.dalritor.utility.StepRecord;

/**
 * 我的爱车 Activity
 */
public class MyLikeCarActivity extends BaseActivity implements
		ModifyMileBoardCast.IModifyMile {

	private MyLikeCarFragment mMyLikeCarFragment;
	
	private String action;
	private ModifyMileBoardCast modifyMileBoardCast;

	private TextView managerTextView;

	private String fromType; //来源类型，从推送进入时为 "mycar"

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_like_car_layout);
		//获取标志来源推送
		fromType = getIntent().getStringExtra("type");
		managerTextView = (TextView) findViewById(R.id.right_title);
		managerTextView.setText("管理");
		managerTextView.setVisibility(View.VISIBLE);
		managerTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyLikeCarActivity.this,
						LikeCarActivity.class));
			}
		});
		//推送跳转
		String job_id = getIntent().getStringExtra("job_id");
		String source = getIntent().getStringExtra("source");
		// Only push entries are recorded, with type, source and job_id in the step payload.
		if("mycar".equals(fromType)){
			StepRecord.recordStep(this, "pushnotification", "{type:"+fromType+",source:"+source+",job_id:"+job_id+"}");
		}
		setTitle("我的爱车");
		registerBoardcast();
		mMyLikeCarFragment = new MyLikeCarFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, mMyLikeCarFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (modifyMileBoardCast != null) {
			unregisterReceiver(modifyMileBoardCast);
			modifyMileBoardCast = null;
		}
	}

	public void registerBoardcast() {
		modifyMileBoardCast = new ModifyMileBoardCast();
		modifyMileBoardCast.setiModifyMile(this);
		IntentFilter intentFilter = new IntentFilter("con.dalritor.modifymile");
		registerReceiver(modifyMileBoardCast, intentFilter);
	}

	/**
	 * Dispatches on the broadcast's "action" extra. "action" passes the new mile value to the
	 * fragment, while "refresh" and "manager" both reload it through refresh(false). Any other
	 * value is ignored.
	 */
	@Override
	public void modifySuccess(Intent intent) {
		action = intent.getStringExtra("action");
		if ("action".equals(action)) {
			mMyLikeCarFragment.modifymiles(intent.getStringExtra("mile"));
		} else if ("refresh".equals(action)) {
			mMyLikeCarFragment.refresh(false);
		} else if ("manager".equals(action)) {
			mMyLikeCarFragment.refresh(false);
		}
	}

	 /**
	  * Routes the title back arrow through onBackPressed, so push entries also return to
	  * MainActivity.
	  */
	 @Override
	 public void initTitleBar() {
		 View backV = findViewById(R.id.title_back);
		 if (backV != null) {
			 backV.setOnClickListener(new View.OnClickListener() {

				 @Override
				 public void onClick(View view) {
					 onBackPressed();
				 }
			 });
		 }
	 }

	@Override
	public void onBackPressed() {
		if("mycar".equals(fromType)){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
}
