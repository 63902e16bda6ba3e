package com.dalritor.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritor.R;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link OnHomeFragmentInteractionListener} interface to
 * handle interaction events. Use the {@link HomeFragment#newInstance}
 * factory method to create an instance of this fragment.
 * 
 */
public class HomeFragment extends Fragment {
	
	/**
	 * The host activity, set in onAttach and cleared in onDetach.
	 */
	private OnHomeFragmentInteractionListener mListener;

	/**
	 * Factory method to create a new instance of this fragment. The
	 * parameters are not used.
	 * 
	 * @return A new instance of fragment HomeFragment.
	 */
	public static HomeFragment newInstance(String param1, String param2) {
		// Both parameters are ignored, and the arguments bundle stays empty.
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public HomeFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		// Each image forwards its click to one listener method, and the fragment itself takes no
		// action.
		ImageView priceBtn = (ImageView) view.findViewById(R.id.home_price_btn);
		ImageView buyBtn = (ImageView) view.findViewById(R.id.home_buy_btn);
		ImageView sellBtn = (ImageView) view.findViewById(R.id.home_sell_btn);
		ImageView favoriteBtn = (ImageView) view.findViewById(R.id.home_favorite_btn);
		ImageView rssBtn = (ImageView) view.findViewById(R.id.home_rss_btn);
		
		priceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click can arrive after onDetach has nulled the listener. In that case it is
				// dropped.
				if (mListener != null) {
					mListener.onHomePricePressed();
				}
			}
		});
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onHomeBuyPressed();
				}
			}
		});
		
		sellBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onHomeSellPressed();
				}
			}
		});
		
		favoriteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onHomeFavoritePressed();
				}
			}
		});
		
		rssBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onHomeRssPressed();
				}
			}
		});
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting here makes a host that lacks the interface fail at attach time rather than on
		// the first click.
		try {
			mListener = (OnHomeFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the fragment does not keep a reference to a detached activity.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnHomeFragmentInteractionListener {
		public void onHomePricePressed();
		public void onHomeBuyPressed();
		public void onHomeSellPressed();
		public void onHomeFavoritePressed();
		public void onHomeRssPressed();
	}

}
