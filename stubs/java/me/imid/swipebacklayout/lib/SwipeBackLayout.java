/*
 * Stand-in for SwipeBackLayout of ikew0ng's SwipeBackLayout (me.imid.swipebacklayout.lib, not
 * served by any registry): holds an activity's content (attachToActivity) and lets a drag to the
 * right that starts within the edge size from the left edge slide the content away; released past
 * a third of the width, or flung right, the activity finishes. A shadow drawable is drawn at the
 * content's left edge and the scrim colour over the uncovered part, fading as the content leaves.
 */
package me.imid.swipebacklayout.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private static final float SCROLL_THRESHOLD = 0.3f;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeSize;
    private Drawable mShadowLeft;
    private int mScrimColor = 0x99000000;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    /** Moves the activity's decor content into this layout, which takes its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /**
     * Only the EDGE_LEFT flag keeps a shadow here; the library also keeps right and bottom shadows
     * for its EDGE_RIGHT and EDGE_BOTTOM flags.
     */
    public void setShadow(Drawable shadow, int edgeFlag) {
        if ((edgeFlag & EDGE_LEFT) != 0) {
            mShadowLeft = shadow;
        }
        invalidate();
    }

    public void setShadow(int resId, int edgeFlag) {
        setShadow(getResources().getDrawable(resId), edgeFlag);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        trackVelocity(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch: a drag may still start from here
                trackVelocity(ev);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return mDownX <= mEdgeSize;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                checkDrag(ev);
                if (mDragging) {
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float left = mContentView.getTranslationX();
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (left > getWidth() * SCROLL_THRESHOLD
                            || mVelocityTracker.getXVelocity() > mMinFlingVelocity);
                    settle(finish);
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Only a drag from the left edge starts a swipe here, unlike the library, which can also
        // track the right and bottom edges chosen with setEdgeTrackingEnabled.
        if (!mDragging && mDownX <= mEdgeSize && dx > mTouchSlop && dx > Math.abs(dy)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Slides the content out and finishes the activity, or slides it back. */
    private void settle(final boolean finish) {
        mContentView.animate().translationX(finish ? getWidth() : 0).setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (finish && mActivity != null && !mActivity.isFinishing()) {
                            mActivity.finish();
                            mActivity.overridePendingTransition(0, 0);
                        }
                    }
                });
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int left = (int) child.getTranslationX();
        if (child == mContentView && left > 0) {
            float percent = 1 - (float) left / getWidth();
            int alpha = (int) (((mScrimColor & 0xff000000) >>> 24) * percent);
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawColor(alpha << 24 | (mScrimColor & 0xffffff));
            canvas.restore();
            if (mShadowLeft != null) {
                mShadowLeft.setBounds(left - mShadowLeft.getIntrinsicWidth(), child.getTop(), left,
                        child.getBottom());
                mShadowLeft.setAlpha((int) (255 * percent));
                mShadowLeft.draw(canvas);
            }
        }
        return result;
    }
}
