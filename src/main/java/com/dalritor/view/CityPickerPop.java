/*
 * A two-column place picker: provinces on the left, cities of the tapped province on the right.
 * The constructor only inflates the layout and reads the province list from the application's
 * CityData, so initView(selectText) must be called before show. Tapping a province marks it
 * current and loads its cities. Tapping a city reports the province and city to OnCheckResult and
 * dismisses. getInstance keeps one instance per context.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.CityAdapter;
import com.dalritor.adapter.DescribePopAdapter;
import com.dalritor.adapter.ProviceAdapter;
import com.dalritor.bean.Describe;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * 
 * 城市选择弹框
 * 
 */
public class CityPickerPop extends PopupWindow {

	static CityPickerPop cityPickerPop;
	Dao<Describe, Integer> describeDao;
	int describeType;
	DescribePopAdapter adapter;
	long animduring = 300;
	int direction = 1;
	int lastposition = 0;
	Context context;
	OnCheckResult onCheckResult;
	View contentV;
	public PopupWindow pop;
	TextView titleT;
	View bgV;
	ProviceAdapter proviceAadpter;
	CityAdapter cityAdapter;
	String selectText;
	List<String> pl;
	private CityData mCityData;

	public CityPickerPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.datepicker_pop, null);
		pop = new PopupWindow(contentV, -1, -1, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		// pl is the same list object as CityData's province list; the province adapter receives it
		// in initView.
		mCityData = GPJApplication.getInstance().getCityData();
		pl = mCityData.mProvList;
	}

	/**
	 * Later calls with the same context return the existing instance; a new context builds a new one.
	 */
	public static CityPickerPop getInstance(Context context) {
		if (cityPickerPop == null || cityPickerPop.context != context) {
			cityPickerPop = new CityPickerPop(context);
		}
		return cityPickerPop;
	}

	/**
	 * Each call builds new adapters and replaces the listeners on the same inflated views, so
	 * repeated calls reset both columns.
	 */
	public void initView(String selectText) {
		bgV = contentV.findViewById(R.id.bg);
		bgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		this.selectText = selectText;
		TextView titleT = (TextView) contentV.findViewById(R.id.title);
		titleT.setText("上牌地点选择");
		ListView listV = (ListView) contentV.findViewById(R.id.year);
		/* 省 */
		proviceAadpter = new ProviceAdapter(context);
		listV.setAdapter(proviceAadpter);
		proviceAadpter.setData(pl);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final String provice = proviceAadpter.getItem(position);
				proviceAadpter.setCurrentSelect(provice);
				// The city list is read one index past the tapped province, e.g. tapping the first
				// province (position 0) loads entry 1.
				cityAdapter.setData(mCityData.mCityList.get(position + 1));
			}
		});

		/* 市 */
		ListView listV1 = (ListView) contentV.findViewById(R.id.month);
		cityAdapter = new CityAdapter(context);
		listV1.setAdapter(cityAdapter);
		listV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String city = cityAdapter.getItem(position);
				if (onCheckResult != null) {
					// When a city carries the same name as the current province value, an empty
					// province is sent, e.g. province X and city X report ("", X); otherwise both
					// names are sent.
					if (proviceAadpter.getCurrentYear().equals(city)) {
						onCheckResult.result("", city);
					} else {
						onCheckResult.result(proviceAadpter.getCurrentYear(), city);
					}
				}
				// The popup closes on every city tap, even with no listener set.
				pop.dismiss();
			}

		});
	}

	public void show(View v) {
		pop.showAsDropDown(v);
	}

	public static interface OnCheckResult {
		public void result(String year, String month);
	}

	public OnCheckResult getOnCheckResult() {
		return onCheckResult;
	}

	public void setOnCheckResult(OnCheckResult onSetResult) {
		this.onCheckResult = onSetResult;
	}

}
