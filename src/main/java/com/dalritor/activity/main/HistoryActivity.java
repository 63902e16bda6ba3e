/*
 * Shows the application's saved history (the JSON array under "loglist") and lets the user open a
 * price screen for an entry or mark entries and drop them. onCreate takes the history object,
 * sizes a selection-flag array to the list, and wires the list adapter and the edit, delete and
 * cancel buttons. The adapter reads mHistroyList and mIsSelected directly, so each change to
 * either is followed by notifyDataSetChanged. The mModeSelect flag decides whether a row tap
 * toggles that row's flag or starts PriceActivity with the entry's fields as extras.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.price.PriceActivity;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.FileUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements OnItemClickListener  {

	private CarHistoryListAdapter mAdapter;
	private ListView mListViewCarHistory;
	private Button mBackImg;
	private Button mBtnEdit, mBtnDelete, mBtnCancel;
	
	private CategoryData mCategoryData;
	private JSONObject mUserHistory;
	/**
	 * Entries as JSON objects; index i here matches mIsSelected[i] and list row i.
	 */
	private JSONArray mHistroyList;

	private RelativeLayout mEdtLayout;

	/**
	 * One flag per history entry, true when that row is marked for deletion; rebuilt whenever
	 * selection restarts or the list length changes.
	 */
	private boolean[] mIsSelected;

	/**
	 * True while the edit bar is shown; switches row taps from opening an entry to toggling its
	 * flag, and makes getView show the selection image.
	 */
	private boolean mModeSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_history);
		mCategoryData = ((GPJApplication) getApplication()).getCategoryData();
		mUserHistory = ((GPJApplication) getApplication()).getHistory();
		if (mUserHistory != null) {
			try {
				// "loglist" holds the entries; on JSONException the stack trace is printed and the
				// list and flags stay unset.
				mHistroyList = mUserHistory.getJSONArray("loglist");
				// A new boolean array already holds false in every slot; the loop only makes that
				// explicit.
				mIsSelected = new boolean[mHistroyList.length()];
				for (int i = 0; i< mIsSelected.length; i++) {
					mIsSelected[i] = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListViewCarHistory = (ListView) findViewById(R.id.carHistoryListView);
		mAdapter = new CarHistoryListAdapter(getLayoutInflater());
		mListViewCarHistory.setAdapter(mAdapter);
		mListViewCarHistory.setOnItemClickListener(this);
		
		mEdtLayout = (RelativeLayout) findViewById(R.id.editLayout);
		// The edit bar stays hidden until btnEdit is pressed.
		mEdtLayout.setVisibility(View.GONE);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
		mBtnDelete = (Button) findViewById(R.id.edit_delete);
		mBtnCancel = (Button) findViewById(R.id.edit_cancel);
		mBtnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mModeSelect = true;
				mEdtLayout.setVisibility(View.VISIBLE);
				// Starting a fresh selection clears earlier marks, so pressing cancel and then
				// edit again begins with nothing chosen.
				mIsSelected = new boolean[mHistroyList.length()];
				for (int i = 0; i< mIsSelected.length; i++) {
					mIsSelected[i] = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keep only the entries that were not selected
				JSONArray mHistroyTemp = new JSONArray();
				int countTemp = 0;
				// Copies unselected entries in order into a new array, closing the gaps: with
				// three entries and flags {false, true, false}, entries 0 and 2 land at 0 and 1
				// and countTemp ends at 2.
				for (int i = 0; i < mHistroyList.length(); i++) {
					if (!mIsSelected[i]) {
						try {
							mHistroyTemp.put(countTemp, mHistroyList.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						countTemp++;
					}
				}
				try {
					mHistroyList = mHistroyTemp;
					// Writes the kept count and the compacted list back into the history object so
					// "count" equals the new "loglist" length.
					mUserHistory.put("count", countTemp);
					mUserHistory.put("loglist", mHistroyList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list may have shrunk, so the flags are resized to the new length and cleared
				// before the adapter reads them.
				mIsSelected = new boolean[mHistroyList.length()];
				for (int i = 0; i< mIsSelected.length; i++) {
					mIsSelected[i] = false;
				}
				mModeSelect = false;
				mEdtLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves mIsSelected as it is; the next press of edit clears it.
				mModeSelect = false;
				mEdtLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		mBackImg = (Button) findViewById(R.id.backImg);
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK, with an intent naming MainActivity, to the activity that started this
		// one for a result.
		Intent intent = new Intent(this, MainActivity.class);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mModeSelect) {
			// Flips the flag, so a second tap on the same row unmarks it.
			mIsSelected[position] = !mIsSelected[position];
			mAdapter.notifyDataSetChanged();
		} else {
			// Each field is read with getString, which throws when a key is absent; extras put
			// before that key are kept and PriceActivity is still started.
			Intent intent = new Intent();
			try {
				intent.putExtra("brandSlug", mHistroyList.getJSONObject(position)
						.getString("brandSlug"));
				intent.putExtra("brandName", mHistroyList.getJSONObject(position)
						.getString("brandName"));
				intent.putExtra("modelSlug", mHistroyList.getJSONObject(position)
						.getString("modelSlug"));
				intent.putExtra("modelName", mHistroyList.getJSONObject(position)
						.getString("modelName"));
				intent.putExtra("modelThumbnail",
						mHistroyList.getJSONObject(position)
								.getString("modelThumbnail"));
				intent.putExtra("modelDetailSlug",
						mHistroyList.getJSONObject(position)
								.getString("modelDetailSlug"));
				intent.putExtra("modelDetailName",
						mHistroyList.getJSONObject(position)
								.getString("modelDetailName"));
				intent.putExtra("year", mHistroyList.getJSONObject(position)
						.getString("year"));
				intent.putExtra("mile", mHistroyList.getJSONObject(position)
						.getString("mile"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.setClass(this, PriceActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Reports this screen to the Umeng analytics session; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Works on the activity's fields rather than its own copy, so getCount always follows the
	 * current mHistroyList.
	 */
	public class CarHistoryListAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public CarHistoryListAdapter(LayoutInflater inflater) {
			this.mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mHistroyList.length();
		}

		/**
		 * getItem and getItemId carry no data; rows are resolved by position against mHistroyList.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarHistoryViewHolder holder = null;

			// Recycles row views: child lookups happen once per inflated row, and the holder is
			// then read back from the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_car_history_item,
						null);
				holder = new CarHistoryViewHolder();
				holder.carImage = (ImageView) convertView
						.findViewById(R.id.carImage);
				holder.carSelect = (ImageView) convertView
						.findViewById(R.id.carSelect);
				holder.carTitle = (TextView) convertView
						.findViewById(R.id.carTitle);
				holder.carPrice = (TextView) convertView
						.findViewById(R.id.carPrice);
				holder.carMile = (TextView) convertView
						.findViewById(R.id.carMile);
				holder.carYear = (TextView) convertView
						.findViewById(R.id.carYear);
				holder.carTime = (TextView) convertView
						.findViewById(R.id.carTime);
				convertView.setTag(holder);
			} else {
				holder = (CarHistoryViewHolder) convertView.getTag();
			}

			if (mModeSelect) {
				holder.carSelect.setVisibility(View.VISIBLE);
				if (mIsSelected[position]) {
					holder.carSelect.setImageResource(R.drawable.select);
				} else {
					// Leaves the selection view visible but empty for unmarked rows.
					holder.carSelect.setImageBitmap(null);
				}
			} else {
				holder.carSelect.setVisibility(View.GONE);
			}
			
			try {
				String titleTemp = mHistroyList.getJSONObject(position)
						.getString("modelName")
						+ " "
						+ mHistroyList.getJSONObject(position).getString(
								"modelDetailName");
				holder.carTitle.setText(titleTemp);
				holder.carPrice.setText(mHistroyList.getJSONObject(position)
						.getString("price"));
				holder.carMile.setText(mHistroyList.getJSONObject(position)
						.getString("mile") + "公里");
				holder.carYear.setText(mHistroyList.getJSONObject(position)
						.getString("year") + "上牌");
				holder.carTime.setText(mHistroyList.getJSONObject(position)
						.getString("time"));
			

				String logoname = mHistroyList.getJSONObject(position)
						.getString("modelThumbnail");
				
				// getString turns a JSON null into the text "null", so that text is skipped as
				// well as a Java null.
				if (logoname != null && !logoname.equals("null")) {
					FileUtils fileUtils = new FileUtils();
					// Loads the thumbnail by name from the logo folder under the application's
					// root path.
					Bitmap bitmap = fileUtils.readFile2Bitmap(GPJApplication
							.getInstance().getRootPath() + "/logo/", logoname);
					if (bitmap != null) {
						holder.carImage.setImageBitmap(bitmap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches the child views of one row, stored as that row's tag.
		 */
		public final class CarHistoryViewHolder {
			public ImageView carImage;
			public ImageView carSelect;
			public TextView carTitle;
			public TextView carPrice;
			public TextView carMile;
			public TextView carYear;
			public TextView carTime;
		}
	}

}
