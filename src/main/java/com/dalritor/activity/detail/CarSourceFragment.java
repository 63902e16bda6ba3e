/*
 * Shows a paged list of cars for sale from the "search_car" API, for the current city and the
 * brand, model, price, age and sort fields set by the host. Pulling down reloads from page 1
 * through onUpdateData. Reaching the last row calls LoadMoreData, which asks for the next page.
 * Both paths share one NetDataJson, and the flags isRefresh, mPage, mHasMore and mIsLoadingMore
 * decide whether onDataJsonUpdate replaces or appends to mCarSourceList. The sort methods reorder
 * that list in place. A tapped row's car id goes to the host activity, which must implement
 * OnCarSourceListener or onAttach throws.
 */
package com.dalritor.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.NetworkImageView2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 车源浏览界面
public class CarSourceFragment extends Fragment implements AdapterView.OnItemClickListener,NetDataJson.OnNetDataJsonListener {

	private CarSourceListAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private OnCarSourceListener mListener;

	public String mBrandSlug;
	public String mModelSlug;
	public String mBrandName;
	public String mModelName;
	public String mYear;
	public String mAgeChoice;
	public String mPriceChoice;
	private TextView mLoading = null;
	public CityData mCityData;
	public List<CarSource> mCarSourceList;
	private NetDataJson mNetCarSource;
	// 用于表示是不是刚进页面
	public boolean mFirstTime;
	public int mPage;
	public String mSort;
	private boolean isRefresh = true;
	private com.android.volley.toolbox.ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private String url;
	public boolean mIsLoadingMore;
	public boolean mHasMore;
	// 将价格、车龄、里程排序的方法分别定义为三个不同的Comparator
	// 用于比较价格
	public Comparator<CarSource> mPriceComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource lhs, CarSource rhs) {
			// Ascending by numeric price; for example, 3.5 sorts before 12.0.
			return lhs.mPrice == rhs.mPrice ? 0 : (lhs.mPrice > rhs.mPrice ? 1
					: -1);
		}
	};

	// 用于比较车龄
	public Comparator<CarSource> mAgeComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource lhs, CarSource rhs) {
			// The years are compared as text, which matches numeric order only while every year
			// has the same number of digits, for example "2012" before "2015".
			return lhs.mYear.compareTo(rhs.mYear);
		}
	};

	// 用于比较里程
	public Comparator<CarSource> mMileComparator = new Comparator<CarSource>() {

		@Override
		public int compare(CarSource lhs, CarSource rhs) {
			// Compared as numbers, so "2.5" sorts before "10.5"; an unknown mileage ("") counts as 0.
			return Double.compare(lhs.mMile.isEmpty() ? 0 : Double.parseDouble(lhs.mMile),
					rhs.mMile.isEmpty() ? 0 : Double.parseDouble(rhs.mMile));
		}
	};

	public OnCarSourceListener getmListener() {
		return mListener;
	}

	public void setmListener(OnCarSourceListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化CarSourceList
		mCityData = ((GPJApplication) getActivity().getApplication()).getCityData();
		mCarSourceList = new ArrayList<CarSource>();
		mNetCarSource = new NetDataJson(this);
		mFirstTime = true;
		mPage = 1;
		// Starts true so the last-item listener cannot request a second page before the first
		// response fills the list. updateListView resets it to false only when the list is
		// non-empty. A failed first load leaves it unchanged.
		mIsLoadingMore = true;
		mHasMore = true;
		// This queue belongs to the fragment and is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getActivity());
		// new BitmapCache() here is the inner class below, a 10 MiB LRU cache owned by this
		// fragment.
		mImageLoader = new com.android.volley.toolbox.ImageLoader(mQueue, new BitmapCache());
		// Prefix for thumbnail addresses; onDataJsonUpdate appends each car's thumbnail path to
		// it.
		url = "http://images.example/" + ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("car_thumbnail_img");  
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_carsource, container, false);
		// 设置适配器
		mAdapter = new CarSourceListAdapter(inflater);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(android.R.id.list);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// Only the top pull refreshes; the next page is loaded from the last-item listener, not by
		// pulling up.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLoading = (TextView) view.findViewById(R.id.loadingInfo);
		// 用PullToRefreshListView的刷新状态代替ProgressBar显示加载
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label is the current date and time in abbreviated form, shown as the
						// last-update time.
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Refresh the list
						onUpdateData();
					}

				});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				LoadMoreData();
				
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		// 列表带有头部视图，所以onItemClick的时候要position-1
		mListView.setOnItemClickListener(this);
		// A placeholder row is added and the adapter is notified before the list is emptied again.
		// As a result, the first response fills a list that starts empty.
		CarSource carSource = new CarSource();
		mCarSourceList.add(carSource);
		mAdapter.notifyDataSetChanged();
		mPullToRefreshListView.setRefreshing();
		mCarSourceList.clear();
		onUpdateData();

		return view;
	}

	// load more data
	private void LoadMoreData() {
		// Loading显示
		mLoading.setVisibility(View.VISIBLE);
		// 加载更多，不是刷新
		isRefresh = false;
		// isRefresh has already been set to false, even on this path where no request is sent.
		if(!mHasMore){
			Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
			mLoading.setVisibility(View.INVISIBLE);
		}
		else if(!mIsLoadingMore && mHasMore){ // 如果有更多且当前不在加载
			// Set before the request, so later last-item events are ignored until updateListView
			// or onDataJsonError clears the flag.
			mIsLoadingMore = true;
			// 页数加1
			mPage++;
			String url = ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("search_car");
			mNetCarSource.setUrl(url);
			// 添加参数
			mNetCarSource.addParam("city", mCityData.mCurrentCity);
			mNetCarSource.addParam("page", mPage);
			if (mBrandSlug != null)
				mNetCarSource.addParam("brand", mBrandSlug);
			if (mModelSlug != null)
				mNetCarSource.addParam("model", mModelSlug);
			if(mPriceChoice != null)
				mNetCarSource.addParam("price", mPriceChoice);
			if(mAgeChoice != null)
				mNetCarSource.addParam("age", mAgeChoice);
			if(mSort != null)
				mNetCarSource.addParam("sort", mSort);
			mNetCarSource.request("get");
			
		}
		
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// A host that does not implement the interface fails here at attach time, not on the
			// first tap.
			mListener = (OnCarSourceListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that onItemClick skips the callback once the fragment has no host.
		mListener = null;
	}

	// 观察者接口
	public interface OnCarSourceListener {
		public void onCarSourceSelected(String postId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetCarSource != null) {
			// Cancels any request still in flight, so its callback does not reach views that are
			// gone.
			mNetCarSource.cancelTask();
		}
		// The thumbnail queue's dispatcher threads end with the fragment.
		mQueue.stop();
	}

	// adapter
	public class CarSourceListAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public CarSourceListAdapter(LayoutInflater inflater) {
			mInflater = inflater;

		}

		// 返回item的个数

		@Override
		public int getCount() {

			// The count reads the shared list directly, so every change to mCarSourceList must be
			// followed by notifyDataSetChanged.
			return mCarSourceList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CarSourceViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_car_source_item, null);

				holder = new CarSourceViewHolder();

				holder.carSourceImage = (NetworkImageView2) convertView
						.findViewById(R.id.carSourceImage);
				holder.carSourceTitle = (TextView) convertView
						.findViewById(R.id.carSourceTitle);
				holder.carSourcePrice = (TextView) convertView
						.findViewById(R.id.carSourcePrice);
				holder.carSourceMile = (TextView) convertView
						.findViewById(R.id.carSourceMile);
				holder.carSourceTime = (TextView) convertView
						.findViewById(R.id.carSourceTime);
				holder.carSourceYear = (TextView) convertView
						.findViewById(R.id.carSourceYear);

				convertView.setTag(holder);
			} else {
				holder = (CarSourceViewHolder) convertView.getTag();
			}

			holder.carSourceTitle.setText(mCarSourceList.get(position).mTitle);
			holder.carSourcePrice.setText("￥"
					+ String.valueOf(mCarSourceList.get(position).mPrice));
			// Mileage is shown in units of ten thousand kilometres; an empty value (server "None")
			// shows only the unit.
			holder.carSourceMile.setText(mCarSourceList.get(position).mMile
					+ " " + "万公里");
			holder.carSourceTime.setText(mCarSourceList.get(position).mTime);
			holder.carSourceYear.setText(mCarSourceList.get(position).mYear
					+ "年上牌");
			// The query suffix asks the image server for a 200×150 version of the thumbnail.
			holder.carSourceImage.setImageUrl(mCarSourceList.get(position).mUrl + "?imageView2/0/w/200/h/150", mImageLoader);
			Log.i("image url", "url:" + mCarSourceList.get(position).mUrl);
			// 显示车名，价格，行驶公里，上牌时间，照片
			return convertView;

		}

		public final class CarSourceViewHolder {
			public NetworkImageView2 carSourceImage;
			public TextView carSourceTitle;
			public TextView carSourcePrice;
			public TextView carSourceMile;
			public TextView carSourceTime;
			public TextView carSourceYear;

		}
	}

	/**
	 * A single car parsed from one "car_list" entry; mUrl is set only when the entry has a usable
	 * thumbnail.
	 */
	public class CarSource {
		public String mCity;
		public String mTitle;
		public String mYear;
		public String mMile;
		public String mTime;
		public double mPrice;
		// 车的ID
		public int mId;
		public String mThumbnail;
		public String mDomain;
		public String mUrl;
	}
	

	
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		
		private LruCache<String, Bitmap> mCache;
		
		public BitmapCache(){
			// The cache is limited to 10 MiB of pixel data, not to a number of entries.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize){
				
				@Override
				protected int sizeOf(String key, Bitmap value){
					// The size counts bytes: a 200×150 ARGB_8888 bitmap uses 800 × 150 = 120000,
					// so about 87 such bitmaps fit.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		
		@Override
		public Bitmap getBitmap(String url) {
			
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
			
		}

	}

	// 后台请求完成之后回调
	@Override
	public void onDataJsonUpdate(JSONObject json) {
		// 进页面和刷新的显示方式
		if(isRefresh){
			// 清空现有的CarSourceList
			mCarSourceList.clear();
			// 更新列表
			mAdapter.notifyDataSetChanged();
		}
		else{
			// A load-more response is appended to the existing rows, so only the footer indicator
			// is hidden.
			mLoading.setVisibility(View.INVISIBLE);
			
		}
        //解析Json数据
		try {
			JSONArray jsonArray = json.getJSONArray("car_list");
			// 如果请求的数据为空，提示未找到相应数据 
			if(jsonArray.length() == 0){
				// Returning here skips updateListView, so mIsLoadingMore is not reset. On a
				// refresh the list has already been cleared.
				Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
				mPullToRefreshListView.onRefreshComplete();
				return;
			}
			else{
			for(int i = 0; i < jsonArray.length(); i++){
				// 创建车源model
				CarSource carSrc = new CarSource();
				JSONObject object = jsonArray.getJSONObject(i);
				// 和CarSource对应
				carSrc.mCity = mCityData.mCurrentCity;
				carSrc.mTitle = object.getString("title");
				carSrc.mYear = object.getString("year");
				// The server's "None" is stored as an empty string; the mileage comparator treats
				// that as 0.
				carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
				carSrc.mPrice = Double.valueOf((object.getString("price")));
				carSrc.mId = object.getInt("id");
				carSrc.mThumbnail = object.getString("thumbnail");
				carSrc.mDomain = object.getString("domain");
				carSrc.mTime = object.getString("time");
				// 拼接缩略图地址
				if(carSrc.mThumbnail != null && !carSrc.mThumbnail.equals("null"))
					carSrc.mUrl = url + carSrc.mThumbnail;
				
				mCarSourceList.add(carSrc);
			}

			// page_num is compared with the page just loaded; for example, with page_num 3 the
			// response for page 3 sets mHasMore to false.
			int page_num = json.getInt("page_num");
			// 如果页码相等，表示没有更多数据
			if(page_num == mPage)
				mHasMore = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "未找到相应数据", Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.onRefreshComplete();
			return;
		}

		// 更新车源列表
		updateListView();

	}

	public void updateListView(){
		// An empty list leaves the refresh spinner running and mIsLoadingMore unchanged.
		if(mCarSourceList.size() != 0){
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			mIsLoadingMore = false;
		}
		
	}

	public void onUpdateData() {
		
		// 显示刷新状态
		mPullToRefreshListView.setRefreshing();
		// 刷新的标记
		isRefresh = true;
		// 刷新的时候跳回第一页
		mPage = 1;
		// mIsLoadingMore is not touched here; it is cleared only by a non-empty response or a
		// failed load-more.
		mHasMore = true;
		
		// 开始和刷新的时候调用API获取数据
		String url = ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("search_car");
		mNetCarSource.setUrl(url);
		// 添加参数
		mNetCarSource.addParam("city", mCityData.mCurrentCity);
		mNetCarSource.addParam("page", mPage);
		if (mBrandSlug != null)
			mNetCarSource.addParam("brand", mBrandSlug);
		if (mModelSlug != null)
			mNetCarSource.addParam("model", mModelSlug);
		if(mPriceChoice != null)
			mNetCarSource.addParam("price", mPriceChoice);
		if(mAgeChoice != null)
			mNetCarSource.addParam("age", mAgeChoice);
		if(mSort != null)
			mNetCarSource.addParam("sort", mSort);
		mNetCarSource.request("get");
	}

	@Override
	public void onDataJsonError(String errorMessage) {
		// Hides the load-more indicator and ends the pull-to-refresh state, whichever request
		// failed. A failed load-more rolls its page back, so the next scroll asks for it again.
		if (!isRefresh && mIsLoadingMore) {
			mPage--;
			mIsLoadingMore = false;
		}
		mLoading.setVisibility(View.INVISIBLE);
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		mPullToRefreshListView.onRefreshComplete();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListener != null){
			// position counts the header row, so tapping the first car (position 1) reads index 0.
			mListener.onCarSourceSelected(String.valueOf(mCarSourceList.get(position-1).mId));
		}
		
		
	}

	// 实现按价格排序
	public void sortByPrice(boolean asce) {
		if (!mCarSourceList.isEmpty()) {
			// 按Price升序
			Collections.sort(mCarSourceList, mPriceComparator);
			if (!asce) {
				// 倒置变为降序
				Collections.reverse(mCarSourceList);
			}
			// Only the rows loaded so far are reordered; a later load-more appends its cars at the
			// end, unsorted.
			mAdapter.notifyDataSetChanged();
		}

	}

	// 实现按车龄排序
	public void sortByAge(boolean asce) {
		if (!mCarSourceList.isEmpty()) {
			// 按Age升序
			Collections.sort(mCarSourceList, mAgeComparator);
			if (!asce) {
				Collections.reverse(mCarSourceList);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	// 实现按里程排序
	public void sortByMile(boolean asce) {
		if (!mCarSourceList.isEmpty()) {
			// 按Mile升序
			Collections.sort(mCarSourceList, mMileComparator);
			if (!asce) {
				// 倒置变为降序
				Collections.reverse(mCarSourceList);
			}
			mAdapter.notifyDataSetChanged();
		}

	}
}
