/*
 * Hosts the user's sell-car records as two ViewPager pages, dealer records at index 0 and private
 * records at index 1, with a radio group kept in step with the pager. The current index is shared
 * by the radio listener, the page listener, setEditVis and the monitor logging, which uses it to
 * pick an action name. The adapter is attached only once the user is logged in, either at start or
 * after LoginActivity returns OK. The title's right-hand button opens edit mode on whichever
 * fragment is showing.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.sell.SellCarDelarsFragment;
import com.dalritor.activity.sell.SellCarPrivateFragment;
import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;

public class SellCarHistoryActivity extends BaseActivity {

	private TextView deleteTextView;

	private RadioButton mRadioButton, mRadioButton1;

	private RadioGroup mRadioGroup;

	private ViewPager mViewPager;

	private MyViewPageAdapter mMyViewPageAdapter;

	public LoadingDialog loadingDialog;

	/**
	 * LOGINING_FORSEECAR marks the login request; REQUEST_REFRESH reloads the private fragment
	 * when its result comes back OK.
	 */
	private static final int LOGINING_FORSEECAR = 4;
	private static final int REQUEST_REFRESH = 14;

	/**
	 * Launch tag from the "type" extra; it decides push-step recording and where back navigation
	 * goes.
	 */
	private String fromType = "";

	/**
	 * When true, the private page (index 1) is selected after the adapter is attached.
	 */
	private boolean isPrivate = false;

	private SellCarPrivateFragment mSellCarPrivateFragment;

	private SellCarDelarsFragment mSellCarDelarsFragment;

	/**
	 * Index of the page in focus; also used as the index into actions.
	 */
	private int current = 0;
	/**
	 * Monitor action names by page index: 0 for the dealer page, 1 for the private page.
	 */
	private String[] actions = new String[] { "my_sellRecord_plat",
			"my_sellRecord_personal" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_car_layout);
		isPrivate = getIntent().getBooleanExtra("private", false);
		deleteTextView = (TextView) findViewById(R.id.right);
		deleteTextView.setText("编辑");
		deleteTextView.setTextColor(0xff333333);
		deleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit is delegated to the fragment on the visible page, which receives the button
				// so it can change it.
				if (mViewPager.getCurrentItem() == 0) {
					mSellCarDelarsFragment.showEdit(deleteTextView);
				} else if (mViewPager.getCurrentItem() == 1) {
					mSellCarPrivateFragment.showEdit(deleteTextView);
				}
			}
		});
		// Both fragments are created once and the adapter hands out these same instances, so the
		// activity can call into them directly.
		mSellCarPrivateFragment = new SellCarPrivateFragment();
		mSellCarDelarsFragment = new SellCarDelarsFragment();
		setTitle("卖车记录");
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mRadioGroup = (RadioGroup) findViewById(R.id.title_tab);
		mRadioButton = (RadioButton) findViewById(R.id.radio_new);
		mRadioButton1 = (RadioButton) findViewById(R.id.radio_experts);
		mMyViewPageAdapter = new MyViewPageAdapter(getSupportFragmentManager());
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_new) {
					// Prevents a loop: onPageSelected checks a radio button, which fires this
					// listener again, but the pager is already on that page so nothing more
					// happens.
					if (mViewPager.getCurrentItem() != 0) {
						current = 0;
						mViewPager.setCurrentItem(0);
					}
				} else {
					if (mViewPager.getCurrentItem() != 1) {
						current = 1;
						mViewPager.setCurrentItem(1);
					}
				}
			}
		});
		loadingDialog = new LoadingDialog(this);

		fromType = getIntent().getStringExtra("type");
		String source = getIntent().getStringExtra("source");
		String job_id = getIntent().getStringExtra("job_id");
		// Records a push-notification step only for the two push launch tags.
		if ("sellcarhistorydetail".equals(fromType)
				|| "personalSellRecords".equals(fromType)) {
			StepRecord.recordStep(this, "pushnotification", "{type:" + from
					+ ",typevalue:,source:" + source + ",job_id:" + job_id
					+ "}");
		}
		getDataFromNet();

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// current is updated before logging and before setEditVis, since setEditVis
				// ignores calls for any other page.
				current = position;
				StepMonitor.getInstance().addMonitor(
						new Monitor("enter", actions[current], System
								.currentTimeMillis(), 1.0F));
				if (position == 0) {
					mRadioButton.setChecked(true);
					// Leaving a page cancels edit mode on the other fragment; the edit button then
					// shows only if the new page has records.
					mSellCarPrivateFragment.cancle(deleteTextView);
					if (mSellCarDelarsFragment.mAssessHistories.size() > 0) {
						setEditVis(true, 0);
					} else {
						setEditVis(false, 0);
					}
				} else {
					mRadioButton1.setChecked(true);
					mSellCarDelarsFragment.cancle(deleteTextView);
					if (mSellCarPrivateFragment.mSellPrivateBeans.size() > 0) {
						setEditVis(true, 1);
					} else {
						setEditVis(false, 1);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Fragments may call this for either page; the change applies only when current matches the
	 * given page, so a hidden page cannot toggle the button.
	 */
	public void setEditVis(boolean isVis, int current) {
		if (this.current == current) {
			if (isVis) {
				deleteTextView.setVisibility(View.VISIBLE);
			} else {
				deleteTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs an enter event for the page in focus each time the activity resumes.
		StepMonitor.getInstance().addMonitor(
				new Monitor("enter", actions[current], System
						.currentTimeMillis(), 1.0F));
	}

	// 如果为登陆状态，直接设置mViewPager,如果不是则跳到登陆
	private void getDataFromNet() {
		if (GPJApplication.getInstance().isLogin()) {
			// Setting the adapter starts on page 0; checking the private radio button then moves
			// the pager to page 1 through the radio listener.
			mViewPager.setAdapter(mMyViewPageAdapter);
			if (isPrivate) {
				mRadioButton1.setChecked(true);
				current = 1;
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGINING_FORSEECAR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGINING_FORSEECAR:
				// Same setup as getDataFromNet, run once login succeeds.
				mViewPager.setAdapter(mMyViewPageAdapter);
				if (isPrivate) {
					mRadioButton1.setChecked(true);
					current = 1;
				}
				break;
			case REQUEST_REFRESH:
				// The private fragment reloads its list when the screen it started returns OK.
				mSellCarPrivateFragment.refreshData();
				break;
			}
		} else {
			// Only a cancelled login sends the user to MainActivity; a cancelled refresh is
			// ignored.
			if (requestCode == LOGINING_FORSEECAR) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private class MyViewPageAdapter extends FragmentPagerAdapter {

		public MyViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 returns the private fragment; getCount keeps positions to
			// 0 and 1.
			return position == 0 ? mSellCarDelarsFragment
					: mSellCarPrivateFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onBackPressed() {
		// For these launch tags, back opens MainActivity and finishes instead of popping the
		// stack.
		if ("sellcarhistory".equals(fromType)
				|| "personalSellRecords".equals(fromType)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void initTitleBar() {
		// Title back routes through onBackPressed so the same redirection applies.
		View backV = findViewById(R.id.title_back);
		if (backV != null) {
			backV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}

}
