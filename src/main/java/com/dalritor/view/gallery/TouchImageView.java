/*
 * Image view with pinch zoom and drag, all done through a single Matrix applied as the image
 * matrix. fitImage resets the matrix to fit the whole drawable, centred, whenever the drawable or
 * the view size changes. The scale listener and drag moves both change the matrix and then call
 * fixTranslation. fixTranslation keeps the image centred or edge-bound, and updates onLeftSide and
 * onRightSide. saveScale tracks the zoom so it stays between 1 and MAX_SCALE.
 */
package com.dalritor.view.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable photo page. The image starts fitted to the view; pinching zooms it up to MAX_SCALE and
 * a zoomed image can be dragged. onLeftSide and onRightSide tell GalleryViewPager whether the
 * image touches the view's left or right edge, so the pager turns the page only from there.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    /** Zoom relative to the fitted image. */
    private float saveScale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom, then applies only the ratio needed to reach it. Example:
                // at 2.5 with a factor of 1.5, the raw total is 3.75, which becomes 3, so the step
                // applied is 1.2.
                float scale = Math.max(1f, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                float factor = scale / saveScale;
                saveScale = scale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    /**
     * True while the image is not zoomed, so the pager may take any horizontal drag.
     */
    public boolean pagerCanScroll() {
        // Exact comparison works because zooming back out is clamped to exactly 1.
        return saveScale == 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Also skipped while the ImageView constructor sets an image, before this class's fields
        // exist.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // CENTER fits the whole drawable inside the view while keeping its aspect ratio.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        saveScale = 1f;
        fixTranslation();
    }

    /**
     * Centres the image along an axis where it is smaller than the view and otherwise keeps its
     * edges from coming inside the view, then applies the matrix.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        // For example, a 500-wide image in a 1000-wide view starting at 100 is moved by 150 to x
        // 250. A 2000-wide image starting at 50 is moved by -50 so that its left edge meets the
        // view's left edge.
        matrix.postTranslate(fixDelta(rect.left, rect.right, getWidth()), fixDelta(rect.top, rect.bottom, getHeight()));
        // The bounds are measured again after the correction, so the side flags reflect the final
        // position.
        matrix.mapRect(rect, new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        // A tolerance of one pixel absorbs float rounding after scaling.
        onLeftSide = rect.left >= -1;
        onRightSide = rect.right <= getWidth() + 1;
        setImageMatrix(matrix);
    }

    private float fixDelta(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags move the image only when it is zoomed and no pinch is in progress.
                if (!scaleDetector.isInProgress() && saveScale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                // The last point is updated on every move, including pinch moves, so the next drag
                // does not jump.
                last.set(event.getX(), event.getY());
                break;
        }
        // Every event is consumed while an image is shown, so the scale detector sees every
        // pointer.
        return true;
    }
}
