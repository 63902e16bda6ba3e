/*
 * Stand-in for ChartFactory of AChartEngine (org.achartengine, not served by any registry): builds
 * the chart views.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.ScatterChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // No check in this stub; AChartEngine throws IllegalArgumentException when dataset and
        // renderer hold different series counts.
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    public static GraphicalView getScatterChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, new ScatterChart(dataset, renderer));
    }
}
