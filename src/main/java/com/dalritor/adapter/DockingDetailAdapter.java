/*
 * Supplies a list with exactly three rows, each inflated from item_docking_detail and not filled
 * from the data list.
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

public class DockingDetailAdapter extends BaseAdapter{

	List<Describe> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	public DockingDetailAdapter(Context context){
		
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<Describe> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The row count is fixed at three and does not follow the list given to setData.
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
		// Inflates a row only when nothing is recycled; no data is bound, so every row shows the
		// layout's static content.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_docking_detail, null);
		}
		return convertView;
	}
}
