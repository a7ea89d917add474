/*
 * The setters store max, progress and the two texts, and each calls invalidate so onDraw repaints.
 * Null texts become "". onMeasure makes the view square, and onDraw derives the stroke, radius and
 * text sizes from the padded square side, so everything scales with the view.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Ring that fills clockwise from the top by progress / max, with a large text above a small one
 * inside it. A max of 0 or less leaves the ring empty.
 */
public class CircularProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This bounds object is reused on every draw instead of being allocated each frame.
     */
    private final RectF arcBounds = new RectF();

    private int max;
    private int progress;
    private String innerTopText = "";
    private String innerBottomText = "";

    public CircularProgress(Context context) {
        super(context);
        init();
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.supercoach_green));
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        topTextPaint.setFakeBoldText(true);
        topTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_text));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_text));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setInnerTopText(String text) {
        innerTopText = text == null ? "" : text;
        invalidate();
    }

    public void setInnerBottomText(String text) {
        innerBottomText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = getResources().getDimensionPixelSize(R.dimen.circular_progress_size);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        // The smaller side wins, so the view is square: an exact 300×200 spec measures 200×200.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing uses the smaller padded side from the top-left padding corner, so a view laid
        // out wider than tall draws in its left square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        // The radius leaves room for one stroke, because the stroke is centred on the circle; its
        // outer edge then meets the square's edge. Example: side 240 gives stroke 20 and radius
        // 110, so the outer edge is 120 from the centre.
        float radius = (size - stroke) / 2f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, trackPaint);
        if (max > 0 && progress > 0) {
            // Progress is capped at max: 30 of 40 sweeps 270°, and 50 of 40 sweeps the full 360°.
            // The start of -90° is the top, and a positive sweep runs clockwise.
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
        }

        topTextPaint.setTextSize(size / 5f);
        bottomTextPaint.setTextSize(size / 9f);
        // The top text's baseline is the centre, so it sits just above the middle. The bottom
        // text's baseline is 1.4 of its size lower: at side 240 the sizes are 48 and about 26.7,
        // so that baseline is about 37 px below the centre.
        canvas.drawText(innerTopText, cx, cy, topTextPaint);
        canvas.drawText(innerBottomText, cx, cy + bottomTextPaint.getTextSize() * 1.4f, bottomTextPaint);
    }
}
