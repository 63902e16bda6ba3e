/*
 * Shows detailed car models from a JSONArray grouped by their "year" field, with a year label on
 * the first row of each group and a pinned header that follows scrolling. setData replaces the
 * array and setCurrentPostion highlights one row; both trigger a redraw. As the list's scroll
 * listener, onScroll hands the first visible index to PinnedHeaderListView, and
 * getPinnedHeaderState and configurePinnedHeader give that view the header state and year text.
 * Grouping only works when rows with the same year sit next to each other in the array.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.category.PinnedHeaderListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarModelDetailAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	public LayoutInflater mInflater;
	/**
	 * Index of the highlighted row; -1 highlights none.
	 */
	int currentPosition = -1;
	Context context;

	public CarModelDetailAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	public void setData(JSONArray jsa) {
		this.jsa = jsa;
		notifyDataSetChanged();
	}

	/**
	 * Null until setData runs; getCount then reports 0, so no row is bound.
	 */
	JSONArray jsa;

	public void setCurrentPostion(int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jsa == null ? 0 : jsa.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject jsonObject = null;
		// Returns null when the element at position is not a JSONObject; the exception is only
		// printed.
		try {
			jsonObject = jsa.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelViewHolder viewHolder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_list_model_detail,
					null);
			viewHolder = new ModelViewHolder();
			viewHolder.modelText = (TextView) convertView
					.findViewById(R.id.modelText);
			viewHolder.modelYear = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.priceT = (TextView) convertView.findViewById(R.id.price);
			viewHolder.desT = (TextView) convertView.findViewById(R.id.des);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ModelViewHolder) convertView.getTag();
		}
		// The model text color is reset on every bind because rows are recycled.
		if (currentPosition == position) {
			viewHolder.modelText.setTextColor(context.getResources().getColor(
					R.color.nav_bg_color));// 设置自定义颜色
		} else {
			viewHolder.modelText.setTextColor(context.getResources().getColor(
					R.color.text_title_color));

		}
		try {
			JSONObject jo = jsa.getJSONObject(position);

			viewHolder.modelText.setText(jo.getString("detail_model"));
			String year = jo.getString("year");

			// The price is shown as ￥ + price_bn + 万; for example, price_bn "12.5" gives ￥12.5万.
			viewHolder.priceT.setText("￥" + jo.getString("price_bn") + "万");
			// The year label and the des view appear only on a row where needTitle reports a new
			// year group.
			if (needTitle(position)) {
				viewHolder.modelYear.setVisibility(View.VISIBLE);
				viewHolder.desT.setVisibility(View.VISIBLE);
				viewHolder.modelYear.setText(year);
			} else {
				viewHolder.modelYear.setVisibility(View.GONE);
				viewHolder.desT.setVisibility(View.GONE);

			}

		} catch (JSONException e) {
			// A missing key stops binding partway through, so views not yet set keep whatever the
			// recycled row showed before.
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ModelViewHolder {

		public TextView modelText;
		public TextView modelYear;
		public TextView priceT;
		public TextView desT;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		try {
			if (isMove(position)) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {

		// The header is rewritten only when the row has a non-empty year; otherwise it keeps its
		// earlier text.
		String currLetter = null;
		try {
			currLetter = jsa.getJSONObject(position).getString("year");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(currLetter)) {
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(currLetter);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Row 0 always starts a group, and a later row starts one when its year differs from the row
	 * before it. For example, the years 2015, 2015, 2016 give true, false, true. A missing year on
	 * either row gives false.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		String currentTitle = null;
		try {
			currentTitle = jsa.getJSONObject(position).getString("year");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String previousTitle = null;
		try {
			previousTitle = jsa.getJSONObject(position - 1).getString("year");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (currentTitle == null || previousTitle == null) {
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}

	/**
	 * True only when a following row exists and its year differs from this row's year, so the last
	 * row always gives false. A missing year throws to getPinnedHeaderState.
	 */
	private boolean isMove(int position) throws JSONException {
		boolean isMove = false;
		String currentTitle = jsa.getJSONObject(position).getString("year");

		if (position + 1 < jsa.length()) {
			String nextTitle = jsa.getJSONObject(position + 1).getString("year");
			if (currentTitle == null || nextTitle == null) {
				return isMove;
			}
			return !currentTitle.equals(nextTitle);
		}
		return isMove;
	}
}
