/*
 * A full-screen popup for SecondDetailFragment that asks for a phone number and passes it to the
 * fragment's checkCar. The number is prefilled from the saved user info when someone is logged in.
 * Close or background taps dismiss it; the confirm button checks the length, then dismisses and
 * hands the number on.
 */
package com.dalritor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;

public class CheckCarPopup extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private SecondDetailFragment mFragment;
	private View main;
	private View main1;

	private ImageView close;
	private Button mButton;
	private EditText mEditText;

	public CheckCarPopup(Fragment fragment) {
		super(fragment.getActivity());
		// The fragment is cast to SecondDetailFragment, so this popup can only be built from that
		// fragment.
		mFragment = (SecondDetailFragment) fragment;
		mContext = fragment.getActivity();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.check_layout, null);
		this.setContentView(mView);
		main = mView.findViewById(R.id.main);
		main1 = mView.findViewById(R.id.main1);

		close = (ImageView) mView.findViewById(R.id.close);
		mButton = (Button) mView.findViewById(R.id.sure_button);
		mEditText = (EditText) mView.findViewById(R.id.phone);
		// Only a logged-in user gets the phone field prefilled from the stored user info.
		if (GPJApplication.getInstance().isLogin()) {
			UserManager mUserManager = new UserManager(fragment.getActivity());

			mUserManager = mUserManager.LoadUserInfo();
			mEditText.setText(mUserManager.getPhone());
		}
		close.setOnClickListener(this);
		mButton.setOnClickListener(this);
		main.setOnClickListener(this);
		main1.setOnClickListener(this);

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Zero alpha makes the background transparent while still letting outside taps dismiss the
		// popup.
		ColorDrawable cd = new ColorDrawable(0x000000);
		this.setBackgroundDrawable(cd);
	}

	@Override
	public void onClick(View v) {
		// main1 is also wired to this listener, but no branch matches it, so its taps do nothing
		// here.
		if (v == close || v == main) {
			dismiss();
		} else if (v == mButton) {
			String num = mEditText.getText().toString();
			// Only the length is checked: a 10-character entry shows the error toast, while 11 or
			// more characters are accepted.
			if (num.length() < 11) {
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The popup is dismissed before the fragment receives the number.
				dismiss();
				mFragment.checkCar(num);
			}

		}
	}
}
