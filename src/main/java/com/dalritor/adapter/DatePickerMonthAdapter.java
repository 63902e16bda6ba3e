/*
 * Supplies a fixed list of twelve month labels to a list-style picker. It builds the labels once
 * in the constructor and binds each one into a recycled row's text view.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickerMonthAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	LayoutInflater mLayoutInflater;

	public DatePickerMonthAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		initData();
	}

	private void initData() {
		list = new ArrayList<String>();
		list.add("1月");
		list.add("2月");
		list.add("3月");
		list.add("4月");
		list.add("5月");
		list.add("6月");
		list.add("7月");
		list.add("8月");
		list.add("9月");
		list.add("10月");
		list.add("11月");
		list.add("12月");
	}

	@Override
	public int getCount() {
		// Hard-coded to twelve, matching the number of entries added in initData.
		return 12;
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		if (v == null) {
			// Inflates only when no view is recycled; a recycled view only has its text rebound.
			v = mLayoutInflater.from(context).inflate(
					R.layout.item_datepicker_pop, null);
		}
		String text = getItem(position);
		TextView textT = (TextView) v.findViewById(R.id.text);
		textT.setText(text);
		return v;
	}
}
