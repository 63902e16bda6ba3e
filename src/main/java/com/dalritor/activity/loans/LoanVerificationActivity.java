/*
 * Shows the loan review screen and records an analytics point when it opens and when it finishes.
 * It registers with the default EventBus in onCreate and unregisters in onDestroy. While
 * registered, each VipBuycarBean posted is passed to the car model view.
 */
package com.dalritor.activity.loans;

import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.view.LoanCarModelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoanVerificationActivity extends BaseActivity implements View.OnClickListener {
    private LoanCarModelView car_mode_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_verification);
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        setTitle("正在审核");
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanReviewView);

        car_mode_layout = (LoanCarModelView) findViewById(R.id.car_mode_layout);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(VipBuycarBean vipBuycarBean) {
        car_mode_layout.onBrandSelceted(vipBuycarBean);
    }

    @Override
    public void finish() {
        super.finish();
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanReviewBack);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
