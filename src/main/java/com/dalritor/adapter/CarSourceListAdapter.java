/*
 * Adapts a list of car listings to ListView rows, and with type 1 it inserts a banner row after
 * every ten cars. getCount and getItemViewType define where the banners sit, and getView maps each
 * list position back to a car index before binding it. Car rows cache their child views in a
 * CarSourceViewHolder stored under tag_first. Each bound CarSource is stored under tag_second,
 * because getItem returns null. setData replaces the list and refreshes the view, and setCarId
 * picks which car row is highlighted.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.vip.MembersHelpBuyActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.CarSource;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Because views are recycled, getView sets the visibility of every conditional child view in both
 * directions on each bind, so that no state carries over from a previous car.
 */
public class CarSourceListAdapter extends BaseAdapter {
	/**
	 * 返回到客户端的车的数据
	 */
	public List<CarSource> mCarSourceList;

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * 选中车源id
	 */
	private String selectCarId = "null";
	/**
	 * Used to round a price difference to four decimals before it is scaled from units of ten
	 * thousand to whole yuan.
	 */
	private DecimalFormat df = new DecimalFormat("0.0000");
	/**
	 * Formats distance in kilometres to one decimal place.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.0");
	/**
	 * 0为正常，其他为参数1用来设置车源列表中显示其他内容
	 */
	int type = 0;

