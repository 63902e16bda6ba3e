/*
 * Feeds a grid with name/value cells: each cell inflates the grid_item layout if it has no
 * recycled view, then fills its two text views from the AgentGroupData at that position in the
 * list given to the constructor.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.AgentGroupData;
import com.dalritor.utility.BaseViewHolder;

import java.util.List;

public class AgentGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AgentGroupData> agentGroupDatas;

	public AgentGridAdapter(Context context, List<AgentGroupData> agentGroupDatas) {
		mContext = context;
		this.agentGroupDatas = agentGroupDatas;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return agentGroupDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the list entry, so callers get an Integer,
		// not an AgentGroupData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.grid_item, null, false);
		}
		TextView tv1 = BaseViewHolder.get(convertView, R.id.name);
		TextView tv2 = BaseViewHolder.get(convertView, R.id.value);
		tv1.setText(agentGroupDatas.get(position).getName());
		tv2.setText(agentGroupDatas.get(position).getValue());
		return convertView;
	}

}
