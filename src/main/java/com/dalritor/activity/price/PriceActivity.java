/*
 * Hosts the valuation screen. The launching intent supplies the car's brand, model, trim, year,
 * month, mileage, logo, an intent tag and a JSON payload, which are copied into a new
 * PriceKbbFragment placed in the kbb_fragment container. The action bar offers back and share.
 * Sharing reads the report URL and the displayed price from that fragment, so it depends on the
 * fragment created in onCreate. Back navigation returns RESULT_OK, and analytics session timing is
 * tied to onResume and onPause.
 */
package com.dalritor.activity.price;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.MenuFragment;
import com.dalritor.data.CategoryData;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.umSNS;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * PriceActivity Share the report
 * 
 */

public class PriceActivity extends SherlockFragmentActivity implements
		PriceReportFragment.OnFragmentInteractionListener,
		PriceKbbFragment.OnFragmentInteractionListener, MenuFragment.OnMenuCheckedListener {
	private static final int KBB_FRAGMENT = 2001;
	private static final int REPORT_FRAGMENT = 2002;
	/**
	 * Because this is final and set to KBB_FRAGMENT, the fragment branch in onCreate always runs.
	 */
	private final int mCurrentFragment = KBB_FRAGMENT;

	private Button mBtnCity;
	private ImageView mBackImg;
	private PriceKbbFragment mPriceKbbFragment;

	private CityData mCityData;
	private CategoryData mCategoryDate;
	private JSONObject mJsonObject;

	private String mBrandSlug;
	private String mBrandName;
	private String mModelSlug;
	private String mModelName;
	private String mModelDetailSlug;
	private String mModelDetailName;
	private String mModelYear;
	private String mModelMonth;
	private String mModelMile;
	private String mModelThumbnail;
	/**
	 * Raw string from the extra "intent", passed to the fragment unchanged.
	 */
	private String mIntent;

	private FragmentTransaction mFragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_report);
		// get action bar
		ActionBar actionBar = getSherlock().getActionBar();
		// set action bar
		actionBar.setTitle("估值");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.fanhui);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FF00A1E9")));

		// get basic data
		Bundle bundle = getIntent().getExtras();
		// Without extras every car field stays null, and the fragment receives those nulls.
		if (bundle != null) {
			mBrandSlug = bundle.getString("brandSlug");
			mBrandName = bundle.getString("brandName");
			mModelSlug = bundle.getString("modelSlug");
			mModelName = bundle.getString("modelName");
			mModelThumbnail = bundle.getString("modelThumbnail");
			mModelDetailName = bundle.getString("modelDetailName");
			mModelDetailSlug = bundle.getString("modelDetailSlug");
			mModelYear = bundle.getString("year");
			mModelMonth = bundle.getString("month");
			mModelMile = bundle.getString("mile");
			mIntent = bundle.getString("intent");
			// "logo_img" is read after "modelThumbnail", so mModelThumbnail ends up holding the
			// logo_img extra, or null when that extra is absent, whatever modelThumbnail held.
			mModelThumbnail = bundle.getString("logo_img");
			try {
				mJsonObject = new JSONObject(bundle.getString("jsonData"));
			} catch (JSONException e) {
				// A JSON parse failure is only logged, which leaves mJsonObject null for the
				// fragment.
				e.printStackTrace();
			}
		}
		mCityData = ((GPJApplication) getApplication()).getCityData();

		if (mCurrentFragment == KBB_FRAGMENT) {
			mPriceKbbFragment = new PriceKbbFragment();
			// The fragment reads these public fields directly. They are all set before the
			// transaction is committed, so they are in place when the fragment's lifecycle begins.
			mPriceKbbFragment.mBrandSlug = mBrandSlug;
			mPriceKbbFragment.mBrandName = mBrandName;
			mPriceKbbFragment.mModelSlug = mModelSlug;
			mPriceKbbFragment.mModelName = mModelName;
			mPriceKbbFragment.mModelDetailSlug = mModelDetailSlug;
			mPriceKbbFragment.mModelDetailName = mModelDetailName;
			mPriceKbbFragment.mModelYear = mModelYear;
			mPriceKbbFragment.mModelMonth = mModelMonth;
			mPriceKbbFragment.mModelMile = mModelMile;
			mPriceKbbFragment.mModelThumbnail = mModelThumbnail;
			mPriceKbbFragment.mIntent = mIntent;
			mPriceKbbFragment.mModelThumbnail = mModelThumbnail;
			mPriceKbbFragment.mJsonObject = mJsonObject;

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.kbb_fragment, mPriceKbbFragment);
			// commit only schedules the add, so the fragment is attached after onCreate returns
			// rather than immediately.
			transaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		// The result intent carries RESULT_OK back to whichever activity started this one for a
		// result.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu appear. Its items are inflated in onPrepareOptionsMenu
		// instead.
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// back
		case android.R.id.home:
			// The home icon reuses the back handling, so it also sets RESULT_OK.
			this.onBackPressed();
			break;
		// share the valuation report
		case R.id.action_share:

			umSNS sns = new umSNS(this);
			// The report URL and price are read from the fragment at the moment of the tap, so
			// they reflect whatever it holds then.
			String url = mPriceKbbFragment.eval_report_url;
			// For example, year "2012" and model "X" produce the title "2012年上牌 X 估值报告".
			String title = mModelYear + "年上牌 " + mModelName + " 估值报告";
			String content = "#公平价估值#我在@公平价 上估值了" + mModelYear + "年上牌的 "
					+ mModelName + mModelDetailName + " 。估值价格："
					+ mPriceKbbFragment.showPrice + "元。查看详情估值报告，请猛戳这里："
					+ url + " 公平价估值为您提供最透明的二手车价格信息！";

			// The image URL is a fixed host prefix, followed by the path stored in application
			// meta-data under "brand_model_logo_img", followed by mModelThumbnail.
			UMImage image = new UMImage(this,
					"http://images.example"
							+ GPJApplication.getInstance().getApiUrlFromMeta(
									"brand_model_logo_img") + mModelThumbnail);

			sns.setShareTitle(title);
			sns.setShareContent(content);
			sns.setTargetUrl(url);
			sns.setShareImage(image);

			// Both callbacks only show a short toast; the error code is not displayed.
			sns.openShare(new umSNS.OnShareResponse() {

				@Override
				public void onShareError(int errorCode) {
					Toast.makeText(PriceActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onShareSuccess() {
					Toast.makeText(PriceActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				}
			});

			break;

		}
		// Returning true for every item, including unhandled ones, marks each selection as
		// consumed.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling the analytics agent here and in onPause lets it time how long this screen stays
		// in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs each time the menu is shown, so the menu is cleared first to keep the share
		// item from being added again on every call.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.share, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onMenuChecked(int id) {
	}

}
