/*
 * Stand-in for GraphicalView of AChartEngine (org.achartengine, not served by any registry): the
 * View that draws a chart over its whole area.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.XYChart;

public class GraphicalView extends View {

    private final XYChart mChart;
    private final Paint mPaint = new Paint();

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), mPaint);
    }
}
