/*
 * A ViewPager that, after setScrollble(false), swallows touch moves toward the left while still
 * passing rightward moves and all other events through.
 */
package com.dalritor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecordViewPager extends ViewPager {

	private boolean isCanScroll = true;
	private float beforeX;

	public RecordViewPager(Context context) {
		super(context);
	}

	public RecordViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isCanScroll) {
			return super.dispatchTouchEvent(event);
		} else {
			// 禁止滑动时，拦截向左滑动
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// Returning true consumes the event without dispatching it; beforeX updates only
				// on rightward moves, so each check compares against the last accepted position.
				if (event.getX() - beforeX < 0) {
					return true;
				} else {
					beforeX = event.getX();
				}
				break;
			}
			return super.dispatchTouchEvent(event);
		}
	}

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
}
