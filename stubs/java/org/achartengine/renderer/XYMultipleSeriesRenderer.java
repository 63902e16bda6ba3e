/*
 * Stand-in for XYMultipleSeriesRenderer of AChartEngine (org.achartengine, not served by any
 * registry): the settings of an XY chart (titles, axis ranges, labels, colours, text sizes,
 * margins) and the renderers of its series. An axis range left unset follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private String mChartTitle = "";
    private String mXTitle = "";
    private String mYTitle = "";
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private float mChartTitleTextSize = 15;
    private float mAxisTitleTextSize = 12;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private float mChartValuesTextSize = 10;
    private float mPointSize = 3;
    private int[] mMargins = new int[] { 20, 30, 10, 20 };
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private double mBarSpacing = 0;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    /** The colour of the chart title, the axis titles and the legend. */
    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    /** There is one Y scale here, so the scale index is not used. */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    /** The number of evenly spaced numeric X labels (0: only the text labels). */
    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int yLabels) {
        mYLabels = yLabels;
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        mChartValuesTextSize = size;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    /** Top, left, bottom and right margins in pixels. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    /** The gap between bars, as a share of a bar's width. */
    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    // The chart view here is drawn as it is: it neither pans nor zooms and leaves all touches to
    // its parents (as in a scroll view), so the next three settings change nothing.

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomRate(float rate) {
    }

    public void setInScroll(boolean inScroll) {
    }
}
