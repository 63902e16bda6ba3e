/*
 * Shows the "More" screen with the app version and handles taps on two rows. Clicks are dispatched
 * in onClick by comparing the tapped view with the stored row references. The version row starts a
 * manual Umeng update check whose result arrives in a listener. The rating row opens the app's
 * market listing and, only if that works, writes new UseCount values and records a step.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.bean.UseCount;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.StepRecord;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mVersionLayout;
    private TextView version_txt;
    private RelativeLayout score_layoutV;
    private RelativeLayout ip_layoutV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        setTitle("更多");
        mVersionLayout = (RelativeLayout) findViewById(R.id.version_layout);
        score_layoutV=(RelativeLayout)findViewById(R.id.score_layout);
        mVersionLayout.setOnClickListener(this);
        score_layoutV.setOnClickListener(this);
        version_txt=(TextView)findViewById(R.id.version_txt);
        // The stored version is shown with a "V" prefix, so a version of 2.1 displays as V2.1.
        version_txt.setText("V"+GPJApplication.getInstance().version);
        ip_layoutV=(RelativeLayout)findViewById(R.id.idconfig);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference rather than by id. The two checks are independent ifs,
        // but a single view can match only one of them.
        if (v == mVersionLayout) {
            StepRecord.recordStep(this,"Cd1_version","");
            // The application's channel value is used as the Umeng slot id for this check.
            String slotId = GPJApplication.getInstance().channel;
            // 设置默认更新模式， Dialog 交互样
            UmengUpdateAgent.setDefault();
            // 渠道号标识
            UmengUpdateAgent.setSlotId(slotId);
            // ！非自动更新，这里需要调用更新的方法
            UmengUpdateAgent.setUpdateAutoPopup(false);
            // The listener is registered before update() is called so the result reaches it.
            // Because auto popup is off, the update dialog appears only from the has-update
            // branch. Any status other than 0 or 1 produces no feedback.
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus,
                                             UpdateResponse updateInfo) {

                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);
                            break;
                        case 1: // has no update
                            Toast.makeText(MoreActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            // 不限于wifi环境下更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(MoreActivity.this);
        }
        if(v==score_layoutV){
            // If no installed app handles the market URI, startActivity throws. The catch then
            // shows the "no app market installed" toast, and the counter reset and step record
            // that follow are skipped.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dalritor"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                UseCount count=new UseCount(this);
                // All three counters are set to -1 and written back through save, but only after
                // the market screen has started.
                count.setAppStartCount(-1);
                count.setAssessmentCount(-1);
                count.setAssessmentCountTwo(-1);
                count.save(count);
                StepRecord.recordStep(this,"Cd1_love","");
            } catch (Exception e) {
                Toast.makeText(this, "尚未安装应用市场", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
