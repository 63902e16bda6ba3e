/*
 * Shows a two-level brand and model picker in a popup window. The left list holds brand JSON
 * objects, and tapping one fills the right list with that brand's "models" array. Choosing a
 * right-hand row reports the brand name, brand slug and, when a model was chosen, the model name
 * and slug to the result listener, then closes the popup. Each list has a header row at position 0
 * that stands for "all". setData fills the left list and its header count, and show() places the
 * popup under an anchor view with the right list hidden.
 */
package com.dalritor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.BrandPopLeftAdapter;
import com.dalritor.adapter.BrandPopRightAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandPop {
	Context context;

	PopupWindow pop;
	View contentV, headV, rightHeadV;

	ListView leftlistV, rightListV;
	BrandPopLeftAdapter leftadapter;
	BrandPopRightAdapter rightAdapter;

	public BrandPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.pop_brand,
				null);
		pop = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside touch so that a tap outside the popup
		// can close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();

	}

	private void initView() {
		// Tapping the bg view closes the popup without reporting anything.
		contentV.findViewById(R.id.bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		leftlistV = (ListView) contentV.findViewById(R.id.listview_left);

		headV = LayoutInflater.from(context).inflate(
				R.layout.head_brand_left_head, null);
		rightHeadV = LayoutInflater.from(context).inflate(
				R.layout.head_brand_pop_right, null);
		// The header occupies position 0, so every adapter item sits one position later in the
		// list.
		leftlistV.addHeaderView(headV);
		leftadapter = new BrandPopLeftAdapter(context);
		leftlistV.setAdapter(leftadapter);
		leftlistV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The left header means every brand, so the listener gets four empty strings.
				if (position == 0) {
					if (onReslutClickListener != null) {
						onReslutClickListener.result("", "", "", "");
					}
					pop.dismiss();
				} else {
					// For example, tapping position 3 gives adapter item 2.
					JSONObject jo = leftadapter.getItem(position - 1);
					try {
						// If the brand has no "models" array the exception is only logged, and the
						// right list stays visible with its previous rows.
						rightListV.setVisibility(View.VISIBLE);
						JSONArray jsa = jo.getJSONArray("models");
						rightAdapter.setData(jsa);
						// The brand object is kept so that right-list clicks can report the
						// brand's name and slug.
						rightAdapter.setParentData(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		rightListV = (ListView) contentV.findViewById(R.id.listview_right);
		rightListV.addHeaderView(rightHeadV);
		rightAdapter = new BrandPopRightAdapter(context);
		rightListV.setAdapter(rightAdapter);
		rightListV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// With no listener the popup still closes, just without a result.
						if (onReslutClickListener != null) {
							JSONObject parentjo = rightAdapter.getParentData();
							// The right header selects the whole brand, so both model fields are
							// empty.
							if (position == 0) {
								try {
									onReslutClickListener.result(
											parentjo.getString("brand_slug_zh"),
											parentjo.getString("brand_slug"),
											"", "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								JSONObject jo = rightAdapter
										.getItem(position - 1);
								try {
									onReslutClickListener.result(
											parentjo.getString("brand_slug_zh"),
											parentjo.getString("brand_slug"),
											jo.getString("model_slug_zh"),
											jo.getString("model_slug"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Closes after every right-list tap, even when reading a JSON field
						// failed.
						pop.dismiss();
					}
				});
	}

	public void setData(JSONArray jsa, String allcount) {
		// For example, allcount "120" gives "全部  在售(120)辆", and the span then colours exactly the
		// characters "120", found by indexOf.
		String content = "全部  在售(" + allcount + ")辆";
		TextView desT = (TextView) headV.findViewById(R.id.des);
		int index = content.indexOf(allcount);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.delear_orange));
		builder.setSpan(redSpan, index, index + allcount.length(), 33);
		desT.setText(builder);

		leftadapter.setData(jsa);
	}

	public void show(View v) {
		// On API 24 and above the popup is placed by absolute window position: the anchor's y plus
		// its height plus 1. This needs the context to be an Activity because of the cast. Older
		// versions drop down below the anchor with a 1px offset.
		if (Build.VERSION.SDK_INT >= 24) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			pop.showAtLocation(
					((Activity) context).getWindow().getDecorView(),
					Gravity.NO_GRAVITY, 0, location[1] + v.getHeight() + 1);
		} else {
			pop.showAsDropDown(v, 0, 1);
		}
		// The right list is hidden on every show until a brand is tapped again.
		if (rightListV != null)
			rightListV.setVisibility(View.INVISIBLE);
	}

	OnReslutClickListener onReslutClickListener;

	public static interface OnReslutClickListener {
		/**
		 * Receives the brand name, brand slug, model name and model slug; the last parameter is
		 * filled from model_slug.
		 */
		public void result(String brand, String brandSlug, String model,
                           String modelDetail);
	}

	public OnReslutClickListener getOnReslutClickListener() {
		return onReslutClickListener;
	}

	public void setOnReslutClickListener(
            OnReslutClickListener onReslutClickListener) {
		this.onReslutClickListener = onReslutClickListener;
	}

}
