package com.zenrivo.imark.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view and centered, with a square frame as large as the photo's
 * shorter side that the user drags over it. The frame always stays inside the photo.
 */
public class CropView extends View {

    private Bitmap photo;

    /** Where the photo is drawn, in view pixels. */
    private final RectF photoRect = new RectF();

    /** The frame, in view pixels. */
    private final RectF frame = new RectF();

    private float lastX, lastY;

    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Paint dimPaint = new Paint();

    private final Paint framePaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Sets the photo and centers the frame on it; the view does not recycle the photo. */
    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        placePhoto(getWidth(), getHeight());
    }

    /**
     * The frame in pixels of the photo as it was decoded, times ratio (e.g. the sample factor,
     * which gives the original photo's pixels).
     */
    public RectF getFrame(float ratio) {
        float scale = ratio * photo.getWidth() / photoRect.width();
        return new RectF((frame.left - photoRect.left) * scale, (frame.top - photoRect.top) * scale,
                (frame.right - photoRect.left) * scale, (frame.bottom - photoRect.top) * scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePhoto(w, h);
    }

    private void placePhoto(int w, int h) {
        if (photo == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w / (float) photo.getWidth(), h / (float) photo.getHeight());
        float pw = photo.getWidth() * scale;
        float ph = photo.getHeight() * scale;
        photoRect.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
        float side = Math.min(pw, ph);
        frame.set(0, 0, side, side);
        frame.offsetTo(photoRect.centerX() - side / 2, photoRect.centerY() - side / 2);
        invalidate();
    }

    /** Moves the frame by dx, dy, as far as the photo's edges allow. */
    private void moveFrame(float dx, float dy) {
        float left = Math.max(photoRect.left, Math.min(frame.left + dx, photoRect.right - frame.width()));
        float top = Math.max(photoRect.top, Math.min(frame.top + dy, photoRect.bottom - frame.height()));
        frame.offsetTo(left, top);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            moveFrame(event.getX() - lastX, event.getY() - lastY);
            // fall through: the next move starts here
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo == null || photo.isRecycled()) {
            return;
        }
        canvas.drawBitmap(photo, null, photoRect, photoPaint);
        // dim the photo around the frame
        canvas.drawRect(photoRect.left, photoRect.top, photoRect.right, frame.top, dimPaint);
        canvas.drawRect(photoRect.left, frame.bottom, photoRect.right, photoRect.bottom, dimPaint);
        canvas.drawRect(photoRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, photoRect.right, frame.bottom, dimPaint);
        // the line is drawn inside the frame, so it shows at the photo's edges too
        float inset = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(frame.left + inset, frame.top + inset, frame.right - inset, frame.bottom - inset,
                framePaint);
    }
}
