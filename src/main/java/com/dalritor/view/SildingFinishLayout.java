/*
 * Turns a horizontal drag on the touch view into a swipe that slides this layout's parent
 * sideways. onTouch decides whether the gesture is a slide, and moves the parent with scrollTo
 * while the finger drags. On release it calls slideTo, which animates the parent to fully out or
 * back to 0. The touch view sees only the events that are not part of a slide, because onTouch
 * forwards them to the view itself. All positions use raw screen coordinates, so they stay steady
 * while the parent moves under the finger.
 */
package com.dalritor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Swipe-right-to-close helper. A rightward drag on the touch view slides this layout's parent
 * with the finger; released past half its width it slides out and onSildingFinish is called,
 * otherwise it slides back.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    private static final int DURATION = 250;

    private OnSildingFinishListener onSildingFinishListener;
    private final int touchSlop;
    /**
     * downX and downY are where the finger went down; lastX is the x of the previous move, used
     * for incremental drags.
     */
    private int downX, downY, lastX;
    private boolean isSilding;

    public interface OnSildingFinishListener {
        void onSildingStart();

        void onSildingFinish();
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        onSildingFinishListener = listener;
    }

    /**
     * The view whose drags slide the layout; it keeps its own scrolling and clicks otherwise.
     */
    public void setTouchView(ViewGroup touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent is the view that moves, and a negative scroll X shows its content shifted to
        // the right.
        View slided = (View) getParent();
        int x = (int) event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A slide starts only when the drag goes right more than touchSlop while the
                // vertical drift stays within touchSlop. Leftward or mostly vertical drags stay
                // with the touch view.
                if (!isSilding && x - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
                    isSilding = true;
                    if (onSildingFinishListener != null) {
                        onSildingFinishListener.onSildingStart();
                    }
                    // The touch view stops handling this gesture (no scroll, no click).
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isSilding) {
                    // Subtracting the finger's travel shifts the content with it. Math.min(0, ...)
                    // stops the content at its starting place, so it cannot be dragged left past
                    // its origin.
                    slided.scrollTo(Math.min(0, slided.getScrollX() - (x - lastX)), 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // Example: with width 1080, a release at scroll X -600 is past -540, so it
                    // finishes; a release at -300 slides back to 0.
                    boolean finish = slided.getScrollX() <= -slided.getWidth() / 2;
                    slideTo(slided, finish ? -slided.getWidth() : 0, finish);
                    // Consuming the lift here keeps the touch view from treating the end of a
                    // slide as a click.
                    return true;
                }
                break;
        }
        if (isSilding) {
            return true;
        }
        // This listener always returns true, so the view's own onTouchEvent would not run. It is
        // therefore called directly for ordinary gestures.
        v.onTouchEvent(event);
        return true;
    }

    private void slideTo(final View slided, int targetX, final boolean finish) {
        // Animates from the current offset, so a slide released halfway continues smoothly from
        // where the finger let go.
        ValueAnimator animator = ValueAnimator.ofInt(slided.getScrollX(), targetX);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slided.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    if (onSildingFinishListener != null) {
                        onSildingFinishListener.onSildingFinish();
                    }
                    // Put the content back so the popup opens unshifted next time.
                    slided.scrollTo(0, 0);
                }
            }
        });
        animator.start();
    }
}
