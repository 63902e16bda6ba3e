/*
 * Lets a pager of zoomable images share drags with the image on screen. Each touch reaches the
 * ViewPager only when mCurrentView says the pager may scroll, or when the image sits at its left
 * or right edge and the drag moves away from that edge. handleMotionEvent stores the touch-down
 * point in last and turns later move and up events into an offset from it. Both touch methods use
 * that offset with the same rules, and mCurrentView must be set before any touch arrives.
 */
package com.dalritor.view.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	public TouchImageView mCurrentView;
	/**
	 * Touch-down point from the latest ACTION_DOWN; move and up offsets are measured from it.
	 */
	PointF last;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Returns the offset from the touch-down point for move/up events, otherwise null.
	private float[] handleMotionEvent(MotionEvent ev) {
		float[] result = null;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			result = new float[2];
			result[0] = curr.x - last.x;
			result[1] = curr.y - last.y;
			break;
		}

		return result;
	}

	// Only lets the pager scroll when the current image is not panned or is at the edge in the drag direction.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;

		// The release always reaches the pager, even when the checks below then return false.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}

		float[] difference = handleMotionEvent(ev);

		if (mCurrentView.pagerCanScroll()) {

			result = super.onTouchEvent(ev);

		} else if (difference != null && mCurrentView.onRightSide
				&& difference[0] < 0) {
			// The image is at its right edge and the finger moved left; for example, down at x 300
			// then x 250 gives -50, so the pager gets the drag.
			result = super.onTouchEvent(ev);

		} else if (difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0) {
			result = super.onTouchEvent(ev);

		} else if (difference == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			// No offset means a down or another action, which reaches the pager whenever the image
			// touches either edge.
			result = super.onTouchEvent(ev);
		}

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		float[] difference = handleMotionEvent(ev);

		// Uses the same rules as onTouchEvent, so the pager only intercepts drags it would also
		// handle.
		if (mCurrentView.pagerCanScroll()) {

			result = super.onInterceptTouchEvent(ev);

		} else if (difference != null && mCurrentView.onRightSide
				&& difference[0] < 0) {
			result = super.onInterceptTouchEvent(ev);

		} else if (difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0) {
			result = super.onInterceptTouchEvent(ev);

		} else if (difference == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}
}
