/*
 * Shows a ranked list of popular car brands fetched from the server; pulling down repeats the same
 * request. onCreateView builds the list and MyAdapter, then starts the first request through
 * initData. onDataJsonUpdate parses the brand array into listData, which the adapter reads for
 * every row. The first three rows show medal images instead of a rank number. Tapping a row opens
 * RankCarActivity with that brand's slug.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dalritor.bean.TopBrandData;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandTopFragment extends BaseScrollFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		NetDataJson.OnNetDataJsonListener {

	private View view;
	private ListView mListView;
	private TextView titleTextView;
	private PullToRefreshListView pullToRefreshListView;
	private MyAdapter myAdapter;
	private List<TopBrandData> listData;
	private RelativeLayout fristLoading;
	private NetDataJson netWork;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the actions argument and sets base-class fields; getArguments must not be null, or
		// this line throws.
		action = getArguments().getString("actions", "");
		isMainPage = true;
		view = inflater.inflate(R.layout.brand_fragment, container, false);
		// Full-screen loading view that stays visible until the first response or error hides it.
		fristLoading = (RelativeLayout) view.findViewById(R.id.main_loading);
		myAdapter = new MyAdapter();
		listData = new ArrayList<TopBrandData>();
		netWork = new NetDataJson(this);
		titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText("品牌");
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

	/**
	 * Used for both the first load and each pull; the result arrives in onDataJsonUpdate or
	 * onDataJsonError.
	 */
	public void initData() {
		netWork.addParam("type", "brand");
		netWork.setUrl("/mobile/buy/get-hot-brand/");
		netWork.request("get");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending request and drops it along with the view, then ends a refresh
		// indicator that is still spinning.
		if (netWork != null) {
			netWork.cancelTask();
			netWork = null;
		}
		if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
			pullToRefreshListView.onRefreshComplete();
		}
	}

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the current time on the pull header before reloading.
        String label = "更新时间:"
                + DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        initData();
    }

    @Override
	public void onDataJsonError(String errorMessage) {
		// An error hides the first-load view and ends the pull, and the list shown before stays in
		// place.
		fristLoading.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataJsonUpdate(JSONObject json) {
		// The loading indicators are cleared before parsing, so they stop both on success and on
		// malformed data.
		fristLoading.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
		try {
			// The response must hold an update_time key; without it getString throws and the error
			// toast appears.
			json.getString("update_time");
			JSONArray jsonArray = json.getJSONArray("brand");
			// Rows are parsed into a separate list first, so a JSON error partway through, or an
			// empty array, leaves the list shown before untouched.
			List<TopBrandData> newData = new ArrayList<TopBrandData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				TopBrandData data = new TopBrandData();
				data.logo_img = jsonArray.getJSONObject(i).getString("logo_img");
				data.name = jsonArray.getJSONObject(i).getString("name");
				data.score = jsonArray.getJSONObject(i).getString("score");
				// The brand key is stored as slug and is later passed to RankCarActivity.
				data.slug = jsonArray.getJSONObject(i).getString("brand");
				newData.add(data);
			}
			if (jsonArray.length() > 0) {
				listData.clear();
				listData.addAll(newData);
			}
			myAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(getActivity(), "数据异常，请检查网络连接或稍后重试。",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), RankCarActivity.class);
		Bundle bundle = new Bundle();
		// Positions are shifted by one, so tapping position 1 opens the brand at index 0.
		bundle.putString("brandSlug", listData.get(position - 1).slug);
		bundle.putBoolean("isBrand", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View arg1, ViewGroup arg2) {
			// Reuses the holder stored in the view's tag when the ListView recycles a row, and
			// inflates a new row otherwise.
			ViewHolder viewHolder;
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_brand_top, null);
				viewHolder.car_brand = (TextView) arg1
						.findViewById(R.id.car_brand);// 厂家
				viewHolder.car_index = (TextView) arg1
						.findViewById(R.id.car_index);
				viewHolder.car_score = (TextView) arg1
						.findViewById(R.id.car_score);
				viewHolder.brandLogo = (ImageView) arg1
						.findViewById(R.id.brandLogo);
				viewHolder.mImageView = (ImageView) arg1
						.findViewById(R.id.image);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			viewHolder.car_brand.setText(listData.get(pos).name);
			viewHolder.car_score.setText(listData.get(pos).score);
			ImageLoad.LoadImage(viewHolder.brandLogo,
					listData.get(pos).logo_img, R.drawable.brandnull,
					R.drawable.brandnull, getActivity());
			// Every branch sets both visibilities, because a recycled row may come from a medal
			// row or a numbered row. Rows 0 to 2 show medal images; from pos 3 on, the number
			// shown is pos + 1, so pos 3 shows 4.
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
				viewHolder.car_index.setText(pos + 1 + "");
			}
			return arg1;
		}

		/**
		 * Caches the row's child views so getView looks them up only when it inflates a row.
		 */
		class ViewHolder {
			TextView car_brand;// 厂家
			TextView car_index;
			TextView car_score;
			ImageView brandLogo;
			ImageView mImageView;
		}

	}

}
