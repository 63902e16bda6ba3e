/*
 * Lists collected car entries held in a JSONArray, each entry carrying a "car" object. setData
 * replaces the array, addData appends to it and removeData drops one index, and each refreshes the
 * list. getView reads the car's model names, year, month, mileage, city and thumbnail, and turns
 * its loan options into a down payment and monthly payment block.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.CarUtil;
import com.dalritor.utility.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthentCollectAdapter extends BaseAdapter {

	private JSONArray jsa;

	private boolean isEdit = false;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	public AuthentCollectAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setData(JSONArray jsa) {
		this.jsa = jsa;
		notifyDataSetChanged();
	}

	/**
	 * Appends each entry of the given array to the held one, creating it first if needed; a null
	 * argument leaves the data as it is but still refreshes.
	 */
	public void addData(JSONArray jsa) {
		if (jsa != null) {
			if (this.jsa == null) {
				this.jsa = new JSONArray();
			}
			for (int i = 0; i < jsa.length(); i++) {
				this.jsa.put(JSONUtil.getJSONObjectAt(jsa, i));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * JSONArray.remove(int) exists only from API level 19, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public void removeData(int position) {

		// Only removes when position is below the array length; otherwise nothing changes and no
		// refresh happens.
		if (jsa != null && jsa.length()>= position+1) {
			jsa.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return jsa == null ? 0 : jsa.length();
	}

	@Override
	public Object getItem(int position) {
		return JSONUtil.getJSONObjectAt(jsa, position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_car_list, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
			holder.model_slug_zh = (TextView) convertView.findViewById(R.id.model_slug_zh);
			holder.model_detail_slug_zh = (TextView) convertView.findViewById(R.id.model_detail_slug_zh);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.advance = (TextView) convertView.findViewById(R.id.advance);
			holder.month_pay = (TextView) convertView.findViewById(R.id.month_pay);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}

		// Each item is expected to hold its car data under the "car" key; all fields below are
		// read from that object.
		JSONObject car_jo = JSONUtil.getJSONObject((JSONObject) getItem(position), "car");
		JSONArray list = JSONUtil.getJSONArray(car_jo, "loan_options");
		// When CarUtil.getLoanOptions gives null, the price block is hidden below.
		JSONObject op_map = CarUtil.getLoanOptions(list);

		holder.model_slug_zh.setText(JSONUtil.getString(car_jo, "model_slug_zh"));
		holder.model_detail_slug_zh.setText(JSONUtil.getString(car_jo, "model_detail_slug_zh"));
		holder.des.setText(CarUtil.getCarDes(JSONUtil.getString(car_jo, "year"), JSONUtil.getString(car_jo, "month"),
				JSONUtil.getString(car_jo, "mile")));

		if (op_map != null) {
			// The advance is multiplied by 0.0001 to express it in units of 万 (10,000) and rounded
			// to scale 2; for example 35000 becomes 3.5.
			String price = ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getFloat(op_map, "advance").floatValue(), 0.0001f).floatValue(), 2);
			// The monthly payment is rounded to a whole number of yuan; 2316.6 shows as "月供2317元".
			int monthly_price = Math.round(JSONUtil.getFloat(op_map, "month_pay").floatValue());

			holder.advance.setText(price + "万");
			holder.month_pay.setText("月供" + monthly_price + "元");
			holder.price_layout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the block's space so rows with and without loan
			// options stay the same height.
			holder.price_layout.setVisibility(View.INVISIBLE);
		}
		holder.city.setText(JSONUtil.getString(car_jo, "city"));

		Glide.with(mContext).load(JSONUtil.getString(car_jo, "thumbnail")).placeholder(R.drawable.car_loading)
				.centerCrop().crossFade().into(holder.thumbnail);

		return convertView;
	}

	/**
	 * Stored under the R.id.tag_first key so getView can reuse a recycled row's views.
	 */
	public class ViewHolder {
		private ImageView thumbnail;
		private TextView city;
		private TextView advance;
		private TextView month_pay;
		private TextView model_slug_zh;
		private TextView model_detail_slug_zh;
		private TextView des;
		private LinearLayout price_layout;
	}

}
