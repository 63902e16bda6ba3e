/*
 * Draws a circular progress arc: an optional background arc sweeping maxAngle degrees from
 * startAngle, then a foreground arc sweeping maxAngle * progress. setProgress stores the fraction
 * and converts it to degrees, and animProgress drives setProgress through ObjectAnimator.
 */
package com.dalritor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalritor.R;

public class ProgressView extends View {

	/**
	 * 当前弧度
	 */
	float mPercent;
	float progress;
	/**
	 * 起始弧度
	 */
	int startAngle;
	boolean showBackground = true;

	Paint mPaint = new Paint();
	Integer mColor;
	/**
	 * 描边内缩距离
	 */
	int progresswidth;
	/**
	 * 最大弧度
	 */
	int maxAngle;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.text_blue));
		mPaint.setAntiAlias(true);
		float density = context.getResources().getDisplayMetrics().density;

		// Stroke width is 300 * density / 502 * 15 px, rounded; at density 3 that is 27 px, and
		// the inset becomes 27 / 2 + 2 = 15, so half the stroke fits inside the view.
		progresswidth = (int) (300 * density / 502f * 15 + 0.5f);
		mPaint.setStrokeWidth(progresswidth);
		progresswidth = progresswidth / 2 + 2;
		mPaint.setStyle(Paint.Style.STROKE);
		maxAngle = 360;
	}

	/**
	 * 设置画笔宽度
	 */
	public void setStrokeWidth(int StrokeWidth) {
		mPaint.setStrokeWidth(StrokeWidth);
		progresswidth = StrokeWidth / 2 + 2;
		invalidate();
	}

	/**
	 * 设置画笔颜色
	 */
	public void setColor(int color) {
		mPaint.setColor(color);
		mColor = color;
		invalidate();
	}

	/**
	 * 设置起始弧度
	 */
	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	/**
	 * 设置最大弧度
	 */
	public void setMaxAngle(int maxAngle) {
		this.maxAngle = maxAngle;
		invalidate();
	}

	public void setBackgroundVisible(boolean isVisible) {
		this.showBackground = isVisible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = new RectF(progresswidth, progresswidth, getWidth() - progresswidth, getHeight() - progresswidth);
		mPaint.setStyle(Paint.Style.STROKE);
		if (showBackground) {
			// Each arc sets its own color because both arcs share mPaint.
			mPaint.setColor(getResources().getColor(R.color.progress_bg_color));
			canvas.drawArc(rect, startAngle, maxAngle, false, mPaint);
		}
		mPaint.setColor(mColor != null ? mColor : getResources().getColor(R.color.progress_color));
		canvas.drawArc(rect, startAngle, mPercent, false, mPaint);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// progress is a fraction, e.g. 0.25 with maxAngle 360 sweeps 90 degrees; setMaxAngle does
		// not recompute mPercent until the next setProgress.
		this.mPercent = maxAngle * progress;
		invalidate();
	}

	public void animProgress(float progress) {
		// ObjectAnimator finds setProgress through the property name "progress", so renaming that
		// method breaks the animation; it runs from the current progress over 2 seconds.
		ObjectAnimator.ofFloat(this, "progress", this.progress, progress).setDuration(2000).start();
	}

	public float getProgress() {
		return progress;
	}

}
