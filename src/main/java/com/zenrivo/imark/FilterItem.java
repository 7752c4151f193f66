package com.zenrivo.imark;

import android.graphics.Bitmap;

import com.zenrivo.imark.utilf.GPUImageFilterTools;

/**
 * One entry of the filter list: the filter type, its name, the strength handed on to
 * PhotoDataS and a small preview of the photo through the filter.
 */
public class FilterItem {

    private final GPUImageFilterTools.FilterType filterType;

    /** Strength in percent (see GpuFilter.getStrength). */
    private int alpha;

    private Bitmap previewBitmap;

    /**
     * @param filterType    the filter
     * @param alpha         the strength in percent
     * @param previewBitmap the preview; the item owns it and recycles it in release()
     */
    public FilterItem(GPUImageFilterTools.FilterType filterType, int alpha, Bitmap previewBitmap) {
        this.filterType = filterType;
        this.alpha = alpha;
        this.previewBitmap = previewBitmap;
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public String getName() {
        return filterType.getDisplayName();
    }

    public int getAlpha() {
        return alpha;
    }

    /** Sets the strength the user chose on the alpha bar. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The preview, or null after release(). */
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /** Recycles the preview. */
    public void release() {
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
