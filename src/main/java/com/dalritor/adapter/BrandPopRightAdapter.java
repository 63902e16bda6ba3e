/*
 * Fills the right-hand list of the brand pop-up with model rows, each showing the model name and
 * its count from a JSONArray. It also keeps a caller-supplied parent JSONObject, which it returns
 * from getParentData but never reads while drawing rows.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandPopRightAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	JSONArray list;
	JSONObject jo;
	
	public BrandPopRightAdapter(Context context){
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void setData(JSONArray list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	/**
	 * Triggers a redraw even though getView does not use this object.
	 */
	public void setParentData(JSONObject jo){
		this.jo = jo;
		this.notifyDataSetChanged();
	}
	public JSONObject getParentData(){
		return jo;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = list.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_brand_pop_right_list, null);
		}
		// This local jo shadows the parent-object field. It holds the row's own entry.
		JSONObject jo = getItem(position);
		TextView nameT = (TextView) convertView.findViewById(R.id.brandText);
		// Name and count are read in separate try blocks, so a missing name still lets the count
		// be set. A missing key leaves that text as it was on a recycled row.
		try {
			nameT.setText(jo.getString("model_slug_zh"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TextView countT = (TextView) convertView.findViewById(R.id.count);
		try {
			countT.setText(jo.getString("count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
