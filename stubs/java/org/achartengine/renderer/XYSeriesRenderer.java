/*
 * Stand-in for XYSeriesRenderer of AChartEngine (org.achartengine, not served by any registry):
 * a series renderer with the point style and whether points are filled.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle mPointStyle = PointStyle.CIRCLE;
    private boolean mFillPoints;

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }
}
