/*
 * Hosts two tab pages, for find-car and price-reminder pushes, in a ViewPager with a
 * SmartTabLayout, and builds them only for a logged-in user. onCreate calls getDataFromNet, which
 * either builds the pages at once or starts LoginActivity for a result. onActivityResult builds
 * the pages after a successful login, or otherwise goes to MainActivity. currentItem is updated on
 * each page change and picks the action string logged to StepMonitor, both on resume and on each
 * page switch. When the page was opened with type "messagecenter", back leads to MainActivity
 * instead of the previous screen.
 */
package com.dalritor.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.StepMonitor;
import com.handmark.pulltorefresh.library.smarttablayout.SmartTabLayout;

public class MessageCenterActivity extends BaseActivity {

    /**
     * Request code that pairs the LoginActivity launch in getDataFromNet with its result in
     * onActivityResult.
     */
    private static final int LOGINING_FORSEECAR = 4;
    private RemindPirceMsgFragment mRemindPirceFragment;
    private FindCarMsgFragment mFindCarFragment;
    private String fromType;

    @Override
    public void onResume() {
        super.onResume();
        // currentItem is still 0 until a page is selected, so the first resume logs the find-car
        // action.
        StepMonitor.getInstance().addMonitor(
                new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0f));
    }

    /**
     * Returns the two fragment instances made in initView by position; the page count follows
     * titles, so titles and getItem must stay in step.
     */
    private class DetailPager extends FragmentPagerAdapter {

        public DetailPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return mFindCarFragment;
            } else if (position == 1) {
                return mRemindPirceFragment;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * titles and actions are parallel arrays indexed by page position, e.g. position 1 gives the
     * tab "调价提醒" and the action "my_pushRecordPriceRemind".
     */
    private String[] titles = {"帮我找车", "调价提醒"};
    private String[] actions = {"my_pushRecordHelpFindCar", "my_pushRecordPriceRemind"};
    private int currentItem = 0;
    private SmartTabLayout mSmartTabLayout;
    public ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        action = "my_chatNotification";
        setTitle("消息中心");
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.tableLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        fromType = getIntent().getStringExtra("type");

        getDataFromNet();
    }


    @Override
    public void onBackPressed() {
        // The "messagecenter" type makes back open MainActivity and close this page instead of
        // returning to the previous screen.
        if ("messagecenter".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title bar's back view is routed through onBackPressed, so it follows the same
     * "messagecenter" rule as the system back key.
     */
    @Override
    public void initTitleBar() {

        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGINING_FORSEECAR:
                    initView();
                    break;

            }
        } else {
            // Any result other than RESULT_OK for the login request, e.g. the user leaving login,
            // opens MainActivity and closes this page.
            switch (requestCode) {
                case LOGINING_FORSEECAR:
                    Intent intent = new Intent(MessageCenterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }

        }
    }

    private void getDataFromNet() {
        if (GPJApplication.getInstance().isLogin()) {
            initView();
        } else {
            Intent intent = new Intent(MessageCenterActivity.this, LoginActivity.class);
            startActivityForResult(intent, LOGINING_FORSEECAR);
        }
    }

    /**
     * Builds new fragments and a new adapter on each call, and the page listener records the
     * selected index before logging its action.
     */
    private void initView() {
        mRemindPirceFragment = new RemindPirceMsgFragment();
        mFindCarFragment = new FindCarMsgFragment();

        mViewPager.setAdapter(new DetailPager(getSupportFragmentManager()));
        mSmartTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                StepMonitor.getInstance().addMonitor(
                        new Monitor("enter", actions[currentItem], System.currentTimeMillis(), 1.0f));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
