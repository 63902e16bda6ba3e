/*
 * Shows the car listings returned by UserManager.GetDealerCarList in a pull-to-refresh list, loads
 * them page by page, and opens a detail screen when a row is tapped. onUpdateData restarts from
 * page 1 and replaces the rows. LoadMoreData runs when the last row becomes visible and appends
 * the next page. Both parse the "car_list" JSON array into MyCar objects and finish in
 * updateListView. The activity and MyCarListAdapter share one List instance, so the callbacks
 * change it in place and then notify the adapter. mPage, mHasMore and mIsLoadingMore together
 * control paging, and thumbnails load through a Volley ImageLoader backed by the in-memory
 * BitmapCache.
 */
package com.dalritor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.detail.MyCarDetailActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends BaseActivity {
	// 下拉刷新列表
	private PullToRefreshListView mPullToRefreshListView = null;

	// 图片加载
	private ImageLoader mImageLoader = null;
	/**
	 * Loading hint shown while LoadMoreData is working and hidden when it finishes or refuses to
	 * load.
	 */
	private TextView mLoading = null;
	// 车源列表适配器
	private MyCarListAdapter mAdapter = null;

	// 车源列表
	private List<MyCar> mMyCarList;
	/**
	 * Prefix prepended to each car's thumbnail path; set once in onCreate.
	 */
	private String url = null;
	private ListView mListView = null;
	private UserManager mUserManager = null;
	private Button mBackImg = null;
	// 显示的当前页数
	private int mPage;
	/**
	 * True while a page request is outstanding, and repeated last-item events are ignored while it
	 * is set.
	 */
	private boolean mIsLoadingMore;
	/**
	 * Cleared once the server's page_num equals the page just loaded.
	 */
	private boolean mHasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mycars);
		// Starting with mIsLoadingMore true blocks load-more until the first successful refresh
		// clears it in updateListView.
		mIsLoadingMore = true;
		mHasMore = true;
		mPage = 1;

		mUserManager = new UserManager();

		// The instance returned by LoadUserInfo replaces the one just constructed, and every list
		// request goes through it.
		mUserManager = mUserManager.LoadUserInfo();// 读取存储的用户信息

		url = "http://images.example"
				+ GPJApplication.getInstance().getApiUrlFromMeta(
						"car_thumbnail_img");

		mMyCarList = new ArrayList<MyCar>();

		// This queue is reachable only through mImageLoader.
		RequestQueue mQueue = Volley.newRequestQueue(this);

		// 创建 ImageLoader 对象
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		mAdapter = new MyCarListAdapter(this, mMyCarList);

		// 生成UI实例引用
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);

		mLoading = (TextView) findViewById(R.id.loadingInfo);
		mBackImg = (Button) findViewById(R.id.backImg);

		// 刷新时不允许滚动
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);

		// 设定刷新模式：只是下拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 下拉刷新的动作监听
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 显示下拉动作的文字提示
						String label = DateUtils.formatDateTime(
								MyCarActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Shows the time of this pull as the header's last-updated text.
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 刷新数据
						onUpdateData();
					}
				});

		// 设置数据加载监听器
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// 加载更多
						LoadMoreData();
					}
				});

		// 实例化列表引用
		mListView = mPullToRefreshListView.getRefreshableView();

		// 设置适配器,用来填充数据
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表带有下拉刷新的头部，位置需减一
				Intent intent = new Intent();
				// For example, the first car arrives as arg2 1 and maps to index 0; car_id is
				// passed as a string extra.
				intent.putExtra("car_id",
						String.valueOf(mMyCarList.get(arg2 - 1).car_id));
				intent.setClass(MyCarActivity.this, MyCarDetailActivity.class);
				startActivity(intent);
			}
		});

		// The list briefly holds one empty MyCar and the refresh indicator is started before the
		// list is cleared and the real page-1 request begins.
		MyCar carSource = new MyCar();
		// 将数据传给适配器
		mMyCarList.add(carSource);
		mAdapter.notifyDataSetChanged();

		// 设定开始是自动刷新
		mPullToRefreshListView.setRefreshing();

		mMyCarList.clear();
		mAdapter.notifyDataSetChanged();
		onUpdateData();
	}

	/**
	 * Runs after a successful parse in either loader. With an empty list nothing happens, so the
	 * header spinner and mIsLoadingMore stay as they were. Otherwise it redraws, ends the pull
	 * animation and re-enables load-more.
	 */
	public void updateListView() {
		if (mMyCarList.size() != 0) {
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			mIsLoadingMore = false;
		}
	}

	// 图片缓存设置
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// Budget in bytes, because sizeOf measures bytes: 10 * 1024 * 1024 = 10485760.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// For example, a 200x150 ARGB_8888 bitmap has 800 row bytes, so 800 * 150 =
					// 120000, and about 87 such images fit before the least recently used are
					// evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// A miss returns null, which makes ImageLoader fetch the image from the network.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	/**
	 * 车辆信息
	 */
	public final class MyCar {
		/**
		 * Sent to MyCarDetailActivity as a string extra when the row is tapped.
		 */
		public int car_id;
		/**
		 * Full thumbnail address, set only when the thumbnail value is not the text "null".
		 */
		public String url;
		// 标题
		public String title;
		// 品牌slug
		public String brand_slug;
		// 车系slug
		public String model_slug;
		// 更新时间
		public String time;

		// 缩略图
		public String thumbnail;

		public String year;
		// 价格
		public String price;
		// 行驶里程
		public String mile;

		public String domain;

	}

	/**
	 * Reads rows straight from the list it is given, which is the activity's mMyCarList, so the
	 * row count follows every clear and add once the adapter is notified.
	 */
	public class MyCarListAdapter extends BaseAdapter {

		// 相关上下文
		Context context;
		// 车源列表
		private final List<MyCar> mMyCarList;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文
		 * @param lists
		 *            车源列表
		 */
		public MyCarListAdapter(Context context, List<MyCar> lists) {
			this.context = context;
			// Keeps the caller's list reference rather than a copy.
			mMyCarList = lists;
		}

		@Override
		public int getCount() {
			return mMyCarList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; the click listener indexes mMyCarList itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			CarSourceViewHolder holder = null;

			// Inflates the row and looks up its children only for a new view; recycled rows reuse
			// the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_car_source_item, null);

				holder = new CarSourceViewHolder();

				// 获取页面对象引用
				holder.carSourceImage = (NetworkImageView) convertView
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

			// 填充页面数据

			holder.carSourceTitle.setText(mMyCarList.get(position).title);
			holder.carSourcePrice.setText(String
					.valueOf(mMyCarList.get(position).price));
			// mile is "" when the server sent "None", which leaves only the unit suffix.
			holder.carSourceMile.setText(mMyCarList.get(position).mile
					+ " 万公里");
			holder.carSourceTime.setText(mMyCarList.get(position).time);
			holder.carSourceYear.setText(mMyCarList.get(position).year
					+ "年上牌");
			// 加载缩略图
			holder.carSourceImage.setImageUrl(mMyCarList.get(position).url
					+ "?imageView2/0/w/200/h/150", mImageLoader);

			return convertView;
		}

		/**
		 * 车源列表页面对象引用
		 */
		public final class CarSourceViewHolder {
			// 图片
			public NetworkImageView carSourceImage;
			// 标题
			public TextView carSourceTitle;
			// 车辆年份
			public TextView carSourceYear;
			// 车辆里程
			public TextView carSourceMile;
			// 车辆发布时间
			public TextView carSourceTime;
			// 车辆价格
			public TextView carSourcePrice;

		}
	}

	/**
	 * 更新数据列表
	 */
	private void onUpdateData() {

		// A refresh always restarts at page 1 and assumes more pages until a response says
		// otherwise.
		mPage = 1;
		mHasMore = true;
		mPullToRefreshListView.setRefreshing();

		mUserManager.GetDealerCarList(String.valueOf(mPage),
				new UserManager.OnGetDealerCarListResponse() {

					@Override
					public void onGetListSuccess(JSONObject json) {

						// 清空现有数据
						mMyCarList.clear();
						// Old rows are cleared only on a successful response, so a failed refresh
						// keeps the current list on screen.
						mAdapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();

						try {
							JSONArray jsonArray;
							jsonArray = json.getJSONArray("car_list");

							// An empty first page shows a toast and stops; the list stays empty
							// and updateListView is not called.
							if (jsonArray.length() == 0) {
								Toast.makeText(MyCarActivity.this, "未找到相应数据",
										Toast.LENGTH_SHORT).show();

								mPullToRefreshListView.onRefreshComplete();

								return;
							}

							for (int i = 0; i < jsonArray.length(); i++) {
								MyCar carSrc = new MyCar();

								JSONObject object = jsonArray.getJSONObject(i);

								carSrc.car_id = object.getInt("car_id");

								carSrc.title = object.getString("title");

								carSrc.brand_slug = object
										.getString("brand_slug");

								carSrc.model_slug = object
										.getString("model_slug");

								carSrc.thumbnail = object.getString("thumbnail");

								carSrc.year = object.getString("year");

								carSrc.price = object.getString("price");

								// The server's "None" for mileage becomes an empty string.
								carSrc.mile = object.getString("mile")
										.equals("None") ? "" : object
										.getString("mile");

								carSrc.time = object.getString("time");

								carSrc.domain = object.getString("domain");

								// getString turns a JSON null into the text "null", so that case
								// leaves url unset.
								if (carSrc.thumbnail != null
										&& !carSrc.thumbnail.equals("null")) {
									carSrc.url = url + carSrc.thumbnail;
								}

								mMyCarList.add(carSrc);

							}

							// For example, with page_num 3, loading pages 1, 2 and 3 clears
							// mHasMore on the third; page_num 1 on a refresh stops paging at once.
							int page_num = json.getInt("page_num");

							if (page_num == mPage) {
								mHasMore = false;
							}

						} catch (JSONException e) {
							// A missing or mistyped field abandons the whole parse; rows added
							// before it stay in the list but are not redrawn here.
							e.printStackTrace();

							Toast.makeText(MyCarActivity.this, "未找到相应数据",
									Toast.LENGTH_SHORT).show();

							mPullToRefreshListView.onRefreshComplete();

							return;
						}

						updateListView();

					}

					@Override
					public void onGetListError(String errorMessage) {

						// On a request error the current rows are kept.
						Toast.makeText(MyCarActivity.this, errorMessage,
								Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onRefreshComplete();

					}
				});
	}

	/**
	 * 加載更多數據
	 */
	private void LoadMoreData() {

		// The hint is shown before the checks; the no-more branch hides it again.
		mLoading.setVisibility(View.VISIBLE);

		if (mHasMore == false) {
			Toast.makeText(MyCarActivity.this, "没有更多了", Toast.LENGTH_SHORT)
					.show();
			mLoading.setVisibility(View.INVISIBLE);
			return;
		}

		// A request is outstanding, or the first refresh has not completed, so this last-item
		// event is ignored.
		if (mIsLoadingMore) {
			return;
		}

		if (mHasMore) {
			mIsLoadingMore = true;
			// The page is advanced before the request so that mPage names the page being fetched;
			// success keeps it.
			mPage += 1;

			mUserManager.GetDealerCarList(String.valueOf(mPage),
					new UserManager.OnGetDealerCarListResponse() {

						@Override
						public void onGetListSuccess(JSONObject json) {

							mLoading.setVisibility(View.INVISIBLE);
							try {
								JSONArray jsonArray;
								jsonArray = json.getJSONArray("car_list");

								// An empty page shows a toast and returns before updateListView.
								if (jsonArray.length() == 0) {
									Toast.makeText(MyCarActivity.this, "未找到相应数据",
											Toast.LENGTH_SHORT).show();

									mPullToRefreshListView.onRefreshComplete();

									return;
								}

								for (int i = 0; i < jsonArray.length(); i++) {
									MyCar carSrc = new MyCar();

									JSONObject object = jsonArray
											.getJSONObject(i);

									carSrc.car_id = object.getInt("car_id");

									carSrc.title = object.getString("title");

									carSrc.brand_slug = object
											.getString("brand_slug");

									carSrc.model_slug = object
											.getString("model_slug");

									carSrc.thumbnail = object
											.getString("thumbnail");

									carSrc.year = object.getString("year");

									carSrc.price = object.getString("price");

									carSrc.mile = object.getString("mile")
											.equals("None") ? "" : object
											.getString("mile");

									carSrc.time = object.getString("time");

									carSrc.domain = object.getString("domain");

									if (carSrc.thumbnail != null
											&& !carSrc.thumbnail.equals("null")) {
										carSrc.url = url + carSrc.thumbnail;
									}

									// New rows are appended after the existing ones; the list is
									// not cleared for a further page.
									mMyCarList.add(carSrc);

								}

								int page_num = json.getInt("page_num");

								if (page_num == mPage) {
									mHasMore = false;
								}

							} catch (JSONException e) {
								e.printStackTrace();

								Toast.makeText(MyCarActivity.this, "未找到相应数据",
										Toast.LENGTH_SHORT).show();

								mLoading.setVisibility(View.INVISIBLE);

								return;
							}

							updateListView();

						}

						@Override
						public void onGetListError(String errorMessage) {

							Toast.makeText(MyCarActivity.this, errorMessage,
									Toast.LENGTH_SHORT).show();

							mLoading.setVisibility(View.INVISIBLE);
							// Rolls back the page and releases the guard so that the next
							// last-item event retries the same page.
							mPage -= 1;
							mIsLoadingMore = false;

						}

					});
		}
	}
}
