/*
 * Draws a price history chart with one point per PriceBean, spaced evenly across the width and
 * placed vertically by price. The points are joined by straight or quadratic segments with a
 * shaded area down to a baseline, and the chart also has five dashed grid lines, price labels
 * above the points and year/month labels below the baseline. setData finds the price range, pads
 * it and sets the price per grid band, and onMeasure sets the band height. onDraw recomputes every
 * point through calculationPoint before drawing, so the stored points follow the current size and
 * range.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalritor.R;
import com.dalritor.bean.PriceBean;
import com.dalritor.utility.ArithUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源详情价格变动View
 */
public class PriceChangeView extends View {
	/**
	 * The paints are built once in init, but onDraw changes the color of fillPaint and the color
	 * and style of circlePaint, so each use sets them first.
	 */
	private Paint textPaint, linePaint, circlePaint, fillPaint, cubicPaint, dashPaint, cubicDashPaint;

	/**
	 * 控件宽高
	 */
	private int width, height;
	/**
	 * 每个间隔宽度
	 */
	private float perWidth;
	/**
	 * 上下边距离
	 */
	private float topButtomHeight;

	/**
	 * 每个间隔高度
	 */
	private float perHeight;
	/**
	 * 线条宽度
	 */
	private float perDashLineHeight;
	/**
	 * 集合长度
	 */
	private int size;
	/**
	 * 圆圈半径
	 */
	private float circleR;

	/**
	 * 最高，最低价格
	 */
	private double maxPrice, minPrice;
	/**
	 * Price covered by one grid band; calculationPoint divides a price's distance above minPrice
	 * by this value to get its height in bands.
	 */
	private float perPrice;

	/**
	 * 数据
	 */
	private List<PriceBean> beans;
	/**
	 * 曲线弧度
	 */
	private static final float LINE_SMOOTHNESS = 18;

	/**
	 * Start of the lead-in segment at the left edge, 20 px above the first point, and its matching
	 * baseline corner, which closes the first shaded area.
	 */
	private PointF fristPointF, fristEndPointF;

	public PriceChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public PriceChangeView(Context context) {
		this(context, null);
	}

