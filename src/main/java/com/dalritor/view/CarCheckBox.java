/*
 * Makes an ImageView act as a toggle that swaps between a focused and a normal point image.
 * Checking it also plays a brief enlarge animation. setChecked is the single place where state,
 * image and animation change, and both click paths go through it.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dalritor.R;

public class CarCheckBox extends ImageView {
	OnCheckChangeListener onCheckChangeListener;
	boolean checked = false;

	/**
	 * This constructor adds no click handler, so a view inflated from layout changes only through
	 * setChecked.
	 */
	public CarCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChecked(false);
	}

	public CarCheckBox(Context context) {
		super(context);
		setChecked(false);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener the view just toggles itself.
				if (onCheckChangeListener == null) {
					setChecked(!checked);
				}

				if (onCheckChangeListener != null) {
					// The state is updated before the callback, so the listener sees the new
					// isChecked() value.
					if (!isChecked()) {
						setChecked(true);
						onCheckChangeListener.onChange(CarCheckBox.this, true);
					} else {
						setChecked(false);
						onCheckChangeListener.onChange(CarCheckBox.this, false);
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

	public static interface OnCheckChangeListener {
		public void onChange(View checkBox, boolean ischeck);
	}

	public OnCheckChangeListener getOnCheckChangeListener() {
		return onCheckChangeListener;
	}

	public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
		this.onCheckChangeListener = onCheckChangeListener;
	}

	public void ScaleOutAnimation() {
		// Scales from 1x to 1.5x around the centre over 500 ms; fillAfter false returns it to
		// normal size afterwards.
		ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(false);
		this.startAnimation(animation);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		this.invalidate();
		// Checking from code also plays the animation, not only a user click.
		if (checked) {
			this.setImageResource(R.drawable.car_point_f);
			ScaleOutAnimation();
		} else {
			this.setImageResource(R.drawable.car_point_n);
		}
	}
}
