/*
 * Stand-in for ScatterChart of AChartEngine (org.achartengine, not served by any registry): each
 * point drawn as a circle of the renderer's point size, filled or outlined as its series asks.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ScatterChart extends XYChart {

    public ScatterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
            SimpleSeriesRenderer renderer, int seriesIndex) {
        boolean fill = renderer instanceof XYSeriesRenderer && ((XYSeriesRenderer) renderer).isFillPoints();
        for (int k = 0; k < series.getItemCount(); k++) {
            float x = toScreenX(series.getX(k));
            float y = toScreenY(series.getY(k));
            paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(renderer.getColor());
            // Every point is a circle here, whatever the point style; AChartEngine's ScatterChart
            // draws the shape its series' PointStyle names.
            canvas.drawCircle(x, y, mRenderer.getPointSize(), paint);
            if (renderer.isDisplayChartValues()) {
                drawChartValue(canvas, paint, series.getY(k), x, y - mRenderer.getPointSize(),
                        renderer.getColor());
            }
        }
    }
}
