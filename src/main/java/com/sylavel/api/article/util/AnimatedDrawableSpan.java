/*
 * Picks the frame from the time elapsed since the span was made and never starts the
 * AnimationDrawable itself. Each draw takes the frame due now, places it as DynamicDrawableSpan
 * would, then posts the invalidate callback, so the animation only advances while the host keeps
 * redrawing the span.
 */
package com.sylavel.api.article.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.DynamicDrawableSpan;

/**
 * An image span that plays an AnimationDrawable inside text: each draw shows the frame due at
 * that moment, sized sizePx square, and asks for the next draw refreshDelayMillis later through
 * the given invalidate callback (e.g. the TextView's postInvalidate).
 */
public class AnimatedDrawableSpan extends DynamicDrawableSpan {

    private final AnimationDrawable mAnimation;
    private final int mSize;
    private final int mRefreshDelayMillis;
    private final Runnable mInvalidate;
    /**
     * Main-looper handler, so the invalidate callback runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timing counts from construction, so every draw of this span agrees on the phase.
     */
    private final long mStartMillis = SystemClock.uptimeMillis();

    public AnimatedDrawableSpan(AnimationDrawable animation, int verticalAlignment, int sizePx,
                                int refreshDelayMillis, Runnable invalidate) {
        super(verticalAlignment);
        mAnimation = animation;
        mSize = sizePx;
        mRefreshDelayMillis = refreshDelayMillis;
        mInvalidate = invalidate;
    }

    @Override
    public Drawable getDrawable() {
        Drawable frame = currentFrame();
        // Bounds are set on each call because draw reads them to place the frame.
        frame.setBounds(0, 0, mSize, mSize);
        return frame;
    }

    private Drawable currentFrame() {
        int frames = mAnimation.getNumberOfFrames();
        if (frames == 0) {
            return mAnimation;
        }
        long total = 0;
        for (int i = 0; i < frames; i++) {
            total += mAnimation.getDuration(i);
        }
        // A zero total would make the modulo below divide by zero, so the first frame is shown
        // instead.
        if (total <= 0) {
            return mAnimation.getFrame(0);
        }
        long elapsed = SystemClock.uptimeMillis() - mStartMillis;
        if (mAnimation.isOneShot() && elapsed >= total) {
            return mAnimation.getFrame(frames - 1);
        }
        // Walks the durations until the remainder goes negative, e.g. durations 100, 100 and 200
        // with 950 ms elapsed give 150, then 50, then -50, so frame 1.
        long time = elapsed % total;
        for (int i = 0; i < frames; i++) {
            time -= mAnimation.getDuration(i);
            if (time < 0) {
                return mAnimation.getFrame(i);
            }
        }
        return mAnimation.getFrame(frames - 1);
    }

    /**
     * Draws the current frame (DynamicDrawableSpan's own draw would keep the first frame cached)
     * and schedules the next refresh.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable frame = getDrawable();
        canvas.save();
        // Puts the frame's bottom on the line bottom, raised by the font descent for
        // ALIGN_BASELINE.
        int transY = bottom - frame.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        frame.draw(canvas);
        canvas.restore();

        // Removing first leaves at most one pending refresh however often the span draws.
        mHandler.removeCallbacks(mInvalidate);
        mHandler.postDelayed(mInvalidate, mRefreshDelayMillis);
    }
}
