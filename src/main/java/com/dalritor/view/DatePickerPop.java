/*
 * A year-and-month picker for a due date, built over the same layout as the place picker. The
 * constructor only inflates, so initView(type, selectText) must run before show; it sets the title
 * and fills a year list beginning at the current calendar year, then a month list. Tapping a year
 * only marks it current. Tapping a month reports the current year and that month to OnCheckResult
 * and dismisses. getInstance shares one instance per context.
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
import com.dalritor.adapter.DatePickerMonthAdapter;
import com.dalritor.adapter.DatePickerYearAdapter;
import com.dalritor.adapter.DescribePopAdapter;
import com.dalritor.bean.Describe;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;

/**
 * 
 * 日期选择弹框
 * 
 */
public class DatePickerPop extends PopupWindow {
	/**
	 * Type codes for initView: NIANJIAN sets yearLast to 6 and its own title; BAOXIAN, like any
	 * other value, keeps yearLast at 1 and the other title.
	 */
	public static final int NIANJIAN = 1;
	public static final int BAOXIAN = 2;

	static DatePickerPop datePickerPop;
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
	DatePickerYearAdapter yearAdapter;
	DatePickerMonthAdapter monthAdapter;
	String selectText;
	int selectedYearPostion;
	int selectMonthPosition;
	int type;

	public DatePickerPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.datepicker_pop, null);
		pop = new PopupWindow(contentV, -1, -1, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
	}

	/**
	 * Later calls with the same context return the existing instance; a new context builds a new one.
	 */
	public static DatePickerPop getInstance(Context context) {
		if (datePickerPop == null || datePickerPop.context != context) {
			datePickerPop = new DatePickerPop(context);
		}
		return datePickerPop;
	}

	public void initView(final int type, String selectText) {
		this.type = type;
		this.selectText = selectText;
		bgV = contentV.findViewById(R.id.bg);
		bgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		TextView titleT = (TextView) contentV.findViewById(R.id.title);
		ListView listV = (ListView) contentV.findViewById(R.id.year);
		int yearLast = 1;
		if (type == NIANJIAN) {
			yearLast = 6;
			titleT.setText("年检到期日期");
		} else {
			titleT.setText("保险到期日期");
		}
		// The current year is read on each initView call, so a reused popup re-initialized after
		// the year turns starts from the new year; how 1, yearLast and selectText shape the list
		// is left to DatePickerYearAdapter.
		yearAdapter = new DatePickerYearAdapter(context, Calendar.getInstance().get(Calendar.YEAR), 1, yearLast, selectText);
		listV.setAdapter(yearAdapter);
		/* 年 */
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String year = yearAdapter.getItem(position);
				// A year tap keeps the popup open; only the month column closes it.
				yearAdapter.setCurrentSelect(year);
			}
		});

		/* 月 */
		ListView listV1 = (ListView) contentV.findViewById(R.id.month);
		monthAdapter = new DatePickerMonthAdapter(context);
		listV1.setAdapter(monthAdapter);
		listV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String month = monthAdapter.getItem(position);
				if (onCheckResult != null) {
					// The year sent is the adapter's current value, so a month tapped before any
					// year tap sends whatever value the adapter holds at that point.
					onCheckResult.result(yearAdapter.getCurrentYear(), month);
				}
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
