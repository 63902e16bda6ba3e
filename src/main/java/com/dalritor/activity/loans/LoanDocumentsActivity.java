/*
 * Shows the loan certificate: the credit limit, name, ID number and validity date come from the
 * LoanStatusData singleton, and the loan options for that limit are fetched from the server.
 * getloanoptions requests the options with the credit limit as "money". When the response arrives,
 * bindLoadOptions inflates one row per entry of the "options" array into loanOtionsV.
 */
package com.dalritor.activity.loans;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.LoanStatusData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDocumentsActivity extends BaseActivity {

    private TextView credit_limitT;
    private TextView nameT;
    private TextView identity_card_noT;
    private TextView credit_dateT;
    /**
     * Container that bindLoadOptions clears and refills with one row per option.
     */
    private LinearLayout loanOtionsV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_documents);
        initView();
    }

    private void initView() {
        setTitle("放款凭证");

        credit_limitT = (TextView) findViewById(R.id.credit_limit);
        nameT = (TextView) findViewById(R.id.name);
        identity_card_noT = (TextView) findViewById(R.id.identity_card_no);
        loanOtionsV = (LinearLayout) findViewById(R.id.loan_opotions);
        credit_dateT = (TextView) findViewById(R.id.credit_date);

        // The request is started before the text fields are filled; its rows arrive later through
        // the callback.
        getloanoptions(LoanStatusData.getInstance().getCredit_limit());

        DecimalFormat df = new DecimalFormat("##,###,###");
        // The limit string is parsed as a float, so a non-numeric value throws
        // NumberFormatException. It is then grouped in threes, for example "150000" becomes
        // "150,000".
        credit_limitT.setText(df.format(Float.valueOf(LoanStatusData.getInstance().getCredit_limit())));
        nameT.setText(LoanStatusData.getInstance().getName());
        identity_card_noT.setText(LoanStatusData.getInstance().getIdentity_card_no());

        String credit_date = LoanStatusData.getInstance().getCredit_date();
        // The validity line is set only when a date is present; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(credit_date)) {
            credit_dateT.setText("本凭证有效期至：" + credit_date);
        }
    }

    private void getloanoptions(String money) {
        showProgressDialog();
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                // An error only hides the dialog, leaving the options list empty with no message.
                hidenProgressDialog();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(json);
                    // Expects a top-level "options" array. If it is missing, the JSONException is
                    // logged and no rows appear.
                    JSONArray jsa = jobj.getJSONArray("options");
                    bindLoadOptions(jsa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        netDataJson.setUrl("https://tesla.usedcars.example/api/v2/tesla/campaigncars/options");
        netDataJson.addParam("money", money);
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    private void bindLoadOptions(final JSONArray jsonArray) {
        // Clearing first keeps repeated binds from stacking duplicate rows.
        loanOtionsV.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(mySelf);
        JSONObject jo = null;
        TextView proportionT;
        TextView month_payT;
        TextView monthsT;
        TextView nameT;
        TextView rateT;
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each entry has its own try block, so a bad entry does not stop later ones. Because
            // the row is added before its fields are read, a missing key leaves a partly filled
            // row.
            try {
                jo = jsonArray.getJSONObject(i);
                View childV = mLayoutInflater.inflate(R.layout.item_loan_documents, null);
                loanOtionsV.addView(childV);

                proportionT = (TextView) childV.findViewById(R.id.proportion);
                month_payT = (TextView) childV.findViewById(R.id.month_pay);
                monthsT = (TextView) childV.findViewById(R.id.months);
                nameT = (TextView) childV.findViewById(R.id.name);
                rateT = (TextView) childV.findViewById(R.id.rate);

                rateT.setText(jo.getString("rate"));

                // The advance is rounded with Math.rint, where halves go to the even neighbour,
                // and then grouped. For example, 12345.6 becomes 12346 and is shown as "12,346元".
                int advance = (int) Math.rint(JSONUtil.getFloat(jo, "advance"));
                DecimalFormat df = new DecimalFormat("##,###,###");
                proportionT.setText(df.format(advance) + "元");

                month_payT.setText(jo.getString("month_pay") + "元");
                monthsT.setText(jo.getString("months") + "个月");
                nameT.setText(jo.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
