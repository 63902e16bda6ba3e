/*
 * Builds a form in which the user describes the car they want (brands and models, a target price,
 * city, purchase time, color, age, mileage, phone and notes) and then submits it. onCreateView
 * inflates the layout, and initView wires the widgets and seeds state from the launching Intent.
 * Each selection updates one of four value strings or the slider price, and setSureButton then
 * re-checks whether the submit button may be enabled. Brand picks arrive through onActivityResult,
 * and getModelDetail fetches a model's top price to rescale the slider. On submit, onClick packs
 * the form into a VipBuycarBean and, depending on the "noshow_time_and_note" extra and VIP status,
 * posts it to the server, opens another screen or publishes it on EventBus.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalritor.R;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.adapter.car.CarlistSelectFilterAdapter;
import com.dalritor.bean.AppData;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SelectBean;
import com.dalritor.bean.VIPEb;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.bean.car.BrandBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.MaterialOneSlider;
import com.dalritor.view.RLScrollView;
import com.dalritor.widget.AddBrandView;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.dalritor.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的意向车型
 */
public class IntentFragment extends AnimationFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Request code checked in onActivityResult for a returned brand/model pick; the fragment
	 * passes itself to AddBrandView through setIntentFragment.
	 */
	private static final int REQUEST_BRAND = 0x1010;

	/**
	 * Request code used when onClick opens CityActivity; the chosen city returns as the "city"
	 * extra.
	 */
	private static final int REQUEST_CITY = 0x1011;


	/**
	 * Root view inflated in onCreateView; every findViewById call in this class goes through it.
	 */
	private View view;
	/**
	 * Phone input shown only when nobody is logged in; its TextWatcher keeps isPhoneNumRight
	 * current.
	 */
	private AppCompatEditText mAppCompatEditText;
	// 选择品牌
	private AddBrandView mAddBrandView;
	/**
	 * Shows the current city; clicking it opens CityActivity, and the result overwrites both this
	 * text and the city field.
	 */
	private TextView cityTextView;

	// 时间 选择
	private GridView timeGridView;

	// 颜色
	private GridView colorGridView;

	// 车龄
	private GridView ageGridView;

	// 里程
	private GridView mileGridView;

	// 提交按钮
	private Button sure_button;
	/**
	 * One adapter per grid; each receives its SelectBean list through setData whenever a selection
	 * changes.
	 */
	private CarlistSelectFilterAdapter adapter_time;
	private CarlistSelectFilterAdapter adapter_color;
	private CarlistSelectFilterAdapter adapter_age;
	private CarlistSelectFilterAdapter adapter_mile;

	/**
	 * Parallel arrays: show_time[i] is the label on the grid and need_time[i] is the value stored
	 * in str_time and sent as expect_period.
	 */
	private String[] show_time = {"1~2周内", "1个月内", "2个月内", "半年内", "先看看"};
	private String[] need_time = {"one_or_two_weeks", "one_month", "two_months", "six_months", "not_set"};
	private List<SelectBean> list_time;

	/**
	 * The last color entry maps to an empty value, so choosing "any color" leaves str_color empty.
	 */
	private String[] show_color = {"黑", "白", "灰", "红", "银", "蓝", "金", "棕", "颜色不限"};
	private String[] need_color = {"黑", "白", "灰", "红", "银", "蓝", "金", "棕", ""};
	private List<SelectBean> list_color;

	/**
	 * The last age value is the literal no-limit label itself; getData turns it into an empty
	 * age_h parameter before sending.
	 */
	private String[] show_age = {"1年内", "2年内", "3年内", "4年内", "5年内", "车龄不限"};
	private String[] need_age = {"1", "2", "3", "4", "5", "车龄不限"};
	private List<SelectBean> list_age;

	/**
	 * Mileage values are "low-high" ranges in units of ten thousand km; "10-" has no upper bound,
	 * and getData splits it into mile_l "10" and an empty mile_h.
	 */
	private String[] show_mile = {"1-5万km", "5-10万km", "10万km以上"};
	private String[] need_mile = {"1-5", "5-10", "10-"};
	private List<SelectBean> list_mile;

	/**
	 * Selected values for each grid: time, age and mileage hold at most one value, while color
	 * holds a comma-joined list; an empty string means nothing is selected.
	 */
	private String str_time = "";
	private String str_color = "";
	private String str_age = "";
	private String str_mile = "";


	// 滚动 条apdter
	private LooperAdapter mLooperAdapter;

	/**
	 * Form data built fresh on every submit click in onClick.
	 */
	private VipBuycarBean mVipBuycarBean;

	/**
	 * Host activity, cast in onCreateView; hosting this fragment in any other activity makes the
	 * cast throw ClassCastException.
	 */
	public BuyCarVipActivity mBuyCarVipActivity;
	// 获取车型最大价格
	private NetDataJson mNetDataJson;


	// 滚动条
	private RollPagerView mRollPagerView;

	private LinearLayout rollLinearLayout;
	UserManager mUserManager;

	/**
	 * Registers with EventBus before anything else so onEventMainThread can receive VIPEb events;
	 * onDestroy unregisters it.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		action = "vipBuy";
		isScrollPage = true;
		view = inflater.inflate(R.layout.intent_layout, container, false);

		// Must be assigned before initView and initBanner, which both use the host activity for
		// adapters, preferences and Glide.
		mBuyCarVipActivity = (BuyCarVipActivity) getActivity();

		initView();
		initBanner();
		return view;
	}

	/**
	 * Shows a rotating banner from the app-wide banner data when its status is "success" and the
	 * vipbuy list is non-empty; otherwise the static vip_zu view stays as it is.
	 */
	public void initBanner() {
		BannerBean bannerBean = GPJApplication.getInstance().mBannerBean;
		if (bannerBean != null && "success".equals(bannerBean.getStatus())) {

			List<BannerBean.DataEntity.EvalEntity> dataEntities = bannerBean.getData().getVipbuy();
			if (dataEntities != null && dataEntities.size() > 0) {
				// Only the first banner image is loaded, and only to learn its aspect ratio; the
				// pager is added to the layout once that image arrives.
				Glide.with(mBuyCarVipActivity).load(dataEntities.get(0).getImg()).into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int width = dm.widthPixels;

						int w = dm.widthPixels;
						// Scales the banner height to the screen width while keeping the image
						// ratio; e.g. a 750x300 image on a 1080-px-wide screen gives h =
						// 300*1080/750 = 432.
						int h = resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
						rollLinearLayout.addView(mRollPagerView, lp);
					}
				});
				// Hides the static block and shows the pager right away, although the pager is
				// only attached to rollLinearLayout when the image finishes loading.
				view.findViewById(R.id.vip_zu).setVisibility(View.GONE);
				mRollPagerView.setVisibility(View.VISIBLE);
				mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, getActivity(), getFragmentManager(), false);
				mRollPagerView.setAdapter(mLooperAdapter);

			}
		}
	}

	/**
	 * Selected price in slider units; setLoanInfo multiplies it by 10000, and submitting sends it
	 * unchanged. Zero or less keeps the submit button disabled.
	 */
	private int price;
	private String city;
	TextView loan_desT;
	public MaterialOneSlider mMaterialOneSlider;
	private RLScrollView mScrollView;
	private View otherMain;

	/**
	 * Wires every widget and seeds state. Order matters: initData may set str_mile before
	 * initGridView pre-checks the grids from the str_ fields, and mUserManager must be loaded
	 * before setSureButton reads it.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		loan_desT = (TextView) view.findViewById(R.id.loan_des);
		fenqi_checkC = (CheckBox) view.findViewById(R.id.fenqi_check);
		// A true extra (the default when it is absent) is the full mode, showing the time grid and
		// buy layout and allowing several brands. False hides them, limits brands to one and makes
		// submit publish the bean on EventBus.
		show_time_and_note = getActivity().getIntent().getBooleanExtra("noshow_time_and_note", true);
		view.findViewById(R.id.time_layout).setVisibility(show_time_and_note ? View.VISIBLE : View.GONE);

		loginLinearLayout = view.findViewById(R.id.loginlayout);

		mAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.phone);
		if (GPJApplication.getInstance().isLogin()) {
			loginLinearLayout.setVisibility(View.GONE);
		} else {

			// When not logged in, a phone number saved by an earlier submit is restored and
			// counted as valid without re-checking it.
			String spstr = (String) SharedPreferencesUtil.get(mBuyCarVipActivity, "vip_phone", "");
			if (!TextUtils.isEmpty(spstr)) {
				isPhoneNumRight = true;
				mAppCompatEditText.setText(spstr);
			}
		}


		edit_other = (EditText) view.findViewById(R.id.edit_other);
		// 提交按钮
		sure_button = (Button) view.findViewById(R.id.sure_button);
		rollLinearLayout = (LinearLayout) view.findViewById(R.id.rollmain);
		// The banner pager is built in code and stays hidden and detached until initBanner finds
		// banner data.
		mRollPagerView = new RollPagerView(getActivity());
		mRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
		mRollPagerView.setPlayDelay(3000);
		mRollPagerView.setVisibility(View.GONE);

		mScrollView = (RLScrollView) view.findViewById(R.id.scrollview);
		otherMain = view.findViewById(R.id.other_main);
		// 选择品牌
		mAddBrandView = (AddBrandView) view.findViewById(R.id.add_brand);
		if (!show_time_and_note) {
			mAddBrandView.setMaxCount(1);
		}
		mAddBrandView.setIntentFragment(this);
		sure_button.setOnClickListener(this);
		cityTextView = (TextView) view.findViewById(R.id.city);

		// The city defaults to the main screen's current city; getData falls back to that value
		// again if the city is empty at submit time.
		city = MainActivity.main.currentCity;
		cityTextView.setText(MainActivity.main.currentCity);

		// 选择价格
		mMaterialOneSlider = (MaterialOneSlider) view.findViewById(R.id.slider);

		mMaterialOneSlider.setOnClickListener(this);
		mMaterialOneSlider.setRangeSliderListener(new MaterialOneSlider.RangeOneListener() {

			@Override
			public void onMinChanged(int newValue) {
				// Stores the slider value, updates the loan text and re-checks the submit button,
				// since a price of zero blocks submission.
				price = newValue;

				setLoanInfo(price * 10000);
				setSureButton();
			}

			@Override
			public void onMaxChanged(int newValue) {
			}


		});
		// Clears the slider's isMakeSure flag half a second after setup; onDestroy removes this
		// runnable if the fragment goes away first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMaterialOneSlider.isMakeSure = false;
			}
		}, 500);
		cityTextView.setOnClickListener(this);

		// 时间 选择
		timeGridView = (GridView) view.findViewById(R.id.time);
		adapter_time = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
		timeGridView.setOnItemClickListener(this);
		timeGridView.setAdapter(adapter_time);


		// 颜色
		colorGridView = (GridView) view.findViewById(R.id.color);
		adapter_color = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
		colorGridView.setOnItemClickListener(this);
		colorGridView.setAdapter(adapter_color);


		// 车龄
		ageGridView = (GridView) view.findViewById(R.id.age);
		adapter_age = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
		ageGridView.setOnItemClickListener(this);
		ageGridView.setAdapter(adapter_age);


		// 里程
		mileGridView = (GridView) view.findViewById(R.id.mile);
		adapter_mile = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
		mileGridView.setOnItemClickListener(this);
		mileGridView.setAdapter(adapter_mile);

		mAppCompatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the same phone rule as onClick: not empty, at least 11 characters and
				// starting with "1". Every branch re-runs setSureButton.
				String phone = mAppCompatEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					isPhoneNumRight = false;
					setSureButton();
				} else if (phone.length() >= 11 && phone.startsWith("1")) {
					isPhoneNumRight = true;
					setSureButton();
				} else {
					isPhoneNumRight = false;
					setSureButton();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Intent it = getActivity().getIntent();

		// A "price" extra means the screen was opened for a specific model, so initData pre-fills
		// that brand, model and mileage.
		if (!TextUtils.isEmpty(it.getStringExtra("price"))) {
			initData(it);
		}

		// Loads the saved price after initData, so an existing vipBuyEntity price replaces the
		// field before the grids are built.
		getSaveData();
		initGridView();
		mUserManager = new UserManager(getActivity());
		mUserManager = mUserManager.LoadUserInfo();
		if (!show_time_and_note) {
			view.findViewById(R.id.buy_layout).setVisibility(View.GONE);
		} else {
			// In full mode the VIP purchase block appears only for users who are not VIP.
			view.findViewById(R.id.buy_layout).setVisibility(mUserManager.is_vip() ? View.GONE : View.VISIBLE);
		}
		view.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to payment; others log in first, and
				// onActivityResult with LOGIN then decides whether payment is still needed.
				if (GPJApplication.getInstance().isLogin()) {
					Intent it = new Intent(getActivity(), WXPayEntryActivity.class);
					it.putExtra("action_type", "vip_buy");
					startActivity(it);
				} else {
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(it, LOGIN);
				}
				StepMonitor.getInstance().addMonitor(new Monitor("click", "vipBuy_vipPay", System.currentTimeMillis(), 1));
			}
		});
		TextView priceT = (TextView) view.findViewById(R.id.vip_price);
		TextView vip_desT = (TextView) view.findViewById(R.id.vip_des);
		TextView vip_oldpriceT = (TextView) view.findViewById(R.id.vip_oldprice);
		vip_oldpriceT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		AppData data = GPJApplication.getInstance().mAppData;
		if (data != null) {
			// The charge price is divided by 100 and truncated for display; e.g. 1990 shows as
			// ¥19.
			int price = (int) (data.getData().getVip_charge_price().getValue() / 100f);
			priceT.setText("¥" + price);
			vip_desT.setText("排除事故车、泡水车、火烧车(已有" + data.getData().getVip_buy_count().getValue() + "人选择)");
		}
	}

	/**
	 * Pre-fills the form from the launching Intent. The mileage extra must parse as a double or
	 * parseDouble throws; the model price is then fetched with needSelect true so the slider also
	 * jumps to the Intent's price.
	 */
	private void initData(Intent it) {
		final String brandSlug = it.getStringExtra("brandSlug");
		final String brandName = it.getStringExtra("brandName");
		final String modelSlug = it.getStringExtra("modelSlug");
		final String modelName = it.getStringExtra("modelName");
		String mile = it.getStringExtra("mile");
		initMile(Double.parseDouble(mile));
		BrandBean brandBean = new BrandBean();
		brandBean.brand_slug = brandSlug;
		brandBean.brand = brandName;
		brandBean.model_slug = modelSlug;
		brandBean.model = modelName;
		getModelDetail(brandBean, true);
	}

	/**
	 * Buckets a mileage in ten thousand km into a need_mile value: 5.0 or less gives "1-5", above
	 * 10.0 gives "10-", and e.g. 7.5 or exactly 10.0 gives "5-10".
	 */
	private void initMile(double mile) {
		if (mile <= 5.0) {
			str_mile = "1-5";
		} else if (mile > 10.0) {
			str_mile = "10-";
		} else {
			str_mile = "5-10";
		}
	}


	CheckBox fenqi_checkC;
	boolean show_time_and_note;
	final int LOGIN = 1001;
	private View loginLinearLayout;
	/**
	 * Shows a 30% down-payment, 36-month loan estimate for a price in yuan, or hides the text when
	 * the price is 0.
	 */
	private void setLoanInfo(int price) {
		if (price != 0) {
			loan_desT.setVisibility(View.VISIBLE);
			BigDecimal p1 = new BigDecimal(Double.toString(price));
			BigDecimal p2 = new BigDecimal(Double.toString(0.3));
			BigDecimal p3 = new BigDecimal(Double.toString(0.0055));
			BigDecimal p4 = new BigDecimal(Double.toString(0.7));
			// The down payment is shown in units of ten thousand with one decimal place; e.g.
			// price 100000 gives 30000 / 10000 = 3.0.
			double first_pay = new BigDecimal(p1.multiply(p2).floatValue() / 10000f)
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			double loan_price = p1.multiply(p4).doubleValue();
			BigDecimal p5 = new BigDecimal(Double.toString(loan_price));
			// The monthly payment is the principal over 36 plus 0.55% of the principal; e.g.
			// principal 70000 gives 1944.4444 + 385 = 2329.4444, which is rounded to 2329.4 and
			// then to 2329.
			int month_pay = new BigDecimal(p5.divide(new BigDecimal(Double.toString(36)), 4,
					BigDecimal.ROUND_HALF_UP).doubleValue() + p5.multiply(p3).doubleValue())
					.setScale(1, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			loan_desT.setText("(首付" + first_pay + "万  36期  月供" + month_pay + "元)");
		} else {
			loan_desT.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the price from the host activity's vipBuyEntity when one exists; its price string
	 * must parse as an int.
	 */
	private void getSaveData() {

		if (mBuyCarVipActivity.vipBuyEntity != null) {
			price = Integer.parseInt(mBuyCarVipActivity.vipBuyEntity.getPrice());
		}

	}

	/**
	 * Rebuilds all four SelectBean lists from the show_/need_ arrays, checking each entry whose
	 * need value appears in the matching comma-split str_ field. For example, str_mile "5-10"
	 * checks only the second mileage entry.
	 */
	private void initGridView() {
		// Shared by all four sections, but each section reads it only when its own list is
		// non-null, and in that case it was just reassigned.
		int size = 0;
		List<String> times = null;
		if (!TextUtils.isEmpty(str_time)) {
			times = Arrays.asList(str_time.split(","));
			size = times.size();
		}
		list_time = new ArrayList<SelectBean>();
		for (int i = 0; i < show_time.length; i++) {
			SelectBean bean = new SelectBean(show_time[i], need_time[i], false);
			if (null != times && !times.isEmpty()) {
				for (int j = 0; j < size; j++) {
					if (need_time[i].equals(times.get(j))) {
						bean.setCheack(true);
					}
				}
			}
			list_time.add(bean);
		}

		List<String> colors = null;
		if (!TextUtils.isEmpty(str_color)) {
			colors = Arrays.asList(str_color.split(","));
			size = colors.size();
		}
		list_color = new ArrayList<SelectBean>();
		for (int i = 0; i < show_color.length; i++) {
			SelectBean bean = new SelectBean(show_color[i], need_color[i], false);
			if (null != colors && !colors.isEmpty()) {
				for (int j = 0; j < size; j++) {
					if (need_color[i].equals(colors.get(j))) {
						bean.setCheack(true);
					}
				}
			}
			list_color.add(bean);
		}

		List<String> ages = null;
		if (!TextUtils.isEmpty(str_age)) {
			ages = Arrays.asList(str_age.split(","));
			size = ages.size();
		}
		list_age = new ArrayList<SelectBean>();
		for (int i = 0; i < show_age.length; i++) {
			SelectBean bean = new SelectBean(show_age[i], need_age[i], false);
			if (null != ages && !ages.isEmpty()) {
				for (int j = 0; j < size; j++) {
					if (need_age[i].equals(ages.get(j))) {
						bean.setCheack(true);
					}
				}
			}
			list_age.add(bean);
		}

		List<String> miles = null;
		if (!TextUtils.isEmpty(str_mile)) {
			miles = Arrays.asList(str_mile.split(","));
			size = miles.size();
		}
		list_mile = new ArrayList<SelectBean>();
		for (int i = 0; i < show_mile.length; i++) {
			SelectBean bean = new SelectBean(show_mile[i], need_mile[i], false);
			if (null != miles && !miles.isEmpty()) {
				for (int j = 0; j < size; j++) {
					if (need_mile[i].equals(miles.get(j))) {
						bean.setCheack(true);
					}
				}
			}
			list_mile.add(bean);
		}
		adapter_time.setData(list_time);
		adapter_color.setData(list_color);
		adapter_age.setData(list_age);
		adapter_mile.setData(list_mile);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, so the form stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_BRAND) {
				Bundle bundle = data.getExtras();
				final BrandBean brandBean = new BrandBean();
				brandBean.brand_slug = bundle.getString("brandSlug");
				brandBean.brand = bundle.getString("brandName");
				brandBean.model_slug = bundle.getString("modelSlug");
				brandBean.model = bundle.getString("modelName");
				brandBean.price = bundle.getString("price");

				// A brand result without a price needs a network lookup; one with a price is added
				// at once and the slider is rescaled to the highest brand price plus 5.
				if (TextUtils.isEmpty(brandBean.price)) {
					getModelDetail(brandBean, false);
				} else {
					mAddBrandView.addBrand(brandBean);
					mMaterialOneSlider.minValue = 0;
					mMaterialOneSlider.reset();
					mMaterialOneSlider.setMax((int) getMaxPrice() + 5);
					mMaterialOneSlider.calculateConvertFactor();
					setSureButton();
				}
			} else if (requestCode == REQUEST_CITY) {
				city = data.getExtras().getString("city");
				if (!TextUtils.isEmpty(city)) {
					cityTextView.setText(city);
				}

			} else if (requestCode == LOGIN) {
				// Reaching this branch means login succeeded, so the phone field is hidden and
				// setSureButton will then skip the phone check.
				loginLinearLayout.setVisibility(View.GONE);
				UserManager mUserManager = new UserManager(getActivity());
				// After login a VIP user just has the buy block hidden, while a non-VIP user is
				// sent on to payment.
				if (mUserManager.LoadUserInfo().is_vip()) {
					view.findViewById(R.id.buy_layout).setVisibility(View.GONE);
					setSureButton();
				} else {
					Intent it = new Intent(getActivity(), WXPayEntryActivity.class);
					it.putExtra("action_type", "vip_buy");
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Fetches the model's trim list to find its top price, then adds the brand to the view and
	 * rescales the slider. Each callback hides the progress dialog shown here.
	 */
	private void getModelDetail(final BrandBean brandBean, final boolean needSelect) {
		mBuyCarVipActivity.showProgressDialog("加载中...");
			mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonError(String errorMessage) {
					// On failure the brand is still added, with price "0", and the slider gets a
					// fixed maximum of 1000.
					brandBean.price = "0";
					mAddBrandView.addBrand(brandBean);
					mMaterialOneSlider.minValue = 0;
					mMaterialOneSlider.reset();
					mMaterialOneSlider.setMax(1000);
					mMaterialOneSlider.calculateConvertFactor();
					mBuyCarVipActivity.hidenProgressDialog();
					setSureButton();
				}

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					// addBrand runs before getMaxPrice so the highest price includes this brand.
					brandBean.price = getMaxPriceFromJson(json);
					mAddBrandView.addBrand(brandBean);
					mMaterialOneSlider.minValue = 0;
					mMaterialOneSlider.reset();
					mMaterialOneSlider.setMax((int) getMaxPrice() + 5);
					mMaterialOneSlider.calculateConvertFactor();
					// Only the initData path pre-selects a price, taken from the Intent's "price"
					// extra and truncated to an int.
					if (needSelect) {
						String price = getActivity().getIntent().getStringExtra("price");
						mMaterialOneSlider.isMakeSure = false;
						mMaterialOneSlider.setSelectedMin((int) Double.parseDouble(price));
					}
					mBuyCarVipActivity.hidenProgressDialog();
					setSureButton();
				}
			});

		mNetDataJson.setUrl("/mobile/api/detail-model-query/");
		mNetDataJson.addParam("brand", brandBean.brand_slug);
		mNetDataJson.addParam("model", brandBean.model_slug);
		mNetDataJson.request("get");

	}

	/**
	 * Returns the largest "price_bn" among the detail_model entries, truncated to a whole number
	 * in a string; e.g. "12.5" and "20.8" give "20". An empty array, or a JSON error before the
	 * first entry, gives "0".
	 */
	private String getMaxPriceFromJson(JSONObject json) {
		double maxprice = 0;
		try {
			JSONArray detail = json.getJSONArray("detail_model");
			int size = detail.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = detail.getJSONObject(i);
				double max = Double.parseDouble(jsonObject.getString("price_bn"));
				if (max >= maxprice) {
					maxprice = max;
				}
			}
		} catch (JSONException e) {
		}
		return "" + (int) maxprice;
	}

	/**
	 * Returns the highest price among the brands held by AddBrandView; each price must parse as a
	 * float. Collections.max throws NoSuchElementException on an empty list.
	 */
	private float getMaxPrice() {
		List<BrandBean> brandBeans = mAddBrandView.getBrandBeans();
		BrandBean brandBean = Collections.max(brandBeans, new BrandComparator());
		return Float.parseFloat(brandBean.price);
	}

	/**
	 * Orders brands by parsed price; on equal prices Collections.max may return either brand.
	 */
	class BrandComparator implements Comparator<BrandBean> {
		@Override
		public int compare(BrandBean o1, BrandBean o2) {
			float f1 = Float.parseFloat(o1.price);
			float f2 = Float.parseFloat(o2.price);
			return f1 < f2 ? -1 : f1 == f2 ? 0 : 1;
		}
	}

	@Override
	public void onClick(View v) {
		// City clicks open CityActivity without the province step; submit clicks check the phone
		// when logged out, build the bean and send it on.
		if (v == cityTextView) {
			Intent intent = new Intent();
			intent.putExtra("needProvince", false);
			intent.setClass(getActivity(), CityActivity.class);
			startActivityForResult(intent, REQUEST_CITY);
		} else if (v == sure_button) {
			String phone = null;
			if (!GPJApplication.getInstance().isLogin()) {
				phone = mAppCompatEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mBuyCarVipActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (phone.length() < 11 || !phone.startsWith("1")) {
						Toast.makeText(mBuyCarVipActivity, "手机号输出有误,请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Saves the phone number so initView can restore it the next time the form opens
				// while logged out.
				SharedPreferencesUtil.put(mBuyCarVipActivity, "vip_phone", mAppCompatEditText.getText().toString());
			} else {
				UserManager mUserManager = new UserManager(mBuyCarVipActivity);
				phone = mUserManager.LoadUserInfo().getPhone();
			}
			mVipBuycarBean = new VipBuycarBean();
			// Loan use is sent as the string "true" or "false"; the type is always "specific",
			// which decides the parameters getData sends.
			mVipBuycarBean.setUseloan(fenqi_checkC.isChecked() ? "true" : "false");
			mVipBuycarBean.setPrice(price + "");
			mVipBuycarBean.setBrand_models(mAddBrandView.getBrandModels());
			mVipBuycarBean.setTimes(str_time);
			mVipBuycarBean.setColors(str_color);
			mVipBuycarBean.setAge(str_age);
			mVipBuycarBean.setMile(str_mile);
			mVipBuycarBean.setOthers(edit_other.getText().toString());
			mVipBuycarBean.setPhone(phone);
			mVipBuycarBean.setCity(city);
			mVipBuycarBean.setType("specific");
			mVipBuycarBean.setBrand_models_zh(mAddBrandView.getBrandModelsZH());
			getActivity().getIntent().getStringExtra("from");
			if (show_time_and_note) {
				mUserManager = mUserManager.LoadUserInfo();

				String vip_port = getActivity().getIntent().getStringExtra("vip_port");
				// The "vip_port" extra takes priority: the bean is posted to the server even for
				// users who are not VIP.
				if (!TextUtils.isEmpty(vip_port) && "vip_port".equals(vip_port)) {
					getData(mVipBuycarBean);
				} else if (mUserManager.is_vip()) {//VIP直接提交
					Intent intent = new Intent(mBuyCarVipActivity, VipRecomendCarActivity.class);
					intent.putExtra("mVipBuycarBean", mVipBuycarBean);
					startActivity(intent);
					saveUserInfo();
				} else {
					Intent intent = new Intent(mBuyCarVipActivity, VIPDetailActivity.class);
					intent.putExtra("show_success", true);
					startActivity(intent);
					saveUserInfo();
				}
			} else {
				// In single-brand mode the bean is published on EventBus for a subscriber to
				// handle, and then the host activity is closed.
				EventBus.getDefault().post(mVipBuycarBean);
				saveUserInfo();
			}
		}
	}

	/**
	 * Logs the submit click, closes the host activity and saves the user info with the recommend
	 * flag set. It runs only after a submit path has been chosen.
	 */
	private void saveUserInfo() {
		StepMonitor.getInstance().addMonitor(new Monitor("click", "vipBuy_submit", System.currentTimeMillis(), 1));
		mBuyCarVipActivity.finish();
		mUserManager.setBuy_car_recommend_flag(true);
		mUserManager.SaveUserInfo(mUserManager);
	}

	/**
	 * Posts the bean to the recommend-filter endpoint; any exception while building the request
	 * ends the method without sending.
	 */
	private void getData(VipBuycarBean mVipBuycarBean) {
		try {
			String mile = mVipBuycarBean.getMile();
			// keep the empty upper bound of "10-"
			String[] split = mile.split("-", -1);
			// For example, "10-" splits into "10" and "", giving mile_l "10" and an empty mile_h.
			String mile_l = split[0];
			String mile_h = split[1];

			String city = mVipBuycarBean.getCity();
			if (TextUtils.isEmpty(city)) {
				city = MainActivity.main.currentCity;
				mVipBuycarBean.setCity(city);
			}

			String age = mVipBuycarBean.getAge();
			if ("车龄不限".equals(age)) {
				age = "";
			}

			NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
				@Override
				public void onDataJsonError(String errorMessage) {
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					((BuyCarVipActivity) getActivity()).hidenProgressDialog();
				}

				@Override
				public void onDataJsonUpdate(JSONObject json) {
					((BuyCarVipActivity) getActivity()).hidenProgressDialog();
					saveUserInfo();

					// The user info is saved and the activity closed before the follow-up screen
					// is opened; SysRecomendCarActivity opens only when a "toRecomend" extra is
					// present.
					String toRecomend = getActivity().getIntent().getStringExtra("toRecomend");
					if (!TextUtils.isEmpty(toRecomend)) {
						startActivity(new Intent(getActivity(), SysRecomendCarActivity.class));
					}
				}
			});
			// Clears any old parameters on this new request before adding this submit's values.
			mNetDataJson.clearMap();
			mNetDataJson.setUrl("/mobile/buy/post-add-recommend-filter/");
			mNetDataJson.addParam("useloan", mVipBuycarBean.getUseloan());
			Log.d("useloan", "useloan:--------------" + mVipBuycarBean.getUseloan());
			// The "specific" branch sends the grid and brand fields; the other branch sends uses
			// and vehicle_model instead.
			if ("specific".equals(mVipBuycarBean.getType())) {

				mNetDataJson.addParam("phone", mVipBuycarBean.getPhone());
				mNetDataJson.addParam("price", mVipBuycarBean.getPrice());
				mNetDataJson.addParam("expect_period", mVipBuycarBean.getTimes());
				mNetDataJson.addParam("city", city);

				mNetDataJson.addParam("other_recommend", mVipBuycarBean.getOthers());
				mNetDataJson.addParam("brand_models", mVipBuycarBean.getBrand_models());
				mNetDataJson.addParam("colors", mVipBuycarBean.getColors());
				mNetDataJson.addParam("age_h", age);
				mNetDataJson.addParam("mile_l", mile_l);
				mNetDataJson.addParam("mile_h", mile_h);
				mNetDataJson.postType = mVipBuycarBean.getType();
			} else {

				mNetDataJson.addParam("phone", mVipBuycarBean.getPhone());
				mNetDataJson.addParam("price", mVipBuycarBean.getPrice());
				mNetDataJson.addParam("expect_period", mVipBuycarBean.getTimes());
				mNetDataJson.addParam("uses", mVipBuycarBean.getFunction());

				mNetDataJson.addParam("city", city);
				mNetDataJson.addParam("vehicle_model", mVipBuycarBean.getItent());
				mNetDataJson.addParam("other_recommend", mVipBuycarBean.getOthers());
				mNetDataJson.postType = mVipBuycarBean.getType();
			}
			mNetDataJson.request("post");
			((BuyCarVipActivity) getActivity()).showProgressDialog();
		} catch (Exception e) {
		}


	}


	/**
	 * Removes the pending slider runnable from initView and undoes the EventBus registration made
	 * in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	private EditText edit_other;

	/**
	 * Time, age and mileage act as single-select grids where tapping the checked entry clears it;
	 * color is multi-select through resetChecked. Only age and mileage re-run setSureButton
	 * because they are required.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == timeGridView) {
			if (list_time.get(position).isCheack()) {
				resetRadio(list_time);
				str_time = "";
			} else {
				resetRadio(list_time);
				list_time.get(position).setCheack(true);
				str_time = list_time.get(position).getNeed_name();
			}

			adapter_time.setData(list_time);
		} else if (parent == colorGridView) {
			str_color = resetChecked(list_color, position);
			adapter_color.setData(list_color);
		} else if (parent == ageGridView) {
			if (list_age.get(position).isCheack()) {
				resetRadio(list_age);
				str_age = "";
			} else {
				resetRadio(list_age);
				list_age.get(position).setCheack(true);
				str_age = list_age.get(position).getNeed_name();
			}

			adapter_age.setData(list_age);
			setSureButton();
		} else if (parent == mileGridView) {
			if (list_mile.get(position).isCheack()) {
				resetRadio(list_mile);
				str_mile = "";
			} else {
				resetRadio(list_mile);
				list_mile.get(position).setCheack(true);
				str_mile = list_mile.get(position).getNeed_name();
			}

			adapter_mile.setData(list_mile);
			setSureButton();
		}
	}

	// 重置成未选中
	private String resetChecked(List<SelectBean> list, int position) {
		// The last entry is the exclusive "any" choice. Tapping another entry toggles it and
		// clears "any", while tapping "any" clears everything else. For example, with black and
		// white checked the result is "黑,白"; tapping "any" then gives "" because its need value is
		// empty.
		SelectBean sb = list.get(position);
		boolean ischeck = sb.isCheack();
		if (position != list.size() - 1) {
			sb.setCheack(!ischeck);
			list.get(list.size() - 1).setCheack(false);
		} else {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setCheack(false);
			}
			sb.setCheack(true);
		}
		List<String> checkedName = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCheack()) {
				checkedName.add(list.get(i).getNeed_name());
			}
		}
		String str_name = setcomposing(checkedName);
		return str_name;
	}

	/**
	 * Joins the values with commas and no trailing comma; e.g. ["黑","白"] gives "黑,白" and an empty
	 * list gives "".
	 */
	private String setcomposing(List<String> checkedName) {
		String names = "";
		for (int i = 0; i < checkedName.size(); i++) {
			if (i == checkedName.size() - 1) {
				names = names + checkedName.get(i);
			} else {
				names = names + checkedName.get(i) + ",";
			}
		}
		return names;
	}

	private void resetRadio(List<SelectBean> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setCheack(false);
		}
	}

	private Handler mHandler = new Handler();
	/**
	 * True when the phone field holds a number that passes the TextWatcher rule or was restored
	 * from preferences; it only matters while the login layout is visible.
	 */
	private boolean isPhoneNumRight = false;

	/**
	 * Enables submit only when age, mileage, a positive price and at least one brand model are
	 * set. While the phone field is visible, the phone must also be valid. Both modes apply this
	 * same rule.
	 */
	public void setSureButton() {
		if (show_time_and_note) {
			mUserManager = mUserManager.LoadUserInfo();
			if (TextUtils.isEmpty(str_age) || TextUtils.isEmpty(str_mile) || price <= 0 || !mAddBrandView.isHaveBrandModels()) {
				sure_button.setBackgroundResource(R.drawable.button_no_click);
				sure_button.setEnabled(false);

			} else {
				if (loginLinearLayout.getVisibility() == View.VISIBLE) {
					if (isPhoneNumRight) {
						sure_button.setBackgroundResource(R.drawable.button_big_bg);
						sure_button.setEnabled(true);
					} else {
						sure_button.setBackgroundResource(R.drawable.button_no_click);
						sure_button.setEnabled(false);
					}
				} else {
					sure_button.setBackgroundResource(R.drawable.button_big_bg);
					sure_button.setEnabled(true);
				}
			}
		} else {
			if (TextUtils.isEmpty(str_age) || TextUtils.isEmpty(str_mile) || price <= 0 || !mAddBrandView.isHaveBrandModels()) {
				sure_button.setBackgroundResource(R.drawable.button_no_click);
				sure_button.setEnabled(false);
			} else {
				if (loginLinearLayout.getVisibility() == View.VISIBLE) {
					if (isPhoneNumRight) {
						sure_button.setBackgroundResource(R.drawable.button_big_bg);
						sure_button.setEnabled(true);
					} else {
						sure_button.setBackgroundResource(R.drawable.button_no_click);
						sure_button.setEnabled(false);
					}
				} else {
					sure_button.setBackgroundResource(R.drawable.button_big_bg);
					sure_button.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Receives VIPEb events on the main thread, hides the buy block once VIP status changes and
	 * re-checks the submit button.
	 */
	@Subscribe
	public void onEventMainThread(VIPEb VIPEb) {
		view.findViewById(R.id.buy_layout).setVisibility(View.GONE);
		setSureButton();
	}
}
