/*
 * Lets the user type a place name, pick from live suggestions and hand the chosen place back to
 * the screen that launched it. Each edit clears the list, bumps a sequence counter and asks the
 * AMap input-tips service for suggestions. For every tip, a one-result POI search fetches a
 * snippet and coordinates, and each answer appends one highlighted entry to the list behind the
 * adapter. Tapping an entry copies title, detail and, when known, longitude and latitude into the
 * launching intent and finishes with RESULT_OK.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalritor.R;
import com.dalritor.adapter.SuggestionAdapter;
import com.dalritor.bean.SuggestionPlace;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaceActivity extends Activity implements TextWatcher, View.OnClickListener {

	/**
	 * The adapter was built around this exact list instance, so it must be changed in place and
	 * followed by notifyDataSetChanged, never replaced.
	 */
	private List<SuggestionPlace> mDatas;
	private SuggestionAdapter mAdapter;

	private EditText mKeyEditText;
	private TextView mSearchTextView;
	private ListView mSuggestionList;
	private PoiSearch.Query mQuery;// Poi查询条件类
	private PoiSearch mPoiSearch;
	private String key;
	/**
	 * Goes up by one per text change; each async callback captures the value current when it was
	 * issued and drops its results once the counter has moved on, so only the latest keystroke
	 * fills the list.
	 */
	private int mRequestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_place);

		initView();

		mDatas = new ArrayList<SuggestionPlace>();
		mAdapter = new SuggestionAdapter(this, mDatas);
		mSuggestionList.setAdapter(mAdapter);
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchPlaceActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				SuggestionPlace sp = mDatas.get(position);
				Intent it = getIntent();
				// The highlighted name is turned into plain text here, so the caller gets the
				// title without its colour span.
				it.putExtra("title", sp.getStyleName().toString());
				it.putExtra("detail", sp.getDetails());
				// Coordinates exist only when the POI search returned an item, so callers must
				// cope with missing longitude and latitude extras.
				if (sp.getLatLonPoint() != null) {
					it.putExtra("longitude", sp.getLatLonPoint().getLongitude());
					it.putExtra("latitude", sp.getLatLonPoint().getLatitude());
				}
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	public void initView() {
		mKeyEditText = (EditText) findViewById(R.id.et_search);
		mSearchTextView = (TextView) findViewById(R.id.tv_search);
		mSuggestionList = (ListView) findViewById(R.id.lv_suggestion);
		mKeyEditText.addTextChangedListener(this);
		mSearchTextView.setOnClickListener(this);

		findViewById(R.id.title_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				Utils.autoCloseKeyboard(this, v);
				// Emptying the field fires afterTextChanged with an empty key, which also hides
				// this button and bumps the sequence so pending results are discarded.
				mKeyEditText.setText("");
				mDatas.clear();
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Kept in a field because the tip callback reads it for highlighting; the sequence check
		// there ensures it still matches the query that produced the tips.
		key = s.toString().trim();
		if (!TextUtils.isEmpty(key)) {
			mSearchTextView.setVisibility(View.VISIBLE);
		} else {
			mSearchTextView.setVisibility(View.GONE);
		}
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		final int requestSeq = ++mRequestSeq;

		Inputtips inputTips = new Inputtips(SearchPlaceActivity.this, new Inputtips.InputtipsListener() {

			@Override
			public void onGetInputtips(final List<Tip> tipList, int rCode) {
				if (rCode == 0 && requestSeq == mRequestSeq) {
					for (int i = 0; i < tipList.size(); i++) {
						final int index = i;
						String name = tipList.get(i).getName();
						SpannableStringBuilder sb = new SpannableStringBuilder(tipList.get(i).getName());
						// Case-insensitive match: name "Beijing Station" with key "station" gives
						// start 8 and end 15, colouring characters 8 to 14; no match gives -1 and
						// no span.
						int start = name.toLowerCase().indexOf(key.toLowerCase());
						int end = start + key.length();
						if (start != -1) {
							sb.setSpan(new ForegroundColorSpan(Color.parseColor("#47D1D4")), start, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						final SpannableStringBuilder styleName = sb;
						// Page size 1 and page 0 mean only the top POI for the tip's name is used;
						// the query and search fields are overwritten per tip, but each search
						// keeps its own listener.
						mQuery = new PoiSearch.Query(sb.toString(), "", "");
						mQuery.setPageSize(1);
						mQuery.setPageNum(0);
						mPoiSearch = new PoiSearch(SearchPlaceActivity.this, mQuery);
						mPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
							@Override
							public void onPoiSearched(PoiResult poiResult, int i) {
								// POI answers arrive after the tips, so a newer keystroke may
								// already have cleared the list; this second check stops stale
								// entries from being added.
								if (requestSeq != mRequestSeq) {
									return;
								}
								SuggestionPlace sug = new SuggestionPlace();
								if (poiResult != null && poiResult.getPois().size() > 0) {
									List<PoiItem> poiItems = poiResult.getPois();
									if (poiItems.size() > 0) {
										// The district and the POI snippet are joined with no
										// separator.
										sug.setDetails(tipList.get(index).getDistrict() + poiItems.get(0).getSnippet());
										sug.setLatLonPoint(poiItems.get(0).getLatLonPoint());
									} else {
										sug.setDetails(tipList.get(index).getDistrict());
									}
								} else {
									sug.setDetails(tipList.get(index).getDistrict());
								}

								sug.setStyleName(styleName);
								// Entries are appended in the order the POI answers arrive, which
								// need not match the order of the tips.
								mDatas.add(sug);
								mAdapter.notifyDataSetChanged();

							}

							@Override
							public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

							}
						});
						mPoiSearch.searchPOIAsyn();
					}

				}

			}
		});
		try {
			// An AMapException is swallowed, leaving the list empty for this key.
			inputTips.requestInputtips(key, "");
		} catch (AMapException e) {
		}
	}
}
