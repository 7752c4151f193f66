package com.zenrivo.imark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched vertically: 0 at the bottom, max at the top. The bar is laid out
 * as a horizontal SeekBar with width and height swapped and drawn rotated by 270 degrees.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    /**
     * Sets the progress like setProgress (the listener hears of a change) and moves the thumb to
     * it.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
            trackTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            trackTouch(event);
            break;
        case MotionEvent.ACTION_UP:
            trackTouch(event);
            stopTracking();
            break;
        case MotionEvent.ACTION_CANCEL:
            stopTracking();
            break;
        }
        return true;
    }

    private void stopTracking() {
        setPressed(false);
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /** Maps the touch y to the progress: the bottom is 0, the top is max. */
    private void trackTouch(MotionEvent event) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        float y = Math.max(0, Math.min(height, event.getY()));
        setProgressAndThumb(getMax() - Math.round(getMax() * y / height));
    }
}
