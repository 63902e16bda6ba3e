/*
 * Pages come from the guide_pages string array, and the pager adapter creates and removes one
 * centred TextView per page. The page listener shows the start button on the last page and hides
 * it on the others. Before any page change, the button's state comes from the layout. start()
 * records the guide as seen before routing onward. A login started from here comes back through
 * onActivityResult, which opens the main screen only on RESULT_OK.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.SharedPreferencesUtil;

/**
 * First-run guide shown by the splash until the "ishow" preference is true. The last page's
 * button sets it and goes on as the splash would: to login first when there is no stored token
 * or the login check failed, otherwise to the main screen.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to tell the login result apart.
     */
    private static final int LOGIN = 1099;

    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // The page count is the array length; an empty array gives a pager with no pages.
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        startButton = findViewById(R.id.guide_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(mySelf);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(18);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 最后一页才显示进入按钮
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with three pages the button is visible only at position 2. With a
                // single page no page change ever fires, so the button keeps its layout
                // visibility.
                startButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void start() {
        // Written before the branch, so the guide counts as seen even if the user then backs out
        // of login.
        SharedPreferencesUtil.put(this, "ishow", true);
        UserManager mUserManager = new UserManager(this);
        // Either an empty stored token or a checkLoginStatus of "failure" sends the user to login
        // first.
        if (TextUtils.isEmpty(mUserManager.LoadUserInfo().getToken()) || "failure".equals(GPJApplication.getInstance().checkLoginStatus)) {
            Intent it = new Intent(this, LoginActivity.class);
            it.putExtra("show_back", false);
            // The guide stays under the login screen so its result handler can go on. Any result
            // other than RESULT_OK leaves the guide open.
            startActivityForResult(it, LOGIN);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
