/*
 * Stand-in for ScrollableLayout of Scrollable (repackaged ru.noties.scrollable, not served by any
 * registry): a FrameLayout that scrolls its content up by at most the height of its first child
 * (the header). Other children are placed as in a FrameLayout (layout_marginTop puts them below
 * the header); a match_parent child is made taller by that height, so it fills the layout once the
 * header is scrolled away. A drag up scrolls the layout until the header is gone; a drag down
 * scrolls it back once the content (CanScrollVerticallyDelegate) is at its top; a drag that starts
 * on the draggable view always moves the layout. A fling up that reaches the end is passed on to
 * the OnFlingOverListener.
 */
package scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollableLayout extends FrameLayout {

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMaxScrollY;
    private View mDraggableView;
    private OnScrollChangedListener mOnScrollChangedListener;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mOnDraggable;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
    }

    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMaxScrollY = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec) + mMaxScrollY - getPaddingTop()
                - getPaddingBottom();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin),
                                MeasureSpec.EXACTLY));
            }
        }
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(mMaxScrollY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                checkDrag(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch: a drag may still start from here
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                checkDrag(ev);
                if (mDragging) {
                    scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(ev);
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(velocity);
                    }
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mScroller.forceFinished(true);
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mDragging = false;
        mOnDraggable = false;
        if (mDraggableView != null && mDraggableView.isShown()) {
            Rect rect = new Rect();
            mDraggableView.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(mDraggableView, rect);
            mOnDraggable = rect.contains((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void checkDrag(MotionEvent ev) {
        if (mDragging) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            boolean contentAtTop = mCanScrollVerticallyDelegate == null
                    || !mCanScrollVerticallyDelegate.canScrollVertically(-1);
            if (dy < 0 ? getScrollY() < mMaxScrollY : getScrollY() > 0 && (mOnDraggable || contentAtTop)) {
                mDragging = true;
                mLastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void fling(int velocity) {
        // upwards the end is left open, so that what goes past the header can be passed on
        mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0,
                velocity > 0 ? Integer.MAX_VALUE / 2 : mMaxScrollY);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrY() >= mMaxScrollY && mScroller.getFinalY() > mMaxScrollY) {
                int overY = mScroller.getFinalY() - mMaxScrollY;
                long duration = mScroller.getDuration() - mScroller.timePassed();
                mScroller.forceFinished(true);
                scrollTo(0, mMaxScrollY);
                if (mOnFlingOverListener != null) {
                    mOnFlingOverListener.onFlingOver(overY, duration);
                }
            } else {
                scrollTo(0, mScroller.getCurrY());
                postInvalidate();
            }
        }
    }
}
