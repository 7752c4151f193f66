/*
 * A mutable holder for one photo's editing state: a file path, an optional GPUImage filter type
 * with an alpha value, a RectF, and a decoded Bitmap. The filter type starts as null and the alpha
 * as 0 until they are set.
 */
package com.zenrivo.imark.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenrivo.imark.utilf.GPUImageFilterTools;

import java.io.Serializable;

public class PhotoBean implements Serializable {

    private String photoPath;
    private GPUImageFilterTools.FilterType filterType = null;
    private int filterAlpha = 0;
    private RectF rectF;
    private Bitmap bitmap;

    public PhotoBean() {

    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUImageFilterTools.FilterType filterType) {
        this.filterType = filterType;
    }

    public int getFilterAlpha() {
        return filterAlpha;
    }

    public void setFilterAlpha(int filterAlpha) {
        this.filterAlpha = filterAlpha;
    }

    /** 回收图片占用的内存空间 */
    public void recycle() {
        // A second call finds the field null and does nothing. Any reference a caller got earlier
        // from getBitmap points to the same, now recycled, Bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

}
