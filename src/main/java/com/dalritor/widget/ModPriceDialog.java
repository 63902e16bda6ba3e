/*
 * Dialog for entering a new asking price. It works only inside SellPrivateCarDetailActivity,
 * because the constructor casts the context to that class. If the price passed in is non-empty it
 * is shown as the latest valuation; otherwise that line is hidden. On submit, non-empty text goes
 * to the activity's mOnSellPrivateCarDetailFragment.modifyPrice, but only while that fragment is
 * attached. The dialog closes whenever text was entered, even if the fragment is not attached.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class ModPriceDialog extends Dialog implements View.OnClickListener {
	private ImageView mImageView;
	private TextView evalTextView;
	private EditText mEditText;
	private Button button;
	private String price;
	private SellPrivateCarDetailActivity mActivity;

	public ModPriceDialog(Context context, String price) {
		super(context, R.style.dialogs);
		this.price = price;
		// Any other context type makes this cast throw ClassCastException.
		mActivity = (SellPrivateCarDetailActivity) context;
		// 20dp is converted to pixels once here and used in onCreate as the left and right inset.
		padding = DhUtil.dip2px(context, 20f);
	}

	private int padding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_price_layout);
		Window win = getWindow();
		// Combined with MATCH_PARENT width below, the padding leaves a margin of 20dp on each side
		// of the dialog.
		win.getDecorView().setPadding(padding, 0, padding, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		mImageView = (ImageView) findViewById(R.id.cancle);
		evalTextView = (TextView) findViewById(R.id.eval);
		mEditText = (EditText) findViewById(R.id.edit);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		if (!TextUtils.isEmpty(price)) {
			evalTextView
					.setText("该车最新估值价: ¥" + price
							+ "万");
		} else {
			evalTextView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			String value = mEditText.getText().toString();
			// Only emptiness is checked; the raw text, numeric or not, is passed on unparsed.
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getContext(), "请输入价格", Toast.LENGTH_SHORT).show();
			} else {
				// isAdded guards against calling into the fragment when it is not attached to the
				// activity.
				if (mActivity.mOnSellPrivateCarDetailFragment.isAdded()) {
					mActivity.mOnSellPrivateCarDetailFragment.modifyPrice(value);
				}
				dismiss();
			}
		} else if (v == mImageView) {
			dismiss();
		}
	}

}
