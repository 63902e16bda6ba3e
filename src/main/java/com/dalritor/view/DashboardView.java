/*
 * Draws a three-segment arc gauge labelled with three ratings, each segment's sweep set in degrees
 * by generalAngle, betterAngle and bestAngle. onDraw paints two fixed side arcs and then the three
 * segments in one oval inset by padding plus half the stroke. It then computes the radius r, which
 * the point helpers read, and places each label near the midpoint of its segment's chord. Because
 * it extends RelativeLayout, the constructor and setters call setWillNotDraw(false) so that onDraw
 * runs.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalritor.R;
import com.dalritor.utility.DhUtil;

public class DashboardView extends RelativeLayout {
    Paint mPaint;
    int progresswidth;
    private int padding = 50;
    private int startAngle = -45;
    private int endAndle = 45 + 180;
    Context context;
    private int generalAngle = 60;
    private int betterAngle = 60;
    private int bestAngle = 60;
    private Matrix panRotate = new Matrix();
    Bitmap bit;


    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        progresswidth = DhUtil.dip2px(context, 20);
        mPaint.setStrokeWidth(progresswidth);
        // The inset is half the 20 dp stroke plus 2 px, so the thick stroke stays inside the
        // view's bounds.
        progresswidth = progresswidth / 2 + 2;
        mPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);

    }

    public void setStrokeWidth(int StrokeWidth) {
        mPaint.setStrokeWidth(StrokeWidth);
        progresswidth = StrokeWidth / 2 + 2;
        setWillNotDraw(false);
    }

    public void setGeneralAngle(int generalAngle) {
        this.generalAngle = generalAngle;
        setWillNotDraw(false);
    }

    public void setBetterAngle(int betterAngle) {
        this.betterAngle = betterAngle;
        setWillNotDraw(false);
    }

    public void setBestAngle(int bestAngle) {
        this.bestAngle = bestAngle;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomTwoArc(canvas);
        RectF oval = new RectF(progresswidth + padding, progresswidth + padding, getWidth() - progresswidth - padding, getHeight() - progresswidth - padding);
        mPaint.setColor(getResources().getColor(R.color.progress_orange));
        // With the default 60-degree sweeps, the segments cover 179–239, 238–298 and 297–360. Each
        // starts 1 degree before the previous one ends so they overlap, and the last gets 3 extra
        // degrees to reach 360.
        canvas.drawArc(oval, 179, generalAngle, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.progress_green));
        canvas.drawArc(oval, generalAngle + 178, betterAngle, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.progress_blue));
        canvas.drawArc(oval, generalAngle + 177 + betterAngle, bestAngle + 3, false, mPaint);
        // r must be set here, before the label helpers run, because they compute their points from
        // it. It is based only on the width, so the label placement assumes a square view.
        r = (getWidth() - padding * 2) / 2;
        drawGenerText(canvas);
        drawBetterText(canvas);
        drawBestText(canvas);
    }

    private void drawBottomTwoArc(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.progress_green_light));
        RectF oval = new RectF(progresswidth + padding, progresswidth + padding, getWidth() - progresswidth - padding, getHeight() - progresswidth - padding);
        // Fixed side arcs at 0–35 and 145–180 degrees, drawn first so the segments paint over
        // them.
        canvas.drawArc(oval, 0, 35, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.progress_red));
        canvas.drawArc(oval, 145, 35, false, mPaint);
    }

    double r;

    /**
     * The point at generalAngle degrees above the leftmost point of a circle of radius r centred
     * at (r + padding, r + padding). For example, with r = 200, padding = 50 and an angle of 60: x
     * = 200 − 100 + 50 = 150 and y = 200 − 173.2 + 50 ≈ 76.8.
     */
    private double[] getGenerRightPoint() {
        double[] point = new double[]{r - Math.cos(generalAngle * (Math.PI / 180)) * r + padding, r - Math.sin(generalAngle * (Math.PI / 180)) * r + padding};
        return point;
    }

    /**
     * Mirrors the point above: bestAngle degrees above the rightmost point of the same circle.
     */
    private double[] getBestLeftPoint() {
        double[] point = new double[]{r + Math.cos(bestAngle * (Math.PI / 180)) * r + padding, r - Math.sin(bestAngle * (Math.PI / 180)) * r + padding};
        return point;
    }

    String gengerText = "一般", betterText = "挺好", bestText = "优秀";

    private void drawGenerText(Canvas canvas) {
        double[] right_point = getGenerRightPoint();
        double left_x = padding, left_y = r + padding;
        float[] center_poinr = new float[]{(float) ((right_point[0] + left_x) / 2), (float) ((right_point[1] + left_y) / 2)};
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35);
        textPaint.setColor(0xff000000);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline offset that centres the text vertically on a point: half the font's full height
        // minus its bottom.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseRawY = center_poinr[1] + baseline;
        // The label ends progresswidth to the left of the chord midpoint, outside the arc.
        canvas.drawText(gengerText, center_poinr[0] - textPaint.measureText(gengerText) - progresswidth, baseRawY, textPaint);
    }

    private void drawBetterText(Canvas canvas) {
        double[] left_point = getGenerRightPoint();
        double[] right_point = getBestLeftPoint();
        float[] center_poinr = new float[]{(float) ((right_point[0] + left_point[0]) / 2), (float) ((right_point[1] + left_point[1]) / 2)};
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35);
        textPaint.setColor(0xff000000);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseRawY = center_poinr[1] + baseline;
        // The label is centred horizontally on the chord midpoint and drawn progresswidth above
        // it, rather than using the centred baseline.
        canvas.drawText(betterText, center_poinr[0] - textPaint.measureText(betterText) / 2, center_poinr[1] - progresswidth, textPaint);

    }

    private void drawBestText(Canvas canvas) {
        double[] left_point = getBestLeftPoint();
        double right_point_x = 2 * r + padding, right_point_y = r + padding;

        float[] center_poinr = new float[]{(float) ((left_point[0] + right_point_x) / 2), (float) ((left_point[1] + right_point_y) / 2)};
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35);
        textPaint.setColor(0xff000000);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseRawY = center_poinr[1] + baseline;
        // The label starts progresswidth to the right of the chord midpoint between the best
        // segment's left point and the circle's rightmost point.
        canvas.drawText(bestText, center_poinr[0] + progresswidth, baseRawY, textPaint);
    }

}
