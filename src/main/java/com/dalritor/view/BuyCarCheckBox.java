/*
 * Makes an ImageView act as a toggle that reports each flip to a listener. The state lives only in
 * the checked flag, and the view does not change its own image.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BuyCarCheckBox extends ImageView {
	OnCheckChangeListener onCheckChangeListener;
	boolean checked = false;

	public BuyCarCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing without a listener. The listener is called before checked
				// flips, so calling isChecked() inside the callback returns the old state.
				if (onCheckChangeListener != null) {
					if (!isChecked()) {
						onCheckChangeListener.onChange(BuyCarCheckBox.this,
								true);
						checked = true;
					} else {
						onCheckChangeListener.onChange(BuyCarCheckBox.this,
								false);
						checked = false;
					}
				}
			}
		});
	}

	public BuyCarCheckBox(Context context) {
		super(context);
		// Here the listener gets the flipped value, but checked itself changes only through
		// setChecked.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCheckChangeListener != null) {
					if (!isChecked()) {
						onCheckChangeListener.onChange(BuyCarCheckBox.this,
								true);
					} else {
						onCheckChangeListener.onChange(BuyCarCheckBox.this,
								false);
					}
				}
			}
		});
	}

	public void addOnCheckChangeListener() {

	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// Sets the flag only; it neither notifies the listener nor redraws.
		this.checked = checked;
	}

	public static interface OnCheckChangeListener {
		public void onChange(View checkBox, boolean ischeck);
	}

	public OnCheckChangeListener getOnCheckChangeListener() {
		return onCheckChangeListener;
	}

	public void setOnCheckChangeListener(
			OnCheckChangeListener onCheckChangeListener) {
		this.onCheckChangeListener = onCheckChangeListener;
	}
}
