/*
 * Shows a horizontal carousel of certified cars for the current city, loaded one page at a time,
 * with a footer card at the end that says whether more pages exist. initView sets up the pager
 * with four listeners: a scroll listener that scales and tilts cards, a page listener that updates
 * the position counter and the more-tag, and a touch listener that loads the next page when the
 * user swipes left on the last card. initData sends a GET request with city, page and page_size.
 * Its callback either replaces the list or appends to it, depending on isNeedRefresh, and then
 * adds the footer. Every refresh path sets page and the flags before it calls initData, so the
 * callback sees the right state.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.CertificationGoodCarAdapter;
import com.dalritor.bean.GoodCarBean;
import com.dalritor.bean.GoodCarChildBean;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.view.LinearLayoutManager;
import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class CertificationGoodCarFragment extends BaseFragment implements
		View.OnClickListener {

	private NetDataJson netDataJson;
	private View view;
	/**
	 * Request code for CityActivity, matched again in onActivityResult.
	 */
	private final int REQUEST_CITY_FRAGMENT = 35;
	private GoodCarBean likeCarBean;
	private RecyclerViewPager mRecyclerViewPager;
	private List<GoodCarChildBean> recomendCarBeans;
	private CertificationGoodCarAdapter mRecomendDiscountAdapter;
	private TextView allTextView, selectTextView;
	/**
	 * A single footer item is reused. It leaves the list only when a refresh clears the list, and
	 * setFootViewType adds it back.
	 */
	private GoodCarChildBean mfootCarBean = new GoodCarChildBean();
	private RelativeLayout loadingRelativeLayout;
	private View tag_hasmoreView, leftImageView, rightImageView;
	private static final int TIME_REMAIN = 401;
	public String currentCity;
	private View selectLinearLayout;
	/**
	 * When true, the next response replaces the list instead of appending to it. The response or
	 * error callback clears it. While it stays set, onStop and onHiddenChanged reload page 1.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * Set after a city change so that the pager is nudged by 5 pixels once the new data arrives.
	 */
	private boolean isUpdate = false;
	/**
	 * When a refresh response arrives with this set, the pager jumps to the first card and the
	 * left arrow is shown.
	 */
	private boolean isSeeAgain = false;
	private LinearLayoutManager layout;
	/**
	 * 1-based page sent as a query parameter. dataNextRefresh increments it, and the other reload
	 * paths reset it to 1.
	 */
	private int page = 1;
	/**
	 * Touch coordinates from ACTION_DOWN and ACTION_UP, compared in Action to detect a left swipe.
	 */
	private float X1, Y1, X2, Y2, ComparedX, ComparedY;

	/**
	 * Latest scroll state from the scroll listener. isLastPage only reports true while this is
	 * idle.
	 */
	private int mScrollState;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		action = "recommend";
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_certification_good_car,
				container, false);
		// initView must run first, because initData and its callbacks use the views and the
		// adapter that it creates.
		initView();
		initData();
		return view;
	}

	private void initView() {
		((TextView) view.findViewById(R.id.top_title)).setText("品牌认证车");
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		leftImageView = view.findViewById(R.id.left);
		rightImageView = view.findViewById(R.id.right2);
		tag_hasmoreView = view.findViewById(R.id.tag_hasmore);
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		loadingRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.main_loading);
		selectLinearLayout = view.findViewById(R.id.slect_layout);
		selectLinearLayout.setVisibility(View.GONE);
		selectTextView = (TextView) view.findViewById(R.id.iamge_select);
		allTextView = (TextView) view.findViewById(R.id.iamge_all);
		recomendCarBeans = new ArrayList<>();
		mRecyclerViewPager = (RecyclerViewPager) view
				.findViewById(R.id.viewpager);
		// orientation 0: horizontal
		layout = new LinearLayoutManager(getActivity(),
				0, false) {
			// Blocks horizontal dragging while the last item (the footer) is fully visible and the
			// pager is idle. A further left swipe then reaches Action and does not move the pager.
			@Override
			public boolean canScrollHorizontally() {
				return !isLastPage();
			}
		};

		mRecyclerViewPager.setLayoutManager(layout);
		mRecomendDiscountAdapter = new CertificationGoodCarAdapter(
				recomendCarBeans, this);
		mRecyclerViewPager.setAdapter(mRecomendDiscountAdapter);
		mRecyclerViewPager.setHasFixedSize(true);
		mRecyclerViewPager.setLongClickable(true);
		mRecyclerViewPager.setItemAnimator(new DefaultItemAnimator());
		((android.support.v7.widget.SimpleItemAnimator) mRecyclerViewPager.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// Recorded for isLastPage.
				mScrollState = newState;
			}

			// scales and tilts the cards depending on their distance from the centre
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				final int childCount = mRecyclerViewPager.getChildCount();
				if (childCount == 0) {
					return;
				}
				// The first child's size stands in for every card, and padding is the side gap
				// that centres one card in the pager.
				final int width = mRecyclerViewPager.getChildAt(0).getWidth();
				final int height = mRecyclerViewPager.getChildAt(0).getHeight();
				final int padding = (mRecyclerViewPager.getWidth() - width) / 2;
				for (int j = 0; j < childCount; j++) {
					final View v = recyclerView.getChildAt(j);
					// Reaching the footer ends the whole pass, so no child after it is
					// transformed.
					if (v.getTag() != null && "foot".equals(v.getTag().toString())) {
						return;
					}
					float rate = 0;
					// Cards left of centre shrink and tilt back. With width 300 and padding 50, a
					// card at left -100 gets rate (50+100)/300 = 0.5, scale 0.95 and rotation
					// -2.25 degrees. A card at or before left -250 gets rate 1, scale 0.9 and
					// rotation -4.5.
					if (v.getLeft() <= padding) {
						if (v.getLeft() >= padding - v.getWidth()) {
							rate = (padding - v.getLeft()) * 1f / v.getWidth();
						} else {
							rate = 1;
						}
						v.setScaleX(1 - 0.1f * rate);
						v.setScaleY(1 - 0.1f * rate);
						v.setPivotX(width * 0.5f);
						v.setPivotY(height);
						v.setRotation(-rate * 0.1f * 45f);
					} else {
						// Cards right of centre use the pager width. With pager width 400, padding
						// 50 and card width 300, a card at left 200 gets rate (400-50-200)/300 =
						// 0.5, scale 0.95 and rotation 6.75 degrees. A card past left 350 keeps
						// rate 0, scale 0.9 and rotation 4.5.
						if (v.getLeft() <= recyclerView.getWidth() - padding) {
							rate = (recyclerView.getWidth() - padding - v
									.getLeft()) * 1f / v.getWidth();
						}
						v.setScaleX(0.9f + 0.1f * rate);
						v.setScaleY(0.9f + 0.1f * rate);
						v.setPivotX(width * 0.5f);
						v.setPivotY(height);
						v.setRotation((0.1f + 0.1f * rate) * 45f);
					}
				}
			}
		});
		mRecyclerViewPager
				.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
					@Override
					public void OnPageChanged(int oldPosition, int newPosition) {
						// The last adapter item is the footer. On it the counter is hidden and the
						// more-tag follows the footer type. On any other card the counter shows
						// the 1-based position.
						if (mRecyclerViewPager.getCurrentPosition() + 1 == mRecomendDiscountAdapter
								.getItemCount()) {
							if ("hasMore".equals(recomendCarBeans.get(recomendCarBeans.size() - 1).getRecommend_type())) {
								tagVisibility(true);
							} else {
								tagVisibility(false);
							}
							selectLinearLayout.setVisibility(View.GONE);
						} else {
							selectTextView.setText(""
									+ (mRecyclerViewPager.getCurrentPosition() + 1));
							tagVisibility(false);
							selectLinearLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		// Records where a touch starts and ends for swipe detection.
		mRecyclerViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					X1 = event.getX();
					Y1 = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					X2 = event.getX();
					Y2 = event.getY();

					Action(X1, X2, Y1, Y2);
					break;
				default:
					break;
				}
				// Returns false so the pager still handles the gesture itself.
				return false;
			}
		});
	}

	/**
	 * A swipe counts as horizontal when |dx| >= |dy|. For example, down at x=300 and up at x=120
	 * with a 40-pixel vertical change gives dx -180, a left swipe. That swipe loads the next page
	 * only if the footer says hasMore and isLastPage is true.
	 */
	public void Action(float X1, float X2, float Y1, float Y2) {

		ComparedX = X2 - X1;
		ComparedY = Y2 - Y1;

		if (Math.abs(ComparedX) >= Math.abs(ComparedY)) {

			if (ComparedX < 0) {
				if (!recomendCarBeans.isEmpty()
						&& "hasMore".equals(recomendCarBeans.get(recomendCarBeans.size() - 1).getRecommend_type())
						&& isLastPage()) {
					dataNextRefresh();
				}
			}
		}
	}

	/**
	 * Returns true only when the pager is idle and the last adapter item is completely visible.
	 */
	private boolean isLastPage() {
		if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
			LinearLayoutManager manager = (LinearLayoutManager) mRecyclerViewPager
					.getLayoutManager();
			final int lastItemPosition = manager
					.findLastCompletelyVisibleItemPosition();
			final int itemCount = manager.getItemCount();
			if (lastItemPosition == (itemCount - 1)) {
				return true;
			}
		}
		return false;
	}

	public void tagVisibility(boolean flag) {
		// INVISIBLE hides the tag but keeps its layout space.
		tag_hasmoreView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	private void initData() {
		// Reads the city from MainActivity on every request, so a city chosen in onActivityResult
		// is used by the next load.
		currentCity = MainActivity.main.currentCity;
		// The client and its callback are built once per view. onDestroyView sets the field to
		// null so the next view creates a fresh one.
		if (netDataJson == null) {
			netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
				@Override
				public void onDataJsonError(String errorMessage) {
					isSeeAgain = false;
					loadingRelativeLayout.setVisibility(View.GONE);
					selectLinearLayout.setVisibility(View.GONE);
					setFootViewType("exception");
					Toast.makeText(getActivity(), errorMessage,
							Toast.LENGTH_SHORT).show();
					isNeedRefresh = false;
				}

				@Override
				public void onDataJsonUpdate(String json) {
					// A parse failure is handled like a network error: the loading view is hidden
					// and the footer becomes "exception".
					Gson gson = new Gson();
					try {
						likeCarBean = gson.fromJson(json.toString(),
								GoodCarBean.class);
					} catch (Exception e) {
						isSeeAgain = false;
						loadingRelativeLayout.setVisibility(View.GONE);
						selectLinearLayout.setVisibility(View.GONE);
						setFootViewType("exception");
						isNeedRefresh = false;
						return;
					}
					if (isNeedRefresh) {
						selectTextView.setText("1");
						// Clearing also removes the footer, so the setFootViewType call below
						// appends it again after the new results.
						recomendCarBeans.clear();
						isNeedRefresh = false;
						mRecyclerViewPager.scrollBy(5, 0);
						if (isSeeAgain) {
							mRecyclerViewPager.scrollToPosition(0);
							leftImageView.setVisibility(View.VISIBLE);
						} else {
							leftImageView.setVisibility(View.GONE);
						}
					}
					// A null or empty result, or a count of 0, produces a noData footer. When the
					// list is not being refreshed, the items already shown stay.
					if (likeCarBean.getResults() != null
							&& likeCarBean.getCount() != 0
							&& likeCarBean.getResults().size() != 0) {
						recomendCarBeans.addAll(likeCarBean.getResults());
						// Shows the size of the latest page's results, not the size of the whole
						// list.
						allTextView.setText("/"
								+ likeCarBean.getResults().size());
						// A null or empty next link means there are no further pages, so the
						// footer becomes noMore.
						if (TextUtils.isEmpty(likeCarBean.getNext())) {
							setFootViewType("noMore");
						} else {
							setFootViewType("hasMore");
						}
						mRecomendDiscountAdapter.notifyDataSetChanged();
						if (isUpdate) {
							isUpdate = false;
							mRecyclerViewPager.scrollBy(5, 0);
						}
						selectLinearLayout.setVisibility(View.VISIBLE);
						loadingRelativeLayout.setVisibility(View.GONE);
						isSeeAgain = false;
					} else {
						isSeeAgain = false;
						loadingRelativeLayout.setVisibility(View.GONE);
						selectLinearLayout.setVisibility(View.GONE);
						setFootViewType("noData");
						isNeedRefresh = false;
					}
				}
			}, 1);
		}
		netDataJson
				.setUrl("http://instalment.carsource.example/api/v2/car/cars/");
		netDataJson.clearMap();
		netDataJson.addParam("city", currentCity);
		netDataJson.addParam("page", page);
		netDataJson.addParam("page_size", 20);
		netDataJson.setUseOtherDomain(true);
		netDataJson.request("get");
		// The loading overlay is shown after the request is issued. Each path of the callback
		// hides it again.
		loadingRelativeLayout.setVisibility(View.VISIBLE);
	}

	// appends the footer item once; its type is only set when it is first added
	private void setFootViewType(String type) {
		if (!recomendCarBeans.contains(mfootCarBean)) {
			mfootCarBean.setRecommend_type(type);
			recomendCarBeans.add(mfootCarBean);
		}
		mRecomendDiscountAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any pending request and drops the client, so the next onCreateView builds a new
		// one.
		if (netDataJson != null) {
			netDataJson.cancelTask();
			netDataJson = null;
		}
	}

	/**
	 * Reloads page 1, replacing the list and returning to the first card.
	 */
	public void dataRefresh() {
		isSeeAgain = true;
		isNeedRefresh = true;
		page = 1;
		selectTextView.setText("1");
		initData();
	}

	/**
	 * Loads the following page and replaces the list with it, so only one page is shown at a time
	 * and the counter restarts at 1.
	 */
	public void dataNextRefresh() {
		isSeeAgain = true;
		isNeedRefresh = true;
		page++;
		selectTextView.setText("1");
		initData();
	}

	/**
	 * Opens the city picker. The chosen city comes back through onActivityResult.
	 */
	public void toCityActivity() {
		Intent cityit = new Intent();
		cityit.putExtra("needProvince", false);
        cityit.setClass(getActivity(), CityActivity.class);
		startActivityForResult(cityit, REQUEST_CITY_FRAGMENT);
	}

	/**
	 * Sets the refresh flag before leaving for the app store, so onStop reloads page 1. If no app
	 * handles the market URI, startActivity throws and a toast is shown instead.
	 */
	public void haoping() {
		isNeedRefresh = true;
		try {
			Intent viewIntent;
			viewIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=com.dalritor"));
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(viewIntent);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "尚未安装应用市场", Toast.LENGTH_SHORT)
					.show();

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment is being hidden and a refresh is pending.
		if (hidden && isNeedRefresh) {
			page = 1;
			selectTextView.setText("1");
			initData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isNeedRefresh) {
			page = 1;
			selectTextView.setText("1");
			initData();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only RESULT_OK is handled, and the returned Intent is expected to carry a "city" extra.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	            case REQUEST_CITY_FRAGMENT:
	                    // The new city is written to MainActivity, Utils, the "user_city"
	                    // preferences, the application's CityData and its isChangeCity flag.
	                    final String city = data.getExtras().getString("city");
	                    MainActivity.main.currentCity = city;
						Utils.changeCity(city);
						SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_city",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("city", city);
						edit.commit();
						CityData mCityData = GPJApplication.getInstance().getCityData();
						mCityData.mCurrentCity = city;
						GPJApplication.getInstance().isChangeCity = true;
						// The assessment fragment is updated only if it exists and is attached.
						// This list reloads only while this fragment is attached.
						if (MainActivity.main != null) {
							if (MainActivity.main.assessmentFragment != null
									&& MainActivity.main.assessmentFragment.isAdded()) {
								MainActivity.main.assessmentFragment.changCity(city);
							}
							if (isAdded()) {
								updateDiscountListData();
							}
						}
	                break;
	        }
	    }
	}

	/**
	 * Resets to page 1 and scrolls to the start before the request. isUpdate makes the success
	 * callback nudge the pager once the new cards are bound.
	 */
	public void updateDiscountListData() {
		if (isAdded()) {
			page = 1;
			selectTextView.setText("1");
			selectLinearLayout.setVisibility(View.GONE);
			isNeedRefresh = true;
			mRecyclerViewPager.scrollToPosition(0);
			mRecyclerViewPager.scrollBy(5, 0);
			isUpdate = true;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		// The left arrow moves back one card, but not from the first card or from the footer. For
		// example, position 3 goes to 2.
		if (v == leftImageView) {
			if (mRecyclerViewPager.getCurrentPosition() > 0
					&& mRecyclerViewPager.getCurrentPosition() != mRecomendDiscountAdapter
							.getItemCount() - 1) {
				mRecyclerViewPager.smoothScrollToPosition(mRecyclerViewPager
						.getCurrentPosition() - 1);
			}
		} else if (v == rightImageView) {
			// The right arrow moves forward one card until the footer, the last item, is reached.
			if (mRecyclerViewPager.getCurrentPosition() < mRecomendDiscountAdapter
					.getItemCount() - 1) {
				mRecyclerViewPager.smoothScrollToPosition(mRecyclerViewPager
						.getCurrentPosition() + 1);
			}
		}
	}
}
