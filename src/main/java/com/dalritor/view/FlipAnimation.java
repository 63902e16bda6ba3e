/*
 * Creates flip animations that turn a view 180 degrees about one edge while sliding it by its own
 * size, to enter or leave in one of four directions. create picks a vertical subclass for UP and
 * DOWN and a horizontal one for LEFT and RIGHT. Each subclass sets the pivot and camera depth in
 * initialize. On each frame it then writes rotation, translation and alpha into inherited fields
 * before delegating to the parent.
 */
package com.dalritor.view;

import android.support.annotation.IntDef;
import android.view.animation.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlipAnimation extends ViewPropertyAnimation {

	protected final int mDirection;
	protected final boolean mEnter;

	@IntDef({ UP, DOWN, LEFT, RIGHT })
	@Retention(RetentionPolicy.SOURCE)
	@interface Direction {
	}

	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	/**
	 * Returns null for any direction other than the four constants.
	 */
	public static FlipAnimation create(@Direction int direction, boolean enter, long duration) {
		FlipAnimation flipAnimation = null;
		switch (direction) {
		case LEFT:
		case RIGHT:
			flipAnimation = new HorizontalFlipAnimation(direction, enter, duration);
			break;
		case UP:
		case DOWN:
			flipAnimation = new VerticalFlipAnimation(direction, enter, duration);
			break;
		}
		return flipAnimation;
	}

	/**
	 * Private, so only the nested subclasses made by create can call it.
	 */
	private FlipAnimation(@Direction int direction, boolean enter, long duration) {
		mDirection = direction;
		mEnter = enter;
		setDuration(duration);
	}

	private static class VerticalFlipAnimation extends FlipAnimation {

		public VerticalFlipAnimation(@FlipAnimation.Direction int direction, boolean enter, long duration) {
			super(direction, enter, duration);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			mPivotX = width * 0.5f;
			// Entering from UP or leaving toward DOWN pivots on the top edge (0); the other two
			// cases pivot on the bottom edge (height).
			mPivotY = (mEnter == (mDirection == UP) ? 0 : height);
			// Camera depth scales with size, e.g. -3 for a view 200 pixels high.
			mCameraZ = -height * 0.015f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// z runs from -1 to 0 when entering and from 0 to 1 when leaving, negated for DOWN.
			// E.g. an entering UP flip starts at rotationX -180 and translationY +height and ends
			// at 0 and 0.
			float z = interpolatedTime;
			if (mEnter)
				z -= 1.0f;
			if (mDirection == DOWN)
				z *= -1;

			mRotationX = 180.0f * z;
			mTranslationY = -z * mHeight;
			super.applyTransformation(interpolatedTime, t);
			// A leaving view turns fully transparent from the halfway point, when it is edge-on at
			// 90 degrees, so its back face is never seen.
			if (interpolatedTime >= 0.5f && !mEnter) {
				mAlpha = 0.0f;
			}
			applyTransformation(t);
		}
	}

	private static class HorizontalFlipAnimation extends FlipAnimation {

		public HorizontalFlipAnimation(@FlipAnimation.Direction int direction, boolean enter, long duration) {
			super(direction, enter, duration);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			// Same pivot rule as the vertical case, with LEFT in place of UP: 0 is the left edge
			// and width the right edge.
			mPivotX = (mEnter == (mDirection == LEFT) ? 0 : width);
			mPivotY = height * 0.5f;
			mCameraZ = -width * 0.015f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float z = interpolatedTime;
			if (mEnter)
				z -= 1.0f;
			if (mDirection == RIGHT)
				z *= -1;

			mRotationY = -z * 180.0f;
			mTranslationX = -z * mWidth;
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime >= 0.5f && !mEnter) {
				mAlpha = 0.0f;
			}
			applyTransformation(t);
		}
	}
}
