/*
 * Shows a list of BargainRecord beans, one row each, with the car's title, registration year and
 * mileage, publish time, listed price, seller's expected price and thumbnail. Three parts of each
 * row are toggled by the record's fields: a not-on-sale label, a completed-bargain label and an
 * evaluation-price block. The list passed in is kept by reference and can be swapped with setData.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.car.BargainRecord;
import com.dalritor.utility.TimeUtils;
import com.dalritor.utility.Utils;

import java.util.List;

public class BargainRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<BargainRecord> mBargainRecord;
	private LayoutInflater mLayoutInflater;

	public BargainRecordAdapter(List<BargainRecord> assessHistories, Context context) {
		mBargainRecord = assessHistories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
		
	public void setData(List<BargainRecord> mBargainRecord) {
		this.mBargainRecord = mBargainRecord;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mBargainRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return mBargainRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bargain_record_item, null);
			holder = new ViewHolder();
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
			holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.mileTextView = (TextView) convertView.findViewById(R.id.mile);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			holder.valueTextView = (TextView) convertView.findViewById(R.id.bargain_value);
			holder.bargainResult = (TextView) convertView.findViewById(R.id.bargain_result);
			holder.bargainSource = (TextView) convertView.findViewById(R.id.bargain_source);
			holder.hadsellTv = (TextView) convertView.findViewById(R.id.review);
			holder.evalView = convertView.findViewById(R.id.value_ll);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		BargainRecord source = mBargainRecord.get(position);
		// The bound record is stored under a second tag key, separate from the holder under
		// tag_first.
		convertView.setTag(R.id.tag_second, source);
		// For a null entry nothing is rebound, so a recycled row keeps whatever the previous
		// record put in it.
		if(source != null){
			// Any car_status other than "sale", including null, shows the not-on-sale label.
			if("sale".equals(source.car_status)){
				holder.hadsellTv.setVisibility(View.GONE);
			} else {
				holder.hadsellTv.setVisibility(View.VISIBLE);
			}
			
			// The completion label is shown only when status is exactly "s".
			if("s".equals(source.status)){
				holder.bargainResult.setVisibility(View.VISIBLE);
			} else {
				holder.bargainResult.setVisibility(View.GONE);
			}
			
			holder.tvCarTitle.setText(source.title);
			holder.mileTextView.setText(source.year+"年上牌/" + source.mile + "万公里");
			holder.timeTextView.setText(TimeUtils.timeFormat(source.pub_time));
			holder.priceTextView.setText(source.price);
			holder.valueTextView.setText(source.expected_price);
			// The whole evaluation block is hidden for an empty eval_price or when Utils.isLing
			// accepts the value. Otherwise the price text is set before the block is shown.
			if ("".equals(source.eval_price) || Utils.isLing(source.eval_price)) {
				holder.evalView.setVisibility(View.GONE);
			} else {
				holder.bargainSource.setText(source.eval_price);
				holder.evalView.setVisibility(View.VISIBLE);
			}
			
			Glide.with(mContext).load(source.thumbnail).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views. reviewTextView is never looked up in getView.
	 */
	public static class ViewHolder {
		public ImageView imgThumbnail;// 车图片
		public TextView tvCarTitle;// 车型名称、款
		public TextView timeTextView;// 时间
		public TextView mileTextView;
		public TextView reviewTextView;
		public TextView priceTextView;// 价格
		public TextView valueTextView;// 卖家期望
		public TextView bargainResult;//完成状态
		public TextView hadsellTv;//车辆不在售时显示
		public TextView bargainSource;//评估价
		public View evalView;
	}
}
