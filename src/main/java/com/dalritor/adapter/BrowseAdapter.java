/*
 * Shows a list of AssessHistory entries as browse rows with the model, city, registration year and
 * mileage, creation time, price and thumbnail. The list is held by reference and can be replaced
 * with setData. Per-row choices depend on the entry's review flag and record type.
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
import com.dalritor.bean.AssessHistory;
import com.dalritor.utility.Utils;

import java.util.List;

public class BrowseAdapter extends BaseAdapter {
	private Context mContext;
	private List<AssessHistory> mAssessHistories;
	private LayoutInflater mLayoutInflater;

	public BrowseAdapter(List<AssessHistory> assessHistories, Context context) {
		mAssessHistories = assessHistories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
		
	public void setData(List<AssessHistory> mAssessHistories) {
		this.mAssessHistories = mAssessHistories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mAssessHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return mAssessHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.browse_item, null);
			holder = new ViewHolder();
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
			holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.mileTextView = (TextView) convertView.findViewById(R.id.mile);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			holder.domainTextView = (TextView) convertView.findViewById(R.id.domain);
			holder.reviewTextView = (TextView) convertView.findViewById(R.id.review);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		AssessHistory source = mAssessHistories.get(position);
		// The bound entry is stored on the row under a second tag key, apart from the holder.
		convertView.setTag(R.id.tag_second, source);
		// Only the exact string "false" hides the label. Any other value, including null, shows
		// the removed-from-sale text.
		if ("false".equals(source.review)) {
			holder.reviewTextView.setVisibility(View.GONE);
		} else {
			holder.reviewTextView.setText("已下架");
			holder.reviewTextView.setVisibility(View.VISIBLE);
		}
		holder.domainTextView.setText(source.city + "车源");
		holder.tvCarTitle.setText(source.model_detail);
		holder.mileTextView.setText(source.year+"年上牌/" + source.mile + "万公里");
		holder.timeTextView.setText(source.create_time);
		// Promo cars always show promo_price as given, without the "万" unit. Other cars hide the
		// price when it is empty or Utils.isLing accepts it, and otherwise show it with "万"
		// appended.
		if("promo_car".equals(source.record_type)){  //特卖车均显示价格
			holder.priceTextView.setText(source.promo_price);
			holder.priceTextView.setVisibility(View.VISIBLE);
		}else{
			if("".equals(source.price) || Utils.isLing(source.price)){
				holder.priceTextView.setVisibility(View.GONE);
			} else {
				holder.priceTextView.setText(source.price+"万");
				holder.priceTextView.setVisibility(View.VISIBLE);
			}
		}
		Glide.with(mContext).load(source.url).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imgThumbnail;// 车图片
		public TextView tvCarTitle;// 车型名称、款
		public TextView timeTextView;// 时间
		public TextView mileTextView;
		public TextView domainTextView;
		public TextView reviewTextView;
		public TextView priceTextView;// 评估价
	}
}
