/*
 * Shows the result of the loan photo review, either as a failure with its reason or as a success
 * with the granted credit limit. When launched with a "push" extra, the status comes from the
 * intent; otherwise it is fetched, parsed by LoanUtil.toLoanData into the LoanStatusData singleton
 * and read back from there. Buttons lead to a new upload attempt or to the documents step. The
 * screen listens on EventBus for car-model changes and for LoanFinishEB, which closes it, and
 * every close records a point chosen by the status.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.LoanFinishEB;
import com.dalritor.bean.LoanStatusData;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.LoanUtil;
import com.dalritor.view.LoanCarModelView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteVerificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView current_priceT;
    private TextView again;
    private TextView documents;
    /**
     * Set only from the push intent; when the status is fetched instead, it stays empty, and
     * finish() then records the approve-back point.
     */
    String status = "";
    private LoanCarModelView car_mode_layout;
    private TextView errow_msgT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_verification);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        errow_msgT = (TextView) findViewById(R.id.errow_msg);
        again = (TextView) findViewById(R.id.again);
        current_priceT = (TextView) findViewById(R.id.current_price);
        documents = (TextView) findViewById(R.id.documents);
        again.setOnClickListener(this);
        documents.setOnClickListener(this);
        String push = getIntent().getStringExtra("push");
        if (TextUtils.isEmpty(push)) {
            getLoanStatus();
        } else {
            status = getIntent().getStringExtra("status");
            setViewInfo(status);
        }

        // Looked up after the fetch has started; this works because setViewInfo does not touch
        // car_mode_layout and the fetch reply arrives later.
        car_mode_layout = (LoanCarModelView) findViewById(R.id.car_mode_layout);
    }

    /**
     * A status that matches neither the failure values nor the success value changes nothing,
     * which leaves both layouts and the title as they are.
     */
    public void setViewInfo(String status) {
        if (LoanUtil.STATUS_PHOTO_FAILED.equals(status) || LoanUtil.STATUS_PHOTO_FAILED_2.equals(status)) {
            setTitle("审核失败");
            findViewById(R.id.defeated_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.succeed_layout).setVisibility(View.GONE);
            String msg = LoanStatusData.getInstance().getPhoto_msg();
            // Falls back to a default reason when the server sent no photo message.
            errow_msgT.setText(TextUtils.isEmpty(msg) ? "照片不清楚" : msg);

            if (LoanUtil.STATUS_PHOTO_FAILED_2.equals(status)) {
                // The second failure status removes the retry button, so only the first failure
                // can re-upload.
                again.setVisibility(View.GONE);
            }
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanRefuseView);
        } else if (LoanUtil.STATUS_PHOTO_SUCCESS.equals(status)) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanApproveView);
            setTitle("完成审核");
            findViewById(R.id.defeated_layout).setVisibility(View.GONE);
            findViewById(R.id.succeed_layout).setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##,###,###");
            // Float.valueOf throws on an empty or non-numeric limit; a limit of "50000" shows as
            // "50,000元".
            current_priceT.setText(df.format(Float.valueOf(LoanStatusData.getInstance().getCredit_limit())) + "元");
        }
    }

    private void getLoanStatus() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // A reply whose status is "error" only shows its message, so
                        // LoanStatusData keeps its earlier contents.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Fills the LoanStatusData singleton, which setViewInfo then reads for
                            // the photo message and the credit limit.
                            LoanUtil.toLoanData(json);
                            setViewInfo(LoanStatusData.getInstance().getStatus());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "status" key ends up here, and the screen stays
                    // without any result shown.
                    e.printStackTrace();
                }
            }
        }, 1);
        netDataJson.setUrl("http://loan.example/api/v2/loan/evaluations/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanRefuseReload);
                Intent it = new Intent(mySelf, LoanCertificateActivity.class);
                startActivity(it);
                break;
            case R.id.documents:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanApproveCredit);
                Intent i = new Intent(mySelf, LoanDocumentsActivity.class);
                startActivity(i);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(VipBuycarBean vipBuycarBean) {
        car_mode_layout.onBrandSelceted(vipBuycarBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LoanFinishEB event) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Chooses the back point from the status field, so a fetched status always falls through
        // to the approve-back point.
        if (LoanUtil.STATUS_PHOTO_FAILED.equals(status) || LoanUtil.STATUS_PHOTO_FAILED_2.equals(status)) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanRefuseBack);
        } else {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanApproveBack);
        }
    }
}
