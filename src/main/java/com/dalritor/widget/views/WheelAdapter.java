package com.dalritor.widget.views;

/**
 * Adapter interface for WheelView
 */
public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	/**
	 * Length of the longest item string.
	 */
	int getMaximumLength();

}
