/*
 * Binds a list of CarSource records to list rows and reorders that list in place. setData stores
 * the caller's list and refreshes. getView inflates or recycles a row and caches its child views
 * in a CarSourceViewHolder. It then fills the row's badge, tags, recommendation index, publish
 * label and thumbnail from the item at that position. The three sort methods sort the same list
 * with the matching comparator, reverse it for descending order and refresh; they need setData to
 * have been given a list first.
 */
package com.dalritor.adapter.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 同价车源适配器
 * 
 */
public class SamePriceCarAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself rather than a copy, so the sort methods also reorder the
	 * caller's list.
	 */
	public List<CarSource> mCarSourceList;

	private LayoutInflater mInflater;

	private Context context;

	public SamePriceCarAdapter(Context context) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		// Created once and reused for every row whose publish time is today, to colour the
		// trailing today word.
		priceForegroundColorSpan = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.button_normal_color));
	}

	public void setData(List<CarSource> mCarSourceList) {
		this.mCarSourceList = mCarSourceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show before setData is called.
		return mCarSourceList == null ? 0 : mCarSourceList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		CarSourceViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder stored under tag_first.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_buy_car_list, null);
			holder = new CarSourceViewHolder();
			holder.brandname = (TextView) convertView.findViewById(R.id.brand_name);
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
			holder.renzhengImageView = (ImageView) convertView.findViewById(R.id.renzheng);
			holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
			holder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
			holder.tvGPJIndex = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tvDomain = (TextView) convertView.findViewById(R.id.domain_time);
			holder.tvCompensate = (TextView) convertView.findViewById(R.id.tv_compensate);
			holder.tvExchange = (TextView) convertView.findViewById(R.id.tv_exchange);
			holder.tvSafeguard = (TextView) convertView.findViewById(R.id.tv_safeguard);
			holder.tvNoAccident = (TextView) convertView.findViewById(R.id.tv_noaccident);
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.index_txt = (TextView) convertView.findViewById(R.id.gpj_txt);
			holder.mileTextView = (TextView) convertView.findViewById(R.id.mile_text);
			holder.shangTextView = (TextView) convertView.findViewById(R.id.shang_id);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (CarSourceViewHolder) convertView.getTag(R.id.tag_first);
		}
		// Stores the row's CarSource under a second key, so it sits beside the holder without
		// replacing it.
		convertView.setTag(R.id.tag_second, mCarSourceList.get(i));

		// 判断是否已认证
		if (mCarSourceList.get(i).is_certify) {
			// A certified source gets a badge chosen by dealer_category: dealer and 4s each have
			// their own image, and any other category gets the transparent image; an uncertified
			// source hides the badge.
			if ("dealer".equals(mCarSourceList.get(i).dealer_category)) {
				holder.renzhengImageView.setImageResource(R.drawable.renzheng);

			} else if ("4s".equals(mCarSourceList.get(i).dealer_category)) {
				holder.renzhengImageView.setImageResource(R.drawable.renzheng_4s);
			} else {
				holder.renzhengImageView.setImageResource(R.drawable.trans);
			}
			holder.renzhengImageView.setVisibility(View.VISIBLE);
		} else {
			holder.renzhengImageView.setVisibility(View.GONE);
		}

		// Each branch here and below sets visibility both ways, because a recycled row still
		// carries the previous item's state. The personal source types cpersonal and personal hide
		// shangTextView, and every other type shows it.
		if ("cpersonal".equals(mCarSourceList.get(i).mSourceType)
				|| "personal".equals(mCarSourceList.get(i).mSourceType)) {
			holder.shangTextView.setVisibility(View.GONE);
		} else {
			holder.shangTextView.setVisibility(View.VISIBLE);
		}
		// 车型
		holder.brandname.setText(mCarSourceList.get(i).model_zh);

		// 里程/年份
		holder.mileTextView.setText(
				mCarSourceList.get(i).getmMile() + "万公里" + "/" + mCarSourceList.get(i).getmYear() + "年");
		// 车源title
		if ("".equals(mCarSourceList.get(i).model_detail_zh)) {
			// Only an exactly empty detail name falls back to the listing title; any other value,
			// including null, goes straight to setText.
			holder.tvCarTitle.setText(mCarSourceList.get(i).getmTitle());
		} else {
			holder.tvCarTitle.setText(mCarSourceList.get(i).model_detail_zh);
		}
		// 车源价格
		holder.tvCarPrice.setText(String.valueOf(mCarSourceList.get(i).mPrice));

		// gpj
		holder.tvGPJIndex.setText(String.valueOf(mCarSourceList.get(i).mGpjIndex));
		// The index number and its rating word show only when hasmodel is yes; otherwise both hide
		// and the caption says unknown.
		if ("yes".equals(mCarSourceList.get(i).hasmodel)) {
			holder.tvGPJIndex.setVisibility(View.VISIBLE);
			holder.index.setVisibility(View.VISIBLE);
			holder.index_txt.setText("推荐指数: ");
		} else {
			holder.tvGPJIndex.setVisibility(View.GONE);
			holder.index.setVisibility(View.GONE);
			holder.index_txt.setText("推荐指数: 未知");
		}

		double GPJIndex = mCarSourceList.get(i).mGpjIndex;
		// Colour bands by index: below 7 is red and not recommended, 7 up to but excluding 9 is
		// orange, and 9 and above is green; for example, 8.5 lands in the orange band.
		if (GPJIndex < 7) {
			holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_red));
			holder.index.setText("不推荐");
			holder.index.setBackgroundResource(R.color.round_red);
		} else {
			if (GPJIndex < 9 && GPJIndex >= 7) {
				holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_org));
				holder.index.setText("一般");
				holder.index.setBackgroundResource(R.color.round_orange);
			} else {
				holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.img_gre));
				holder.index.setBackgroundResource(R.color.round_green);
				holder.index.setText("超值");
			}
		}

		// 默认qstags个数为0
		int count = 0;

		// 无大事故
		if (mCarSourceList.get(i).mQsTags.contains("无大事故")) {
			holder.tvNoAccident.setVisibility(View.VISIBLE);
			count++;
		} else {
			holder.tvNoAccident.setVisibility(View.GONE);

		}

		// 可退换
		if (mCarSourceList.get(i).mQsTags.contains("可退换")) {
			holder.tvExchange.setVisibility(View.VISIBLE);
			count++;
		} else {
			holder.tvExchange.setVisibility(View.GONE);
		}

		// 质保
		if (mCarSourceList.get(i).mQsTags.contains("质保")) {
			holder.tvSafeguard.setVisibility(View.VISIBLE);
			count++;
		} else {
			holder.tvSafeguard.setVisibility(View.GONE);
		}

		// 先赔付，最多显示3个标签
		if (mCarSourceList.get(i).mQsTags.contains("先赔付") && count < 3) {
			// At most three tags show. The first three are checked unconditionally, and this tag
			// shows only when fewer than three are already visible; with all four tags present,
			// no-accident, exchange and warranty show and this one hides.
			holder.tvCompensate.setVisibility(View.VISIBLE);
			count++;
		} else {
			holder.tvCompensate.setVisibility(View.GONE);
		}
		
		// Plain label of source name and raw publish time, used only when the time is not today.
		String source =mCarSourceList.get(i).mSource + " " + mCarSourceList.get(i).pubTime;
		
		
		if (Utils.getTodayorNot1(mCarSourceList.get(i).pubTime)) {

			String source1 = mCarSourceList.get(i).mSource + "   今天";
			// color holds the label length. For source ABC the label has length 8, so the span
			// covers indices 6 to 8, which is the two-character today word.
			int color = source1.length();

			builder = new SpannableStringBuilder(source1);
			builder.setSpan(priceForegroundColorSpan, color - 2, color,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tvDomain.setText(builder); // 发布时间
			
		} else {
			
			
			holder.tvDomain.setText(source);
			// Non-today labels are drawn in the dark grey text colour.
			holder.tvDomain.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
		}

		// 缩略图
		String url = mCarSourceList.get(i).mUrl + "?imageMogr2/thumbnail/!50p";

		// Glide loads the item's mUrl plus a fixed query suffix into the thumbnail, shows
		// car_loading until the image arrives, and crops the image to fill the view.
		Glide.with(context).load(url).placeholder(R.drawable.car_loading).centerCrop().crossFade()
				.into(holder.imgThumbnail);

		return convertView;
	}

	/**
	 * 车源列表
	 * 
	 */
	public class CarSourceViewHolder {
		public TextView tvCarTitle; // 浏览车源title的title的文本
		public TextView tvCarPrice; // 价格的文本
		public TextView tvDomain; // 来源和发布时间的文本
		public TextView tvCompensate; // 先赔付
		public TextView tvExchange; // 可退换
		public TextView tvSafeguard; // 质保
		public TextView tvNoAccident; // 无大事故
		public TextView tvGPJIndex; // gpj
		/**
		 * index shows the rating word and index_txt the caption for the recommendation index;
		 * getView sets both.
		 */
		public TextView index;
		public TextView index_txt;
		public TextView brandname;
		public TextView mileTextView;
		public TextView shangTextView;
		public ImageView imgThumbnail;
		public ImageView renzhengImageView;
	}

	private SpannableStringBuilder builder;

	private ForegroundColorSpan priceForegroundColorSpan;

	/**
	 * 排序
	 */
	public Comparator<CarSource> mPriceComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource c1, CarSource c2) {
			// Sorts ascending by price, and equal prices compare as 0. Collections.sort is stable,
			// so cars with equal prices keep their current relative order.
			return c1.mPrice == c2.mPrice ? 0 : (c1.mPrice > c2.mPrice ? 1 : -1);
		}
	};

	public Comparator<CarSource> mAgeComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource c1, CarSource c2) {
			// Sorts ascending by the natural compareTo ordering of mYear.
			return c1.mYear.compareTo(c2.mYear);
		}
	};

	public Comparator<CarSource> mMileComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource c1, CarSource c2) {
			// Sorts ascending by the natural compareTo ordering of mMile.
			return c1.mMile.compareTo(c2.mMile);
		}
	};

	/**
	 * 价格排序
	 *
	 * @param asce
	 *            true 从低到高 false 从高到低
	 */
	public void sortByPrice(boolean asce) {
		// An empty list is left as is with no refresh. Descending order comes from reversing the
		// ascending result, so items with equal prices end up in reversed relative order.
		if (!mCarSourceList.isEmpty()) {
			Collections.sort(mCarSourceList, mPriceComparator);
			if (!asce) {
				Collections.reverse(mCarSourceList);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 车龄排序
	 *
	 * @param asce
	 *            true 按年份升序 false 按年份降序
	 */
	public void sortByAge(boolean asce) {
		// Works like sortByPrice, but uses mAgeComparator on mYear.
		if (!mCarSourceList.isEmpty()) {
			Collections.sort(mCarSourceList, mAgeComparator);
			if (!asce) {
				Collections.reverse(mCarSourceList);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 里程排序
	 *
	 * @param asce
	 *            true 从短到长 false 从长到短
	 */
	public void sortByMile(boolean asce) {
		// Works like sortByPrice, but uses mMileComparator on mMile.
		if (!mCarSourceList.isEmpty()) {
			Collections.sort(mCarSourceList, mMileComparator);
			if (!asce) {
				Collections.reverse(mCarSourceList);
			}
			notifyDataSetChanged();
		}
	}
}
