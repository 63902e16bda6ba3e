/*
 * Shows a list of AssessHistory records, each row with a car picture, the model name and a mileage
 * and registration-year line. getView creates a ViewHolder only when it inflates a row and keeps
 * it under tag R.id.tag_first, then initializeViews fills it. The record currently bound is also
 * attached to the row under R.id.tag_second.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.imageload.ImageLoad;

import java.util.List;

public class FreeSellAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<AssessHistory> mAssessHistories;

	public FreeSellAdapter(Context context, List<AssessHistory> mAssessHistories) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.mAssessHistories = mAssessHistories;
	}

	public void setData(List<AssessHistory> mAssessHistories) {
		this.mAssessHistories = mAssessHistories;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Requires a non-null list from the constructor or from setData.
		return mAssessHistories.size();
	}

	@Override
	public AssessHistory getItem(int position) {
		return mAssessHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.free_slee_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.carName = (TextView) convertView
					.findViewById(R.id.carName);
			viewHolder.des = (TextView) convertView
					.findViewById(R.id.des);
			// Two keyed tags keep the holder and the record apart on the same view.
			convertView.setTag(R.id.tag_first, viewHolder);
		}
		initializeViews(mAssessHistories.get(position),
				(ViewHolder) convertView.getTag(R.id.tag_first));
		// This tag is set again on every bind, so it always matches the record on screen, not the
		// one the recycled row first showed.
		convertView.setTag(R.id.tag_second, mAssessHistories.get(position));
		return convertView;
	}

	private void initializeViews(AssessHistory assessHistory,
			ViewHolder holder) {
		ImageLoad.LoadImage(holder.pic, assessHistory.url,
				R.drawable.car_loading, R.drawable.car_no, context);
		// The name is model and model_detail joined with no separator.
		holder.carName.setText(assessHistory.model + assessHistory.model_detail);
		holder.des.setText(assessHistory.mile + " 万公里/" + assessHistory.year + "年上牌");
	}

	protected class ViewHolder {
		private ImageView pic;
		private TextView carName;
		private TextView des;
	}
}
