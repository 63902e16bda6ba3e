/*
 * Lists the user's loan records and lets consumer-loan entries reopen the loan flow. onCreate
 * starts a GET of the history with this activity as listener. onDataJsonUpdate parses the reply
 * with Gson and hands the records to the adapter, showing an empty-state view when there are none.
 * Tapping a record whose kind is "消费贷" calls getLoanStatus, which fetches the current evaluation
 * and routes through LoanUtil.
 */
package com.dalritor.activity.loans;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.LoanHistoryAdapter;
import com.dalritor.bean.LoabHistoryBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.LoanUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款记录
 */
public class LoanHistoryActivity extends BaseActivity implements NetDataJson.OnStringListener {

    private LoanHistoryAdapter mLoanRecordAdapter;
    private ListView mListView;
    private List<LoabHistoryBean.DataBean> mRecords;
    private LinearLayout nodataImageView;
    private NetDataJson mNetDataJson;
    private Button loan_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "my_loanRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_history);
        setTitle("贷款记录");

        nodataImageView = (LinearLayout) findViewById(R.id.no_info);
        mListView = (ListView) findViewById(R.id.listview);
        loan_button = (Button) findViewById(R.id.loan_button);
        // This list is given to the adapter at creation; later data reaches the adapter through
        // setData instead.
        mRecords = new ArrayList<>();
        mLoanRecordAdapter = new LoanHistoryAdapter(mRecords, LoanHistoryActivity.this);
        mListView.setAdapter(mLoanRecordAdapter);

        // This activity is the listener, so the reply comes back in onDataJsonUpdate and
        // onDataJsonError.
        mNetDataJson = new NetDataJson(this, 1);
        mNetDataJson.setUrl("https://loan.usedcars.example/api/v2/loan/histories/");
        mNetDataJson.setUseOtherDomain(true);
        mNetDataJson.request("get");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoabHistoryBean.DataBean order = (LoabHistoryBean.DataBean) mLoanRecordAdapter.getItem(position);
                // Only consumer-loan records respond to a tap; every other kind does nothing.
                if ("消费贷".equals(order.getKind())) {
                    getLoanStatus();
                }
            }
        });
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            // The history request is cancelled on destroy and the field is nulled so it is
            // cancelled only once.
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    @Override
    public void onDataJsonUpdate(String json) {
        Gson gson = new Gson();
        LoabHistoryBean orderRecord = gson.fromJson(json, LoabHistoryBean.class);
        // This local list shadows the field, so the field keeps its initial empty list and only
        // the adapter receives the parsed records.
        List<LoabHistoryBean.DataBean> mRecords = new ArrayList<>();
        if (orderRecord != null && orderRecord.getData() != null) {
            mRecords = orderRecord.getData();
        }
        // The empty-state view is shown when there are no records and is never hidden again in
        // this class.
        if (mRecords.size() == 0) {
            nodataImageView.setVisibility(View.VISIBLE);
        }

        mLoanRecordAdapter.setData(mRecords);

    }

    private void getLoanStatus() {
        showProgressDialog();
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // Status "error" shows the server msg. Otherwise the reply is stored as
                        // loan data and the user is sent on; unlike the certificate screen, this
                        // screen stays open.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            LoanUtil.toLoanData(jo.toString());
                            LoanUtil.goToPerfect(mySelf);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        netDataJson.setUrl("https://loan.usedcars.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

}
