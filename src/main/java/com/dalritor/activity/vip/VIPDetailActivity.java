/*
 * VIP detail and purchase screen. It shows the price from app data, hides the buy section for
 * existing members, and starts the payment screen for logged-in users or a login for everyone
 * else. After a successful login it goes on to payment, unless the user turns out to be a member
 * already. Any VIPEb event closes the screen, and the EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.dalritor.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.AppData;
import com.dalritor.bean.VIPEb;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: VIPDetailActivity
 * @Description: VIP详情页
 *
 */

public class VIPDetailActivity extends BaseActivity {
    /**
     * Loaded in initView and reloaded after login, so the member check uses freshly stored data.
     */
    UserManager mUserManager;
    /**
     * Request code for the login started by the buy button.
     */
    final int LOGIN = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_detail_activity);
        PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberIntroduction);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        getIntent().getStringExtra("from");
        setTitle("公平价VIP");
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MyMemberBuy);
                if (GPJApplication.getInstance().isLogin()) {
                    Intent it = new Intent(VIPDetailActivity.this, WXPayEntryActivity.class);
                    it.putExtra("action_type", "vip_buy");
                    startActivity(it);
                } else {
                    Intent it = new Intent(VIPDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it, LOGIN);
                }

            }
        });
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(VIPDetailActivity.this, VIPInfoActivity.class);
                startActivity(it);
            }
        });

        // Callers pass true to show the success banner in place of the picture; false is the
        // default.
        boolean show_success = getIntent().getBooleanExtra("show_success", false);
        findViewById(R.id.success).setVisibility(show_success ? View.VISIBLE : View.GONE);
        findViewById(R.id.pic).setVisibility(show_success ? View.GONE : View.VISIBLE);

        TextView priceT = (TextView) findViewById(R.id.price);
        AppData data = GPJApplication.getInstance().mAppData;
        // Without app data, the price text keeps its layout value. The stored value is divided by
        // 100 and truncated; for example, 9950 shows as ¥99.
        if (data != null) {
            priceT.setText("¥" + (int) (data.getData().getVip_charge_price().getValue() / 100F));
        }

        mUserManager = new UserManager(this);
        mUserManager = mUserManager.LoadUserInfo();

        findViewById(R.id.buy_layout).setVisibility(mUserManager.is_vip() ? View.GONE : View.VISIBLE);

        TextView old_priceT = (TextView) findViewById(R.id.old_price);
        // Strikes through the old price so it reads as replaced by the current one.
        old_priceT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    mUserManager = mUserManager.LoadUserInfo();
                    // A user who is already a member after login has the buy section hidden and is
                    // not sent to payment.
                    if (mUserManager.is_vip()) {
                        findViewById(R.id.buy_layout).setVisibility(View.GONE);
                        return;
                    }

                    Intent it = new Intent(VIPDetailActivity.this, WXPayEntryActivity.class);
                    it.putExtra("action_type", "vip_buy");
                    startActivity(it);
                    break;
            }
        }
    }

    /**
     * @Title: onEventMainThread
     * @Description: 接受VIP信息刷新的event
     * @param VIPEb
     */
    @Subscribe
    public void onEventMainThread(VIPEb VIPEb) {
        // Closes this screen on any VIP refresh event, whatever it carries.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
