/*
 * Collects the car's maintenance status and the highest repair cost, then passes both to
 * AssessmentTwoActivity. Next asks first for a pick from BaoYangSelectPop, then for an amount with
 * no leading zero. The amount is divided by 10000, raised to at least 0.01 and sent with two
 * decimals.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.price.AssessmentTwoActivity;
import com.dalritor.view.BaoYangSelectPop;

import java.text.DecimalFormat;

/**
 * 车辆信息界面
 *
 */
public class CarConditionActivity extends BaseActivity implements View.OnClickListener {
    TextView baoyangT;
    EditText moneyE;
    /**
     * Set only by the popup's result callback and never reset, so once a choice is made Next stays
     * open to it.
     */
    boolean isselectbaoyang = false;
    View titleBarV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_condition);

        setTitle("车辆信息");
        Button nextB = (Button) findViewById(R.id.next);
        nextB.setOnClickListener(this);
        baoyangT = (TextView) findViewById(R.id.baoyang);
        baoyangT.setOnClickListener(this);
        moneyE = (EditText) findViewById(R.id.money);
        titleBarV = findViewById(R.id.titleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (!isselectbaoyang) {
                    Toast.makeText(this, "请选择保养情况!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(moneyE.getText().toString())) {
                    Toast.makeText(this, "请输入最高维修金额!", Toast.LENGTH_SHORT).show();
                } else {// 请输入最高维修费
                    String weixiu_money = moneyE.getText().toString();
                    // A leading zero with more characters is refused, so "05" and also "0.5" fail
                    // here, while a lone "0" passes on.
                    if(weixiu_money.length() >1 && weixiu_money.startsWith("0")){
                        Toast.makeText(this, "请输入正确的维修费!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // 换算为万元，最低0.01
                    Double weixiuMoney;
                    try {
                        weixiuMoney = Double.parseDouble(weixiu_money) / 10000;
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入正确的维修费!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "2500" becomes 0.25 and is sent as "0.25"; "30" gives 0.003 and "0" gives 0,
                    // both raised to 0.01.
                    if(weixiuMoney < 0.01) {
                        weixiuMoney = 0.01;
                    }
                    
                    DecimalFormat df = new DecimalFormat("0.00");
                    Intent it = new Intent(this, AssessmentTwoActivity.class);
                    // The maintenance text is sent as shown in the TextView, not the popup's int
                    // value.
                    it.putExtra("maintenance", baoyangT.getText().toString());
                    it.putExtra("insurance_money", df.format(weixiuMoney));
                    startActivity(it);
                    String s = "保养情况:" + baoyangT.getText().toString() + ",最高维修金额:" + moneyE.getText().toString();
                }
                break;

            case R.id.baoyang:
                BaoYangSelectPop bpop = new BaoYangSelectPop(this);
                bpop.setOnCheckResult(new BaoYangSelectPop.OnCheckResult() {

                    // getColor(int) is the deprecated Resources call, hence the suppression.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void result(String text, int value) {
                        baoyangT.setText(text);
                        baoyangT.setTextColor(getResources().getColor(R.color.text_title_color));
                        isselectbaoyang = true;
                    }
                });
                // The popup is anchored to the title bar view found in onCreate.
                bpop.show(titleBarV);
                break;
        }
    }

}
