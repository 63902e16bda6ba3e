/*
 * Tabs and pager are kept in step both ways: checking a tab moves the pager, and a page change
 * checks the tab. Both fragments are the shared instances from getInstance(). The right text
 * forwards its clicks to the second fragment, which is also asked whether it is empty before the
 * text is shown. onPageSelected does not run for the first page at start, so the right text begins
 * with its layout visibility.
 */
package com.dalritor.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritor.R;

/**
 * 收藏：认证好车 (page 0, AuthentCollectFragment) 和二手车 (page 1, NoAuthentCollectFragment)。
 * The title bar's right text (编辑/取消) belongs to the second page and is only shown there.
 */
public class MyCollectActivity extends BaseActivity {

    private ViewPager mViewPager;
    private RadioGroup tabGroup;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isSendData and action are set before super.onCreate, so they are already in place while
        // the base onCreate runs.
        isSendData = true;
        action = "my_likeRecord";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setTitle("收藏");

        rightTextView = (TextView) findViewById(R.id.right_title);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always goes to the second page's fragment, whichever page is showing; the text
                // is only visible on that page.
                NoAuthentCollectFragment.getInstance().rightTextClick();
            }
        });

        tabGroup = (RadioGroup) findViewById(R.id.collect_tab);
        mViewPager = (ViewPager) findViewById(R.id.collect_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return AuthentCollectFragment.getInstance();
                }
                return NoAuthentCollectFragment.getInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than collect_authent selects page 1.
                mViewPager.setCurrentItem(checkedId == R.id.collect_authent ? 0 : 1);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tab listener then asks the pager for the page it is already on. check() with
                // the already-checked id does nothing.
                tabGroup.check(position == 0 ? R.id.collect_authent : R.id.collect_no_authent);
                // The text is hidden on page 0, and on page 1 when that list is empty. Passing ""
                // keeps the current label.
                setRightText(position == 1 && !NoAuthentCollectFragment.getInstance().isEmpty() ? View.VISIBLE : View.GONE, "");
            }
        });
    }

    /**
     * Index of the shown page: 0 for certified cars, 1 for used cars.
     */
    public int getCurrntPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * isVisible 为 View.VISIBLE/GONE，-1 表示不改变；text 为空时保留原来的文字
     */
    public void setRightText(int isVisible, String text) {
        if (isVisible != -1) {
            rightTextView.setVisibility(isVisible);
        }
        if (!TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
        }
    }
}
