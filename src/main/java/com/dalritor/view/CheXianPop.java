/*
 * A full-screen option picker inflated from a fixed layout. Tapping a child of the list layout
 * passes its label text and the integer parsed from that label's tag to OnCheckResult, then
 * dismisses. Tapping the background only dismisses. getInstance reuses one instance as long as the
 * context is the same object.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.DescribePopAdapter;
import com.dalritor.bean.Describe;
import com.j256.ormlite.dao.Dao;

public class CheXianPop extends PopupWindow {

	static CheXianPop cheXianPop;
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

	public CheXianPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.chexian_pop, null);
		// -1 by -1 covers the parent, and the empty BitmapDrawable background is set together with
		// outside-touchable and focusable.
		pop = new PopupWindow(contentV, -1, -1, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		initView();
	}
	
	/**
	 * Later calls with the same context return the existing instance; a new context builds a new one.
	 */
	public static CheXianPop getInstance(Context context){
		if (cheXianPop==null || cheXianPop.context!=context) {
			cheXianPop = new CheXianPop(context);
		}
		return cheXianPop;
	}

	public void initView() {
		bgV = contentV.findViewById(R.id.bg);
		bgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			System.out.println("layout.getChildCount()"+layout.getChildCount());
			View childV = layout.getChildAt(i);

			final TextView text = (TextView) childV.findViewById(R.id.text);

			childV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pos comes from the tag, not the row's order, so a tag of "3" on the first
					// row reports 3; a missing or non-numeric tag throws instead of reporting.
					if (onCheckResult != null && text!=null) {
						// the tag of each option holds its numeric value
						onCheckResult.result(text.getText().toString(),Integer.parseInt(text.getTag().toString()));
					}
					pop.dismiss();
				}
			});
		}
	}
	 
	/**
	 * Shows the inner pop below v; this object's own PopupWindow is never shown.
	 */
	public void show(View v) {
		pop.showAsDropDown(v);
	}

	public static interface OnCheckResult {
		public void result(String describe,int pos);
	}

	public OnCheckResult getOnCheckResult() {
		return onCheckResult;
	}

	public void setOnCheckResult(OnCheckResult onSetResult) {
		this.onCheckResult = onSetResult;
	}

}
