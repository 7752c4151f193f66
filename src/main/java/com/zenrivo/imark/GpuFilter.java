package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A photo filter done with Android's own graphics: a ColorMatrix drawn through a Paint's
 * ColorMatrixColorFilter. The strength of an adjustable filter is the percent (0..100) of the
 * filtered image drawn over the original; a non-adjustable filter always applies fully.
 */
public class GpuFilter {

    /** Whether the strength can be changed (FilterActivity shows the alpha bar for it). */
    public boolean adjustable;

    /** Strength in percent, 0..100; the default shown on the alpha bar. */
    public int alphaProgress;

    /** The color transform; null leaves the pixels as they are. */
    private final ColorMatrix colorMatrix;

    /**
     * @param colorMatrix   the color transform, null for none (copied)
     * @param adjustable    whether the strength can be changed
     * @param alphaProgress the default strength in percent
     */
    public GpuFilter(ColorMatrix colorMatrix, boolean adjustable, int alphaProgress) {
        this.colorMatrix = colorMatrix == null ? null : new ColorMatrix(colorMatrix);
        this.adjustable = adjustable;
        this.alphaProgress = alphaProgress;
    }

    /**
     * The strength really used for the given alpha: the alpha clamped to 0..100 for an
     * adjustable filter, always 100 otherwise.
     */
    public int getStrength(int alpha) {
        if (!adjustable) {
            return 100;
        }
        return Math.max(0, Math.min(100, alpha));
    }

    /** Returns a new bitmap of src's size filtered at the given strength. */
    public Bitmap apply(Bitmap src, int alpha) {
        return render(src, src.getWidth(), src.getHeight(), alpha);
    }

    /** Returns a new width x height bitmap of src scaled and filtered at the given strength. */
    public Bitmap render(Bitmap src, int width, int height, int alpha) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(out), src, new RectF(0, 0, width, height), alpha);
        return out;
    }

    /**
     * Draws src scaled into dst: the original first, then the filtered image over it with the
     * strength as its alpha (at 100 only the filtered image is drawn).
     */
    public void draw(Canvas canvas, Bitmap src, RectF dst, int alpha) {
        int strength = colorMatrix == null ? 0 : getStrength(alpha);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (strength < 100) {
            canvas.drawBitmap(src, null, dst, paint);
        }
        if (strength > 0) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            paint.setAlpha(Math.round(strength * 255 / 100f));
            canvas.drawBitmap(src, null, dst, paint);
        }
    }
}
