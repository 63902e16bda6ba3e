/*
 * Stand-in for XYChart of AChartEngine (org.achartengine, not served by any registry): draws the
 * frame of an XY chart plainly on a Canvas (background, title, axes, axis titles, labels, legend)
 * and leaves the series to BarChart / ScatterChart.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public abstract class XYChart {

    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;
    private double mXMin;
    private double mXMax;
    private double mYMin;
    private double mYMax;
    private RectF mPlot;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Draws the series' points, mapped through toScreenX / toScreenY. */
    protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series,
            SimpleSeriesRenderer renderer, int seriesIndex);

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        computeRanges();
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }

        int[] margins = r.getMargins();
        boolean hasTitle = r.getChartTitle() != null && r.getChartTitle().length() > 0;
        boolean hasXTitle = r.getXTitle() != null && r.getXTitle().length() > 0;
        boolean hasYTitle = r.getYTitle() != null && r.getYTitle().length() > 0;
        float top = y + margins[0] + (hasTitle ? r.getChartTitleTextSize() * 1.5f : 0);
        float left = x + margins[1] + (hasYTitle ? r.getAxisTitleTextSize() * 1.5f : 0);
        float legendHeight = mDataset.getSeriesCount() > 0 ? r.getLegendTextSize() * 1.5f : 0;
        float bottom = y + height - margins[2] - legendHeight - r.getLabelsTextSize() * 1.5f
                - (hasXTitle ? r.getAxisTitleTextSize() * 1.5f : 0);
        float right = x + width - margins[3];
        mPlot = new RectF(left, top, right, bottom);

        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(mPlot, paint);
        }

        paint.setColor(r.getLabelsColor());
        if (hasTitle) {
            paint.setTextAlign(Align.CENTER);
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), x + width / 2f, y + margins[0] + r.getChartTitleTextSize(),
                    paint);
        }
        paint.setTextSize(r.getAxisTitleTextSize());
        paint.setTextAlign(Align.CENTER);
        if (hasXTitle) {
            canvas.drawText(r.getXTitle(), (left + right) / 2,
                    bottom + r.getLabelsTextSize() * 1.5f + r.getAxisTitleTextSize() * 1.2f, paint);
        }
        if (hasYTitle) {
            canvas.save();
            // at the far left, outside the Y labels
            canvas.rotate(-90, x + r.getAxisTitleTextSize(), (top + bottom) / 2);
            canvas.drawText(r.getYTitle(), x + r.getAxisTitleTextSize(), (top + bottom) / 2, paint);
            canvas.restore();
        }

        // Only the two axis lines are drawn here and never any grid lines, unlike AChartEngine,
        // which draws grid lines when its renderer asks for a grid.
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setTextSize(r.getLabelsTextSize());
        paint.setColor(r.getYLabelsColor());
        paint.setTextAlign(r.getYLabelsAlign());
        float yLabelX = (x + left) / 2;
        if (r.getYLabelsAlign() == Align.RIGHT) {
            yLabelX = left - 4;
        } else if (r.getYLabelsAlign() == Align.LEFT) {
            yLabelX = x + (hasYTitle ? r.getAxisTitleTextSize() * 1.5f : 0);
        }
        // The labels split the range into getYLabels() equal steps of raw values, so 0 to 7 with 5
        // labels gives 0, 1.4, 2.8, 4.2, 5.6 and 7. AChartEngine instead picks label steps that
        // are round numbers.
        for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
            double value = mYMin + i * (mYMax - mYMin) / r.getYLabels();
            canvas.drawText(getLabel(value), yLabelX, toScreenY(value) + r.getLabelsTextSize() / 3, paint);
        }
        paint.setColor(r.getXLabelsColor());
        paint.setTextAlign(r.getXLabelsAlign());
        float xLabelY = bottom + r.getLabelsTextSize() * 1.2f;
        // The X labels are spaced in the same plain way as the Y labels above, with no rounding of
        // the step.
        for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
            double value = mXMin + i * (mXMax - mXMin) / r.getXLabels();
            canvas.drawText(getLabel(value), toScreenX(value), xLabelY, paint);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= mXMin && label.getKey() <= mXMax) {
                canvas.drawText(label.getValue(), toScreenX(label.getKey()), xLabelY, paint);
            }
        }

        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            drawSeries(canvas, paint, mDataset.getSeriesAt(i), r.getSeriesRendererAt(i), i);
        }

        // legend: a colour square and the title of each series
        paint.setTextSize(r.getLegendTextSize());
        // Every series gets a filled square here, whatever the chart type. AChartEngine draws each
        // chart's own legend shape instead, such as a scatter chart's point style.
        paint.setTextAlign(Align.LEFT);
        float legendX = x + margins[1];
        float legendY = y + height - margins[2] - legendHeight / 4;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            String title = mDataset.getSeriesAt(i).getTitle();
            float size = r.getLegendTextSize();
            paint.setColor(r.getSeriesRendererAt(i).getColor());
            canvas.drawRect(legendX, legendY - size * 0.8f, legendX + size * 0.8f, legendY, paint);
            paint.setColor(r.getLabelsColor());
            canvas.drawText(title, legendX + size, legendY, paint);
            legendX += size * 2 + paint.measureText(title);
        }
    }

    /** The axis ranges of the renderer, or of the data where the renderer sets none. */
    private void computeRanges() {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            for (int k = 0; k < series.getItemCount(); k++) {
                xMin = Math.min(xMin, series.getX(k));
                xMax = Math.max(xMax, series.getX(k));
                yMin = Math.min(yMin, series.getY(k));
                yMax = Math.max(yMax, series.getY(k));
            }
        }
        mXMin = Double.isNaN(mRenderer.getXAxisMin()) ? xMin : mRenderer.getXAxisMin();
        mXMax = Double.isNaN(mRenderer.getXAxisMax()) ? xMax : mRenderer.getXAxisMax();
        mYMin = Double.isNaN(mRenderer.getYAxisMin()) ? yMin : mRenderer.getYAxisMin();
        mYMax = Double.isNaN(mRenderer.getYAxisMax()) ? yMax : mRenderer.getYAxisMax();
        if (mXMin == Double.MAX_VALUE || mXMax <= mXMin) {
            mXMax = (mXMin == Double.MAX_VALUE ? 0 : mXMin) + 1;
            mXMin = mXMax - 1;
        }
        if (mYMin == Double.MAX_VALUE || mYMax <= mYMin) {
            mYMax = (mYMin == Double.MAX_VALUE ? 0 : mYMin) + 1;
            mYMin = mYMax - 1;
        }
    }

    protected float toScreenX(double x) {
        return (float) (mPlot.left + (x - mXMin) * mPlot.width() / (mXMax - mXMin));
    }

    protected float toScreenY(double y) {
        return (float) (mPlot.bottom - (y - mYMin) * mPlot.height() / (mYMax - mYMin));
    }

    /** The bottom of the plot, where bars start. */
    protected float getPlotBottom() {
        return mPlot.bottom;
    }

    /** The width on screen of one unit of X. */
    protected float getXUnitWidth() {
        return (float) (mPlot.width() / (mXMax - mXMin));
    }

    /** Writes a value above the point at (x, y) in the series' colour. */
    protected void drawChartValue(Canvas canvas, Paint paint, double value, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(mRenderer.getChartValuesTextSize());
        canvas.drawText(getLabel(value), x, y - 4, paint);
    }

    /** A whole number without decimals, any other number as it is. */
    protected String getLabel(double value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
