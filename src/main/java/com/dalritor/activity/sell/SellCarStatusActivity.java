/*
 * Shows a fixed layout with one button. The button starts MainActivity with the extra type set to
 * "sellCar", then finishes so back does not return here.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;

/**
 * 卖车提交完成：the car went to the dealers; the button goes back to the main screen, which opens
 * the sell records (type "sellCar").
 */
public class SellCarStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car_status);
        setTitle("快速卖车");
        findViewById(R.id.status_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mySelf, MainActivity.class);
                intent.putExtra("type", "sellCar");
                // This screen only sets the "type" value; the main screen reads it.
                startActivity(intent);
                // Finishing removes the status page, so back from the main screen does not show it
                // again.
                finish();
            }
        });
    }
}
