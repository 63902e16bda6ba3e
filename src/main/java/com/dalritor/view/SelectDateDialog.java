/*
 * Shows a dialog whose cyclic wheel lists the next day_num calendar days, starting with tomorrow,
 * and reports the chosen day through OnDialogCallBack. onCreate loads the layout, and initView
 * fills the wheel from getDay. getDay builds two parallel arrays: year/month/day display labels in
 * Chinese, and yyyy-MM-dd values. On confirm, the wheel's current index reads the same position
 * from both arrays.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.widget.adapters.ArrayWheelAdapter;
import com.dalritor.widget.views.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectDateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private WheelView yearWheelView;
	private TextView cancleTextView, confirmTextView;
	private String[] datas;
	private ArrayWheelAdapter<String> stringArrayWheelAdapter;
	// 日期个数
	private int day_num;

	/**
	 * Parallel to datas: the same index holds the same day in yyyy-MM-dd form. getDay fills it.
	 */
	private String[] dateValues;

	public interface OnDialogCallBack {
		public void onDateBack(String date, String date_format);
	}

	private OnDialogCallBack mOnDialogCallBack;

	public SelectDateDialog(Context context, int num,
			OnDialogCallBack onDialogCallBack) {
		super(context, R.style.dialogs);
		mContext = context;
		day_num = num;
		mOnDialogCallBack = onDialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_picker_layout);
		initView();
	}

	private String[] getDay() {
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Both arrays have length day_num, so a count of 0 gives an empty wheel.
		String[] days = new String[day_num];
		dateValues = new String[day_num];
		for (int i = 0; i < day_num; i++) {
			// The date advances before each format, so the first entry is tomorrow. For example,
			// day_num 3 on a Monday gives Tuesday, Wednesday and Thursday.
			calendar.add(Calendar.DATE, 1);
			days[i] = df.format(calendar.getTime());
			dateValues[i] = df1.format(calendar.getTime());
		}
		return days;
	}

	private void initView() {
		yearWheelView = (WheelView) findViewById(R.id.year_view);
		cancleTextView = (TextView) findViewById(R.id.btn_myinfo_cancel);
		confirmTextView = (TextView) findViewById(R.id.btn_myinfo_sure);

		cancleTextView.setOnClickListener(this);
		confirmTextView.setOnClickListener(this);
		// getDay must run here because it also fills dateValues, which onClick reads.
		datas = getDay();
		stringArrayWheelAdapter = new ArrayWheelAdapter<String>(mContext, datas);
		stringArrayWheelAdapter.setItemResource(R.layout.time_tiem);
		stringArrayWheelAdapter.setItemTextResource(R.id.text);
		yearWheelView.setViewAdapter(stringArrayWheelAdapter);
		yearWheelView.setCurrentItem(0);
		yearWheelView.setVisibleItems(3);
		yearWheelView.setCyclic(true);
	}

	@Override
	public void onClick(View view) {
		if (view == cancleTextView) {
			dismiss();
		}
		if (view == confirmTextView) {
			if (mOnDialogCallBack != null) {
				// The first argument is the yyyy-MM-dd value and the second is the display label.
				// The dialog closes only when a callback was given.
				mOnDialogCallBack.onDateBack(
						dateValues[yearWheelView.getCurrentItem()],
						datas[yearWheelView.getCurrentItem()]);
				dismiss();
			}
		}
	}
}
