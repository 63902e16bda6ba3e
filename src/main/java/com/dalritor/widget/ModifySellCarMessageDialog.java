/*
 * Edits one field of a private-sale car listing: the phone, the contact or the price, chosen by
 * the type string. It passes the entered text to the off-sale detail fragment of the hosting
 * activity. The constructor casts the context to SellPrivateCarDetailActivity, so the dialog must
 * be built with that activity. onCreate sets the title, label, input type and length limit for the
 * type. onClick checks the input for that type, forwards it only while the fragment is added, and
 * then dismisses.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.dalritor.utility.DhUtil;

/** 修改私卖车车辆信息 */
public class ModifySellCarMessageDialog extends Dialog implements
		View.OnClickListener {

	private Button button;
	private TextView titleTextView, messageTextView, wanTextView;
	private EditText mEditText;
	private SellPrivateCarDetailActivity mActivity;
	private ImageView mImageView;
	/**
	 * Expected values are "phone", "contact" or "price"; any other value keeps the layout defaults
	 * and skips validation in onClick.
	 */
	private String type;
	private int padding;

	public ModifySellCarMessageDialog(Context context, String type) {
		super(context, R.style.dialogs);
		this.mActivity = (SellPrivateCarDetailActivity) context;
		// Converted once from 20dp here and applied as side padding to the window in onCreate.
		padding = DhUtil.dip2px(context, 20);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_message_layout);
		Window win = getWindow();
		win.getDecorView().setPadding(padding, 0, padding, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		mImageView = (ImageView) findViewById(R.id.cancle);
		titleTextView = (TextView) findViewById(R.id.title);
		messageTextView = (TextView) findViewById(R.id.message);
		wanTextView = (TextView) findViewById(R.id.wan);
		mEditText = (EditText) findViewById(R.id.edit);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		// The 11-character filter here and the "< 11" check in onClick together mean a phone
		// number must be exactly 11 characters.
		if ("phone".equals(type)) {
			titleTextView.setText("修改手机号码");
			messageTextView.setText("手机号码");
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
		} else if ("contact".equals(type)) {
			titleTextView.setText("修改联系人");
			messageTextView.setText("联系人");
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
		} else if ("price".equals(type)) {
			titleTextView.setText("修改价格");
			messageTextView.setText("价格");
			// The unit label is shown only for price; it stays in its layout state for the other
			// types.
			wanTextView.setVisibility(View.VISIBLE);
			// Price uses the phone keypad with a 6-character limit.
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
		}

	}

	@Override
	public void onClick(View v) {
		// The confirm button and the close image both use this listener, told apart by identity.
		if (v == button) {
			String value = mEditText.getText().toString();
			if ("phone".equals(type)) {
				// Only the length is checked, so any 11 characters pass, digits or not.
				if (TextUtils.isEmpty(value) || value.length() < 11) {
					Toast.makeText(getContext(), "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if ("contact".equals(type)) {
				if (TextUtils.isEmpty(value)) {
					Toast.makeText(getContext(), "请输入联系人", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else if ("price".equals(type)) {
				if (TextUtils.isEmpty(value)) {
					Toast.makeText(getContext(), "请输入价格", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			// If the fragment is not added, the value is dropped but the dialog still dismisses.
			if (mActivity.mOffSellPrivateCarDetailFragment.isAdded()) {
				mActivity.mOffSellPrivateCarDetailFragment
						.modifyMessage(type, value);
			}
			dismiss();
		} else if (v == mImageView) {
			dismiss();
		}
	}
}
