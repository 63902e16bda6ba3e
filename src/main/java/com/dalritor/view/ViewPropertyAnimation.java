/*
 * Base class for animations that build each frame from view-style properties. The subclass updates
 * the protected fields for the current moment and then calls applyTransformation(Transformation).
 * That method uses a Camera to rotate in 3D about the pivot, then shifts by the translation and
 * sets the alpha. initialize stores the view size so that subclasses can place pivots relative to
 * it.
 */
package com.dalritor.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation driven by view-like properties. Subclasses set the pivot, rotation, translation,
 * alpha and camera distance fields for the current frame and then call
 * applyTransformation(Transformation), which turns them into the frame's matrix and alpha.
 */
public abstract class ViewPropertyAnimation extends Animation {

    /**
     * Only one Camera exists per animation; save and restore around each use keep one frame's
     * rotation from carrying into the next.
     */
    private final Camera mCamera = new Camera();

    /** Size of the animated view, set in initialize. */
    protected float mWidth = 0.0f;
    protected float mHeight = 0.0f;

    protected float mAlpha = 1.0f;
    protected float mPivotX = 0.0f;
    protected float mPivotY = 0.0f;
    protected float mRotationX = 0.0f;
    protected float mRotationY = 0.0f;
    protected float mTranslationX = 0.0f;
    protected float mTranslationY = 0.0f;
    /** Camera distance along z, in the units of Camera.setLocation. */
    protected float mCameraZ = -8.0f;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Rotates about the pivot as seen from the camera, then translates, and sets the alpha.
     */
    protected void applyTransformation(Transformation t) {
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.setLocation(0, 0, mCameraZ);
        mCamera.rotateX(mRotationX);
        mCamera.rotateY(mRotationY);
        // The camera writes its rotation into the transformation's matrix, and that matrix already
        // replaces any previous frame's contents.
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // This moves the pivot to the origin before the rotation, then moves it back while adding
        // the translation, so the rotation happens around (mPivotX, mPivotY).
        matrix.preTranslate(-mPivotX, -mPivotY);
        matrix.postTranslate(mPivotX + mTranslationX, mPivotY + mTranslationY);
        t.setAlpha(mAlpha);
    }
}
