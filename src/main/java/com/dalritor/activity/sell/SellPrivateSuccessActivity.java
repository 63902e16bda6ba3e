/*
 * Shows a fixed layout with one button. The button starts MainActivity with the extra type set to
 * "sell_private_car", then finishes so back does not return here.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;

/**
 * 个人卖车提交成功：the button goes back to the main screen, which opens the private sell records
 * (type "sell_private_car").
 */
public class SellPrivateSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_private_success);
        setTitle("个人卖车");
        findViewById(R.id.private_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mySelf, MainActivity.class);
                intent.putExtra("type", "sell_private_car");
                // This screen only sets the "type" value; the main screen reads it.
                startActivity(intent);
                // Finishing removes the success page, so back from the main screen does not show
                // it again.
                finish();
            }
        });
    }
}
