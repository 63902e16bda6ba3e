/*
 * Stand-in for PointStyle of AChartEngine (org.achartengine, not served by any registry): the
 * shape of a scatter chart's points.
 */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE here; AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
