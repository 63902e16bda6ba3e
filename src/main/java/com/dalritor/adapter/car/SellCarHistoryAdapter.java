/*
 * Shows a history of car evaluation records, held in a JSONArray, as list rows. setData swaps in
 * the array and notifies the view, getItem pulls the JSON object at a position, and getView fills
 * the mileage and year, evaluation date, pushed-dealer count, price, model title and brand logo.
 * The logo address joins a fixed host, a path from the application meta data and the logo name
 * that CategoryData gives for the record's brand, and ImageLoader loads it. A missing key stops
 * the fill at that field and leaves the rest of the row as it was.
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
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.MyValueFix;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarHistoryAdapter extends BaseAdapter {

	Context context;

	/**
	 * Fetched once from the application singleton at construction and used only to map a brand to
	 * its logo file.
	 */
	public CategoryData mCategoryData;

	JSONArray jsa;

	public SellCarHistoryAdapter(Context c) {
		this.context = c;
		mLayoutInflater = LayoutInflater.from(context);
		mCategoryData = GPJApplication.getInstance().getCategoryData();
	}

	public void setData(JSONArray datas) {
		jsa = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array, before setData is called, counts as no rows.
		return jsa == null ? 0 : jsa.length();
	}

	@Override
	public JSONObject getItem(int position) {

		JSONObject jo = null;
		try {
			// On a JSONException the trace is printed and null is returned.
			jo = jsa.getJSONObject(position);
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		return jo;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A single field shared by every getView call and reassigned on each one, so it always refers
	 * to the row being bound.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and looks up child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_sellcar_history, null);
			holder = new ViewHolder();

			holder.picI = (ImageView) convertView.findViewById(R.id.pic);
			holder.desT = (TextView) convertView.findViewById(R.id.des);
			holder.priceT = (TextView) convertView.findViewById(R.id.price);
			holder.countT = (TextView) convertView.findViewById(R.id.count);

			holder.titleT = (TextView) convertView.findViewById(R.id.title);
			holder.count_desT = (TextView) convertView.findViewById(R.id.count_des);
			holder.shangjiaT = (TextView) convertView.findViewById(R.id.shangjia);

			holder.dateT = (TextView) convertView.findViewById(R.id.date);
			// 公评价估值
			holder.price_desT = (TextView) convertView.findViewById(R.id.price_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = getItem(position);

		String desString;
		String detailTitle;// 车系+款型
		String time;// eval_time：评估时间
		String price;
		String count;// 边上数字
		String logo;
		try {
			String year = jo.getString("year");
			// For example, mile "2.7" and year "2015" give "2.7万公里   /   2015上牌".
			desString = jo.getString("mile") + "万公里   /   " + year + "上牌";
			holder.desT.setText(desString);
			time = jo.getString("eval_time");
			holder.dateT.setText(time);
			// A count of 0 shows only the success text and hides the number and its label; any
			// other count, for example 3, shows the number.
			int countI = jo.getInt("dealer_num");
			if (countI == 0) {
				holder.count_desT.setText("推送成功");
				holder.countT.setVisibility(View.GONE);
				holder.shangjiaT.setVisibility(View.GONE);
			} else {
				holder.count_desT.setText("推送给 ");
				count = countI + "";
				holder.countT.setText(count);
				holder.countT.setVisibility(View.VISIBLE);
				holder.shangjiaT.setVisibility(View.VISIBLE);
			}

			// The numeric value only decides visibility: above 0, the raw string is shown with 万,
			// so "8.5" becomes "8.5万"; 0 or below hides the price.
			double d = jo.getDouble("eval_price");
			if (d > 0) {
				holder.price_desT.setText("公平价估值: ");
				holder.priceT.setVisibility(View.VISIBLE);
				price = jo.getString("eval_price") + "万";
				holder.priceT.setText(price);
			} else {
				holder.price_desT.setText("暂无估值");
				holder.priceT.setVisibility(View.GONE);
			}
			// The title joins the model name and the model detail with one space.
			detailTitle = jo.getString("model_zh") + " " + jo.getString("model-detail_zh");

			holder.titleT.setText(detailTitle);

			// 设置图片
			String filename = jo.getString("brand");
			String base = "images.example/";
			String imgUrl = GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img");
			// The query suffix asks the image service for a 100x100 view of the logo.
			logo = "http://" + base + imgUrl + mCategoryData.getLogoByBrand(filename) + "?imageView2/0/w/100/h/100";
			// Logs the built address for the first row only.
			if (position == 0) {
				System.out.println("logo_url" + logo);
			}
			// ImageLoader loads the logo into picI using the shared default display options.
			ImageLoader.getInstance().displayImage(logo, holder.picI, MyValueFix.optionsDefault);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView desT;// 手动1.3 27000公里
		TextView priceT;// 价格
		TextView countT;
		ImageView picI;
		TextView dateT;// 日期
		TextView titleT;// 奥 迪A4L 40 TFSI
		TextView count_desT;
		TextView shangjiaT;
		TextView price_desT;

	}

	LayoutInflater mLayoutInflater;

}
