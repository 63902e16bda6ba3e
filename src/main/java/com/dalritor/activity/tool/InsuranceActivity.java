/*
 * Collects the last six characters of a VIN and of an engine number and, once both pass the
 * checks, opens InsuranceResultActivity with them as the "vin" and "engine" extras. The click
 * handler tests the fields in order: VIN empty, VIN not six characters, engine empty, engine not
 * six characters. Only the first failing check shows its tip.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 出险记录查询
 * **/
public class InsuranceActivity extends BaseActivity {
    private EditText vinView;
    private EditText engineView;
    private Button submit2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        initBase(this);
        setTitle("出险记录查询");
        vinView = (EditText) findViewById(R.id.vin);
        engineView = (EditText) findViewById(R.id.edit_engine);
        submit2 = (Button) findViewById(R.id.submit_2);
        setButtonListener();
    }

    private void setButtonListener() {
        submit2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each check works on the trimmed text, so spaces around the value neither count
                // toward the length nor reach the next screen. For example, " ab1234 " passes as
                // "ab1234", while "AB12345" fails the VIN length check.
                if(vinView.getText().toString().trim().equals("")){
                    showTips(2, "请输入车架号!");
                }else if(vinView.getText().toString().trim().length()!=6){
                    showTips(2, "车架号不是6位,请重新输入!");
                }else if(engineView.getText().toString().trim().equals("")){
                    showTips(2, "请输入发动机号!");
                }else if(engineView.getText().toString().trim().length()!=6){
                    showTips(2, "发动机号不是6位,请重新输入!");
                }else{
                    Intent it = new Intent( InsuranceActivity.this ,  InsuranceResultActivity.class) ;
                    // Case is left as typed; InsuranceResultActivity upper-cases both values
                    // before sending them.
                    it.putExtra("vin",vinView.getText().toString().trim());
                    it.putExtra("engine",engineView.getText().toString().trim());
                    startActivity(it);
                }
            }
        });
    }
}
