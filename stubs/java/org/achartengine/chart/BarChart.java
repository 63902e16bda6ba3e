/*
 * Stand-in for BarChart of AChartEngine (org.achartengine, not served by any registry): each point
 * drawn as a bar from the bottom of the plot; with several series the bars of one X stand side by
 * side (Type.DEFAULT).
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        // The type is dropped in this stub; AChartEngine's BarChart keeps it and can also draw
        // STACKED bars.
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
            SimpleSeriesRenderer renderer, int seriesIndex) {
        int seriesCount = mDataset.getSeriesCount();
        float barWidth = (float) (getXUnitWidth() / (1 + mRenderer.getBarSpacing()) / seriesCount);
        for (int k = 0; k < series.getItemCount(); k++) {
            float left = toScreenX(series.getX(k)) - barWidth * seriesCount / 2 + barWidth * seriesIndex;
            float top = toScreenY(series.getY(k));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getColor());
            canvas.drawRect(left, top, left + barWidth, getPlotBottom(), paint);
            if (renderer.isDisplayChartValues()) {
                drawChartValue(canvas, paint, series.getY(k), left + barWidth / 2, top, renderer.getColor());
            }
        }
    }
}
