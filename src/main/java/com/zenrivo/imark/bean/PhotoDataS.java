/*
 * A serializable form of a photo's editing state. It keeps the path, filter type and alpha, and
 * stores the rectangle as four float fields instead of holding a RectF or a Bitmap.
 */
package com.zenrivo.imark.bean;

import com.zenrivo.imark.utilf.GPUImageFilterTools;

import java.io.Serializable;

public class PhotoDataS implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photoPath;
    private GPUImageFilterTools.FilterType filterType = null;
    private int filterAlpha = 0;
    /**
     * The four edges are public fields with no accessors. Callers read and write them directly,
     * and each defaults to 0.
     */
    public float rectTop;
    public float rectLeft;
    public float rectRight;
    public float rectBottom;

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

}
