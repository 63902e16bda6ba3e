/*
 * Draws a three-band semicircular price gauge with a marker showing where a current price falls
 * relative to four boundary prices. setData, or init with the default prices, runs getData, which
 * measures the label widths and picks the band, colour, sweep angle and marker bitmap. onMeasure
 * uses the measured label width to size the view and to build four nested rectangles. onDraw
 * paints the fixed bands, the progress arc, the rotated marker and the text from that shared
 * state. Because getData needs drawTextPaint and onMeasure needs textTobigDistance, init must run
 * before either, and getData must run before the first measure.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalritor.R;

public class CircleView extends View {
	/**
	 * Five paints: bigPaint draws the three coloured bands, middlePaint the track and progress
	 * arc, endPaint the dashed inner ring, drawTextPaint the edge labels, and drawInerTextPaint
	 * the centred price text.
	 */
	private Paint bigPaint, middlePaint, endPaint, drawTextPaint,
			drawInerTextPaint;
	private Resources mResources;
	/**
	 * Measured widths of the six edge labels, in drawing order. onDraw reuses them to shift each
	 * label off the ring.
	 */
	private float distance1, distance2, distance3, distance4, distance5,
			distance6;
	/**
	 * Nested rectangles built in onMeasure. textRectF is inset by half the band stroke, bigRectF
	 * is narrowed by textTobigDistance on each side, and middleRectF and endRectF are each inset a
	 * further margin on all sides.
	 */
	private RectF bigRectF, middleRectF, endRectF, textRectF;
	private int bigWidth;
	/**
	 * Horizontal room reserved on each side of the bands for the labels. It also takes twice its
	 * value off the view's height.
	 */
	private float textTobigDistance;
	private Bitmap mBitmap;
	private Matrix bitmapMatrix;
	private double bitmapX, bitmapY;
	/**
	 * Band the current price fell into in getData: 0 low, 1 middle, 2 high. It decides how onDraw
	 * treats a zero sweep.
	 */
	private int type;
	private double currentprice = 45.8;
	private double price1 = 33.6;
	private double price2 = 35.8;
	private double price3 = 52.9;
	private double price4 = 55.0;
	private String text2 = "当前车价", eval = "公平价估值";
	/**
	 * Progress sweep in degrees, measured from the gauge start at 145 degrees. The three bands
	 * cover roughly 0–45, 47–203 and 205–250.
	 */
	private float arcSweep = 0;
	private int currentColor;
	private double factor;
	private int width;
	private float margin;
	private boolean isDrawPrice = true;
	public boolean isDrawText = true;
	private int padding;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Returns the largest argument by a linear scan seeded with the first one. It needs at least
	 * one value, and the only caller passes six.
	 */
	private float getBigDistance(float... floats) {
		float max = floats[0];
		int size = floats.length;
		for (int i = 0; i < size; i++) {
			if (floats[i] > max) {
				max = floats[i];
			}
		}
		return max;
	}

	/**
	 * Stores the prices and recomputes the derived state through getData. The new label widths
	 * reach the layout only on the next measure pass.
	 */
	public void setData(double currentprice, double price1, double price2,
			double price3, double price4, boolean isDrawPrice) {
		this.currentprice = currentprice;
		this.price1 = price1;
		this.price2 = price2;
		this.price3 = price3;
		this.price4 = price4;
		this.isDrawPrice = isDrawPrice;
		getData();
	}

	/**
	 * The label reserve is 1.2 times the widest label when price1 is 100 or more, and 1.3 times
	 * otherwise.
	 */
	private void getData() {
		distance1 = drawTextPaint.measureText(price1 + "万");
		distance2 = drawTextPaint.measureText("价格偏低");
		distance3 = drawTextPaint.measureText(price2 + "万");
		distance4 = drawTextPaint.measureText(price3 + "万");
		distance5 = drawTextPaint.measureText("价格偏高");
		distance6 = drawTextPaint.measureText(price4 + "万");
		if (price1 >= 100) {
			textTobigDistance = (float) (1.2 * getBigDistance(distance1,
					distance2, distance3, distance4, distance5, distance6));
		} else {
			textTobigDistance = (float) (1.3 * getBigDistance(distance1,
					distance2, distance3, distance4, distance5, distance6));
		}
		// For example, the defaults 45.8, 35.8 and 52.9 take the middle branch: factor = 10 / 17.1
		// ≈ 0.585, so arcSweep ≈ 47 + 156 × 0.585 ≈ 138.2 degrees.
		if (currentprice <= price2) {
			currentColor = 0xfff16a64;
			// A price below price1 is clamped to factor 0, so the marker stops at the start of the
			// low band.
			factor = Math.max((currentprice - price1) / (price2 - price1), 0);
			arcSweep = (float) (factor * 45);
			type = 0;
			mBitmap = BitmapFactory.decodeResource(mResources, R.drawable.f1);
		} else if (currentprice > price2 && currentprice < price3) {
			currentColor = 0xff85cf84;
			factor = (currentprice - price2) / (price3 - price2);
			arcSweep = (float) 47 + (float) (156 * factor);
			type = 1;
			mBitmap = BitmapFactory.decodeResource(mResources, R.drawable.f2);
		} else {
			currentColor = 0xfff9cb62;
			// A price above price4 is clamped to factor 1, so the sweep never passes 250 degrees.
			factor = Math.min((currentprice - price3) / (price4 - price3), 1);
			arcSweep = (float) 205 + (float) (45 * factor);
			type = 2;
			mBitmap = BitmapFactory.decodeResource(mResources, R.drawable.f3);
		}
	}

	public float getArcSweep() {
		return arcSweep;
	}

	/**
	 * Redraws with a new sweep, but leaves the type, colour and bitmap chosen by getData
	 * unchanged.
	 */
	public void setArcSweep(float arcSweep) {
		this.arcSweep = arcSweep;
		invalidate();
	}

	/**
	 * The dimensions are converted from dp, so the margin, band stroke and ring strokes scale with
	 * screen density.
	 */
	private void init() {
		mResources = getContext().getResources();
		bitmapMatrix = new Matrix();
		drawTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawTextPaint.setTextSize(mResources
				.getDimensionPixelSize(R.dimen.text_smaller));
		margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				mResources.getDisplayMetrics());
		bigWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, mResources.getDisplayMetrics());

		bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bigPaint.setStyle(Paint.Style.STROKE);
		bigPaint.setStrokeWidth(bigWidth);

		drawInerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeCap(Paint.Cap.ROUND);
		middlePaint.setStrokeWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, mResources.getDisplayMetrics()));

		endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Dashes 8 px on and 8 px off for the inner guide ring.
		PathEffect effects = new DashPathEffect(new float[] { 8, 8 }, 1);
		endPaint.setPathEffect(effects);
		endPaint.setColor(0xffcccccc);
		endPaint.setStyle(Paint.Style.STROKE);
		endPaint.setStrokeWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, mResources.getDisplayMetrics()));
		getData();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		// Height is the width minus both label reserves. This makes bigRectF square: its width,
		// width − 2·reserve − bigWidth, equals its height, height − bigWidth. The arcs therefore
		// stay circular.
		int height = (int) (width - 2 * textTobigDistance);
		padding = getPaddingLeft();

		textRectF = new RectF(padding + bigWidth / 2, padding + bigWidth / 2,
				padding + width - bigWidth / 2, padding + height - bigWidth / 2);
		bigRectF = new RectF(textRectF.left + textTobigDistance, textRectF.top,
				textRectF.right - textTobigDistance, textRectF.bottom);
		middleRectF = new RectF(bigRectF.left + margin, bigRectF.top + margin,
				bigRectF.right - margin, bigRectF.bottom - margin);
		endRectF = new RectF(middleRectF.left + margin, middleRectF.top
				+ margin, middleRectF.right - margin, middleRectF.bottom
				- margin);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bigPaint.setColor(0xfff16a64);
		// Fixed bands at 145–190, 192–348 and 350–395 degrees, separated by 2-degree gaps.
		canvas.drawArc(bigRectF, 145, 45, false, bigPaint);
		bigPaint.setColor(0xff85cf84);
		canvas.drawArc(bigRectF, 192, 156, false, bigPaint);
		bigPaint.setColor(0xfff9cb62);
		canvas.drawArc(bigRectF, 350, 45, false, bigPaint);
		middlePaint.setColor(0xffe6e6e6);
		// Grey track under the progress arc, spanning the full 250 degrees.
		canvas.drawArc(middleRectF, 145, 250, false, middlePaint);
		if (isDrawPrice) {
			middlePaint.setColor(currentColor);
			if (type == 0) {
				// In the low band a zero sweep is replaced by 0.1 degrees, so the call always
				// receives a non-zero sweep.
				canvas.drawArc(middleRectF, 145, arcSweep == 0 ? 0.1f
						: arcSweep, false, middlePaint);
			} else if (type == 1) {
				canvas.drawArc(middleRectF, 145, arcSweep, false, middlePaint);
			} else {
				canvas.drawArc(middleRectF, 145, arcSweep, false, middlePaint);
			}
			canvas.drawArc(endRectF, 145, 250, false, endPaint);
			// 画图片
			float r = (endRectF.right - endRectF.left) / 2f;
			// Places the marker at the current sweep angle on endRectF's circle. The angle is
			// offset by the 145-degree start and converted to radians, and r is half the
			// rectangle's width.
			bitmapX = endRectF.centerX() + r
					* Math.cos(((arcSweep + 145) * Math.PI) / 180);
			bitmapY = r * Math.sin(((arcSweep + 145) * Math.PI) / 180)
					+ endRectF.centerY();

			// Rotates the bitmap about its own centre to follow the arc, then translates it so
			// that centre lands on the computed point. The matrix is reset afterwards for the next
			// frame.
			bitmapMatrix.setRotate(arcSweep + 145, mBitmap.getWidth() / 2f,
					mBitmap.getHeight() / 2f);
			bitmapMatrix.postTranslate((float) bitmapX - mBitmap.getWidth() / 2,
					(float) bitmapY - mBitmap.getHeight() / 2);
			canvas.drawBitmap(mBitmap, bitmapMatrix, null);
			bitmapMatrix.reset();
		}
		if (isDrawText) {
			// Each label sits on bigRectF's circle at a fixed angle in radians. Labels on the left
			// (angle π is the leftmost point) are moved left by a multiple of their measured
			// width, and those on the right (angle 0 is the rightmost point) are moved right, so
			// the text lies in the reserved side room.
			float text_r = (bigRectF.right - bigRectF.left) / 2f;
			drawTextPaint.setColor(0xff333333);
			float x = (float) (bigRectF.centerX() + Math.cos(2.5307274153917776) * text_r);
			float y = (float) (bigRectF.centerY() + Math.sin(2.5307274153917776) * text_r);
			canvas.drawText(price1 + "万", x - distance1 * 1.5f, y,
					drawTextPaint);

			drawTextPaint.setColor(0xfff16a64);
			x = (float) (bigRectF.centerX() + Math.cos(Math.PI) * text_r);
			y = (float) (bigRectF.centerY() + Math.sin(Math.PI) * text_r);
			canvas.drawText("价格偏低", x - distance2 * 1.3f, y, drawTextPaint);

			drawTextPaint.setColor(0xff333333);
			x = (float) (bigRectF.centerX() + Math.cos(3.5953782591083185) * text_r);
			y = (float) (bigRectF.centerY() + Math.sin(3.5953782591083185) * text_r);
			canvas.drawText(price2 + "万", x - distance3 * 1.4f, y, drawTextPaint);

			drawTextPaint.setColor(0xff333333);
			x = (float) (bigRectF.centerX() + Math.cos(5.829399701661061) * text_r);
			y = (float) (bigRectF.centerY() + Math.sin(5.829399701661061) * text_r);
			canvas.drawText(price3 + "万", x + distance4 * 0.4f, y, drawTextPaint);

			drawTextPaint.setColor(0xfff9cb62);
			x = (float) (bigRectF.centerX() + Math.cos(0) * text_r);
			y = (float) (bigRectF.centerY() + Math.sin(0) * text_r);
			canvas.drawText("价格偏高", x + distance5 * 0.3f, y, drawTextPaint);

			drawTextPaint.setColor(0xff333333);
			x = (float) (bigRectF.centerX() + Math.cos(0.6108652381980153) * text_r);
			y = (float) (bigRectF.centerY() + Math.sin(0.6108652381980153) * text_r);
			canvas.drawText(price4 + "万", x + distance6 * 0.5f, y, drawTextPaint);
			if (isDrawPrice) {
				// The caption sits 30 px above the inner centre, and the price below it, offset by
				// the caption's text size. Both are horizontally centred by subtracting half their
				// measured width.
				drawInerTextPaint.setTextSize(mResources
						.getDimensionPixelSize(R.dimen.text_small));
				drawInerTextPaint.setColor(currentColor);
				canvas.drawText(
						text2,
						endRectF.centerX() - drawInerTextPaint.measureText(text2)
								* 0.5f, endRectF.centerY() - 30, drawInerTextPaint);
				float height1 = drawInerTextPaint.getTextSize();
				drawInerTextPaint.setTextSize(mResources
						.getDimensionPixelSize(R.dimen.text_smallbig));
				drawInerTextPaint.setColor(currentColor);
				canvas.drawText(
						"¥" + currentprice + "万",
						endRectF.centerX()
								- drawInerTextPaint.measureText("¥" + currentprice
										+ "万") * 0.5f, endRectF.centerY()
								+ height1 + drawInerTextPaint.getTextSize() * 0.5f
								- 10, drawInerTextPaint);
			} else {
				// Without a price marker, the evaluation caption is shown, and the price is drawn
				// at the smaller text size.
				drawInerTextPaint.setTextSize(mResources
						.getDimensionPixelSize(R.dimen.text_small));
				drawInerTextPaint.setColor(currentColor);
				canvas.drawText(
						eval,
						endRectF.centerX()
								- drawInerTextPaint.measureText(eval) * 0.5f,
						endRectF.centerY() - 30, drawInerTextPaint);
				float height1 = drawInerTextPaint.getTextSize();
				drawInerTextPaint.setTextSize(mResources
						.getDimensionPixelSize(R.dimen.text_small));
				drawInerTextPaint.setColor(currentColor);
				canvas.drawText(
						"¥" + currentprice + "万",
						endRectF.centerX()
								- drawInerTextPaint.measureText("¥" + currentprice
										+ "万") * 0.5f, endRectF.centerY()
								+ height1 + drawInerTextPaint.getTextSize() * 0.5f
								- 10, drawInerTextPaint);
			}
		}
	}
}
