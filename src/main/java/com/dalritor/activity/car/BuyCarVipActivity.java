/*
 * Runs the quick car-selection screen, which shows either NoIntentFragment or IntentFragment in
 * R.id.content. The first one is chosen from the type of the VipBuyEntity extra, and goNoIntent
 * and goIntent swap between them with a direction argument of 4. The screen records a page point,
 * and it receives EventBus events while it exists: a "notification" event reloads the banner of
 * whichever fragment is attached. The title and the back view depend on intent extras, and
 * pressing back logs a monitor entry before finishing.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.RecordBean;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.StepMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyCarVipActivity extends BaseActivity {


    /**
     * Both fragments are created once in onCreate and reused by every swap, so the same instances
     * are replaced in and out.
     */
    public NoIntentFragment mNoIntentFragment;
    public IntentFragment mIntentFragment;
    private View kefuView;
    /**
     * 买车服务数据
     */
    public RecordBean.DataEntity.VipBuyEntity vipBuyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base onCreate already sees these values.
        isSendData = true;
        action = "vipBuy";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buycar_vip_layout);

        PointRecordManage.getInstance().addPoint(mySelf, Piont.VIPSettingView);

        // Registered here and unregistered in onDestroy; refresh is the subscriber method.
        EventBus.getDefault().register(this);

        mNoIntentFragment = new NoIntentFragment();
        mIntentFragment = new IntentFragment();

        mNoIntentFragment.setAnimationStyle(2);
        mIntentFragment.setAnimationStyle(2);

        // The extra defaults to true when it is absent, which gives the first title.
        boolean show_time_and_note = getIntent().getBooleanExtra("noshow_time_and_note", true);
        String title = show_time_and_note ? "选车快速通道" : "挑选目标车型";
        setTitle(title);
        initView();
    }

    @Override
    public void initTitleBar() {
        String from = getIntent().getStringExtra("from");
        String vip_port = getIntent().getStringExtra("vip_port");
        View backV = null;
        // icon_back is used when "from" is carlist or the vip_port extra equals "vip_port";
        // otherwise title_back is used.
        if ("carlist".equals(from) || "vip_port".equals(vip_port)) {
            backV = findViewById(R.id.icon_back);
        } else {
            backV = findViewById(R.id.title_back);
        }
        backV.setVisibility(View.VISIBLE);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Leaving by the back view records a "jump" entry with the current time before
                    // finishing.
                    StepMonitor.getInstance().addMonitor(new Monitor("jump", "vipBuy", System.currentTimeMillis(), 1.0F));
                    finish();
                }
            });
        }
    }


    private void initView() {
        kefuView = findViewById(R.id.right_layout);
        // The customer-service view is hidden but still given a listener; ACTION_CALL dials at
        // once and needs the CALL_PHONE permission.
        kefuView.setVisibility(View.GONE);
        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        vipBuyEntity = getIntent().getParcelableExtra("VipBuyEntity");
        // With no entity, or with type "specific", IntentFragment is shown, and "ambiguous" shows
        // NoIntentFragment; any other type leaves the container empty.
        if (vipBuyEntity == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mIntentFragment).commit();
        } else if ("ambiguous".equals(vipBuyEntity.getType())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mNoIntentFragment).commit();
        } else if ("specific".equals(vipBuyEntity.getType())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mIntentFragment).commit();
        }


    }

    /**
     * Wraps the given value as the "direction" argument for the fragment that is being swapped in.
     */
    private Bundle getBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("direction", type);
        return bundle;
    }


    public void goNoIntent() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The direction argument is set on the reused instance before it replaces the current
        // content.
        mNoIntentFragment.setArguments(getBundle(4));
        ft.replace(R.id.content, mNoIntentFragment).commit();
    }

    public void goIntent() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mIntentFragment.setArguments(getBundle(4));

        ft.replace(R.id.content, mIntentFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {
        // Any posted object whose toString equals "notification" matches; only the fragments that
        // are currently attached reload their banners.
        if ("notification".equals(o.toString())) {
            if (mNoIntentFragment.isAdded()) {
                mNoIntentFragment.initBanner();
            }

            if (mIntentFragment.isAdded()) {
                mIntentFragment.initBanner();
            }
        }
    }


}
