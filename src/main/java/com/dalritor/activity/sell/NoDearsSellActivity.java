/*
 * Reads the shared AssessmentData singleton for the car summary and the city tip; nothing comes in
 * by extras. Choosing the private sale starts SellPrivateActivity and closes this screen, so back
 * from there skips it.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.AssessmentData;

/**
 * No cooperating dealer in the car's city: shows the car the caller put in AssessmentData and
 * offers the private sale, which takes its data from there.
 */
public class NoDearsSellActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_dears_sell);
        setTitle("快速卖车");

        AssessmentData data = AssessmentData.getInstance();
        ((TextView) findViewById(R.id.nodears_car)).setText(data.getModelName() + " " + data.getModelDetailName()
                + "\n" + data.getYear() + "年" + data.getMonth() + "月上牌  " + data.getMile() + "万公里");
        ((TextView) findViewById(R.id.nodears_tip)).setText(data.getCity() + "暂无合作车商，您可以选择个人卖车");
        findViewById(R.id.nodears_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mySelf, SellPrivateActivity.class));
                finish();
            }
        });
    }
}
