/*
 * Shows where a price falls among four bounds (min, low limit, high limit, max). It picks low,
 * middle or high styling and computes how far the inflated view anmiView should slide from its
 * starting spot. The constructor inflates the layout and fixes pixel widths, and setData parses
 * the strings and reruns initData. start slides the view by anmiMargin and reset slides it back,
 * each keeping running true while its animation plays.
 */
package com.dalritor.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.DhUtil;

/**
 * 车源详情页，价格区间绘制
 */
public class PriceRegionView extends FrameLayout {
	/**
	 * These values are used until setData replaces them.
	 */
	private double min_price = 15.5, low_limit = 25.9, high_limit = 30.2, max_price = 35.1;
	/**
	 * 动画View
	 */
	private View anmiView;
	/**
	 * 动画view的子控件
	 */
	private View anmi_childView;
	/**
	 * Signed horizontal shift for anmiView in px: negative moves it left, positive moves it right.
	 */
	private int anmiMargin;
	/**
	 * True while a start or reset animation is playing.
	 */
	public boolean running = false;
	/**
	 * Set to true by start and to false by reset.
	 */
	public boolean isAnmi = false;
	private TextView lowTextView;
	private TextView highTextView;
	private TextView priceTextView;
	private TextView chezhuTextView;
	private ImageView arrowImageView;
	private double price = 35;
	private int lowWidth, middleWidth, highWidth, anmiWidth, padding, centerWidth;
	TextView price_green_desT;

	public PriceRegionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.car_detail_price, this, true);
		lowTextView = (TextView) findViewById(R.id.low_price);
		highTextView = (TextView) findViewById(R.id.high_price);
		priceTextView = (TextView) findViewById(R.id.price);
		chezhuTextView = (TextView) findViewById(R.id.chezhu_id);
		arrowImageView = (ImageView) findViewById(R.id.image);
		price_green_desT = (TextView) findViewById(R.id.price_green_des);
		anmiView = findViewById(R.id.anmi);
		anmi_childView = findViewById(R.id.anmi_child);

		highWidth = DhUtil.dip2px(context, 70);
		lowWidth = highWidth;
		anmiWidth = DhUtil.dip2px(context, 70) / 2;
		padding = DhUtil.dip2px(context, 15);
		centerWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
		// The bar is laid out across the screen width as padding, low band, middle band, high band
		// and padding; centerWidth is half the screen width, not the view width.
		middleWidth = context.getResources().getDisplayMetrics().widthPixels - lowWidth * 2 - padding * 2;

		initData();
	}

	public void setData(String price, String min_price, String low_limit, String high_limit, String max_price) {
		// Each string must parse as a double, or parseDouble throws NumberFormatException; any
		// fields parsed before the failing one keep their new values, and initData does not run.
		this.price = Double.parseDouble(price);
		this.min_price = Double.parseDouble(min_price);
		this.low_limit = Double.parseDouble(low_limit);
		this.high_limit = Double.parseDouble(high_limit);
		this.max_price = Double.parseDouble(max_price);

		initData();
	}

	private void initData() {
		lowTextView.setText(low_limit + "万");
		highTextView.setText(high_limit + "万");
		priceTextView.setText(price + "万");

		if (price <= low_limit) {
			arrowImageView.setImageResource(R.drawable.up_low);
			anmi_childView.setBackgroundResource(R.drawable.low_price_bg);
			chezhuTextView.setBackgroundResource(R.drawable.low_price_txt);
			priceTextView.setTextColor(getResources().getColor(R.color.low_price));
			
			// Takes the fraction of the way from min_price to low_limit and scales it to the low
			// band, and the min caps the leftward shift at centerWidth - anmiWidth - padding / 3.
			int moveWidth = (int) ((price - min_price) / (low_limit - min_price) * lowWidth);
			int realWidth = Math.min(centerWidth - moveWidth - padding,  centerWidth - anmiWidth- padding / 3);
			anmiMargin = -realWidth;

		} else if (price >= high_limit) {
			arrowImageView.setImageResource(R.drawable.up_high);
			anmi_childView.setBackgroundResource(R.drawable.high_price_bg);
			chezhuTextView.setBackgroundResource(R.drawable.high_price_txt);
			priceTextView.setTextColor(getResources().getColor(R.color.high_price));
			
			// E.g. on a 1080 px screen at density 3 (bands 210, anmiWidth 105, padding 45,
			// centerWidth 540, middleWidth 570) with the default prices, move = 4.8 / 4.9 * 210 =
			// 205 and realWidth = min(285 + 205, 420) = 420, so the view moves 420 px right.
			int moveWidth = (int) ((price - high_limit) / (max_price - high_limit) * highWidth);
			int realWidth = Math.min(middleWidth / 2 + moveWidth, centerWidth - anmiWidth - padding / 3);
			anmiMargin = realWidth;

		} else {
			arrowImageView.setImageResource(R.drawable.up_middle);
			anmi_childView.setBackgroundResource(R.drawable.middle_price_bg);
			chezhuTextView.setBackgroundResource(R.drawable.middle_price_txt);
			priceTextView.setTextColor(getResources().getColor(R.color.middle_price));
			
			int moveWidth = (int) ((price - low_limit) / (high_limit - low_limit) * middleWidth);
			// In the example above, a price at low_limit gives a shift of -(540 - 45 - 210) = -285
			// and a price at high_limit gives +285, which are the two edges of the middle band.
			int realWidth = (centerWidth - padding - lowWidth - moveWidth);
			anmiMargin = -realWidth;

		}

	}

	public void start() {
		isAnmi = true;
		// The shift is relative, so calling start a second time without reset moves the view by
		// another anmiMargin.
		anmiView.animate().translationXBy(anmiMargin).setInterpolator(new AccelerateDecelerateInterpolator())
				.setDuration(1000).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						running = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						running = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						running = false;
					}
				}).start();
	}

	public void setAnmiViewGone() {
		anmiView.setVisibility(View.GONE);
	}

	public void setPriceGreenDes(String des) {
		price_green_desT.setText(des);
	}


	public void reset() {
		isAnmi = false;
		// Moves back by the current anmiMargin over 100 ms, so a setData call after start changes
		// how far this goes.
		anmiView.animate().translationXBy(-anmiMargin).setDuration(100).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				running = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				running = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				running = false;
			}
		}).start();
	}

}
