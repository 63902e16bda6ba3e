/*
 * Home screen for the member buying-help service, switching between a non-member view with a join
 * button and a member view with a refund button. getVIPInfo reads the state from UserManager; it
 * runs on creation, on each new intent and whenever a VIPEb event arrives, so the screen follows
 * changes made elsewhere. The header's recommend button and the login result send the user to the
 * purchase, recommendation or VIP detail screens. Registration with EventBus in onCreate is
 * balanced by unregistration in onDestroy.
 */
package com.dalritor.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.SysRecomendCarActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.VIPEb;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.YToXImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: MembersHelpBuyActivity
 * @Description: 会员帮买首页
 *
 */

public class MembersHelpBuyActivity extends BaseActivity implements View.OnClickListener {

    private TextView dredgeT, vip_desT;
    private RelativeLayout no_vip_layout, yes_vip_layout;
    private YToXImageView refund;
    /**
     * Request code used only for the login started from the recommend button, matched in
     * onActivityResult.
     */
    private static final int REQUEST_SYSRECOM = 10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_help_buy);
        // Registered before the view is built, so VIP refresh events are received for the whole
        // life of the screen.
        EventBus.getDefault().register(this);
        PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberView);
        initView();

    }

    private void initView() {
        setTitle("会员帮买服务");

        setRightTitle("好车推荐", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberRecommend);
                // Logged-in users are routed at once. Members without the recommend flag go to the
                // purchase screen with extra markers, members with the flag go to the
                // recommendation list, and non-members go to the VIP detail page. Users who are
                // not logged in log in first.
                if (GPJApplication.getInstance().isLogin()) {
                    StepMonitor.getInstance().addMonitor(
                            new Monitor("click", "system_recommend_car", System.currentTimeMillis(), 1));

                    UserManager mUserManager = new UserManager(mySelf);
                    mUserManager = mUserManager.LoadUserInfo();

                    if (mUserManager.is_vip()) {
                        if (!mUserManager.isBuy_car_recommend_flag()) {
                            Intent it = new Intent(mySelf, BuyCarVipActivity.class);
                            it.putExtra("from", "userhome");
                            it.putExtra("vip_port", "vip_port");
                            it.putExtra("toRecomend", "toRecomend");
                            startActivity(it);
                        } else {
                            startActivity(new Intent(mySelf, SysRecomendCarActivity.class));
                        }
                    } else {
                        Intent it = new Intent(mySelf, VIPDetailActivity.class);
                        it.putExtra("show_success", false);
                        startActivity(it);
                    }

                } else {
                    Intent it = new Intent(mySelf, LoginActivity.class);
                    startActivityForResult(it, REQUEST_SYSRECOM);
                }
            }
        });

        dredgeT = (TextView) findViewById(R.id.dredge);
        vip_desT = (TextView) findViewById(R.id.vip_des);
        no_vip_layout = (RelativeLayout) findViewById(R.id.no_vip_layout);
        yes_vip_layout = (RelativeLayout) findViewById(R.id.yes_vip_layout);
        refund = (YToXImageView) findViewById(R.id.refund);
        dredgeT.setOnClickListener(this);
        refund.setOnClickListener(this);

        getVIPInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberRefund);
                Intent it = new Intent(mySelf, ApplicationDrawbackActivity.class);
                startActivity(it);
                break;
            case R.id.dredge:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberOpen);
                Intent it2 = new Intent(mySelf, VIPDetailActivity.class);
                // With show_success false, VIPDetailActivity shows its picture instead of the
                // success banner.
                it2.putExtra("show_success", false);
                startActivity(it2);
                break;
        }
    }

    private void getVIPInfo() {
        UserManager mUserManager = new UserManager(mySelf);
        mUserManager = mUserManager.LoadUserInfo();

        // Clickable follows the stored charge amount, while setVIPInfo below sets enabled from VIP
        // status. The refund button acts only when the user is a member and the amount is above
        // zero.
        if (mUserManager.getVip_charge_amount() > 0) {
            refund.setClickable(true);
        } else {
            refund.setClickable(false);
        }

        // Reduces the stored flag to 1 for members and 0 for everyone else.
        setVIPInfo(mUserManager.is_vip() ? 1 : 0);
    }

    /**
     * 0 shows the join view; 1 shows the member view with refund enabled; any other value shows
     * the member view with refund disabled and a refund-in-progress notice.
     */
    private void setVIPInfo(int type) {
        if (type == 0) { // 非会员身份
            dredgeT.setVisibility(View.VISIBLE);
            vip_desT.setText("仅需99元，省心选好车");
            no_vip_layout.setVisibility(View.VISIBLE);
            yes_vip_layout.setVisibility(View.GONE);
            refund.setEnabled(false);
        } else if (type == 1) { // 会员身份
            dredgeT.setVisibility(View.GONE);
            vip_desT.setText("您已是公平价VIP会员");
            no_vip_layout.setVisibility(View.GONE);
            yes_vip_layout.setVisibility(View.VISIBLE);
            refund.setEnabled(true);
        } else { // 申请退款过程中身份
            dredgeT.setVisibility(View.GONE);
            vip_desT.setText("会员费退款中……");
            no_vip_layout.setVisibility(View.GONE);
            yes_vip_layout.setVisibility(View.VISIBLE);
            refund.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login continues; a cancelled login leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SYSRECOM:
                    UserManager mUserManager = new UserManager(mySelf);
                    // After login the route depends on the recommend flag alone, and the purchase
                    // screen gets only the from extra.
                    if (!mUserManager.LoadUserInfo().isBuy_car_recommend_flag()) {
                        Intent buyit = new Intent(mySelf, BuyCarVipActivity.class);
                        buyit.putExtra("from", "userhome");
                        startActivity(buyit);
                    } else {
                        startActivity(new Intent(mySelf, SysRecomendCarActivity.class));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the view when an existing instance is brought back with a new intent.
        getVIPInfo();
    }

    /**
     * @Title: onEventMainThread
     * @Description: 接受VIP信息刷新的event
     * @param VIPEb
     */
    @Subscribe
    public void onEventMainThread(VIPEb VIPEb) {
        // Any VIPEb event triggers a full re-read of stored user data; the event's content is not
        // used.
        getVIPInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
