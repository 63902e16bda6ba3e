/*
 * Tracks the current item index together with scrollingOffset, the pixel displacement of the drawn
 * items. All motion goes through doScroll, which trades whole item heights of offset for steps of
 * the current item. Touches feed a GestureDetector: drags call doScroll directly, while flings and
 * settling run a Scroller whose position computeScroll turns into doScroll deltas. Item size is
 * measured once from the adapter and cached until invalidateWheel(true). onDraw fills one reusable
 * view per slot from the adapter and draws it shifted by the offset.
 */
package com.dalritor.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalritor.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The item views come from a WheelViewAdapter and are drawn around the
 * current item, which sits between the two lines in the middle. Dragging or flinging moves the
 * items; when the wheel stops it settles on the nearest item.
 */
public class WheelView extends View {

    /** Duration of the settle and fling animations in milliseconds. */
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    /**
     * Index into the adapter, kept within 0 to count - 1 by setCurrentItem.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    /**
     * A value of 0 means not measured yet; getItemHeight fills both sizes on demand.
     */
    private int itemHeight = 0;
    private int itemWidth = 0;
    /** Pixels by which the items are drawn below their rest position. */
    private int scrollingOffset = 0;
    /**
     * True from the first drag of a gesture until justify finds the wheel at rest; while it is
     * true, taps report no item and startScrolling fires no second start.
     */
    private boolean isScrollingPerformed = false;
    /**
     * The last Scroller position seen by computeScroll; it is reset to 0 whenever a fling or
     * settle starts from 0.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private int[] shadowColors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /** One reusable item view per drawn slot. */
    private final List<View> slotViews = new ArrayList<View>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onChanged keeps the measured size and the slot views, while onInvalidated drops
            // them.
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous finger position minus the new one, so it is negated:
                // dragging down gives a positive delta that moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most the height of all items in either direction;
                // lastScrollY is reset because the fling starts from 0.
                int range = viewAdapter.getItemsCount() * getItemHeight();
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isScrollingPerformed) {
                    // Taps above or below the middle report the item drawn there.
                    int distance = (int) e.getY() - getHeight() / 2;
                    // Rounds to the nearest item by adding half an item towards the tap before the
                    // truncating division. With a height of 300 and 60 px items, y = 250 gives
                    // (100 + 30) / 60 = 2 and y = 100 gives (-50 - 30) / 60 = -1. y = 160 gives 40
                    // / 60 = 0, the middle item, which reports nothing.
                    distance += distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2;
                    int items = distance / getItemHeight();
                    int index = currentItem + items;
                    int count = viewAdapter.getItemsCount();
                    // A non-cyclic wheel reports only indexes that exist, and the modulo brings a
                    // cyclic wheel's index into 0 to count - 1; count is non-zero because
                    // onTouchEvent stops empty adapters before the detector.
                    if (items != 0 && (isCyclic || (index >= 0 && index < count))) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, (index % count + count) % count);
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter stops notifying this wheel before the new one is observed.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clearing the caches makes the next measure size the items from the new adapter.
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. Changing the
     * item notifies the changing listeners.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // With count 7, a cyclic wheel maps -1 to 6 and 9 to 2.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A changed item starts out drawn at rest; doScroll sets its own offset after this
            // call.
            scrollingOffset = 0;
            // Listeners run on every change, including each step during a drag or fling.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /**
     * Colours of the top and bottom fades, from the edge towards the middle.
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        // Nulling the drawables makes setResourcesIfNecessary rebuild them with the new colours at
        // the next draw.
        topShadow = null;
        bottomShadow = null;
    }

    /**
     * Builds the fade drawables from the current shadow colours when they are missing.
     */
    public void setResourcesIfNecessary() {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
    }

    /**
     * Redraws the wheel. With clearCaches the item views are built again and re-measured.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // On the next draw the slot views are recreated by the adapter, with no view to reuse.
            slotViews.clear();
            itemHeight = 0;
            itemWidth = 0;
            scrollingOffset = 0;
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        // Measures every item once with no constraint and keeps the largest height and width;
        // items of 40 and 45 px make every row 45 px.
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                View item = viewAdapter.getItem(i, null, null);
                item.measure(spec, spec);
                itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
                itemWidth = Math.max(itemWidth, item.getMeasuredWidth());
            }
        }
        // With nothing measured, rows split the view height evenly, at least 1 px so that
        // divisions by the item height never divide by zero.
        return itemHeight == 0 ? Math.max(1, getHeight() / visibleItems) : itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getItemHeight runs first, so itemWidth is measured before it is used below; 3 visible
        // items of 45 px ask for 135 px, which resolveSize limits to the parent's constraint.
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(resolveSize(itemWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int center = getHeight() / 2;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            int count = viewAdapter.getItemsCount();
            // One item beyond each visible edge is drawn as well, so items sliding in during a
            // scroll are already in place; with 3 visible items, half is 2 and slots -2 to 2 are
            // drawn.
            int half = visibleItems / 2 + 1;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = (index % count + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // Slots are numbered 0 to 2 × half; the list grows with nulls, so a slot's first
                // draw makes the adapter build a new view.
                int slot = i + half;
                while (slotViews.size() <= slot) {
                    slotViews.add(null);
                }
                View item = viewAdapter.getItem(index, slotViews.get(slot), null);
                slotViews.set(slot, item);
                item.measure(widthSpec, heightSpec);
                item.layout(0, 0, getWidth(), h);
                canvas.save();
                // Item i sits i rows from the middle row, shifted by the scroll offset; i = 0
                // lands between the two lines drawn below.
                canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
        setResourcesIfNecessary();
        // Each fade covers one and a half rows from its edge.
        int shadowHeight = (int) (1.5 * h);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled or empty, so they do not pass
        // through; it also means the gesture callbacks always see a non-empty adapter.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or settle where it is, and the parent, such as a
            // scrolling container, is asked not to take the drag over.
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        // A fling keeps the scroller running and settles when it ends.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Turns the Scroller's absolute position into step deltas for doScroll; once the Scroller
        // finishes, justify either starts a settle or ends the scroll.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        if (scroller.isFinished()) {
            justify();
        } else {
            invalidate();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Settles the wheel on the item nearest the middle, or ends the scroll when it is there.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Animates by minus the offset over SCROLL_DURATION, so an offset of 20 px is brought
            // back towards 0; the justify that follows the animation then reports the end.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
            invalidate();
        } else if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels, stepping the current item each time the offset passes half
     * an item. A non-cyclic wheel stops half an item beyond its first and last entries.
     */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        int h = getItemHeight();
        int offset = scrollingOffset + delta;
        int pos = currentItem;
        // With 60 px rows, an offset of 20 and a delta of 50 give 70, which is past 30, so the
        // current item steps back one and the offset becomes 10; a drag the other way steps
        // forward in the same manner.
        while (offset > h / 2 && (isCyclic || pos > 0)) {
            pos--;
            offset -= h;
        }
        while (offset < -h / 2 && (isCyclic || pos < count - 1)) {
            pos++;
            offset += h;
        }
        if (!isCyclic) {
            // Only reached at the first or last entry, where the loops above can step no further.
            offset = Math.max(-h / 2, Math.min(h / 2, offset));
        }
        // A cyclic wheel's position may have gone below 0 or past the end, so it is wrapped before
        // it is set.
        setCurrentItem((pos % count + count) % count);
        // Set after setCurrentItem, which zeroes the offset when the item changes.
        scrollingOffset = offset;
        invalidate();
    }
}
