/*
 * Binds a list of DiscountCar records to list rows and styles each row by the record's status
 * string. setData swaps in the list and notifies the view, and getCount and getItem treat a
 * missing list as empty. getView inflates a row only when no recycled view is passed in, keeps its
 * child views in a ViewHolder stored as the row's tag, then picks one of three styles: ended or
 * sold, "appointed", or any other status. Because rows are recycled, each branch sets every
 * visibility, colour, margin and background it touches, so the previous row's style cannot carry
 * over.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.DiscountCar;
import com.dalritor.utility.DhUtil;

import java.util.List;

public class DiscountCarAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to resolve colour resources during each bind.
	 */
	private Context mContext = null;

	public DiscountCarAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stays null until setData is called, and getCount reports zero rows until then.
	 */
	private List<DiscountCar> discountCars;

	/**
	 * Keeps the caller's list reference and notifies, so the list asks again for the count and
	 * redraws visible rows.
	 */
	public void setData(List<DiscountCar> discount_Cars) {
		this.discountCars = discount_Cars;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return discountCars == null ? 0 : discountCars.size();
	}

	@Override
	public Object getItem(int position) {
		return discountCars == null ? null : discountCars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from its tag and skips every findViewById call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.car_name);
			viewHolder.price_promoTextView = (TextView) convertView.findViewById(R.id.car_promo_price);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.car_price);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_dealine);
			viewHolder.statusTextView = (TextView) convertView.findViewById(R.id.status);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.dealer = (TextView) convertView.findViewById(R.id.dealer);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.temaiTextView = (TextView) convertView.findViewById(R.id.temai_t);
			viewHolder.temai_qTextView = (TextView) convertView.findViewById(R.id.temai_q);
			viewHolder.wanTextView = (TextView) convertView.findViewById(R.id.wan);
			viewHolder.bottomLinearLayout = (LinearLayout) convertView.findViewById(R.id.disount_bg_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list asks only for positions below getCount, so by this point the list has been set.
		DiscountCar discountCar = discountCars.get(position);

		// The dealer badge shows only for the exact string "true". INVISIBLE, unlike GONE, keeps
		// its space, so the row layout does not shift.
		if ("true".equals(discountCar.getDealar_tag())) {
			viewHolder.dealer.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dealer.setVisibility(View.INVISIBLE);
		}

		// Finished rows, either "end" or "success", are greyed out: the status label and image are
		// hidden, the time field shows fixed closing text, and the bottom bar turns grey.
		if ("end".equals(discountCar.getStatus()) || "success".equals(discountCar.getStatus())) {
			viewHolder.statusTextView.setVisibility(View.GONE);
			if ("end".equals(discountCar.getStatus())) {
				viewHolder.time.setText("未售出  活动结束");
			} else {
				viewHolder.time.setText("已成交  活动结束");
			}
			viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
			viewHolder.dealer.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
			// Resets the name's left margin, because a recycled row may still carry the margin set
			// by the "appointed" branch.
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.nameTextView.getLayoutParams();
			marginLayoutParams.leftMargin = 0;
			viewHolder.nameTextView.setLayoutParams(marginLayoutParams);
			viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.temaiTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.temai_qTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.priceTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.price_promoTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.wanTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
			viewHolder.bottomLinearLayout.setBackgroundResource(R.drawable.discount_grey_bg);
			viewHolder.img.setVisibility(View.GONE);

		} else {
			// Appointed rows show the status label on a coloured background and move the name to
			// the right of it by the margin below.
			if ("appointed".equals(discountCar.getStatus())) {
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.nameTextView.getLayoutParams();
				// This is the only branch that sets a non-zero left margin; both other branches
				// put it back to 0.
				marginLayoutParams.leftMargin = DhUtil.dip2px(mContext, 5);
				viewHolder.nameTextView.setLayoutParams(marginLayoutParams);
				viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
				viewHolder.statusTextView.setVisibility(View.VISIBLE);
				viewHolder.statusTextView.setText("已预约");
				viewHolder.statusTextView.setBackgroundResource(R.color.img_gre);

				// Active rows show the record's remaining-time text in white over the blue bottom
				// bar.
				viewHolder.time.setText(discountCar.getRemain_view_time());
				viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.dealer.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.priceTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
				viewHolder.price_promoTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));
				viewHolder.wanTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));
				viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.discount_title));
				viewHolder.temaiTextView.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
				viewHolder.temai_qTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));
				viewHolder.bottomLinearLayout.setBackgroundResource(R.drawable.discount_blue_bg);
				viewHolder.img.setVisibility(View.VISIBLE);

			} else {
				// Any other status, including null, is styled as active but with no status label.
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.nameTextView.getLayoutParams();
				marginLayoutParams.leftMargin = 0;
				viewHolder.nameTextView.setLayoutParams(marginLayoutParams);
				viewHolder.statusTextView.setVisibility(View.GONE);
				viewHolder.time.setText(discountCar.getRemain_view_time());
				viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
				viewHolder.priceTextView.setTextColor(mContext.getResources().getColor(R.color.text_desc_color));
				viewHolder.price_promoTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));
				viewHolder.wanTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));

				viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.dealer.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.discount_title));
				viewHolder.temaiTextView.setTextColor(mContext.getResources().getColor(R.color.discount_price_title));
				viewHolder.temai_qTextView.setTextColor(mContext.getResources().getColor(R.color.text_price_color));
				viewHolder.bottomLinearLayout.setBackgroundResource(R.drawable.discount_blue_bg);
				viewHolder.img.setVisibility(View.VISIBLE);
			}
		}

		// Text fields are filled after styling, the same way for every status.
		viewHolder.nameTextView.setText(discountCar.getTitle());
		viewHolder.price_promoTextView.setText(discountCar.getPromo_price());
		// For example, a price of "12.5" is shown as "￥ 12.5万".
		viewHolder.priceTextView.setText("￥ " + discountCar.getPrice() + "万");
		// The strike-through flag is set on every bind, so new and recycled rows both show the
		// list price crossed out.
		viewHolder.priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The appointment count is placed inside a fixed sentence, for example 3 gives "已有3人预约看车".
		viewHolder.num.setText("已有" + discountCar.getAppoint_count() + "人预约看车");

		return convertView;
	}

	/**
	 * Holds a row's child views so they are found only once per inflated row; being static, it
	 * keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView nameTextView;
		TextView priceTextView;
		TextView time;
		TextView statusTextView;
		TextView num;
		TextView dealer;
		ImageView img;
		TextView price_promoTextView;
		TextView temaiTextView;
		TextView temai_qTextView;
		TextView wanTextView;
		LinearLayout bottomLinearLayout;
	}

}
