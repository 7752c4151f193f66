package com.zenrivo.imark.utilf;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zenrivo.imark.GpuFilter;

/**
 * The filters offered on the filter screen and the factory for their GpuFilter objects.
 */
public class GPUImageFilterTools {

    /** The filters, in the order the filter list shows them; NONE comes first. */
    public enum FilterType {
        NONE("原图"),
        GRAYSCALE("黑白"),
        SEPIA("怀旧"),
        WARM("暖色"),
        COOL("冷色"),
        VIVID("鲜艳"),
        FADE("淡雅"),
        INVERT("反色");

        private final String displayName;

        FilterType(String displayName) {
            this.displayName = displayName;
        }

        /** The name shown under the preview. */
        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Returns a new filter for the type; null gives the NONE filter. The context is not used and
     * may be null.
     */
    public static GpuFilter createFilterForType(Context context, FilterType type) {
        if (type == null) {
            return new NoneFilter();
        }
        switch (type) {
        case GRAYSCALE:
            return new GrayscaleFilter();
        case SEPIA:
            return new SepiaFilter();
        case WARM:
            return new WarmFilter();
        case COOL:
            return new CoolFilter();
        case VIVID:
            return new VividFilter();
        case FADE:
            return new FadeFilter();
        case INVERT:
            return new InvertFilter();
        case NONE:
        default:
            return new NoneFilter();
        }
    }

    /*
     * One class per type: FilterActivity.setGpuFilter does not install a filter of the same class
     * as the current one.
     */

    private static final class NoneFilter extends GpuFilter {
        NoneFilter() {
            super(null, false, 100);
        }
    }

    private static final class GrayscaleFilter extends GpuFilter {
        GrayscaleFilter() {
            super(saturation(0f), false, 100);
        }
    }

    private static final class SepiaFilter extends GpuFilter {
        SepiaFilter() {
            super(new ColorMatrix(new float[] {
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0 }), true, 80);
        }
    }

    private static final class WarmFilter extends GpuFilter {
        WarmFilter() {
            super(scale(1.1f, 1.0f, 0.85f, 20f, 5f, -20f), true, 70);
        }
    }

    private static final class CoolFilter extends GpuFilter {
        CoolFilter() {
            super(scale(0.9f, 1.0f, 1.1f, -15f, 0f, 25f), true, 70);
        }
    }

    private static final class VividFilter extends GpuFilter {
        VividFilter() {
            super(concat(saturation(1.8f), contrast(1.15f, 0f)), true, 70);
        }
    }

    private static final class FadeFilter extends GpuFilter {
        FadeFilter() {
            super(concat(saturation(0.7f), contrast(0.7f, 20f)), true, 70);
        }
    }

    private static final class InvertFilter extends GpuFilter {
        InvertFilter() {
            super(scale(-1f, -1f, -1f, 255f, 255f, 255f), false, 100);
        }
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /** Scales each channel and adds an offset (0..255 scale) to it; alpha is kept. */
    private static ColorMatrix scale(float r, float g, float b, float rOffset, float gOffset,
            float bOffset) {
        return new ColorMatrix(new float[] {
                r, 0, 0, 0, rOffset,
                0, g, 0, 0, gOffset,
                0, 0, b, 0, bOffset,
                0, 0, 0, 1, 0 });
    }

    /** Contrast around mid gray (128), then a brightness lift. */
    private static ColorMatrix contrast(float contrast, float lift) {
        float offset = 128f * (1f - contrast) + lift;
        return scale(contrast, contrast, contrast, offset, offset, offset);
    }

    /** first, then second. */
    private static ColorMatrix concat(ColorMatrix first, ColorMatrix second) {
        ColorMatrix matrix = new ColorMatrix(first);
        matrix.postConcat(second);
        return matrix;
    }
}
