/*
 * Supplies a list with exactly four rows, each inflated from item_hascomment and not filled from
 * the data list.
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

public class CommentRightAdapter extends BaseAdapter{
	
	List<DescribeDetail> list;
	Context context;
	LayoutInflater mLayoutInflater;
	
	public CommentRightAdapter(Context context){
		
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<DescribeDetail> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Four rows are always reported, no matter how many items setData received.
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
		// Recycled rows are returned unchanged, because no row content depends on position or on
		// the data list.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hascomment, null);
		}
		return convertView;
	}

}
