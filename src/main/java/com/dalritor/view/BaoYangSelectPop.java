/*
 * A full-screen option picker that wraps an inner PopupWindow inflated from a fixed layout.
 * Tapping a child row of the list layout passes that row's label text and index to the registered
 * OnCheckResult and closes the popup. Tapping the background or finishing a slide gesture on
 * SildingFinishLayout closes it without a result. getInstance keeps one shared instance per
 * context. The listener is read only at click time, so it can be set after construction.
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

public class BaoYangSelectPop extends PopupWindow {

	static BaoYangSelectPop baoYangSelectPop;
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

	/**
	 * Width and height of -1 match the parent so the popup covers the screen, and true makes it
	 * focusable; initView runs last because it needs contentV inflated.
	 */
	public BaoYangSelectPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.baoyang_select_pop, null);
		pop = new PopupWindow(contentV, -1, -1, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		initView();
	}
	
	/**
	 * Later calls with the same context return the same instance; a different context gets a
	 * new instance built on that context.
	 */
	public static BaoYangSelectPop getInstance(Context context){
		if (baoYangSelectPop==null || baoYangSelectPop.context!=context) {
			baoYangSelectPop = new BaoYangSelectPop(context);
		}
		return baoYangSelectPop;
	}

	public void initView() {
		bgV = contentV.findViewById(R.id.bg);
		bgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) contentV.findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingStart() {
				
			}
			@Override
			public void onSildingFinish() {
				pop.dismiss();
			}
		});
		LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
		mSildingFinishLayout.setTouchView(layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// i is copied into a final local so each listener captures its own index, e.g. the
			// third child reports pos 2; a row without a text view closes the popup but reports
			// nothing.
			final int value=i;
			final View childV = layout.getChildAt(i);

			final TextView text = (TextView) childV.findViewById(R.id.text);

			childV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCheckResult != null && text!=null) {
						onCheckResult.result(text.getText().toString(),value);
					}
					pop.dismiss();
				}
			});
		}
	}
	 
	/**
	 * Shows the inner pop, not this PopupWindow itself, anchored below v.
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
