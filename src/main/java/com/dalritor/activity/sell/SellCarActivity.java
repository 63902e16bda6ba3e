/*
 * Offers four ways to sell as tappable layouts. Choosing one stores a numeric type in the shared
 * AssessmentData singleton and then opens CarStatusActivity. The choice travels only through that
 * singleton, not through Intent extras. The title-bar back button just finishes this screen.
 */
package com.dalritor.activity.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.CarStatusActivity;
import com.dalritor.bean.AssessmentData;

public class SellCarActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mCarDearLayout;
    private RelativeLayout mAuctionLayout;
    private RelativeLayout m4SLayout;
    private RelativeLayout mPersonalLayout;
    /**
     * Alias for this, so the anonymous back-button listener can call finish on the activity.
     */
    private SellCarActivity mySelf = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sell_car);
        Button back = (Button) findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mySelf.finish();
            }
        });
        ((TextView) findViewById(R.id.top_title)).setText("选择卖车方式");
        mCarDearLayout = (RelativeLayout) mySelf.findViewById(R.id.car_dear_layout);
        mAuctionLayout = (RelativeLayout) mySelf.findViewById(R.id.auction_layout);
        m4SLayout = (RelativeLayout) mySelf.findViewById(R.id.fours_layout);
        mPersonalLayout = (RelativeLayout) mySelf.findViewById(R.id.personal_layout);
        // All four layouts share this activity as listener, and onClick tells them apart by view
        // id.
        mCarDearLayout.setOnClickListener(this);
        mAuctionLayout.setOnClickListener(this);
        m4SLayout.setOnClickListener(this);
        mPersonalLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sets a distinct type code before navigating: car_dear_layout 1, auction_layout
        // 2, fours_layout 3, personal_layout 4. The code must be set first because nextIntent
        // passes nothing itself.
        switch (v.getId()) {
        case R.id.car_dear_layout:
            AssessmentData.getInstance().setType(1);
            nextIntent();
            break;

        case R.id.fours_layout:
            AssessmentData.getInstance().setType(3);
            nextIntent();
            break;

        case R.id.auction_layout:
            AssessmentData.getInstance().setType(2);
            nextIntent();
            break;

        case R.id.personal_layout:
            AssessmentData.getInstance().setType(4);
            nextIntent();
            break;

        default:
            break;
        }

    }

    /*
     * 下一页
     */
    public void nextIntent() {
        // Carries no extras; the selected type lives only in AssessmentData.
        Intent intent = new Intent(mySelf, CarStatusActivity.class);
        startActivity(intent);
    }
}
