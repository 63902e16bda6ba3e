/*
 * Collects a price, a car age and a mileage range, then passes them as strings to the owning
 * activity's gotoVip. The price comes from a one-thumb slider whose maximum is based on the given
 * price. Age and mileage come from two single-choice grids built from parallel show/need arrays.
 * Every change calls setButton, which enables the button only when all three values are set. The
 * context must be a NewUseCarAssResultActivity.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dalritor.R;
import com.dalritor.activity.car.NewUseCarAssResultActivity;
import com.dalritor.adapter.car.CarlistSelectFilterAdapter;
import com.dalritor.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class VipBuyCarDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Button mButton;
	private GridView ageGridView, mileGridView;
	private CarlistSelectFilterAdapter adapter_age, adapter_mile;
	private List<SelectBean> list_age, list_mile;
	/**
	 * Stays "0" until the slider reports a value, and setButton treats "0" as not chosen.
	 */
	private String price = "0";
	/**
	 * Each entry is shown in the grid, and the entry at the same index in need_age is the value
	 * sent on. Both arrays must have the same length.
	 */
	private String[] show_age = new String[] { "1年内", "2年内", "3年内", "4年内",
			"5年内", "车龄不限" };
	private String[] need_age = new String[] { "1", "2", "3", "4", "5", "车龄不限" };
	/**
	 * Parallel to need_mile in the same way, so both arrays must have the same length.
	 */
	private String[] show_mile = new String[] { "1-5万km", "5-10万km", "10万km以上" };
	private String[] need_mile = new String[] { "1-5", "5-10", "10-" };
	/**
	 * An empty string means nothing is selected in that grid.
	 */
	private String str_age = "", str_mile = "";
	private MaterialOneSlider mMaterialOneSlider;
	private String mPrice;

	private NewUseCarAssResultActivity mNewUseCarAssResultActivity;

	public VipBuyCarDialog(Context context, String price) {
		super(context, R.style.dialogs);
		this.mPrice = price;
		// Any other kind of context throws ClassCastException here.
		mNewUseCarAssResultActivity = (NewUseCarAssResultActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eval_dialog);
		mMaterialOneSlider = (MaterialOneSlider) findViewById(R.id.slider);
		mMaterialOneSlider.haveBrand = true;
		try {
			// The maximum is the integer part of the price plus 5, so "12.7" gives 17. A price
			// that fails to parse gives 1000.
			mMaterialOneSlider.setMax((int) (Float.parseFloat(mPrice)) + 5);
		} catch (NumberFormatException e) {
			mMaterialOneSlider.setMax(1000);
		}
		mMaterialOneSlider
				.setRangeSliderListener(new MaterialOneSlider.RangeOneListener() {

					@Override
					public void onMinChanged(int newValue) {
						// Only the single thumb's value is used. onMaxChanged ignores its input.
						price = newValue + "";
						setButton();
					}

					@Override
					public void onMaxChanged(int newValue) {
					}
				});
		ageGridView = (GridView) findViewById(R.id.age);
		ageGridView.setSelector(getContext().getResources().getDrawable(
				R.drawable.trans));
		adapter_age = new CarlistSelectFilterAdapter(getContext());
		ageGridView.setOnItemClickListener(this);
		ageGridView.setAdapter(adapter_age);
		mileGridView = (GridView) findViewById(R.id.mile);
		mileGridView.setSelector(getContext().getResources().getDrawable(
				R.drawable.trans));
		adapter_mile = new CarlistSelectFilterAdapter(getContext());
		mileGridView.setOnItemClickListener(this);
		mileGridView.setAdapter(adapter_mile);

		list_age = new ArrayList<SelectBean>();
		for (int i = 0; i < show_age.length; i++) {
			SelectBean bean = new SelectBean(show_age[i], need_age[i], false);
			list_age.add(bean);
		}
		adapter_age.setData(list_age);

		list_mile = new ArrayList<SelectBean>();
		for (int i = 0; i < show_mile.length; i++) {
			SelectBean bean = new SelectBean(show_mile[i], need_mile[i], false);
			list_mile.add(bean);
		}
		adapter_mile.setData(list_mile);

		// Clears the slider's isMakeSure flag 500 ms after creation, on the looper of the thread
		// running onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mMaterialOneSlider.isMakeSure = false;
			}
		}, 500);

		// setButton is not called during creation, so the button starts in its layout state until
		// a selection or a slider change.
		mButton = (Button) findViewById(R.id.button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog closes first, then the chosen price, age and mileage go to the
				// activity.
				mNewUseCarAssResultActivity.gotoVip(price, str_age, str_mile);
			}
		});
	}

	/**
	 * Unchecks every item so that at most one stays checked.
	 */
	private void resetRadio(List<SelectBean> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setCheack(false);
		}
	}

	private void setButton() {
		// Enabled only when an age and a mileage are chosen and the price is not "0".
		if (!TextUtils.isEmpty(str_age) && !TextUtils.isEmpty(str_mile)  && !"0".equals(price)) {
			mButton.setBackgroundResource(R.drawable.button_big_bg);
			mButton.setEnabled(true);
		} else {
			mButton.setBackgroundResource(R.drawable.button_no_click);
			mButton.setEnabled(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == ageGridView) {
			// Tapping the checked item clears the selection. Tapping another item checks only that
			// one and takes its need value. Passing the list to setData again refreshes the grid.
			if (list_age.get(position).isCheack()) {
				resetRadio(list_age);
				str_age = "";
			} else {
				resetRadio(list_age);
				list_age.get(position).setCheack(true);
				str_age = list_age.get(position).getNeed_name();
			}
			adapter_age.setData(list_age);
			setButton();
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
			setButton();
		}
	}
}