	public CarSourceListAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A param of 1 turns on interleaved banner rows; any other value gives a plain car list.
	 */
	public CarSourceListAdapter(Context context, int param) {
		super();
		this.type = param;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is held by reference and not copied, and notifyDataSetChanged makes the ListView
	 * ask for the count and views again.
	 */
	public void setData(List<CarSource> result) {
		this.mCarSourceList = result;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// In type 1 one banner row is added per full ten cars: 25 cars give 25 + 2 = 27 rows, and
		// 9 cars give 9 rows with no banner.
		return mCarSourceList == null ? 0 : type == 1 ? mCarSourceList.size()
				+ mCarSourceList.size() / 10 : mCarSourceList.size();
	}

	/**
	 * Compared to each car's mId as a string in getView; the highlight only changes on the next
	 * getView pass for each row.
	 */
	public void setCarId(String id) {
		this.selectCarId = id;

	}

	/**
	 * Always null; callers read the bound CarSource from the row's tag_second tag instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two view types stop the ListView from handing a banner view to a car row, or a car view to a
	 * banner row, as convertView.
	 */
	@Override
	public int getViewTypeCount() {
		return type == 1 ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Banners fall at positions 10, 21, 32 and so on. For positions 0 to 9 the Java remainder
		// is negative (for example (3 - 10) % 11 == -7), so those rows are never banners.
		return type == 1 && (position - 10) % 11 == 0 ? 1 : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null for banner rows, which have no holder; the car-binding branch below only runs
		// for non-banner rows.
		CarSourceViewHolder holder = null;

		boolean isotherview = getItemViewType(position) == 1;

		if (convertView == null) {

			if (isotherview) {
				convertView = mInflater.inflate(R.layout.item_carlist_other,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.car_list_item, null);
				holder = new CarSourceViewHolder();

				holder.brandname = (TextView) convertView
						.findViewById(R.id.brand_name);
				holder.yanTextView = (TextView) convertView
						.findViewById(R.id.yan);
				holder.imgThumbnail = (ImageView) convertView
						.findViewById(R.id.pic);
				holder.renzhengImageView = (ImageView) convertView
						.findViewById(R.id.renzheng);
				holder.tvCarTitle = (TextView) convertView
						.findViewById(R.id.carName);
				holder.pushTextView = (TextView) convertView
						.findViewById(R.id.push_time);
				holder.tvCarPrice = (TextView) convertView
						.findViewById(R.id.price);
				holder.tuihuanImageView = (TextView) convertView
						.findViewById(R.id.tuihuan_img);
				holder.shiguImageView = (TextView) convertView
						.findViewById(R.id.shigu_img);
				holder.index_txt = (TextView) convertView
						.findViewById(R.id.index_txt);
				holder.reviewTextView = (TextView) convertView
						.findViewById(R.id.review);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.time);
				holder.typeTextView = (TextView) convertView
						.findViewById(R.id.type);
				holder.zhibaoImageView = (ImageView) convertView
						.findViewById(R.id.zhibao_view);
				holder.hyImageView = (ImageView) convertView
						.findViewById(R.id.hy_view);
				holder.downView = convertView
						.findViewById(R.id.yijiang_linear);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.downTypeTextView = (TextView) convertView
						.findViewById(R.id.zhang_jiang);
				holder.downPriceTextView = (TextView) convertView
						.findViewById(R.id.cut_price_id);
				holder.select_TextView = (TextView) convertView
						.findViewById(R.id.gangcai_id);
				holder.select_view = convertView.findViewById(R.id.right_view);
				// A resource id is used as the key so that tag_second can hold the bound car on
				// the same view.
				convertView.setTag(R.id.tag_first, holder);
			}
		} else {
			if (!isotherview) {

				holder = (CarSourceViewHolder) convertView
						.getTag(R.id.tag_first);
			}
		}

		// In type 1, the position/11 promo rows before a car row are subtracted: position 25 gives
		// index 23, and 30 gives 28. Otherwise rows map to themselves.
		int newposition = type == 1 ? position - position / 11
				: position;

		// A row also goes to the banner branch when its mapped index reaches past the end of the
		// list, and in that case it looks up pic in whatever layout the row has.
		if (isotherview || mCarSourceList.size() <= newposition) {
			ImageView picI = (ImageView) convertView.findViewById(R.id.pic);
			// Banners alternate: position 10 gives (0) % 2 == 0, the loan banner; 21 gives 1, the
			// member banner; 32 gives 2, the loan banner again.
			if ((position - 10) / 11 % 2 == 0) {
				picI.setImageResource(R.drawable.vip_one);
				picI.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap records a tracking point before it opens the target screen.
						PointRecordManage.getInstance().addPoint(context,
								Piont.MarketListLoan);
						Intent vipit = new Intent(context,
								LoanIndexActivity.class);
						vipit.putExtra("from", "home");
						context.startActivity(vipit);

					}
				});
			} else {
				picI.setImageResource(R.drawable.vip_two);
				picI.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PointRecordManage.getInstance().addPoint(context,
								Piont.MarketListMember);
						Intent vipit = new Intent(context,
								MembersHelpBuyActivity.class);
						vipit.putExtra("from", "carlist");
						context.startActivity(vipit);

					}
				});
			}

		} else {
			CarSource source = mCarSourceList.get(newposition);

			// 设置tag
			convertView.setTag(R.id.tag_second, source);

			// Distance is shown only when the car has one and is in the user's current city. A
			// distance of "1234" is divided by 1000 to 1.234 and shown as "1.2km".
			if (!TextUtils.isEmpty((source.distance))
					&& (UserLocation.getInstance().getCity())
							.equals((source.mCity))) {
				holder.distance.setVisibility(View.VISIBLE);
				double v = Double.parseDouble(source.distance) / 1000;
				holder.distance.setText(df1.format(v) + "km");
			} else {
				holder.distance.setVisibility(View.GONE);
			}

			// Any review value other than the exact string "false", including null, shows the
			// status label.
			if ("false".equals(source.review)) {
				holder.reviewTextView.setVisibility(View.GONE);
			} else {
				holder.reviewTextView.setText("已下架");
				holder.reviewTextView.setVisibility(View.VISIBLE);
			}
			if (source.isactive) {
				holder.hyImageView.setVisibility(View.VISIBLE);
			} else {
				holder.hyImageView.setVisibility(View.GONE);
			}

			// mId is turned into a string so it can be compared with selectCarId, which starts as
			// the literal "null" until setCarId is called.
			if ((mCarSourceList.get(newposition).mId + "").equals(selectCarId)) {
				holder.select_view
						.setBackgroundResource(R.color.select_list_bg);
				holder.select_TextView.setVisibility(View.VISIBLE);
			} else {
				holder.select_view.setBackgroundResource(R.drawable.trans);
				holder.select_TextView.setVisibility(View.GONE);

			}

			if (source.is_certify) {
				if ("4s".equals(source.dealer_category)) {
					holder.renzhengImageView
							.setImageResource(R.drawable.renzheng_4s);
				} else {
					holder.renzhengImageView
							.setImageResource(R.drawable.renzheng);
				}
				holder.renzhengImageView.setVisibility(View.GONE);
			} else {
				holder.renzhengImageView.setVisibility(View.GONE);
			}

			if (source.cs_clean) {
				holder.yanTextView.setVisibility(View.VISIBLE);
			} else {
				holder.yanTextView.setVisibility(View.GONE);
			}

			// A car whose tags include the warranty tag shows the warranty icon in place of the
			// seller-type badge. Otherwise the badge shows the personal label for "personal", the
			// dealer label for "dealer", "cpo" or "odealer", and is hidden for any other source
			// type.
			if ((source.mQsTags).contains("质保")) {
				holder.zhibaoImageView.setVisibility(View.VISIBLE);
				holder.typeTextView.setVisibility(View.GONE);
			} else {
				holder.zhibaoImageView.setVisibility(View.GONE);
				holder.typeTextView.setVisibility(View.VISIBLE);

				if ("personal".equals(source.mSourceType)) {
					holder.typeTextView.setText("个");
					holder.typeTextView
							.setBackgroundResource(R.drawable.sort_ge);
					holder.typeTextView.setTextColor(context.getResources()
							.getColor(R.color.white));
				} else if ("dealer".equals(source.mSourceType)
						|| "cpo".equals(source.mSourceType)
						|| "odealer".equals(source.mSourceType)) {
					holder.typeTextView.setText("商");
					holder.typeTextView
							.setBackgroundResource(R.drawable.sort_shang);
					holder.typeTextView.setTextColor(context.getResources()
							.getColor(R.color.white));
				} else {
					holder.typeTextView.setVisibility(View.GONE);
				}
			}

			// Prices are in units of ten thousand yuan. The price-cut strip is reset to hidden,
			// then at most one of three cases shows it. last_price only decides whether the block
			// runs, and the amounts come from mPrice, origin_price and lowest_price.
			if (TextUtils.isEmpty(source.last_price)) {
				holder.downView.setVisibility(View.GONE);
			} else {
				double current_p = Double.valueOf(source.mPrice);
				double origin_p = Double.valueOf(source.origin_price);
				double lowest_p = Double.valueOf(source.lowest_price);
				holder.downView.setVisibility(View.GONE);
				// A price at or above the original price but above the floor shows how far it can
				// still drop. For example current 12.5 and lowest 12.0 give 0.5, which formats to
				// "0.5000" and scales to 5000 yuan.
				if (current_p >= origin_p && current_p > lowest_p) {
					holder.downView.setVisibility(View.VISIBLE);
					int price_text = (int) (Double.valueOf(df.format(current_p
							- lowest_p)) * 10000);
					holder.downTypeTextView.setText("可降");
					holder.downPriceTextView.setText(price_text + "元");
					holder.downTypeTextView
							.setBackgroundResource(R.drawable.yi_jiang_green);
					holder.downTypeTextView.setTextColor(context
							.getResources().getColor(R.color.new_color));
					holder.downPriceTextView
							.setBackgroundResource(R.drawable.jiang_green);
				}

				// A price below the original and already at the floor shows the drop already
				// taken, origin minus current, in the other colour scheme.
				if (current_p < origin_p && current_p == lowest_p) {
					holder.downView.setVisibility(View.VISIBLE);
					int price_text = (int) (Double.valueOf(df.format(origin_p
							- current_p)) * 10000);

					holder.downTypeTextView.setText("已降");
					holder.downPriceTextView.setText(price_text + "元");
					holder.downTypeTextView
							.setBackgroundResource(R.drawable.ke_jiang);
					holder.downTypeTextView.setTextColor(context
							.getResources().getColor(R.color.c27));
					holder.downPriceTextView
							.setBackgroundResource(R.drawable.ke_jiang_bg);
				}

				// Below the original but still above the floor uses the same can-drop label and
				// amount as the first case. Together the two cases cover every price above the
				// floor, whatever the original price is.
				if (current_p < origin_p && current_p > lowest_p) {
					holder.downView.setVisibility(View.VISIBLE);
					int price_text = (int) (Double.valueOf(df.format(current_p
							- lowest_p)) * 10000);
					holder.downTypeTextView.setText("可降");
					holder.downPriceTextView.setText(price_text + "元");
					holder.downTypeTextView
							.setBackgroundResource(R.drawable.yi_jiang_green);
					holder.downTypeTextView.setTextColor(context
							.getResources().getColor(R.color.new_color));
					holder.downPriceTextView
							.setBackgroundResource(R.drawable.jiang_green);
				}

			}

			holder.brandname.setText(source.model_zh);
			if (source.isViewed) {
				holder.brandname.setTextColor(context.getResources().getColor(
						R.color.discount_price_title));
			} else {
				holder.brandname.setTextColor(context.getResources().getColor(
						R.color.discount_title));
			}
			// The mileage is in units of ten thousand kilometres, followed by the year and the
			// registration suffix; the city is appended after a slash only when newCity is
			// non-empty.
			String newCit = TextUtils.isEmpty(source.newCity) ? "年上牌" : "年上牌/"
					+ source.newCity;

			holder.timeTextView.setText(source.getmMile() + "万公里/"
					+ source.getmYear() + newCit);

			// Only the exact empty string falls back to getmTitle; a null model_detail_zh is
			// passed to setText as it is.
			if ("".equals(source.model_detail_zh)) {
				holder.tvCarTitle.setText(source.getmTitle());
			} else {
				holder.tvCarTitle.setText(source.model_detail_zh);
			}
			holder.tvCarPrice.setText(String.valueOf(source.mPrice));
			holder.index_txt.setVisibility(View.VISIBLE);

			// The index badge is styled for every band but stays visible only for scores of 9 and
			// above; below 7 and from 7 up to 9 the label is set and then hidden.
			double index = source.mGpjIndex;
			if (index < 7) {
				holder.index_txt.setText("不推荐");
				holder.index_txt.setTextColor(context.getResources().getColor(
						R.color.bad_color));
				holder.index_txt.setBackgroundResource(R.drawable.bad_bg);
				holder.index_txt.setVisibility(View.GONE);
			} else if (index < 9 && index >= 7) {
				holder.index_txt.setText("一般");
				holder.index_txt.setTextColor(context.getResources().getColor(
						R.color.yiban_color));
				holder.index_txt.setBackgroundResource(R.drawable.yiban_bg);
				holder.index_txt.setVisibility(View.GONE);
			} else {
				holder.index_txt.setVisibility(View.VISIBLE);
				holder.index_txt.setText("超值");
				holder.index_txt.setTextColor(context.getResources().getColor(
						R.color.tuijian_color));
				holder.index_txt.setBackgroundResource(R.drawable.tuijian_bg);
			}

			if ((source.mQsTags).contains("可退换")) {
				holder.tuihuanImageView.setVisibility(View.VISIBLE);
			} else {
				holder.tuihuanImageView.setVisibility(View.GONE);
			}
			if ((source.mQsTags).contains("无大事故")) {
				holder.shiguImageView.setVisibility(View.VISIBLE);
			} else {
				holder.shiguImageView.setVisibility(View.GONE);
			}

			// The publish time is turned into display text relative to the current clock, so the
			// same row can read differently on a later bind.
			String timetitle = Utils.getTimeByTimestamp(
					source.pub_timestamp, System.currentTimeMillis());
			holder.pushTextView.setText(timetitle);

			// A fixed thumbnail-processing query is appended to the image URL, so mUrl must not
			// already carry a query string.
			String uri = source.mUrl + "?imageMogr2/thumbnail/" + "!50p";

			Glide.with(context).load(uri).placeholder(R.drawable.car_loading)
					.centerCrop().crossFade().into(holder.imgThumbnail);
		}
		return convertView;
	}

	/**
	 * Caches the car row's child views so that findViewById runs only when the row is inflated;
	 * banner rows never create one.
	 */
	public class CarSourceViewHolder {

		public TextView timeTextView, typeTextView, pushTextView,
				reviewTextView;

		public TextView brandname, tvCarTitle, tuihuanImageView,
				shiguImageView, downTypeTextView, downPriceTextView,
				index_txt, yanTextView, tvCarPrice, select_TextView,
				distance;

		public ImageView imgThumbnail, renzhengImageView, zhibaoImageView,
				hyImageView;

		public View downView, select_view;

	}

}
