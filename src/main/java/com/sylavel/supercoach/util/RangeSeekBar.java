/*
 * Keeps the absolute and selected bounds as doubles and maps them to x positions between startX
 * and endX. Those positions are inset by the thumb radius, so a thumb at either end stays fully
 * inside the view. A touch down picks a thumb with thumbAt; move, up and cancel pass x to drag,
 * which converts it to a value, snaps integer types and clamps it so the minimum never passes the
 * maximum. notifyListener converts back to T with toValue. The two setters clamp the same way but
 * never notify.
 */
package com.sylavel.supercoach.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Slider with two thumbs that pick a range between a fixed minimum and maximum. Values of an
 * integer type move in whole steps. The listener hears of each change while dragging when
 * notifyWhileDragging is set, and otherwise once the thumb is let go.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface RangeSeekBarListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Kept only for its runtime type, which decides snapping and the boxed type handed to the
     * listener.
     */
    private final T absoluteMinValue;
    private final double absoluteMin;
    private final double absoluteMax;
    private double selectedMin;
    private double selectedMax;
    private boolean notifyWhileDragging;
    private RangeSeekBarListener<T> listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    /**
     * The thumb being dragged: 0 none, 1 the minimum, 2 the maximum.
     */
    private int pressedThumb;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: at density 2, the radius is 24 px and the
        // line is 8 px.
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        linePaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_line));
        rangePaint.setColor(ContextCompat.getColor(context, R.color.supercoach_green));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_thumb));
        setFocusable(true);
    }

    public void setSelectedMinValue(T value) {
        // Each setter clamps against the other selected value, so min ≤ max always holds. Example:
        // to move 10..20 to 30..40, set the maximum first; setting the minimum first would clamp
        // 30 down to 20.
        selectedMin = clamp(value.doubleValue(), absoluteMin, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue(), selectedMin, absoluteMax);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to 20 radii, which is 240 px at density 1. The height is
        // the thumb diameter plus vertical padding, resolved against the spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (thumbRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The full track is drawn first, then the selected segment, then the thumbs, so the thumbs
        // sit on top.
        canvas.drawRect(startX(), cy - lineHeight / 2, endX(), cy + lineHeight / 2, linePaint);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, rangePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == 0) {
                    // A touch away from both thumbs returns false, so the gesture goes to the
                    // parent instead.
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Once a thumb is claimed, parents such as scroll views are stopped from
                    // taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps straight to the touch point, which may be up to two radii from
                // where it was.
                drag(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    drag(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != 0) {
                    // A final drag applies the release position. With notifyWhileDragging off, the
                    // listener gets exactly one call here, even if the values did not change.
                    drag(event.getX());
                    pressedThumb = 0;
                    setPressed(false);
                    if (!notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The nearer thumb within reach of x; when both sit on the same spot, the one that can still
     * move that way.
     */
    private int thumbAt(float x) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        // The reach is twice the radius on each side: 24 px at density 1.
        float reach = thumbRadius * 2;
        boolean nearMin = Math.abs(x - minX) <= reach;
        boolean nearMax = Math.abs(x - maxX) <= reach;
        if (nearMin && nearMax) {
            if (minX == maxX) {
                // When both thumbs sit at one spot, a touch left of it picks the minimum and any
                // other touch picks the maximum, so the chosen thumb can move that way. Example:
                // both at x=100 and a touch at 90 gives 1.
                return x < minX ? 1 : 2;
            }
            // On an equal distance, the minimum thumb wins.
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? 1 : 2;
        }
        return nearMin ? 1 : nearMax ? 2 : 0;
    }

    private void drag(float x) {
        // Snapping comes before clamping. Example: Integer 0..10 with x at 47% of the track gives
        // 4.7, which snaps to 5.
        double value = snap(xToValue(x));
        double oldMin = selectedMin;
        double oldMax = selectedMax;
        if (pressedThumb == 1) {
            selectedMin = clamp(value, absoluteMin, selectedMax);
        } else {
            selectedMax = clamp(value, selectedMin, absoluteMax);
        }
        invalidate();
        // The comparison skips callbacks when snapping leaves both values unchanged, for example
        // on small moves within one integer step.
        if (notifyWhileDragging && (oldMin != selectedMin || oldMax != selectedMax)) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toValue(selectedMin), toValue(selectedMax));
        }
    }

    private boolean isIntegral() {
        return absoluteMinValue instanceof Integer || absoluteMinValue instanceof Long;
    }

    private double snap(double value) {
        return isIntegral() ? Math.round(value) : value;
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number number;
        if (absoluteMinValue instanceof Integer) {
            // Integer and Long values are rounded and Float is narrowed; any other type is handed
            // back as a Double.
            number = (int) Math.round(value);
        } else if (absoluteMinValue instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMinValue instanceof Float) {
            number = (float) value;
        } else {
            number = value;
        }
        return (T) number;
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(double value) {
        double span = absoluteMax - absoluteMin;
        // A zero span (min equals max) puts both thumbs at startX instead of dividing by zero.
        // Example: 0..100 with startX 12 and endX 212 puts the value 25 at x=62.
        double fraction = span == 0 ? 0 : (value - absoluteMin) / span;
        return (float) (startX() + fraction * (endX() - startX()));
    }

    private double xToValue(float x) {
        float width = endX() - startX();
        // The fraction is clamped to 0..1, so dragging past either end pins the value to the
        // absolute bound. A width of zero or less, as before layout, gives absoluteMin.
        double fraction = width <= 0 ? 0 : clamp((x - startX()) / width, 0, 1);
        return absoluteMin + fraction * (absoluteMax - absoluteMin);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
