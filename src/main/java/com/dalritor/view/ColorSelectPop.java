/*
 * A full-screen picker with a fixed title that reports only the label text of the tapped option.
 * initView, run from the constructor, wires every child of the list layout so a tap sends its text
 * to OnCheckResult and dismisses. A background tap dismisses with no result. getInstance keeps one
 * instance per context, and show displays the inner pop below the anchor.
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
import com.dalritor.bean.Describe;
import com.j256.ormlite.dao.Dao;

public class ColorSelectPop extends PopupWindow {

	static ColorSelectPop colorSelectPop;
	Dao<Describe, Integer> describeDao;
	int describeType;
	long animduring = 300;
	int direction = 1;
	int lastposition = 0;
	Context context;
	OnCheckResult onCheckResult;
	View contentV;
	public PopupWindow pop;
	TextView titleT;
	View bgV;

	public ColorSelectPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.color_select_pop, null);
		// -1 by -1 makes the popup fill the parent, and true makes it focusable so it takes
		// touches first.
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
	public static ColorSelectPop getInstance(Context context){
		if (colorSelectPop==null || colorSelectPop.context!=context) {
			colorSelectPop = new ColorSelectPop(context);
		}
		return colorSelectPop;
	}

	public void initView() {
		titleT = (TextView) contentV.findViewById(R.id.title);
		titleT.setText("车辆颜色");
		bgV = contentV.findViewById(R.id.bg);
		bgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View childV = layout.getChildAt(i);

			final TextView text = (TextView) childV.findViewById(R.id.text);

			childV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row without a text view still closes the popup but reports nothing; unlike
					// the other pickers here, no position is passed.
					if (onCheckResult != null && text!=null) {
						onCheckResult.result(text.getText().toString());
					}
					pop.dismiss();
				}
			});
		}
	}
	 
	public void show(View v) {
		pop.showAsDropDown(v);
	}

	public static interface OnCheckResult {
		public void result(String describe);
	}

	public OnCheckResult getOnCheckResult() {
		return onCheckResult;
	}

	public void setOnCheckResult(OnCheckResult onSetResult) {
		this.onCheckResult = onSetResult;
	}

}
