/*
 * Shows a menu of record screens and a contact counter. onCreate fills the counter from the
 * "contract_num" extra and makes three rows clickable. onClick logs a click Monitor with a per-row
 * key and the current time to the shared StepMonitor, then starts the matching records activity.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.BargainRecordActivity;
import com.dalritor.activity.car.ContractActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.utility.StepMonitor;

public class OperateActivity extends BaseActivity implements View.OnClickListener {
    private View contractView;
    private View meet_record_rl, bargain_record_rl;
    private TextView contract_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_layout);
        setTitle("操作记录");
        contractView = findViewById(R.id.lianxi_id);
        meet_record_rl = findViewById(R.id.meet_record_rl);
        contract_num = (TextView) findViewById(R.id.contract_num);
        bargain_record_rl = findViewById(R.id.bargain_record_rl);
        String contact = getIntent().getStringExtra("contract_num");
        // A null or empty extra and the literal "0" both hide the label, so a zero count never
        // shows up as a sentence.
        if (TextUtils.isEmpty(contact) || "0".equals(contact)) {
            contract_num.setVisibility(View.GONE);
        } else {
            contract_num.setVisibility(View.VISIBLE);
            contract_num.setText("已联系过" + contact + "辆车");
        }
        bargain_record_rl.setOnClickListener(this);
        contractView.setOnClickListener(this);
        meet_record_rl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference against the three stored rows, so a click from any other
        // view does nothing.
        if (v == contractView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_contactRecord", System.currentTimeMillis(), 1.0F));
            startActivity(new Intent(this, ContractActivity.class));
        } else if (v == bargain_record_rl) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_bargainRecord", System.currentTimeMillis(), 1.0F));
            startActivity(new Intent(this, BargainRecordActivity.class));
        } else if (v == meet_record_rl) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_appointRecord", System.currentTimeMillis(), 1.0F));
            startActivity(new Intent(this, MyMeetRecordActivity.class));
        }
    }

}
