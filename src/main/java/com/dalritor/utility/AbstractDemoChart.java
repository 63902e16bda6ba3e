/*
 * Base for achartengine charts. It builds XY datasets from parallel title and value lists, and
 * renderers from parallel color and point-style arrays. It then applies shared text sizes,
 * margins, titles and axis ranges. Series renderer i is matched by position to series i, so the
 * colors array must follow the same order as titles. setChartSettings works on a renderer returned
 * by one of the builders.
 */
package com.dalritor.utility;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * 图表的公共部分：按标题和数值建数据集和渲染器，设置标题、坐标范围和颜色
 */
public abstract class AbstractDemoChart implements IDemoChart {

    /**
     * 每个标题一条数据，第 i 条的点是 (xValues.get(i)[k], yValues.get(i)[k])
     */
    protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
                                                   List<double[]> yValues) {
        // xValues and yValues need at least titles.length entries, and each y array needs at least
        // as many values as its x array, or the lookups throw.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            for (int k = 0; k < xV.length; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * 柱状图数据集：第 k 个值放在 x = k + 1 处
     */
    protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] v = values.get(i);
            for (int k = 0; k < v.length; k++) {
                // Values are placed at x = 1, 2, 3 and so on, so {5, 8} becomes the points (1, 5)
                // and (2, 8).
                series.add(k + 1, v[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * 点线图渲染器，每条数据一种颜色和点形状
     */
    protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // The shared text sizes and margins are applied before the series renderers are added.
        setRenderer(renderer);
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            // styles must have at least colors.length entries.
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * 柱状图渲染器，每条数据一种颜色
     */
    protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        setRenderer(renderer);
        for (int color : colors) {
            // Bars need only a color, so a plain SimpleSeriesRenderer is used instead of an
            // XYSeriesRenderer with a point style.
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Applies the same text sizes, point size and margins to every renderer built here, so all
     * charts share one look.
     */
    private void setRenderer(XYMultipleSeriesRenderer renderer) {
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        renderer.setMargins(new int[]{20, 30, 15, 20});
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // Fixed axis ranges: points outside xMin..xMax or yMin..yMax fall outside the visible
        // chart area.
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }
}
