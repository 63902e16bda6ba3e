/*
 * Wraps a full-screen, focusable popup that is inflated once in the constructor. show places it
 * below an anchor view, and tapping its bg view dismisses it.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalritor.R;

public class ValueReportInfoPop {
	Context context;
	PopupWindow pop;
	View contentV;
	public ValueReportInfoPop(Context c){
		context = c;
		contentV = LayoutInflater.from(context).inflate(R.layout.pop_valuereport_info, null);
		pop = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that on older Android versions, touches outside the
		// popup and the back key can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentV.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	public void show(View v){
		pop.showAsDropDown(v);
	}
}
