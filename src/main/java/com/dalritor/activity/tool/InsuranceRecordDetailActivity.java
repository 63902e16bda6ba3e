/*
 * Shows the details of one claim record chosen in InsuranceResultActivity. The record arrives as a
 * serialized string map under the "record" extra, with keys copied unchanged from the server's
 * JSON. getViews binds every TextView field, and setTexts then copies the value for each key into
 * its view. Those two calls must stay in that order, because setTexts dereferences the fields
 * getViews assigns.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

import java.util.Map;

/**
 * 出险记录查询结果-出险记录详情
 * **/
public class InsuranceRecordDetailActivity extends BaseActivity {
    private TextView reportDate;
    /**
     * Keys are the server's JSON keys as received, so the lookups in setTexts must match them
     * exactly, including spelling and case such as "EndcaseDate".
     */
    private Map<String, String> record;
    private TextView startDate;
    private TextView operateDate;
    private TextView endDate;
    private TextView claimQueryNo;

    private TextView claimStatus;
    private TextView licenseNo;
    private TextView estimateLoss;
    private TextView sumPaid;
    private TextView cliamDate;

    private TextView endCaseDate;
    private TextView damageDate;
    private TextView companyCode;
    private TextView IndemnityDuty;
    private TextView policyNo;

    private TextView driverName;
    private TextView riskType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_record_detail);
        initBase(this);
        Intent intent =  getIntent() ;
        // Unchecked cast: the sender puts a HashMap<String, String> into the bundle, and the extra
        // is read back as that map type.
        record = (Map<String, String>) intent.getExtras().get("record");
        getViews();
        setTexts();
    }

    private void getViews() {
        // The title is set here rather than in onCreate, so it changes whenever getViews runs.
        setTitle("出险记录查询");
        reportDate = (TextView) findViewById(R.id.report_date);
        startDate = (TextView) findViewById(R.id.start_date);
        operateDate = (TextView) findViewById(R.id.operate_date);
        endDate = (TextView) findViewById(R.id.end_date);
        claimQueryNo = (TextView) findViewById(R.id.claim_query_no);
        claimStatus = (TextView) findViewById(R.id.claim_status);
        licenseNo  = (TextView) findViewById(R.id.license_no);
        estimateLoss = (TextView) findViewById(R.id.estimated_loss);
        sumPaid = (TextView) findViewById(R.id.sum_paid);
        cliamDate = (TextView) findViewById(R.id.claim_date);
        endCaseDate = (TextView) findViewById(R.id.end_case_date);
        damageDate = (TextView) findViewById(R.id.damage_date);
        companyCode = (TextView) findViewById(R.id.company_code);
        policyNo = (TextView) findViewById(R.id.policy_no);
        riskType = (TextView) findViewById(R.id.risk_type);
        driverName = (TextView) findViewById(R.id.driver_name);
        reportDate = (TextView) findViewById(R.id.report_date);
        IndemnityDuty = (TextView) findViewById(R.id.IndemnityDuty);
    }

    private void setTexts() {
        // A key missing from the map gives null, and TextView shows null as empty text, so absent
        // fields appear blank instead of failing.
        reportDate.setText(record.get("ReportDate"));

        startDate.setText(record.get("StartDate"));
        operateDate.setText(record.get("OperateDate"));
        endDate.setText(record.get("EndDate"));
        claimQueryNo.setText(record.get("ClaimQueryNo"));
        claimStatus.setText(record.get("ClaimStatus"));
        licenseNo.setText(record.get("LicenseNo"));
        estimateLoss.setText(record.get("EstimateLoss"));
        sumPaid.setText(record.get("SumPaid"));
        // The field spelled cliamDate shows the "ClaimDate" value.
        cliamDate.setText(record.get("ClaimDate"));

        endCaseDate.setText(record.get("EndcaseDate"));
        damageDate.setText(record.get("DamageDate"));
        companyCode.setText(record.get("CompanyCode"));
        policyNo.setText(record.get("PolicyNo"));
        riskType.setText(record.get("RiskType"));
        driverName.setText(record.get("DriverName"));
        reportDate.setText(record.get("ReportDate"));
        IndemnityDuty.setText(record.get("IndemnityDuty"));
    }
}
