/*
 * Callback reporting which item index of a wheel was clicked.
 */
package com.dalritor.widget.views;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
