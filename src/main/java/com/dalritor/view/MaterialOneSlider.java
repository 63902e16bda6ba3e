/*
 * Draws a one-thumb slider and turns touches into a clamped integer value. A track, a filled part
 * up to the thumb and a label reading the value plus "万" are drawn from minValue and
 * convertFactor. convertFactor is recomputed in onSizeChanged, and calculateConvertFactor should
 * be called again after setMax, because the thumb position is derived from it. Both touches and
 * setSelectedMin go through setValue. setValue clamps the value and reports it only when it
 * changes and isMakeSure is false. reset only clamps, and never calls the listener.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One-thumb slider from 0 to max (the price slider, in units of 10000 yuan). The chosen value is
 * minValue; dragging reports it through RangeOneListener.onMinChanged. Until a brand is chosen
 * (haveBrand false) the thumb does not move and a tap is passed on as a click.
 */
public class MaterialOneSlider extends View {

    private static final int COLOR_TRACK = 0xFFDDDDDD;
    private static final int COLOR_ACTIVE = 0xFF3FBBFF;

    /** Whether a brand has been chosen; the slider only moves when one has. */
    public boolean haveBrand = false;
    /**
     * True while the screen is still being set up; changes are then not reported. The screens
     * clear it shortly after they open.
     */
    public boolean isMakeSure = true;
    /** The selected value. */
    public int minValue = 0;

    /**
     * Lower end of the range; it is fixed at 0, so the value runs from 0 to max.
     */
    private int min = 0;
    private int max = 100;
    /** Pixels per unit of value along the track. */
    private float convertFactor;
    private float thumbRadius;
    private RangeOneListener rangeSliderListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface RangeOneListener {
        void onMaxChanged(int newValue);

        void onMinChanged(int newValue);
    }

    public MaterialOneSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius in pixels; at density 2 this is 20 px. It also insets the track at both ends so
        // the thumb is never cut off at the edges.
        thumbRadius = 10 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRangeSliderListener(RangeOneListener listener) {
        rangeSliderListener = listener;
    }

    /**
     * Only stores max; convertFactor keeps its old value until calculateConvertFactor runs again.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Recomputes the pixels per unit from the current width and max.
     */
    public void calculateConvertFactor() {
        // Worked example: width 320, radius 20, max 100 gives (320 - 40) / 100 = 2.8 px per unit.
        // Math.max(1, ...) avoids dividing by zero when max equals min.
        convertFactor = (getWidth() - 2 * thumbRadius) / Math.max(1, max - min);
        invalidate();
    }

    /**
     * Puts the thumb back on minValue without reporting it.
     */
    public void reset() {
        // Clamping keeps the thumb on the track after max has been lowered below the current
        // value.
        minValue = Math.max(min, Math.min(max, minValue));
        invalidate();
    }

    public void setSelectedMin(int value) {
        setValue(value);
    }

    private void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        // An unchanged value is not reported again, so repeated move events over the same unit
        // call the listener only once.
        if (value != minValue) {
            minValue = value;
            if (rangeSliderListener != null && !isMakeSure) {
                rangeSliderListener.onMinChanged(minValue);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is enough for the thumb diameter plus roughly two text lines, which leaves
        // room for the label above the thumb.
        int height = (int) (thumbRadius * 2 + paint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateConvertFactor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - thumbRadius - getPaddingBottom();
        float left = thumbRadius;
        float right = getWidth() - thumbRadius;
        // Converts the value back to pixels: with a factor of 2.8, value 50 sits at 20 + 50 × 2.8
        // = 160.
        float thumbX = left + (minValue - min) * convertFactor;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(COLOR_TRACK);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(COLOR_ACTIVE);
        canvas.drawLine(left, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, thumbRadius, paint);
        // The label is centred above the thumb (text align CENTER), one radius plus half a text
        // size higher than the track.
        canvas.drawText(minValue + "万", thumbX, y - thumbRadius - paint.getTextSize() / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a brand, every event is consumed, but only the lift triggers performClick, so a
        // click listener on the view can respond instead.
        if (!haveBrand) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once dragging has
                    // begun on the slider.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // the thumb jumps to the touch point, as on a move
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // convertFactor is 0 before the first layout, and in that case touches leave the
                // value unchanged.
                if (convertFactor > 0) {
                    // This inverts the drawing formula: x 160 with radius 20 and factor 2.8 gives
                    // round(140 / 2.8) = 50. Touches past either end are clamped in setValue.
                    setValue(min + Math.round((event.getX() - thumbRadius) / convertFactor));
                }
                break;
        }
        return true;
    }
}
