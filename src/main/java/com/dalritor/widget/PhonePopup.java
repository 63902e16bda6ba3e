/*
 * Full-screen popup that asks the user to confirm a phone call. Confirm dismisses it and then
 * calls phone() on the SecondDetailFragment. Close, the outer area and cancel only dismiss it. The
 * constructor casts the given fragment, so it must be a SecondDetailFragment attached to an
 * activity.
 */
package com.dalritor.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.SecondDetailFragment;

public class PhonePopup extends PopupWindow implements View.OnClickListener {
	private View mView;
	private SecondDetailFragment mFragment;
	private TextView mButton;
	private TextView cancle;
	private Context mContext;
	private ImageView close;
	/**
	 * main dismisses the popup; clicks on main1 match no branch in onClick and are only consumed
	 * by its listener.
	 */
	private View main, main1;

	public PhonePopup(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = (SecondDetailFragment) fragment;
		mContext = fragment.getActivity();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.phone_layout, null);
		setContentView(mView);
		main = mView.findViewById(R.id.main);
		main1 = mView.findViewById(R.id.main1);
		close = (ImageView) mView.findViewById(R.id.close);
		mButton = (TextView) mView.findViewById(R.id.sure);
		cancle = (TextView) mView.findViewById(R.id.cancle);

		close.setOnClickListener(this);
		mButton.setOnClickListener(this);
		main.setOnClickListener(this);
		main1.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// Resize mode lets the keyboard shrink the full-screen content instead of covering it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
		this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow可获得焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// A background drawable is set, even a transparent one, so that outside touches can
		// dismiss the popup.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(cd);
	}

	@Override
	public void onClick(View v) {
		if (v == close || v == main || v == cancle) {
			dismiss();
		} else if (v == mButton) {
			// The popup is dismissed before the fragment's phone() runs.
			dismiss();
			mFragment.phone();
		}
	}

}
