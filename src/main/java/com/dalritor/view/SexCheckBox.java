/*
 * Image toggle that shows one drawable when checked and another when unchecked; only the
 * constructor used with attributes starts it checked and installs the click handler.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalritor.R;

public class SexCheckBox extends ImageView {

	boolean checked = false;

	public SexCheckBox(Context context) {
		super(context);
	}

	public SexCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChecked(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener a click just flips the state; with one it flips and reports
				// the new state.
				if (onCheckChangeListener == null){
					setChecked(checked? false : true);
				} else if (onCheckChangeListener != null) {
					if (!isChecked()) {
						setChecked(true);
						onCheckChangeListener.onChange(SexCheckBox.this, true);
					} else {
						setChecked(false);
						onCheckChangeListener.onChange(SexCheckBox.this, false);
					}
				}
				
			}
		});
	}

	OnCheckChangeListener onCheckChangeListener;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
		if (checked) {
			setImageResource(R.drawable.sex_boy);
		} else {
			setImageResource(R.drawable.sex_girl);
		}
	}

	public interface OnCheckChangeListener {
		public void onChange(View view, boolean check);
	}
}
