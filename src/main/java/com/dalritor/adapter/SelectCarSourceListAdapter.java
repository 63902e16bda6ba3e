/*
 * Lists car sources as rows built from one layout, recycling views through a holder kept under
 * tag_first and storing each row's CarSource under tag_second. Each bind highlights the row whose
 * id equals the one given to setCarId and turns certification, seller-type and quality-tag badges
 * on or off. It also grades the recommendation index into three colour bands and shows the source
 * with either the publish time or a highlighted today label. Glide loads the thumbnail from the
 * item's URL. getItem returns null, so callers reach items through mCarSourceList or the row tag.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.CarSource;
import com.dalritor.utility.Utils;

import java.util.List;

public class SelectCarSourceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Set by setData and indexed directly by getView, so it must still hold every position that
	 * getCount reported.
	 */
	public List<CarSource> mCarSourceList;
	private SpannableStringBuilder builder;
	private ForegroundColorSpan priceForegroundColorSpan;
	/**
	 * Id of the row to highlight, compared as a string with each item's mId; null matches no row.
	 */
	private String selectCarId;

	/**
	 * Only stores the id and does not call notifyDataSetChanged, so the highlight changes on
	 * screen only when rows are next bound.
	 */
	public void setCarId(String id) {

		this.selectCarId = id;
	}

	public SelectCarSourceListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		priceForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.button_normal_color));
	}

	public void setData(List<CarSource> CarSourceList) {
		mCarSourceList = CarSourceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCarSourceList == null ? 0 : mCarSourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CarSourceViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_item_buy_car_list, null);
			holder = new CarSourceViewHolder();
			holder.main = convertView.findViewById(R.id.main);
			holder.brandname = (TextView) convertView.findViewById(R.id.brand_name);
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
			holder.renzhengImageView = (ImageView) convertView.findViewById(R.id.renzheng);
			holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
			holder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
			holder.tvGPJIndex = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tvDomain = (TextView) convertView.findViewById(R.id.domain_time);
			holder.tvCompensate = (TextView) convertView.findViewById(R.id.tv_compensate);
			holder.tvExchange = (TextView) convertView.findViewById(R.id.tv_exchange);
			holder.zhibaoTextView = (TextView) convertView.findViewById(R.id.zhibao_view);
			holder.tvNoAccident = (TextView) convertView.findViewById(R.id.tv_noaccident);
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.index_txt = (TextView) convertView.findViewById(R.id.gpj_txt);
			holder.mileTextView = (TextView) convertView.findViewById(R.id.mile_text);
			holder.shangTextView = (TextView) convertView.findViewById(R.id.shang_id); 
			holder.gTextView=(TextView)convertView.findViewById(R.id.gangcai_id);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (CarSourceViewHolder) convertView.getTag(R.id.tag_first);
		}
		// The bound item is tagged on the view on every bind, recycled views included, so the tag
		// matches what the row shows.
		convertView.setTag(R.id.tag_second, mCarSourceList.get(position));

		// mId is turned into a string by concatenation so it can be compared with the string id;
		// an mId of 123 matches "123". The selected row gets its own background and shows
		// gTextView, and every other row resets both, which recycled views need.
		if((""+mCarSourceList.get(position).mId).equals(selectCarId)){
			holder.main.setBackgroundResource(R.color.select_list_bg);
			holder.gTextView.setVisibility(View.VISIBLE);
		}else{
			holder.main.setBackgroundResource(R.drawable.listview_bg_unline);
			holder.gTextView.setVisibility(View.GONE);
		}
		

		// Certified rows show a badge chosen by dealer_category: one image for dealer, one for 4s,
		// and a transparent image for any other value. Uncertified rows hide the badge.
		if (mCarSourceList.get(position).is_certify) {

			if ("dealer".equals(mCarSourceList.get(position).dealer_category)) {
				holder.renzhengImageView.setImageResource(R.drawable.renzheng);
			} else if ("4s".equals(mCarSourceList.get(position).dealer_category)) {
				holder.renzhengImageView.setImageResource(R.drawable.renzheng_4s);
			} else {
				holder.renzhengImageView.setImageResource(R.drawable.trans);
			}
			holder.renzhengImageView.setVisibility(View.VISIBLE);
		} else {
			holder.renzhengImageView.setVisibility(View.GONE);
		}
		// shangTextView is hidden only for the two personal source types and shown for any other
		// value, null included.
		if ("cpersonal".equals(mCarSourceList.get(position).mSourceType)
				|| "personal".equals(mCarSourceList.get(position).mSourceType)) {
			holder.shangTextView.setVisibility(View.GONE);
		} else {
			holder.shangTextView.setVisibility(View.VISIBLE);
		}
		// Each quality badge is set to visible or gone on every bind, so a recycled row never
		// keeps a badge from its previous item.
		if (mCarSourceList.get(position).mQsTags.contains("质保")) {
			holder.zhibaoTextView.setVisibility(View.VISIBLE);
		} else {
			holder.zhibaoTextView.setVisibility(View.GONE);
		}
		holder.brandname.setText(mCarSourceList.get(position).model_zh);
		holder.mileTextView.setText(mCarSourceList.get(position).getmMile() + "万公里/" + mCarSourceList.get(position).getmYear() + "年");
		// An empty model_detail_zh falls back to the item's title.
		if("".equals(mCarSourceList.get(position).model_detail_zh)){
			holder.tvCarTitle.setText(mCarSourceList.get(position).getmTitle());
		}else{
		holder.tvCarTitle.setText(mCarSourceList.get(position).model_detail_zh);
		}
		holder.tvCarPrice.setText(String.valueOf(mCarSourceList.get(position).mPrice));
		holder.tvGPJIndex.setText(String.valueOf((mCarSourceList.get(position).mGpjIndex)));

		// A hasmodel of yes shows the index number and the grade label; any other value hides both
		// and shows the unknown text instead.
		if ("yes".equals(mCarSourceList.get(position).hasmodel)) {
			holder.tvGPJIndex.setVisibility(View.VISIBLE);
			holder.index.setVisibility(View.VISIBLE);
			holder.index_txt.setText("推荐指数: ");
		} else {
			holder.tvGPJIndex.setVisibility(View.GONE);
			holder.index.setVisibility(View.GONE);
			holder.index_txt.setText("推荐指数: 未知");
		}

		// Grading runs even when the index is hidden. Below 7 is red, 7 up to but not including 9
		// is orange, and 9 or above is green; for example, 8.5 is orange and 9.0 is green.
		double num = mCarSourceList.get(position).mGpjIndex;

		if (num < 7.0) {
			holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_red));
			holder.index.setText("不推荐");
			holder.index.setBackgroundResource(R.color.round_red);
		} else if (num < 9.0 && num >= 7.0) {
			holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_org));
			holder.index.setText("一般");
			holder.index.setBackgroundResource(R.color.round_orange);

		} else {
			holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_gre));
			holder.index.setBackgroundResource(R.color.round_green);
			holder.index.setText("超值");
		}

		if (mCarSourceList.get(position).mQsTags.contains("无大事故")) {
			holder.tvNoAccident.setVisibility(View.VISIBLE);
		} else {
			holder.tvNoAccident.setVisibility(View.GONE);
		}
		if (mCarSourceList.get(position).mQsTags.contains("可退换")) {
			holder.tvExchange.setVisibility(View.VISIBLE);
		} else {
			holder.tvExchange.setVisibility(View.GONE);
		}
		if (mCarSourceList.get(position).mQsTags.contains("先赔付")) {
			holder.tvCompensate.setVisibility(View.VISIBLE);
		} else {
			holder.tvCompensate.setVisibility(View.GONE);
		}
		String text = mCarSourceList.get(position).mSource + " " + mCarSourceList.get(position).pubTime;
		// For a publish time that falls today, the time is replaced by a fixed two-char label
		// after three spaces, and only that label takes the price colour. For a source of "abc"
		// the text is 8 chars long and the span runs from 6 to 8.
		if (Utils.getTodayorNot1(mCarSourceList.get(position).pubTime)) {
			text = mCarSourceList.get(position).mSource + "   今天";
			int end = text.length();
			int start = end - 2;
			builder = new SpannableStringBuilder(text);
			builder.setSpan(priceForegroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tvDomain.setText(builder);
		} else {
			// Other days show the source, one space and the raw pubTime in dark grey.
			holder.tvDomain.setText(text);
			holder.tvDomain.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
		}

		// 缩略图按 50% 尺寸加载
		String imgStr = mCarSourceList.get(position).mUrl + "?imageMogr2/thumbnail/!50p";
		// Glide shows the loading drawable until the image arrives and crops it to fill the view.
		// Loading into the same ImageView replaces any request still pending from the row's
		// previous item.
		Glide.with(context).load(imgStr).placeholder(R.drawable.car_loading).centerCrop().crossFade()
				.into(holder.imgThumbnail);
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without findViewById. As an inner
	 * class, each instance also holds a reference to the adapter.
	 */
	public class CarSourceViewHolder {

		public 	TextView	 gTextView;

		public TextView shangTextView;

		public View main;

		public ImageView imgThumbnail;
		/**
		 * 品牌名称
		 */
		public TextView brandname;

		/**
		 * 认证
		 */
		public ImageView renzhengImageView;

		/**
		 * 车源标题
		 */
		public TextView tvCarTitle;

		/**
		 * 车源价格
		 */
		public TextView tvCarPrice;

		/**
		 * 车源指数
		 */
		public TextView tvGPJIndex;

		/**
		 * 车源来源及发布时间
		 */
		public TextView tvDomain;

		/**
		 * 质保
		 */
		public TextView zhibaoTextView;

		/**
		 * 无大事故
		 */
		public TextView tvNoAccident;

		/**
		 * 可退换
		 */
		public TextView tvExchange;
		/**
		 * 先赔付
		 */
		public TextView tvCompensate;
		/**
		 * 推荐指数标题
		 */
		public TextView index_txt;
		/**
		 * 推荐指数
		 */
		public TextView index;

		/**
		 * 里程和年份
		 */
		public TextView mileTextView;

	}
}
