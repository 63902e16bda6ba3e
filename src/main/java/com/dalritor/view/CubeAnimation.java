/*
 * Builds one half of a cube-turn transition. create picks a vertical or horizontal subclass, whose
 * initialize puts the pivot on the edge the two views share and sets a camera distance from the
 * view size, and whose applyTransformation turns progress into a rotation and a matching
 * translation. These values go into fields inherited from ViewPropertyAnimation before its
 * transformation methods run. The constructor is private, so create is the only way in.
 */
package com.dalritor.view;

import android.view.animation.Transformation;

/**
 * Fragment transition where the leaving and entering views turn like two faces of a cube. The
 * directions are those of FlipAnimation.
 */
public class CubeAnimation extends ViewPropertyAnimation {

    public static final int UP = FlipAnimation.UP;
    public static final int DOWN = FlipAnimation.DOWN;
    public static final int LEFT = FlipAnimation.LEFT;
    public static final int RIGHT = FlipAnimation.RIGHT;

    protected final int mDirection;
    protected final boolean mEnter;

    /**
     * Returns null for any direction other than UP, DOWN, LEFT or RIGHT.
     */
    public static CubeAnimation create(int direction, boolean enter, long duration) {
        switch (direction) {
            case UP:
            case DOWN:
                return new VerticalCubeAnimation(direction, enter, duration);
            case LEFT:
            case RIGHT:
                return new HorizontalCubeAnimation(direction, enter, duration);
        }
        return null;
    }

    /**
     * Direction and side are final, so one instance always animates one side of one direction.
     */
    private CubeAnimation(int direction, boolean enter, long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }

    private static class VerticalCubeAnimation extends CubeAnimation {

        VerticalCubeAnimation(int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mPivotX = width * 0.5f;
            // The two views share the edge between them: moving UP, the leaving view turns about
            // its bottom and the entering view about its top.
            mPivotY = (mEnter == (mDirection == UP) ? 0 : height);
            // The camera distance scales with size, e.g. a view 1000 px tall gives -15.
            mCameraZ = -height * 0.015f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // z runs 0 to 1 for the leaving view and -1 to 0 for the entering one.
            float z = interpolatedTime;
            if (mEnter)
                z -= 1.0f;
            // DOWN mirrors UP by negating z, so the views turn and slide the other way.
            if (mDirection == DOWN)
                z *= -1;
            // For UP, the leaving view turns from 0 to 90 degrees while sliding up by its full
            // height, and the entering view turns from -90 to 0 while sliding from one height
            // below into place.
            mRotationX = 90.0f * z;
            mTranslationY = -z * mHeight;
            super.applyTransformation(interpolatedTime, t);
            applyTransformation(t);
        }
    }

    private static class HorizontalCubeAnimation extends CubeAnimation {

        HorizontalCubeAnimation(int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Same edge rule as the vertical case: for LEFT the entering view turns about its left
            // edge and the leaving view about its right edge.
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
            // For LEFT the leaving view turns from 0 to -90 degrees while sliding from 0 to minus
            // its width.
            mRotationY = -90.0f * z;
            mTranslationX = -z * mWidth;
            super.applyTransformation(interpolatedTime, t);
            applyTransformation(t);
        }
    }
}
