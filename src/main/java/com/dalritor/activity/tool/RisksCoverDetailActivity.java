/*
 * Shows one insurance purchase record, passed as the "record" extra: a map from field name to
 * text. onCreate reads the map, getViews finds the seven TextViews and setTexts copies each field
 * into its view by key. getViews must therefore run before setTexts.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

import java.util.Map;

/**
 * 保险记录详情
 */
public class RisksCoverDetailActivity extends BaseActivity {

	private Button backImg;
	private Map<String, String> record;
	private TextView startDate, operateDate, endDate, licenseNo, companyCode,
			policyNo, riskType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risks_cover_detail);
		initBase(this);
		Intent intent = getIntent();
		// The cast is unchecked, so a map holding non-String values fails only when setTexts reads
		// it.
		record = (Map<String, String>) intent.getExtras().get("record");

		getViews();
		setTexts();

	}

	private void getViews() {
		setTitle("购险记录查询");

		startDate = (TextView) findViewById(R.id.start_date);
		operateDate = (TextView) findViewById(R.id.operate_date);
		endDate = (TextView) findViewById(R.id.end_date);
		licenseNo = (TextView) findViewById(R.id.license_no);
		companyCode = (TextView) findViewById(R.id.company_code);
		policyNo = (TextView) findViewById(R.id.policy_no);
		riskType = (TextView) findViewById(R.id.risk_type);
	}

	/**
	 * 填充
	 */
	private void setTexts() {
		// A key missing from the map yields null, which leaves that TextView empty.
		startDate.setText(record.get("StartDate"));
		operateDate.setText(record.get("OperateDate"));
		endDate.setText(record.get("EndDate"));
		licenseNo.setText(record.get("LicenseNo"));
		companyCode.setText(record.get("CompanyCode"));
		policyNo.setText(record.get("PolicyNo"));
		riskType.setText(record.get("RiskType"));
	}

}
