/*
 * Callback receiving a wheel with its old and new values on change.
 */
package com.dalritor.widget.views;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
