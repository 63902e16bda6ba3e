/*
 * Supplies a list with exactly four rows, each inflated from item_comment and not filled from the
 * data list.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalritor.R;
import com.dalritor.bean.DescribeDetail;

import java.util.List;

public class CommentLeftAdapter  extends BaseAdapter{
	
	List<DescribeDetail> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	public CommentLeftAdapter(Context context){
		
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<DescribeDetail> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The row count is fixed at four and does not follow the list given to setData.
		return 4;
	}

	@Override
	public DescribeDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int positon) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when nothing is recycled; no position-specific data is bound, so
		// every row looks the same.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		return convertView;
	}

}
