/*
 * Supplies a list with exactly three rows, each inflated from item_appraiser_info_list and not
 * filled from the data list.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalritor.R;
import com.dalritor.bean.Describe;

import java.util.List;

/**
 * 评估师信息
 *
 */
public class AppraiserAdapter extends BaseAdapter{
	List<Describe> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	public AppraiserAdapter(Context context){
		
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<Describe> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The row count ignores the list set by setData, so three rows are shown whether or not
		// data has been set.
		return 3;
	}

	@Override
	public Describe getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int positon) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; a recycled view is returned
		// as it is.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appraiser_info_list, null);
		}
		return convertView;
	}

}
