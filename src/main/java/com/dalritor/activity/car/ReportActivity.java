/*
 * Lets the user report a car listing by picking one of three preset reasons or typing their own,
 * then posts the reason to one of two report endpoints. onCheckedChanged stores the preset text in
 * info and shows the text box only for the fourth option. When that option is checked, submit
 * reads the box instead. The boolean extra fromBuycar picks both the endpoint and the name of the
 * car-id parameter, and a successful reply closes the screen.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 车源举报
 * 
 */

public class ReportActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, NetDataJson.OnNetDataJsonListener {
	private RadioGroup radioGroup;
	private RadioButton radioButton;

	private EditText editText;
	private LinearLayout edit_LinearLayout;

	/**
	 * Report text. It stays null until a preset is picked and is kept when the user switches to
	 * the custom option, which submit then overrides.
	 */
	private String info;

	private NetDataJson netWork;

	private String promo_car_id;

	private LoadingDialog loadingDialog = null;

	private boolean fromBuyCar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);
		fromBuyCar = getIntent().getBooleanExtra("fromBuycar", false);
		promo_car_id = getIntent().getStringExtra("promo_car_id");
		loadingDialog = new LoadingDialog(this, "加载中...");
		radioGroup = (RadioGroup) findViewById(R.id.group);
		editText = (EditText) findViewById(R.id.edit);
		radioGroup.setOnCheckedChangeListener(this);
		radioButton = (RadioButton) findViewById(R.id.four_rb);

		edit_LinearLayout = (LinearLayout) findViewById(R.id.linear_edit);
		// The back button records a tracking point before closing the screen. The null check skips
		// this when the layout has no such view.
		View backV = findViewById(R.id.title_back);
		if (backV != null) {
			backV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PointRecordManage.getInstance().addPoint(mySelf,
							Piont.SourceReportBack);
					finish();
				}
			});
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

		switch (arg1) {
		case R.id.frist_rb:
			info = "虚假宣传,车源与描述不对应";
			edit_LinearLayout.setVisibility(View.GONE);
			break;
		case R.id.second_rb:
			info = "店家服务恶劣";
			edit_LinearLayout.setVisibility(View.GONE);
			break;
		case R.id.three_rb:
			info = "无货，虚假信息";
			edit_LinearLayout.setVisibility(View.GONE);
			break;
		case R.id.four_rb:
			edit_LinearLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Takes a View so it can serve as a click handler. An empty reason, including when no option
	 * was chosen, only shows a toast.
	 */
	public void submit(View v) {
		PointRecordManage.getInstance()
				.addPoint(mySelf, Piont.SourceReportCommit);
		if (radioButton.isChecked())
			info = editText.getText().toString();
		if (TextUtils.isEmpty(info)) {
			Toast.makeText(this, "请输入举报信息！", Toast.LENGTH_SHORT).show();
		} else {
			// Any earlier report request still running is cancelled before a new one is built, so
			// only the reply to the last submit arrives.
			if (netWork != null) {
				netWork.cancelTask();
			}
			loadingDialog.show();
			netWork = new NetDataJson(this);
			if(fromBuyCar){
				netWork.setUrl("/mobile/buy/post-car-accusation/");
				netWork.addParam("car_id", promo_car_id);
			}else{
				netWork.setUrl("/mobile/buy/submit-promo-accusation/");
				netWork.addParam("promo_car_id", promo_car_id);
			}
			netWork.addParam("info", info);
			netWork.request("post");
		}
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		loadingDialog.dismiss();
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		loadingDialog.dismiss();
		Toast.makeText(this, "举报成功！", Toast.LENGTH_SHORT).show();
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netWork != null) {
			netWork.cancelTask();
			netWork = null;
		}
	}
}
