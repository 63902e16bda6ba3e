/*
 * Renders a list of submitted appointment records, each held as a JSONObject, into rows that show
 * car details, a loan summary, the dealer's region and company, the submit time and a thumbnail.
 * The adapter keeps one JSONArray; setData replaces it, addData appends copies of entries to it,
 * and removeData deletes one entry, and each then asks the list to redraw. getView reads the
 * record's nested "car" object, its "loan_options" list and its "extend" object. CarUtil condenses
 * the options into the advance and monthly-payment figures.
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
import com.dalritor.utility.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthentMeetRecordAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray jsa;
	private LayoutInflater mLayoutInflater;
	private boolean isEdit = false;

	public AuthentMeetRecordAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void setData(JSONArray jsa) {
		this.jsa = jsa; 
		notifyDataSetChanged();
	}
	
	/**
	 * Appends each element of the given array to the current one, creating it if none was set. A
	 * null argument adds nothing but still triggers a redraw.
	 */
	public void addData(JSONArray jsa){
		if(jsa != null){
			if(this.jsa == null){
				this.jsa = new JSONArray();
			}
			for (int i = 0; i < jsa.length(); i++) {
				this.jsa.put(JSONUtil.getJSONObjectAt(jsa, i));
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * The annotation silences lint's API-level check for JSONArray.remove, which exists only from
	 * API 19.
	 */
	@SuppressLint("NewApi") 
	public void removeData(int position){
		// Requires position to be below the length, so with 3 entries, position 3 is ignored and
		// positions 0 to 2 are removed.
		if(jsa != null && jsa.length() >= position + 1){
			jsa.remove(position);
			notifyDataSetChanged();
		}
	}
	

	public int getCount() {
		return jsa == null ? 0 : jsa.length();
	}

	public Object getItem(int position) {
		return JSONUtil.getJSONObjectAt(jsa, position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder is stored under a keyed tag, so any recycled convertView must have been
			// inflated here and tagged with tag_first.
			convertView = mLayoutInflater.inflate(R.layout.item_authent_meet_record, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
			holder.model_slug_zh = (TextView) convertView.findViewById(R.id.model_slug_zh);
			holder.model_detail_slug_zh = (TextView) convertView.findViewById(R.id.model_detail_slug_zh);
			holder.sub_time = (TextView) convertView.findViewById(R.id.sub_time);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.advance = (TextView) convertView.findViewById(R.id.advance);
			holder.month_pay = (TextView) convertView.findViewById(R.id.month_pay);
			holder.region = (TextView) convertView.findViewById(R.id.region);
			holder.reserved_at = (TextView) convertView.findViewById(R.id.reserved_at);
			holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		JSONObject jo = (JSONObject) getItem(position);
		JSONObject car_jo = JSONUtil.getJSONObject(jo, "car");
		JSONArray    list = JSONUtil.getJSONArray(car_jo, "loan_options");
		JSONObject extend_jo = JSONUtil.getJSONObject(car_jo, "extend");
		
		// A null result means no usable loan option, and the price row is then hidden.
		JSONObject op_map = CarUtil.getLoanOptions(list);
		
		holder.model_slug_zh.setText(JSONUtil.getString(car_jo, "model_slug_zh"));
		holder.model_detail_slug_zh.setText(JSONUtil.getString(car_jo, "model_detail_slug_zh"));
		
		// Joins mileage in ten-thousand kilometres, registration year and city. For example, mile
		// "3.5" and year "2015" give "3.5万公里 | 2015年上牌 | " followed by the city.
		holder.des.setText(JSONUtil.getString(car_jo, "mile") + "万公里 | " + JSONUtil.getString(car_jo, "year") + "年上牌 | " + JSONUtil.getString(car_jo, "city"));
		
		if(op_map != null){
			// The advance is scaled to units of ten thousand and rounded to two places. For
			// example, 35000 × 0.0001 = 3.5, which is shown with "万" appended.
			String price = (ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getFloat(op_map, "advance").floatValue(), 0.0001f).floatValue(), 2));
			
			// The monthly payment is rounded to the nearest whole yuan, so 1234.6 becomes 1235.
			int monthly_price = Math.round(JSONUtil.getFloat(op_map, "month_pay").floatValue());
			
			holder.advance.setText(price + "万");
			holder.month_pay.setText("月供" + monthly_price + "元");
			holder.price_layout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space reserved, so rows with and without prices stay the
			// same height.
			holder.price_layout.setVisibility(View.INVISIBLE);
		}
		
		// The status label appears only when the car is not on sale.
		holder.status.setVisibility(JSONUtil.getBoolean(car_jo, "is_onsale") ? View.GONE : View.VISIBLE);
		
		// created_at is in seconds and is converted to milliseconds for formatting. For example,
		// 1500000000.5 becomes 1500000000500.
		holder.sub_time.setText(TimeUtils.getDateToString(Math.round(JSONUtil.getDouble(jo, "created_at") * 1000)) + "提交");
		
		holder.region.setText(JSONUtil.getString(extend_jo, "region"));
		holder.reserved_at.setText(JSONUtil.getString(jo, "reserved_at"));
		holder.company_name.setText(JSONUtil.getString(extend_jo, "company_name"));
		
		Glide.with(mContext).load(JSONUtil.getString(car_jo, "thumbnail")).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.thumbnail);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		private ImageView thumbnail;
		private LinearLayout   price_layout;
		private TextView model_slug_zh;
		private TextView model_detail_slug_zh;
		private TextView sub_time;
		private TextView des;
		private TextView advance;
		private TextView month_pay;
		private TextView region;
		private TextView reserved_at;
		private TextView company_name;
		private TextView status;
	}

}
