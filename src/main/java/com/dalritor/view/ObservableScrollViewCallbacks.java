/*
 * Declares callbacks for scroll position changes and for touch down, up or cancel events.
 */
package com.dalritor.view;

public interface ObservableScrollViewCallbacks {

	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);

}
