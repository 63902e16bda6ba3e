/*
 * Hosts one ranking fragment under a fixed title, with a back button that finishes the activity.
 * The "type" extra from the launching intent is passed on unchanged as the fragment's "type"
 * argument.
 */
package com.dalritor.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.NewRankFragment;

public class RankActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("榜单");
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String type = getIntent().getStringExtra("type");
        // The title and back button above are still set up on a restore. Only creating the
        // fragment is skipped, because the fragment manager brings back the one added earlier.
        if (savedInstanceState != null) {
            return;
        }
        //定义FragmentManager 对象管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        //定义一个FragmentTransaction事务
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        NewRankFragment rankFragment = new NewRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        rankFragment.setArguments(bundle);
        // The fragment is added only on a fresh onCreate; a restored activity keeps its fragment.
        transaction.add(R.id.content, rankFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved. In
        // that case, though, this add can be lost on a later restore.
        transaction.commitAllowingStateLoss();
    }
}
