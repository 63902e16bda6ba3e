/*
 * Reuses InsuranceAdapter's rows and list handling and overrides only bind. Coverage records show
 * the company code and the covered period instead of claim fields.
 */
package com.dalritor.adapter.tool;

import android.app.Activity;
import android.widget.TextView;

import java.util.Map;

/**
 * Coverage records of the insurance query, two lines each: the insurer and the period covered.
 */
public class RiskCovrAdapter extends InsuranceAdapter {

    public RiskCovrAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bind(TextView line1, TextView line2, Map<String, String> record) {
        line1.setText("保险公司：" + record.get("CompanyCode"));
        // Start and end dates are joined around a separator. A missing date prints as "null".
        line2.setText("保险期间：" + record.get("StartDate") + " 至 " + record.get("EndDate"));
    }
}
