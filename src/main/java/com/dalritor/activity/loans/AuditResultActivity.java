/*
 * Shows the initial loan amount, which LoanUtil.computingAmount derives from the stored credit
 * limit and the car price of the embedded car-model view. On start it records a view point,
 * registers with EventBus and computes the amount once. A VipBuycarBean event updates the car
 * model and recomputes the amount, a LoanFinishEB event closes the screen, and every close records
 * a back point.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.LoanFinishEB;
import com.dalritor.bean.LoanStatusData;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.LoanUtil;
import com.dalritor.view.LoanCarModelView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预审页
 *
 */
public class AuditResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView submit;
    private TextView loan_amountT;
    private LoanCarModelView car_mode_layout;
    /**
     * Stays 0 whenever the stored credit limit cannot be parsed, and that 0 is then passed to the
     * amount calculation.
     */
    private int current_loan_price = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_result);
        // Registering here must be matched by the unregister in onDestroy, or the bus would keep
        // this destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanInitCreditView);
        setTitle("初始额度");
        car_mode_layout = (LoanCarModelView) findViewById(R.id.car_mode_layout);
        submit = (TextView) findViewById(R.id.submit);
        loan_amountT = (TextView) findViewById(R.id.loan_amount);
        submit.setOnClickListener(this);
        // For example, empty text or null throws here, so the limit used is 0; "12000.5" gives 12000.
        try {
            current_loan_price = (int) Double.parseDouble(LoanStatusData.getInstance().getCredit_limit());
        }catch (NumberFormatException | NullPointerException e) {
            // 额度无法解析时保持为0
        }
        setCurrentPriceText();
    }

    private void setCurrentPriceText() {
        // Uses the car price currently shown in car_mode_layout, so this must run again after
        // every model change.
        int current_price = LoanUtil.computingAmount(current_loan_price, car_mode_layout.getCarPrice());
        // Groups thousands with commas, so 1234567 shows as "1,234,567".
        DecimalFormat df =new DecimalFormat("##,###,###");
        loan_amountT.setText(df.format(current_price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Intent it = new Intent(mySelf, LoanCertificateActivity.class);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, including one caused by a LoanFinishEB event, so the back point is
        // recorded in each case.
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanInitCreditBack);
    }

    @Subscribe
    public void onEventMainThread(VipBuycarBean vipBuycarBean){
        // Updates the car view first so that the recomputation below reads the new car price.
        car_mode_layout.onBrandSelceted(vipBuycarBean);
        setCurrentPriceText();
    }

    @Subscribe
    public void onEventMainThread(LoanFinishEB event){
        finish();
    }
}
