/*
 * Draws a square spinner: a full light-grey ring with a 45-degree blue arc on top. The arc moves 5
 * degrees every frame. onDraw calls invalidate each time, so the view redraws itself continuously
 * while it is shown.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalritor.utility.DhUtil;

public class MyCircleView extends View {
	// 宽
	private int Strokewidth;
	// 画笔
	private Paint bigPaint, smallPaint;
	// 圆弧起始角度
	private int startAngle;
	// 填充圆弧画布
	private RectF mRectF;

	public MyCircleView(Context context) {
		this(context, null);
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The view is made square using the smaller measured side. For example, 200 by 120 becomes
		// 120 by 120.
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// 画布
		mRectF = new RectF(getPaddingLeft() + Strokewidth, getPaddingTop()
				+ Strokewidth, width - getPaddingRight() - getPaddingLeft()
				- Strokewidth, width - Strokewidth - getPaddingBottom()
				- getPaddingTop());

		setMeasuredDimension(width, width);
	}

	private void init() {
		// The stroke is 7 dp in pixels. The drawing rectangle is inset by this amount so the thick
		// stroke is not clipped at the edges.
		Strokewidth = DhUtil.dip2px(getContext(), 7);
		bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		bigPaint.setStyle(Paint.Style.STROKE);
		bigPaint.setColor(Color.parseColor("#e6e6e6"));
		bigPaint.setStrokeWidth(Strokewidth);
		smallPaint.setColor(Color.parseColor("#18A0E0"));
		smallPaint.setStrokeWidth(Strokewidth);
		smallPaint.setStyle(Paint.Style.STROKE);
		smallPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The grey background ring is drawn first so the moving arc is painted over it.
		canvas.drawArc(mRectF, 0, 360, false, bigPaint);

		// 绘制一个动画效果，小圆弧每次重绘移动一定的位置，即起始角度的增加
		canvas.drawArc(mRectF, startAngle, 45, false, smallPaint);

		// At 5 degrees per frame, the arc goes round once every 72 redraws.
		startAngle += 5;
		invalidate();
	}
}
