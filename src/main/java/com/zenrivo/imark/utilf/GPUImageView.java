package com.zenrivo.imark.utilf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrivo.imark.GpuFilter;

/**
 * Shows the image through the current filter, scaled to fit the view and centered. The filtered
 * image is rendered into a bitmap of the fitted size when drawn after setImage, setFilter or
 * requestRender; without a filter the image is shown as it is.
 */
public class GPUImageView extends View {

    private Bitmap image;

    private GpuFilter filter;

    /** The filtered, fitted image; released by releaseRendered(). */
    private Bitmap rendered;

    private boolean renderPending = true;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image to show; null clears the view. The view does not recycle the image. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        if (bitmap == null) {
            releaseRendered();
        }
        requestRender();
    }

    /** Sets the filter; null shows the image unfiltered. */
    public void setFilter(GpuFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Renders again on the next draw, e.g. after the filter's alphaProgress changed. */
    public void requestRender() {
        renderPending = true;
        invalidate();
    }

    /** Releases the rendered bitmap; it is rendered again if the view is drawn with an image. */
    public void releaseRendered() {
        if (rendered != null) {
            rendered.recycle();
            rendered = null;
        }
        renderPending = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || image.isRecycled()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (renderPending || rendered == null) {
            render(width, height);
        }
        float left = getPaddingLeft() + (width - rendered.getWidth()) / 2f;
        float top = getPaddingTop() + (height - rendered.getHeight()) / 2f;
        canvas.drawBitmap(rendered, left, top, paint);
    }

    /** Renders the image through the filter into a bitmap that fits width x height. */
    private void render(int width, int height) {
        float scale = Math.min(width / (float) image.getWidth(),
                height / (float) image.getHeight());
        int w = Math.max(1, Math.round(image.getWidth() * scale));
        int h = Math.max(1, Math.round(image.getHeight() * scale));
        if (rendered == null || rendered.getWidth() != w || rendered.getHeight() != h) {
            releaseRendered();
            rendered = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            rendered.eraseColor(Color.TRANSPARENT);
        }
        GpuFilter current = filter != null ? filter
                : GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.NONE);
        current.draw(new Canvas(rendered), image, new RectF(0, 0, w, h), current.alphaProgress);
        renderPending = false;
    }
}
