/*
 * Loads a ranked list for one category from the hot-brand endpoint and shows it in a
 * pull-to-refresh list; tapping a row opens the ranking screen. The category comes from the
 * fragment arguments. It is sent as the request's type parameter and also used as the key of the
 * array in the response. onCreateView starts the first load and each pull repeats the same
 * request. The callbacks hide the first-load spinner, end the refresh and rebuild listData, which
 * MyAdapter reads directly.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.bean.TopModelData;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelTopFragment extends BaseScrollFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		NetDataJson.OnNetDataJsonListener {

	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout fristLoading;
	private ListView mListView;
	private MyAdapter myAdapter;
	private List<TopModelData> listData;
	private View view;
	private NetDataJson netWork;

	/**
	 * Category key taken from the "typevalue" argument, which getInstance sets.
	 */
	private String type;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must already be set, as getInstance does. getInstance never puts "actions", so
		// for instances made that way action falls back to an empty string.
		type = getArguments().getString("typevalue", "");
		isMainPage = true;
		action = getArguments().getString("actions", "");
		view = inflater.inflate(R.layout.brand_fragment, container, false);
		myAdapter = new MyAdapter();
		fristLoading = (RelativeLayout) view.findViewById(R.id.main_loading);
		listData = new ArrayList<TopModelData>();
		netWork = new NetDataJson(this);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(myAdapter);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending request so its callbacks cannot touch views of a destroyed layout,
		// and ends any unfinished refresh animation.
		if (netWork != null) {
			netWork.cancelTask();
			netWork = null;
		}
		if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
			pullToRefreshListView.onRefreshComplete();
		}
		super.onDestroyView();
	}

	public static Fragment getInstance(String type) {
		ModelTopFragment modelFragment = new ModelTopFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typevalue", type);
		modelFragment.setArguments(bundle);
		return modelFragment;
	}

	/**
	 * Requests the ranking for the current type; used for both the first load and every pull.
	 */
	public void initData() {
		netWork.setUrl("/mobile/buy/get-hot-brand/");
		netWork.addParam("type", type);
		netWork.request("get");

	}

	@Override
	public void onDataJsonError(String errorMessage) {
		fristLoading.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reading update_time only checks that the field exists; without it, the whole response is
	 * treated as invalid. listData is cleared only when the new array has rows, so an empty answer
	 * keeps the previous ranking on screen.
	 */
	@Override
	public void onDataJsonUpdate(JSONObject json) {
		fristLoading.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
		try {
			json.getString("update_time");
			JSONArray alljson = json.getJSONArray(type);
			if (alljson.length() > 0) {
				listData.clear();
			}
			for (int i = 0; i < alljson.length(); i++) {
				TopModelData topListdata = new TopModelData();
				topListdata.factory = alljson.getJSONObject(i).getString("mum");
				topListdata.score = alljson.getJSONObject(i).getString("score");
				topListdata.brand = alljson.getJSONObject(i).getString("brand");
				topListdata.model = alljson.getJSONObject(i).getString("model");
				topListdata.name = alljson.getJSONObject(i).getString("name");
				topListdata.logo = alljson.getJSONObject(i).getString("thumbnail");
				listData.add(topListdata);
			}
			myAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(getActivity(), "数据异常，请检查网络连接或稍后重试。", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = "更新时间:"
				+ DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		initData();
	}

	/**
	 * position counts the one row the pull-to-refresh list places before the data, so position - 1
	 * indexes listData. For example, tapping the top entry gives position 1 and reads listData[0].
	 * The row's model and brand slugs are passed to RankCarActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), RankCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("modelSlug", listData.get(position - 1).model);
		bundle.putString("brandSlug", listData.get(position - 1).brand);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Reads listData live, so any change to that list must be followed by notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.new_model_item, null);
				viewHolder.car_name = (TextView) convertView
						.findViewById(R.id.car_name);
				viewHolder.car_score = (TextView) convertView
						.findViewById(R.id.car_score);
				viewHolder.car_index = (TextView) convertView
						.findViewById(R.id.car_index);
				viewHolder.networkImageView = (ImageView) convertView
						.findViewById(R.id.logo);
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoad.LoadImage(viewHolder.networkImageView,
					listData.get(pos).logo, R.drawable.car_loading,
					R.drawable.car_loading, getActivity());

			viewHolder.car_name.setText(listData.get(pos).name);
			viewHolder.car_score.setText(listData.get(pos).score);
			// The top three rows show a medal image instead of a number. Every branch sets both
			// views because rows are recycled; for example, pos 3 hides the image and shows "4".
			if (pos == 0) {
				viewHolder.car_index.setVisibility(View.GONE);
				viewHolder.mImageView.setVisibility(View.VISIBLE);
				viewHolder.mImageView.setImageResource(R.drawable.jin);
			} else if (pos == 1) {
				viewHolder.car_index.setVisibility(View.GONE);
				viewHolder.mImageView.setVisibility(View.VISIBLE);
				viewHolder.mImageView.setImageResource(R.drawable.yin);
			} else if (pos == 2) {
				viewHolder.car_index.setVisibility(View.GONE);
				viewHolder.mImageView.setVisibility(View.VISIBLE);
				viewHolder.mImageView.setImageResource(R.drawable.tong);
			} else {
				viewHolder.car_index.setVisibility(View.VISIBLE);
				viewHolder.mImageView.setVisibility(View.GONE);
				viewHolder.car_index.setText("" + (pos + 1));
			}
			return convertView;
		}

		/**
		 * Caches a row's views in its tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView car_name, car_score, car_index;
			ImageView networkImageView, mImageView;
		}
	}

}
