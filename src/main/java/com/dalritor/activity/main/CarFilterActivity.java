/*
 * Builds a buy-car condition from five toggle filters (brand/model, price, year, location,
 * mileage), submits it through UserManager, and lists the saved conditions so they can be deleted.
 * Each filter button works as a toggle tracked in btn_status: when the filter is set, a click
 * clears it; when it is unset, a click either opens the shared picker popup or starts another
 * activity for a result that onActivityResult applies. A single PopupWindow with two NumberPickers
 * serves price, year and mileage, and each opening reconfigures its range, labels and complete
 * handler. Saved conditions are fetched in onCreate into mConditionList, which filterAdapter
 * renders.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.data.UserManager;
import com.dalritor.data.UserManager.OnAddBuyCarConditionResponse;
import com.dalritor.data.UserManager.OnBuyCarConditionListResponse;
import com.dalritor.data.UserManager.OnCancelBuyCarCondition;
import com.dalritor.global.GPJApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFilterActivity extends BaseActivity {

	private Button mBackImg = null;
	private Button filterBrand = null;
	private Button filterPrice = null;
	private Button filterYear = null;
	private Button filterLocation = null;
	private Button filterMile = null;
	private Button filterAdd = null;

	/**
	 * Index 0 is brand, 1 price, 2 year, 3 location and 4 mileage; true means the filter holds a
	 * value, so the next click on that button clears it instead of opening a picker.
	 */
	private boolean[] btn_status = new boolean[5];

	private NumberPicker minPicker = null;
	private NumberPicker maxPicker = null;
	private PopupWindow mPopupWindow = null;
	private ListView mListView = null;
	private filterAdapter mAdapter = null;
	private ProgressBar mProgressBar = null;

	private String brandSlug = null;
	private String brandName = null;
	private String modelSlug = null;
	private String modelName = null;
	private String minYear = null;
	private String maxYear = null;
	private String minPrice = null;
	private String maxPrice = null;
	private String minMile = null;
	private String maxMile = null;
	private String prov = null;
	private String city = null;
	private UserManager mUserManager = null;
	private final int REQUEST_CITY = 1;
	private final int REQUEST_BRAND = 2;

	/**
	 * Backing list for filterAdapter; initData and onAddSuccess append to it, and the row delete
	 * button removes from it.
	 */
	List<ConditionData> mConditionList = null;

	/**
	 * 显示进度条
	 */
	private void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgressBar() {
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_filter);

		mBackImg = (Button) findViewById(R.id.backImg);
		filterBrand = (Button) findViewById(R.id.filterBrand);
		filterPrice = (Button) findViewById(R.id.filterPrice);
		filterYear = (Button) findViewById(R.id.filterYear);
		filterLocation = (Button) findViewById(R.id.filterLocation);
		filterMile = (Button) findViewById(R.id.filterMile);
		filterAdd = (Button) findViewById(R.id.filterAdd);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBarCenter);
		mListView = (ListView) findViewById(R.id.conditionListView);

		LayoutInflater mLayoutInflater = getLayoutInflater();
		View popup = mLayoutInflater.inflate(R.layout.range_seekbar, null);
		final Button btnComplete = (Button) popup.findViewById(R.id.complete);
		minPicker = (NumberPicker) popup.findViewById(R.id.minpicker);
		maxPicker = (NumberPicker) popup.findViewById(R.id.maxpicker);
		minPicker.setFocusable(true);
		minPicker.setFocusableInTouchMode(true);
		maxPicker.setFocusable(true);
		maxPicker.setFocusableInTouchMode(true);
		mPopupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		// PopupWindow needs a non-null background for outside touches to dismiss it, so an empty
		// BitmapDrawable is set even though nothing is drawn.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

		// Location starts preset to the app's current city and marked as set, so a first click on
		// it clears it rather than opening the city picker.
		city = GPJApplication.getInstance().getCityData().mCurrentCity;
		prov = GPJApplication.getInstance().getCityData().mCurrentProvince;
		filterLocation.setText(city);
		filterLocation.setBackgroundResource(R.drawable.c_button_bg);
		btn_status[3] = true;

		mConditionList = new ArrayList<ConditionData>();
		mUserManager = new UserManager(this);

		mAdapter = new filterAdapter();
		mListView.setAdapter(mAdapter);

		showProgressBar();
		// The request is asynchronous; the progress bar stays visible until either callback hides
		// it.
		mUserManager.CayBuyConditionList(new OnBuyCarConditionListResponse() {

			@Override
			public void onListSuccess(JSONObject json) {
				initData(json);
				mAdapter.notifyDataSetChanged();
				hideProgressBar();
			}

			@Override
			public void onListError(String errorMessage) {
				Toast.makeText(CarFilterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				hideProgressBar();
			}
		});

		// Keeps min <= max by pushing the max picker up: with max at 5 and min scrolled to 7, max
		// is set to 7.
		final OnValueChangeListener minListener = new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (newVal > maxPicker.getValue()) {
					maxPicker.setValue(newVal);
				}
			}
		};

		// Mirror of minListener: dropping max below min pulls min down to the same position.
		final OnValueChangeListener maxListener = new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (newVal < minPicker.getValue()) {
					minPicker.setValue(newVal);
				}
			}
		};

		filterBrand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_status[0]) {
					brandName = null;
					brandSlug = null;
					modelName = null;
					modelSlug = null;

					filterBrand.setBackgroundResource(R.drawable.brand_button);
					filterBrand.setText("");
					btn_status[0] = false;
				} else {
					// If the application is not ready, the click does nothing and the filter stays
					// unset.
					if (((GPJApplication) getApplication()).getReady()) {
						Intent intent = new Intent();
						intent.putExtra("isNotNeedDetail", true);
						intent.setClass(CarFilterActivity.this, CategoryActivity.class);
						startActivityForResult(intent, REQUEST_BRAND);
					}
				}
			}
		});

		filterPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btn_status[1]) {
					minPrice = null;
					maxPrice = null;

					filterPrice.setBackgroundResource(R.drawable.price_button);
					filterPrice.setText("");
					btn_status[1] = false;

				} else {
					// Labels are cleared before the range changes so the picker is never asked to
					// show a position past the end of the previous filter's shorter label array.
					minPicker.setDisplayedValues(null);
					maxPicker.setDisplayedValues(null);
					// Price uses positions 0..73; the chosen position is turned into a value by
					// getPriceString, not read from the labels.
					minPicker.setMaxValue(73);
					minPicker.setMinValue(0);
					minPicker.setDisplayedValues(getResources().getStringArray(R.array.priceArray));

					// Initial min is position 0 and max position 15, which getPriceString maps to
					// 1 and 16.
					minPicker.setValue(15 - 15);

					// 设置第二个picker的最小值和显示值

					maxPicker.setMinValue(0);
					maxPicker.setMaxValue(73);

					maxPicker.setDisplayedValues(getResources().getStringArray(R.array.priceArray));

					// 初始值
					maxPicker.setValue(30 - 15);

					minPicker.setOnValueChangedListener(minListener);
					maxPicker.setOnValueChangedListener(maxListener);
					mPopupWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
					// The complete handler is replaced on every opening, so it always writes to
					// the filter whose button opened the popup last.
					btnComplete.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							// 获取minPicker的当前值
							minPrice = getPriceString(minPicker.getValue());

							// 获取maxPicker的当前值
							maxPrice = getPriceString(maxPicker.getValue());

							filterPrice.setBackgroundResource(R.drawable.c_button_bg);
							filterPrice.setText(minPrice + "万" + "\n" + maxPrice + "万");
							btn_status[1] = true;
							mPopupWindow.dismiss();

						}
					});

				}
			}
		});

		filterYear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_status[2]) {
					minYear = null;
					maxYear = null;

					filterYear.setBackgroundResource(R.drawable.year_button);
					filterYear.setText("");
					btn_status[2] = false;
				} else {
					minPicker.setDisplayedValues(null);
					maxPicker.setDisplayedValues(null);
					// Year positions 0..15 are stored as position + 1999; the defaults 12 and 15
					// become 2011 and 2014.
					minPicker.setMaxValue(15);
					minPicker.setMinValue(0);
					minPicker.setDisplayedValues(getResources().getStringArray(R.array.yearArray));

					minPicker.setValue(12);

					maxPicker.setMinValue(0);
					maxPicker.setMaxValue(15);

					maxPicker.setDisplayedValues(getResources().getStringArray(R.array.yearArray));

					// 初始值
					maxPicker.setValue(15);

					minPicker.setOnValueChangedListener(minListener);
					maxPicker.setOnValueChangedListener(maxListener);
					mPopupWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);

					btnComplete.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							// 获取minPicker的当前值
							minYear = String.valueOf(minPicker.getValue() + 1999);

							// 获取maxPicker的当前值
							maxYear = String.valueOf(maxPicker.getValue() + 1999);

							filterYear.setBackgroundResource(R.drawable.c_button_bg);
							filterYear.setText(minYear + "年" + "\n" + maxYear + "年");
							btn_status[2] = true;
							mPopupWindow.dismiss();

						}
					});

				}
			}
		});

		filterLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing location passes null province and city to AddBuyCarCondition on the
				// next submit.
				if (btn_status[3]) {
					prov = null;
					city = null;

					filterLocation.setBackgroundResource(R.drawable.location_button);
					filterLocation.setText("");
					btn_status[3] = false;
				} else {
					if (GPJApplication.getInstance().getReady()) {
						Intent intent = new Intent();
						intent.putExtra("needProvince", false);
						intent.setClass(CarFilterActivity.this, CityActivity.class);
						startActivityForResult(intent, REQUEST_CITY);

					}
				}

			}
		});

		filterMile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_status[4]) {
					minMile = null;
					maxMile = null;

					filterMile.setBackgroundResource(R.drawable.mile_button);
					filterMile.setText("");
					btn_status[4] = false;

				} else {
					minPicker.setDisplayedValues(null);
					maxPicker.setDisplayedValues(null);
					// Mileage positions 0..30 are stored as the raw position and shown with the 万
					// unit; defaults are 0 and 11.
					minPicker.setMaxValue(30);
					minPicker.setMinValue(0);
					minPicker.setDisplayedValues(getResources().getStringArray(R.array.mileArray));

					minPicker.setValue(30 - 30);

					maxPicker.setMinValue(0);
					maxPicker.setMaxValue(30);

					maxPicker.setDisplayedValues(getResources().getStringArray(R.array.mileArray));

					// 初始值
					maxPicker.setValue(11);

					minPicker.setOnValueChangedListener(minListener);
					maxPicker.setOnValueChangedListener(maxListener);
					mPopupWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
					btnComplete.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							// 获取minPicker的当前值
							minMile = String.valueOf(minPicker.getValue());

							// 获取maxPicker的当前值
							maxMile = String.valueOf(maxPicker.getValue());

							filterMile.setBackgroundResource(R.drawable.c_button_bg);
							filterMile.setText(minMile + "万" + "\n" + maxMile + "万");
							btn_status[4] = true;
							mPopupWindow.dismiss();

						}
					});

				}
			}
		});

		filterAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A range fragment is built only when both bounds are set; otherwise null is
				// passed. Each fragment starts with "&", e.g. years 2011 and 2014 give
				// "&year_range=2011-2014".
				String year_range = null;
				String price_range = null;
				String mileRange = null;

				if (minYear != null && maxYear != null) {
					year_range = "&year_range=" + minYear + "-" + maxYear;
				}

				if (minPrice != null && maxPrice != null) {
					price_range = "&price_range=" + minPrice + "-" + maxPrice;
				}

				if (minMile != null && maxMile != null) {
					mileRange = "&mileage_range=" + minMile + "-" + maxMile;
				}

				showProgressBar();
				// On success the returned id and text are appended to the local list instead of
				// reloading it from the server.
				mUserManager.AddBuyCarCondition(prov, city, brandSlug, modelSlug, price_range, year_range, mileRange,
						new OnAddBuyCarConditionResponse() {

							@Override
							public void onAddSuccess(String con_id, String condition) {
								hideProgressBar();
								ConditionData item = new ConditionData();
								item.con_id = con_id;
								item.condition = condition;
								mConditionList.add(item);
								mAdapter.notifyDataSetChanged();
								Toast.makeText(CarFilterActivity.this, "添加收车条件成功。", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onAddError(String errorMessage) {
								hideProgressBar();
								Toast.makeText(CarFilterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
							}
						});

			}
		});

		mBackImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CarFilterActivity.this.onBackPressed();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results change state; a cancelled picker leaves the filter as it was.
		switch (requestCode) {

		case REQUEST_CITY:// 城市选择标记
			if (resultCode == RESULT_OK) {
				// Unlike the initial preset, which shows only the city, a picked location shows
				// province and city on two lines.
				prov = data.getExtras().getString("prov");
				city = data.getExtras().getString("city");
				filterLocation.setBackgroundResource(R.drawable.c_button_bg);
				filterLocation.setText(prov + "\n" + city);
				btn_status[3] = true;
			}
			break;
		case REQUEST_BRAND:// 品牌选择标记

			if (resultCode == RESULT_OK) {

				// Model name and slug are stored for the submit, but the button shows only the
				// brand name.
				brandName = data.getExtras().getString("brandName");
				brandSlug = data.getExtras().getString("brandSlug");
				modelName = data.getExtras().getString("modelName");
				modelSlug = data.getExtras().getString("modelSlug");

				filterBrand.setBackgroundResource(R.drawable.c_button_bg);
				filterBrand.setText(brandName);
				btn_status[0] = true;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session analytics needs onPause and onResume reported in pairs for each activity.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Maps a price picker position 0..73 to a price string in 万 by pieces: 0..29 → 1..30 step 1,
	 * 30..49 → 32..70 step 2, 50..59 → 75..120 step 5, 60..67 → 130..200 step 10, 68..72 →
	 * 300..700 step 100, and 73 → "999". For example, 55 gives 55*5-175 = 100.
	 */
	String getPriceString(int x) {
		String str = null;
		if (x >= 0 && x <= 29) {
			str = String.valueOf(x + 1);
		} else if (x <= 49) {
			str = String.valueOf(x * 2 - 28);
		} else if (x <= 59) {
			str = String.valueOf(x * 5 - 175);
		} else if (x <= 67) {
			str = String.valueOf(x * 10 - 470);
		} else if (x <= 72) {
			str = String.valueOf(x * 100 - 6500);
		} else {
			str = "999";
		}
		return str;
	}

	/**
	 * Appends each entry of the "car_condition" array without clearing the list first; a missing
	 * key stops parsing, keeps the entries already added, and only prints the stack trace.
	 */
	public void initData(JSONObject json) {

		try {
			JSONArray car_condition = json.getJSONArray("car_condition");
			for (int i = 0; i < car_condition.length(); i++) {
				ConditionData mConditionData = new ConditionData();
				mConditionData.con_id = car_condition.getJSONObject(i).getString("con_id");
				mConditionData.condition = car_condition.getJSONObject(i).getString("condition");
				mConditionList.add(mConditionData);

			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Reads mConditionList directly; getItem returns null and getItemId returns 0, so callers must
	 * index the list themselves.
	 */
	public class filterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConditionList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ConditionViewHolder holder = null;
			final int index = position;

			// Recycled rows reuse the holder stored in the tag, avoiding repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(CarFilterActivity.this).inflate(R.layout.list_condition_item, null);

				holder = new ConditionViewHolder();
				holder.condition = (TextView) convertView.findViewById(R.id.condition);
				holder.delete = (Button) convertView.findViewById(R.id.deleteButton);
				convertView.setTag(holder);
			} else {
				holder = (ConditionViewHolder) convertView.getTag();
			}
			holder.condition.setText(mConditionList.get(position).condition);
			// The listener is rebound on every getView so the captured index matches the row's
			// current position after earlier deletions shift the list.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel request is sent, and the row is removed locally right away
					// without waiting for its result; on error only a toast is shown.
					mUserManager.CancelBuyCarCondition(mConditionList.get(index).con_id, new OnCancelBuyCarCondition() {

						@Override
						public void onCancelSuccess() {
							Toast.makeText(CarFilterActivity.this, "已取消该收车条件。", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancelError(String errorMessage) {
							Toast.makeText(CarFilterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
						}
					});

					mConditionList.remove(index);
					mAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's text and delete button, attached to the row view as its tag.
		 */
		public final class ConditionViewHolder {
			TextView condition = null;
			Button delete = null;

		}
	}

	/**
	 * One saved condition: con_id is the id sent to CancelBuyCarCondition, and condition is the
	 * text shown in the row.
	 */
	public class ConditionData {
		public String con_id = null;
		public String condition = null;
	}
}
