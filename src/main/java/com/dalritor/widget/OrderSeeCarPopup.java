/*
 * Full-screen popup for booking a car viewing. It collects a phone number and a checkbox choice
 * and, on confirm, passes both to the SecondDetailFragment's orderCar. When the application
 * reports a logged-in user, the phone field is prefilled from the stored user info. Three actions
 * are recorded through PointRecordManage with event constants: checking the box, pressing confirm,
 * and a number that is too short. The constructor casts the fragment and inflates from its
 * activity, so the fragment must be a SecondDetailFragment attached to an activity.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.api.Piont;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.Utils;

/**
 * 预约看车
 */
public class OrderSeeCarPopup extends PopupWindow implements
		View.OnClickListener {
	private View mView;
	private SecondDetailFragment mFragment;
	private Button mButton;
	private EditText mEditText;
	private CheckBox mCheckBox;
	private Context mContext;
	private ImageView close;
	/**
	 * main closes the popup; clicks on main1 match no branch in onClick and are only consumed by
	 * its listener.
	 */
	private View main, main1;
	private TextView callTextView;

	public OrderSeeCarPopup(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = (SecondDetailFragment) fragment;
		mContext = fragment.getActivity();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.order_see_car, null);
		setContentView(mView);
		mCheckBox = (CheckBox) mView.findViewById(R.id.checkbox);
		// The box starts unchecked, and an event is recorded only when it becomes checked, not
		// when it is unchecked.
		mCheckBox.setChecked(false);
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							PointRecordManage.getInstance().addPoint(mContext,
									Piont.SourceAppointmentDetectionClick);
						}
					}
				});
		main = mView.findViewById(R.id.main);
		main1 = mView.findViewById(R.id.main1);
		callTextView = (TextView) mView.findViewById(R.id.call);
		close = (ImageView) mView.findViewById(R.id.close);
		mButton = (Button) mView.findViewById(R.id.sure_button);
		mEditText = (EditText) mView.findViewById(R.id.phone);
		// Prefill happens once at construction, so a later login is not reflected in an existing
		// popup.
		if (GPJApplication.getInstance().isLogin()) {
			UserManager mUserManager = new UserManager(fragment.getActivity());
			mUserManager = mUserManager.LoadUserInfo();
			mEditText.setText(mUserManager.getPhone());
		}

		close.setOnClickListener(this);
		mButton.setOnClickListener(this);
		main.setOnClickListener(this);
		callTextView.setOnClickListener(this);
		main1.setOnClickListener(this);
		// Resize mode lets the keyboard shrink the full-screen content instead of covering the
		// phone field.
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
		if (v == close || v == main) {
			dismiss();
		} else if (v == mButton) {
			// The commit event is recorded before validation, so a rejected attempt records both
			// the commit and the alert events.
			PointRecordManage.getInstance().addPoint(mContext,
					Piont.SourceAppointmentCommit);
			String num = mEditText.getText().toString();
			// Only the length is checked: any input of 11 or more characters is accepted.
			if (num.length() < 11) {
				PointRecordManage.getInstance().addPoint(mContext,
						Piont.SourceAppointmentAlert);
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The popup is dismissed before orderCar runs, with the box state passed as the
				// second argument.
				dismiss();
				mFragment.orderCar(num, mCheckBox.isChecked(), true);
			}
		} else if (v == callTextView) {
			Utils.callKefu(mContext);
		}
	}

}
