/*
 * Two-wheel dialog for picking a day and an hour. getDay builds day_num day labels starting today,
 * or tomorrow from 22:00 on, together with matching Dates. updateHour refills the hour wheel each
 * time the day wheel moves, limiting today to the hours after the current one. Confirm sends a
 * "day hour" string, the chosen Date and the hour label to the SeeCarFragment when a fragment was
 * given; otherwise it sends them to SeeCarActivity or SellCarAddressActivity, according to the
 * context. The views are looked up in onCreate, so the wheels exist only after the dialog is
 * shown.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.SeeCarActivity;
import com.dalritor.activity.car.SeeCarFragment;
import com.dalritor.activity.car.SellCarAddressActivity;
import com.dalritor.widget.adapters.ArrayWheelAdapter;
import com.dalritor.widget.views.OnWheelChangedListener;
import com.dalritor.widget.views.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDailog extends Dialog
		implements
			View.OnClickListener {
	private WheelView yearWheelView, timeWheelView;
	private TextView cancleTextView, confirmTextView;
	private String[] datas;
	private String[] times;
	/**
	 * A 24-hour formatter used by updateHour to read the current hour as a number.
	 */
	private DateFormat hh = new SimpleDateFormat("HH");
	private com.dalritor.widget.adapters.ArrayWheelAdapter<String> stringArrayWheelAdapter, numericWheelAdapter;
	private Context mContext;
	private int day_num;
	/**
	 * Set by getDay when the list starts tomorrow; it makes updateHour give day 0 the full hour
	 * range.
	 */
	boolean isNoToday = false;
	private Date[] dates;
	private Fragment mFragment;

	public DateTimePickDailog(Context mContext, int num, Fragment fragment) {
		super(mContext, R.style.dialogs);
		this.mContext = mContext;
		this.day_num = num;
		mFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_selct);
		initView();
	}

	/**
	 * Builds num consecutive day labels and fills dates with the matching Dates; both arrays share
	 * indexes.
	 */
	private String[] getDay() {
		DateFormat df = new SimpleDateFormat("MM月dd日");
		Calendar calendar = Calendar.getInstance();
		String[] days = new String[day_num];
		dates = new Date[day_num];
		// For example, at 22:30 with day_num 3, the labels cover the next three days, starting
		// tomorrow.
		if (calendar.get(Calendar.HOUR_OF_DAY) >= 22) {// 当前时间 > 今天最后时间
			isNoToday = true;
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		}
		days[0] = df.format(calendar.getTime());
		dates[0] = calendar.getTime();
		// day_num must be at least 1; with 0, the arrays are empty and the days[0] assignment
		// throws.
		for (int i = 1; i < day_num; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			days[i] = df.format(calendar.getTime());
			dates[i] = calendar.getTime();
		}
		return days;
	}

	private void initView() {
		yearWheelView = (WheelView) findViewById(R.id.year_view);
		timeWheelView = (WheelView) findViewById(R.id.time_view);
		cancleTextView = (TextView) findViewById(R.id.btn_myinfo_cancel);
		confirmTextView = (TextView) findViewById(R.id.btn_myinfo_sure);
		cancleTextView.setOnClickListener(this);
		confirmTextView.setOnClickListener(this);
		datas = getDay();
		// Initial hour labels; updateHour replaces them straight away.
		times = getHour(15);
		stringArrayWheelAdapter = new ArrayWheelAdapter<String>(mContext, datas);
		stringArrayWheelAdapter.setItemResource(R.layout.time_tiem);
		stringArrayWheelAdapter.setItemTextResource(R.id.text);
		yearWheelView.setViewAdapter(stringArrayWheelAdapter);
		yearWheelView.setCurrentItem(0);
		yearWheelView.setVisibleItems(3);
		timeWheelView.setCurrentItem(0);
		timeWheelView.setVisibleItems(3);
		yearWheelView.setCyclic(true);
		timeWheelView.setCyclic(true);
		// Called once before the listener is added, so the hour wheel matches day 0 from the
		// start.
		updateHour();
		yearWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateHour();
			}
		});
	}

	private String[] getHour(int hours) {
		String[] days = new String[hours + 1];
		// getHour(15) yields 16 labels, 7点 through 22点.
		for (int i = 0; i <= hours; i++) {
			days[i] = i + 7 + "点";
		}
		return days;
	}

	private void updateHour() {
		int item = yearWheelView.getCurrentItem();
		// For today, the labels run from the next hour to 22: at 14:xx, size = 8, giving 15点..22点,
		// and at 21:xx only 22点 is left.
		if (item == 0 && isNoToday == false) {
			int hour = Integer.parseInt(hh.format(Calendar.getInstance()
					.getTime()));
			int size = 22 - hour;
			String[] days = new String[size];
			for (int i = 0; i < size; i++) {
				days[i] = String.valueOf(i + hour + 1) + "点";
			}
			times = days;
			numericWheelAdapter = new ArrayWheelAdapter<String>(mContext, times);
			numericWheelAdapter.setItemResource(R.layout.time_tiem);
			numericWheelAdapter.setItemTextResource(R.id.text);
			timeWheelView.setViewAdapter(numericWheelAdapter);
			// The wheel is reset to item 0 because the new array can be shorter than the old one
			// and the previous index could overrun it.
			timeWheelView.setCurrentItem(0);
		} else {
			times = getHour(15);
			numericWheelAdapter = new ArrayWheelAdapter<String>(mContext, times);
			numericWheelAdapter.setItemResource(R.layout.time_tiem);
			numericWheelAdapter.setItemTextResource(R.id.text);
			timeWheelView.setViewAdapter(numericWheelAdapter);
			timeWheelView.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancleTextView) {
			this.dismiss();
		}
		if (v == confirmTextView) {
			String time;
			// Without a fragment, the result goes to the hosting activity; if the context is
			// neither listed activity, nothing is sent but the dialog still closes.
			if (mFragment == null) {
				String date = datas[yearWheelView.getCurrentItem()];
				String time1 = times[timeWheelView.getCurrentItem()];
				time = date + " " + time1;
				if (mContext instanceof SeeCarActivity) {
					SeeCarActivity seeCarActivity = (SeeCarActivity) mContext;
					// dates shares indexes with datas, so the same wheel position picks the
					// matching Date.
					seeCarActivity.setTime(time, dates[yearWheelView
							.getCurrentItem()], time1);
				} else if (mContext instanceof SellCarAddressActivity) {
					SellCarAddressActivity sellCarAddressActivity = (SellCarAddressActivity) mContext;
					sellCarAddressActivity.setTime(time,
							dates[yearWheelView.getCurrentItem()], time1);
				}
				this.dismiss();
			} else {
				// The cast throws ClassCastException for any fragment that is not a
				// SeeCarFragment.
				SeeCarFragment seeCarFragment = (SeeCarFragment) mFragment;
				String date = datas[yearWheelView.getCurrentItem()];
				String time1 = times[timeWheelView.getCurrentItem()];
				time = date + " " + time1;
				seeCarFragment.setTime(time,
						dates[yearWheelView.getCurrentItem()], time1);
				this.dismiss();
			}

		}
	}

}
