/*
 * A drop-down list of car model detail entries taken from a JSONArray and shown in a
 * PinnedHeaderListView. Tapping a row hands that row's JSONObject from CarModelDetailAdapter to
 * OnCheckResult and dismisses. The close_screen view dismisses without a result. The array is
 * given to the adapter once, at the end of initView during construction, so new data needs a new
 * instance, which getInstance builds when the context or array changes.
 */
package com.dalritor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dalritor.R;
import com.dalritor.activity.category.PinnedHeaderListView;
import com.dalritor.adapter.car.CarModelDetailAdapter;
import com.dalritor.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarModelDetailPop extends PopupWindow {

	static CarModelDetailPop carModelDetailPop;
	PinnedHeaderListView listV;
	CarModelDetailAdapter adapter;
	Context context;
	OnCheckResult onCheckResult;
	View contentV;
	public PopupWindow pop;
	View bgV;
	View close_screenV;
	JSONArray jsa;

	public CarModelDetailPop(Context context,JSONArray jsa) {
		this.context = context;
		this.jsa = jsa;
		contentV = LayoutInflater.from(context).inflate(R.layout.pop_car_model_detail, null);
		// -1 matches the parent's width and -2 wraps the content's height, so the list hangs below
		// the anchor at its own size.
		pop = new PopupWindow(contentV, -1, -2, true);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		initView();
	}

	/**
	 * The instance is rebuilt whenever the context or jsa differs from the one it was built with.
	 */
	public static CarModelDetailPop getInstance(Context context, JSONArray jsa) {
		// Both checks compare references: a new JSONArray with identical content still builds a
		// new popup and adapter.
		if (carModelDetailPop == null || carModelDetailPop.context != context
				|| carModelDetailPop.jsa != jsa) {
			carModelDetailPop = new CarModelDetailPop(context, jsa);
		}
		return carModelDetailPop;
	}

	public void initView() {
		close_screenV = contentV.findViewById(R.id.close_screen);
		close_screenV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		listV = (PinnedHeaderListView) contentV.findViewById(R.id.listview);
		View headerView = LayoutInflater.from(context).inflate(R.layout.listview_item_header, listV, false);
		listV.setPinnedHeader(headerView);
		adapter = new CarModelDetailAdapter(context);
		listV.setAdapter(adapter);
		listV.setOnScrollListener(adapter);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				JSONObject jo = adapter.getItem(position);
				Utils.LogD("..........jo = "+jo);
				// With no listener set the tap is only logged and the popup stays open, unlike a
				// tap on close_screen.
				if (onCheckResult != null) {
					onCheckResult.result(jo);
					pop.dismiss();
				}
			}
		});
		adapter.setData(jsa);
	}

	public PopupWindow getPop(){
		return pop;
	}
	
	public void show(View v) {
		pop.showAsDropDown(v);
	}

	public static interface OnCheckResult {
		public void result(JSONObject jo);
	}

	public OnCheckResult getOnCheckResult() {
		return onCheckResult;
	}

	public void setOnCheckResult(OnCheckResult onSetResult) {
		this.onCheckResult = onSetResult;
	}

}