	public PriceChangeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.height = this.getMeasuredHeight();
		this.width = this.getMeasuredWidth();
		// The area between the top and bottom margins is split into five bands; the five dashed
		// lines and the baseline sit on the band edges.
		perHeight = (height - 2 * topButtomHeight) / 5;
	}

	private void init() {
		// Margins, stroke unit and circle radius are converted from dp so the chart scales with
		// screen density; onMeasure needs topButtomHeight set here before it computes perHeight.
		topButtomHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
				.getDisplayMetrics());
		perDashLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
				.getDisplayMetrics());
		circleR = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_smaller));
		textPaint.setColor(0xff4a576c);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(0x88eff5fc);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xff7a93ae);
		linePaint.setStrokeWidth(perDashLineHeight);
		linePaint.setStyle(Paint.Style.STROKE);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(perDashLineHeight * 1.5f);
		circlePaint.setColor(0xff343f4b);

		cubicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cubicPaint.setColor(0xff4a576c);
		cubicPaint.setStrokeWidth(perDashLineHeight * 2);
		cubicPaint.setStyle(Paint.Style.STROKE);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashPaint.setPathEffect(effects); // 设置画笔的路径效果
		dashPaint.setColor(0xffc1d2da);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(perDashLineHeight);

		cubicDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cubicDashPaint.setColor(0xff4a576c);
		cubicDashPaint.setStrokeWidth(perDashLineHeight * 2);
		cubicDashPaint.setStyle(Paint.Style.STROKE);
		initData();
	}

	/**
	 * Gives the view one bean so onDraw has something to draw before setData; minPrice stays 0 and
	 * perPrice becomes maxPrice / 5 rounded up, so the highest price lands at or below the top
	 * dashed line.
	 */
	private void initData() {
		beans = new ArrayList<PriceBean>();
		beans.add(new PriceBean(20.0, 15, 11, false));

		maxPrice = beans.get(0).getPrice();
		for (PriceBean price : beans) {
			if (price.getPrice() > maxPrice) {
				maxPrice = price.getPrice();
			}
		}
		perPrice = (float) Math.ceil(maxPrice / 5);
	}

	/**
	 * An empty list is ignored and the previous data stays, so beans is never empty when onDraw
	 * runs.
	 */
	public void setData(List<PriceBean> beans) {
		if (!beans.isEmpty()) {
			this.beans = beans;
			// 最大、最小价格
			maxPrice = beans.get(0).getPrice();
			minPrice = beans.get(0).getPrice();
			for (PriceBean price : beans) {
				if (price.getPrice() > maxPrice) {
					maxPrice = price.getPrice();
				}
				if (price.getPrice() < minPrice) {
					minPrice = price.getPrice();
				}
			}
			Double perPrice = 0.5;
			// 如果最高等于最小价格，或者差值很小
			if (maxPrice == minPrice || maxPrice - minPrice < 0.04) {
				maxPrice = ArithUtil.add(maxPrice, ArithUtil.mul(perPrice, 3.0).doubleValue());
				minPrice = ArithUtil.sub(minPrice, ArithUtil.mul(perPrice, 3.0).doubleValue());
				this.perPrice = perPrice.floatValue();
			} else {
				// 每格的价格
				perPrice = ArithUtil.div(ArithUtil.sub(maxPrice, minPrice), 0.6, 2);
				maxPrice = ArithUtil.add(maxPrice, ArithUtil.mul(perPrice, 0.2).doubleValue());
				minPrice = ArithUtil.sub(minPrice, ArithUtil.mul(perPrice, 0.2).doubleValue());
				// 用于计算百分比
				this.perPrice = (float) ArithUtil.div(ArithUtil.sub(maxPrice, minPrice), 6.0, 2);
			}

			// invalidate leads to onDraw, which recomputes every point from the new range.
			invalidate();
		}
	}

	/**
	 * 计算点
	 */
	private void calculationPoint() {
		// Rebuilds each bean's point and baseline end point from the current width, height and
		// price range on every draw, so a changed size or a new range needs no extra step.
		fristPointF = new PointF();
		fristEndPointF = new PointF();
		size = beans.size();
		// Each point is centered in its own column, width / size wide.
		perWidth = width / size;
		for (int i = 0; i < size; i++) {
			PointF point = new PointF();
			double offetPrice = beans.get(i).getPrice() - minPrice;
			// The next three lines reduce to y = topButtomHeight + (5 - offset / perPrice) *
			// perHeight because the floor terms cancel, so minPrice lands on the baseline and each
			// perPrice of price lifts the point one band.
			int floor = (int) Math.floor(offetPrice / perPrice);
			float offetPer = (float) ((perPrice * floor - offetPrice) / perPrice * perHeight);
			point.y = (5 - floor) * perHeight + offetPer + topButtomHeight;
			point.x = perWidth * i + perWidth / 2f;
			beans.get(i).setPoint(point);

			PointF endPointF = new PointF();
			endPointF.x = point.x;
			// Same y as the solid baseline drawn at the end of onDraw, so the drop lines and fills
			// meet it.
			endPointF.y = height - perDashLineHeight / 2f - topButtomHeight;
			beans.get(i).setEndPointF(endPointF);
			if (i == 0) {
				fristPointF.x = 0;
				fristPointF.y = point.y - 20;
				fristEndPointF.y = height - perDashLineHeight / 2f - topButtomHeight;
				fristEndPointF.x = 0;
			}
		}
	}

	/**
	 * Limits the label to one per frame; onDraw clears it at the end.
	 */
	private boolean isDrawYear = false;

	@Override
	protected void onDraw(Canvas canvas) {
		// 计算点
		calculationPoint();
		// 画横线
		for (int i = 0; i < 5; i++) {
			// Five dashed lines, one at the top edge of each band, each offset by half a stroke as
			// the baseline is.
			Path path = new Path();
			path.moveTo(0, perHeight * i + perDashLineHeight / 2f + topButtomHeight);
			path.lineTo(width, perHeight * i + perDashLineHeight / 2f + topButtomHeight);
			canvas.drawPath(path, dashPaint);
		}
		// 画曲线
		for (int i = -1; i < size - 1; i++) {
			// 曲线
			Path path = new Path();
			// Closed outline of the area under this segment, shifted down by perDashLineHeight * 2
			// (the curve's stroke width) and closed along the baseline; it is filled with
			// fillPaint.
			Path pline = new Path();
			// When i == -1 the code draws the lead-in from fristPointF to the first point, and
			// later values of i join point i to point i + 1, so the loop draws size segments in
			// all.
			if (i == -1) {
				path.moveTo(fristPointF.x, fristPointF.y);
				float logicX = logicX(beans.get(0).getPoint().x, fristPointF.x);
				// The control point is the segment midpoint moved by LINE_SMOOTHNESS px; -1 moves
				// it up because screen y grows downward, and from i = 0 the sign alternates with
				// i, so neighbouring segments bow in opposite directions.
				float logicY = logicY(beans.get(0).getPoint().y, fristPointF.y, -1);
				// When isCurve is true the segment is a straight line, and when it is false the
				// segment is a quadratic curve.
				if (beans.get(0).isCurve()) {
					path.lineTo(beans.get(0).getPoint().x, beans.get(0).getPoint().y);
					pline.moveTo(fristPointF.x, fristPointF.y + perDashLineHeight * 2);
					pline.lineTo(beans.get(0).getPoint().x, beans.get(0).getPoint().y + perDashLineHeight * 2);
					pline.lineTo(beans.get(0).getEndPointF().x, beans.get(0).getEndPointF().y);
					pline.lineTo(fristEndPointF.x, fristEndPointF.y);
				} else {
					path.quadTo(logicX, logicY, beans.get(0).getPoint().x, beans.get(0).getPoint().y);
					pline.moveTo(fristPointF.x, fristPointF.y + perDashLineHeight * 2);
					pline.quadTo(logicX, logicY, beans.get(0).getPoint().x, beans.get(0).getPoint().y
							+ perDashLineHeight * 2);
					pline.lineTo(beans.get(0).getEndPointF().x, beans.get(0).getEndPointF().y);
					pline.lineTo(fristEndPointF.x, fristEndPointF.y);
				}
				// The segment's end bean picks the stroke paint and fill color, and fillPaint is
				// recolored before each fill because all segments share it.
				if (beans.get(0).isDash()) {
					canvas.drawPath(path, cubicDashPaint);
					fillPaint.setColor(0xaadae1ed);
					canvas.drawPath(pline, fillPaint);
				} else {
					canvas.drawPath(path, cubicPaint);
					fillPaint.setColor(0x88eff5fc);
					canvas.drawPath(pline, fillPaint);
				}

			} else {
				path.moveTo(beans.get(i).getPoint().x, beans.get(i).getPoint().y);
				float logicX = logicX(beans.get(i + 1).getPoint().x, beans.get(i).getPoint().x);
				float logicY = logicY(beans.get(i + 1).getPoint().y, beans.get(i).getPoint().y, i % 2 == 0 ? 1 : -1);
				// Every segment here takes its shape from the first bean's isCurve flag.
				if (beans.get(0).isCurve()) {
					path.lineTo(beans.get(i + 1).getPoint().x, beans.get(i + 1).getPoint().y);
					pline.moveTo(beans.get(i).getPoint().x, beans.get(i).getPoint().y + perDashLineHeight * 2);
					pline.lineTo(beans.get(i + 1).getPoint().x, beans.get(i + 1).getPoint().y + perDashLineHeight * 2);
					pline.lineTo(beans.get(i + 1).getEndPointF().x, beans.get(i + 1).getEndPointF().y);
					pline.lineTo(beans.get(i).getEndPointF().x, beans.get(i).getEndPointF().y);
					pline.lineTo(beans.get(i).getPoint().x, beans.get(i).getPoint().y + perDashLineHeight * 2);
				} else {
					path.quadTo(logicX, logicY, beans.get(i + 1).getPoint().x, beans.get(i + 1).getPoint().y);
					pline.moveTo(beans.get(i).getPoint().x, beans.get(i).getPoint().y + perDashLineHeight * 2);
					pline.quadTo(logicX, logicY, beans.get(i + 1).getPoint().x, beans.get(i + 1).getPoint().y
							+ perDashLineHeight * 2);
					pline.lineTo(beans.get(i + 1).getEndPointF().x, beans.get(i + 1).getEndPointF().y);
					pline.lineTo(beans.get(i).getEndPointF().x, beans.get(i).getEndPointF().y);
					pline.lineTo(beans.get(i).getPoint().x, beans.get(i).getPoint().y + perDashLineHeight * 2);
				}
				if (beans.get(i + 1).isDash()) {
					canvas.drawPath(path, cubicDashPaint);
					fillPaint.setColor(0xaadae1ed);
					canvas.drawPath(pline, fillPaint);
				} else {
					canvas.drawPath(path, cubicPaint);
					fillPaint.setColor(0x88eff5fc);
					canvas.drawPath(pline, fillPaint);
				}
			}
			try {
				// The label is centered between the two columns, halfway between the baseline and
				// the lower of the two points. When i == -1 and the first bean is dashed,
				// beans.get(-1) throws, the catch marks the label as drawn, and that frame shows
				// no label.
				if (beans.get(i + 1).isDash() && !isDrawYear) {
					float textX = (beans.get(i + 1).getEndPointF().x + beans.get(i).getEndPointF().x) * 0.5f;
					float textY = 0;
					// A larger y is lower on screen, so this picks the point nearer the baseline.
					if (beans.get(i + 1).getPoint().y > beans.get(i).getPoint().y) {
						textY = (beans.get(i + 1).getEndPointF().y + beans.get(i + 1).getPoint().y) * 0.5f;
					} else {
						textY = (beans.get(i).getEndPointF().y + beans.get(i).getPoint().y) * 0.5f;
					}
					String length = "一年后";
					float textLength = textPaint.measureText(length) / 2f;
					canvas.drawText(length, textX - textLength, textY + textPaint.getTextSize() / 2, textPaint);
					isDrawYear = true;
				}
			} catch (Exception e) {
				isDrawYear = true;
			}

		}

		for (int i = 0; i < size; i++) {
			// Style and color are reset on each pass because the white fill loop below leaves
			// circlePaint as a white FILL paint from the previous frame.
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setColor(0xff343f4b);
			// 点到底线的竖线
			canvas.drawLine(beans.get(i).getPoint().x, beans.get(i).getPoint().y, beans.get(i).getEndPointF().x,
					beans.get(i).getEndPointF().y, linePaint);

			canvas.drawCircle(beans.get(i).getPoint().x, beans.get(i).getPoint().y, circleR, circlePaint);

			String price = beans.get(i).getPrice() + "万";
			float priceWidth = textPaint.measureText(price);
			canvas.drawText(price, beans.get(i).getPoint().x - priceWidth / 2, beans.get(i).getPoint().y - topButtomHeight
					/ 2, textPaint);

			String priceYear = beans.get(i).getYear() + "年";
			priceWidth = textPaint.measureText(priceYear);
			// With a month, the year and month stack on two lines below the baseline; without a
			// month, the year alone is moved down half a text height.
			if (beans.get(i).getMouth() > 0) {
				canvas.drawText(priceYear, beans.get(i).getEndPointF().x - priceWidth / 2,
						beans.get(i).getEndPointF().y + topButtomHeight / 2, textPaint);
				String priceMouth = beans.get(i).getMouth() + "月";
				priceWidth = textPaint.measureText(priceMouth);
				canvas.drawText(priceMouth, beans.get(i).getEndPointF().x - priceWidth / 2, beans.get(i).getEndPointF().y
						+ textPaint.getTextSize() * 1.2f + topButtomHeight / 2, textPaint);
			} else {
				canvas.drawText(priceYear, beans.get(i).getEndPointF().x - priceWidth / 2,
						beans.get(i).getEndPointF().y + topButtomHeight / 2 + textPaint.getTextSize() / 2, textPaint);
			}
		}
		// Runs after all strokes: a white disc of radius circleR - perDashLineHeight covers the
		// curve and drop line inside each ring, so only the ring stays visible.
		for (int i = 0; i < size; i++) {
			circlePaint.setColor(0xffffffff);
			circlePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(beans.get(i).getPoint().x, beans.get(i).getPoint().y, circleR - perDashLineHeight,
					circlePaint);
		}
		// The solid baseline is drawn last so it lies over the fills and the ends of the drop
		// lines.
		canvas.drawLine(0, height - perDashLineHeight / 2f - topButtomHeight, width, height - perDashLineHeight / 2f
				- topButtomHeight, linePaint);
		// Cleared so the next frame can draw the label again.
		isDrawYear = false;

	}

	/**
	 * 计算曲线控制点的X坐标
	 */
	private float logicX(float beforex, float curx) {
		// The control x is the midpoint of the two x values.
		float mx = (beforex + curx) * 0.5f;
		return mx;

	}

	/**
	 * 计算曲线控制点的Y坐标
	 */
	private float logicY(float beforey, float cury, int addValue) {
		// E.g. y values 100 and 140 with addValue 1 give 120 + 18 = 138.
		float my = (beforey + cury) * 0.5f + LINE_SMOOTHNESS * addValue;
		return my;
	}
}
