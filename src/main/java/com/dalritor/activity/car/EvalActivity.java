/*
 * Shows the two evaluation-history lists in a two-page ViewPager, page 0 for selling and page 1
 * for buying. A row of radio tabs is kept in step with the pager in both directions. Before
 * super.onCreate it turns on the "enter" monitoring record under its action name.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * 评估历史：卖车估值 (EvalFragment type 0) 和买车估值 (type 1)
 */
public class EvalActivity extends BaseActivity {

    private ViewPager mViewPager;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields must be set before super.onCreate, because BaseActivity.onCreate reads them
        // when it writes the "enter" record.
        isSendData = true;
        action = "my_evalRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval);
        setTitle("评估历史");

        tabGroup = (RadioGroup) findViewById(R.id.eval_tab);
        mViewPager = (ViewPager) findViewById(R.id.eval_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new EvalFragment(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than eval_sell selects page 1.
                mViewPager.setCurrentItem(checkedId == R.id.eval_sell ? 0 : 1);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the tab fires the listener above, which asks for the page already
                // shown, so the two listeners settle after one round.
                tabGroup.check(position == 0 ? R.id.eval_sell : R.id.eval_buy);
            }
        });
    }
}
