/*
 * Draws a track with two round thumbs and lets the user drag them to pick a sub-range of long
 * values. setRangeValues sets the absolute bounds, and each setter clamps its selected value so
 * that min never passes max; every change redraws the view. Touches go from pixels to values
 * through xToValue, the inverse of the valueToX used for drawing, and every press or move reports
 * the new pair to the listener.
 */
package com.dallavan.audiovideocutter.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum.
 */
public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels, 10dp; the track is inset by it at both ends so that a thumb at
     * either bound is drawn whole.
     */
    private final float thumbRadius;
    private long absoluteMinValue = 0;
    private long absoluteMaxValue = 0;
    private long selectedMinValue = 0;
    private long selectedMaxValue = 0;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRangeValues(Number minValue, Number maxValue) {
        absoluteMinValue = minValue.longValue();
        absoluteMaxValue = maxValue.longValue();
        // Re-clamps the current selection into the new bounds but never widens it: a fresh bar
        // with 0..0 selected keeps 0..0 after setRangeValues(0, 5000) until the selected values
        // are set.
        setSelectedMinValue(selectedMinValue);
        setSelectedMaxValue(selectedMaxValue);
    }

    /**
     * Kept between the absolute minimum and the selected maximum.
     */
    public void setSelectedMinValue(Number value) {
        // Example with bounds 0..5000 and a selected max of 3000: 4000 gives 3000, -5 gives 0 and
        // 1200 stays 1200.
        selectedMinValue = Math.max(absoluteMinValue, Math.min(value.longValue(), Math.min(selectedMaxValue, absoluteMaxValue)));
        invalidate();
    }

    /**
     * Kept between the selected minimum and the absolute maximum.
     */
    public void setSelectedMaxValue(Number value) {
        // The max is clamped against the current min, so with min 1200 a value of 500 becomes 1200
        // and 9000 becomes the absolute maximum.
        selectedMaxValue = Math.min(absoluteMaxValue, Math.max(value.longValue(), selectedMinValue));
        invalidate();
    }

    public Long getSelectedMinValue() {
        return selectedMinValue;
    }

    public Long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public Long getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    private float valueToX(long value) {
        long span = absoluteMaxValue - absoluteMinValue;
        // A zero span (both bounds equal) puts every value at the left end instead of dividing by
        // zero.
        float fraction = span == 0 ? 0 : (float) (value - absoluteMinValue) / span;
        // Example: width 220px, radius 10px, bounds 0..4000 and value 1000 give 10 + 0.25 * 200 =
        // 60px.
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    private long xToValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // The fraction is clamped to 0..1, so a finger past either end gives a bound; a view too
        // narrow for the thumbs gives the minimum.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / width));
        // Rounds to the nearest value, so with the example above x = 60 gives back 1000.
        return absoluteMinValue + Math.round(fraction * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; on a tie (both thumbs at one place) the side decides.
                float toMin = Math.abs(x - valueToX(selectedMinValue));
                float toMax = Math.abs(x - valueToX(selectedMaxValue));
                // Example: with thumbs at 60px and 160px, a press at 100 is 40 from min and 60
                // from max, so the min thumb moves.
                draggingMin = toMin < toMax || (toMin == toMax && x < valueToX(selectedMinValue));
                // Keeps a parent, such as a scroll view, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the press moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    setSelectedMinValue(xToValue(x));
                } else {
                    setSelectedMaxValue(xToValue(x));
                }
                // The listener is told on every press and move, even when clamping left both
                // values unchanged.
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
                }
                return true;
            default:
                return true;
        }
    }
}
