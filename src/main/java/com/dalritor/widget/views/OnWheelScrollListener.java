/*
 * Callbacks around a wheel's scroll: one at start, one at finish.
 */
package com.dalritor.widget.views;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
