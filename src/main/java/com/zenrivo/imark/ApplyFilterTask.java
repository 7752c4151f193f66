package com.zenrivo.imark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenrivo.imark.bean.PhotoBean;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.utilf.GPUImageFilterTools;

/**
 * Applies the chosen filter to the photo on the PhotoBean (the cropped bitmap FilterLoadTask
 * set) at the filter's default strength and records the type and strength on the bean. Also
 * decodes and renders photos for FilterLoadTask and the watermark editor (renderPhoto).
 */
public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

    /** Crops whose sides differ by at most this share of the longer side come out square. */
    private static final float SQUARE_TOLERANCE = 0.02f;

    private Context context;

    private PhotoBean photoBean;

    private GPUImageFilterTools.FilterType filterType;

    private FilterApplyListener listener;

    public ApplyFilterTask(Context context, PhotoBean photoBean,
            GPUImageFilterTools.FilterType filterType, FilterApplyListener listener) {
        this.context = context;
        this.photoBean = photoBean;
        this.filterType = filterType;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            Bitmap photo = photoBean == null ? null : photoBean.getBitmap();
            if (photo == null || photo.isRecycled()) {
                return null;
            }
            GpuFilter filter = GPUImageFilterTools.createFilterForType(context, filterType);
            int strength = filter.getStrength(filter.alphaProgress);
            Bitmap filtered = filter.apply(photo, strength);
            photoBean.setFilterType(filterType);
            photoBean.setFilterAlpha(strength);
            return filtered;
        } catch (RuntimeException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap filtered) {
        if (listener == null) {
            return;
        }
        if (filtered != null) {
            listener.onFilterApplied();
        } else {
            listener.onFilterApplyFailed();
        }
    }

    /**
     * The photo as chosen on the filter screen: data's photo decoded, cropped to the rect fields
     * (pixels of the original photo; all 0 = the whole photo), scaled to size x size when
     * square-ish or else so that the longer side is size, then filtered with data's filter type
     * (null = none) at data's filter alpha. The alpha counts for adjustable filters only and is
     * taken as it is, clamped to 0..100 (0 leaves the photo unfiltered); a non-adjustable filter
     * applies fully.
     *
     * @return the new bitmap, or null if the photo cannot be decoded
     */
    public static Bitmap renderPhoto(PhotoDataS data, int size) {
        if (data == null) {
            return null;
        }
        Bitmap photo = decodePhoto(data.getPhotoPath(), new RectF(data.rectLeft, data.rectTop,
                data.rectRight, data.rectBottom), size);
        if (photo == null || data.getFilterType() == null
                || data.getFilterType() == GPUImageFilterTools.FilterType.NONE) {
            return photo;
        }
        GpuFilter filter = GPUImageFilterTools.createFilterForType(null, data.getFilterType());
        Bitmap filtered = filter.apply(photo, data.getFilterAlpha());
        photo.recycle();
        return filtered;
    }

    /**
     * Decodes the photo at path sampled near size, crops it to rect (pixels of the original
     * photo; null or empty = the whole photo) and scales it like renderPhoto.
     *
     * @return the new bitmap, or null if the photo cannot be decoded
     */
    static Bitmap decodePhoto(String path, RectF rect, int size) {
        if (TextUtils.isEmpty(path) || size <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // An empty rect, or one outside the photo, means the whole photo.
        RectF crop = new RectF(0, 0, width, height);
        if (rect == null || rect.width() <= 0 || rect.height() <= 0 || !crop.intersect(rect)) {
            crop.set(0, 0, width, height);
        }

        // Sampled so that the crop's longer side stays at or above size.
        float longer = Math.max(crop.width(), crop.height());
        Bitmap decoded = BitmapUtil.decodeFile(path, (int) Math.ceil(width * size / longer),
                (int) Math.ceil(height * size / longer));
        if (decoded == null) {
            return null;
        }

        // Scale the crop by the real sample factor (decoders round the sampled size).
        float sx = decoded.getWidth() / (float) width;
        float sy = decoded.getHeight() / (float) height;
        Rect area = new Rect(Math.round(crop.left * sx), Math.round(crop.top * sy),
                Math.round(crop.right * sx), Math.round(crop.bottom * sy));
        area.left = Math.max(0, Math.min(area.left, decoded.getWidth() - 1));
        area.top = Math.max(0, Math.min(area.top, decoded.getHeight() - 1));
        area.right = Math.max(area.left + 1, Math.min(area.right, decoded.getWidth()));
        area.bottom = Math.max(area.top + 1, Math.min(area.bottom, decoded.getHeight()));
        Bitmap cropped = decoded;
        if (area.width() != decoded.getWidth() || area.height() != decoded.getHeight()) {
            cropped = Bitmap.createBitmap(decoded, area.left, area.top, area.width(),
                    area.height());
            if (cropped != decoded) {
                decoded.recycle();
            }
        }

        int[] out = outputSize(cropped.getWidth(), cropped.getHeight(), size);
        return BitmapUtil.scaleBitmap(cropped, out[0], out[1]);
    }

    /**
     * Output size for a width x height image: {size, size} when square-ish, else the aspect kept
     * with the longer side = size.
     */
    static int[] outputSize(int width, int height, int size) {
        int longer = Math.max(width, height);
        if (Math.abs(width - height) <= longer * SQUARE_TOLERANCE) {
            return new int[] { size, size };
        }
        if (width > height) {
            return new int[] { size, Math.max(1, Math.round(height * size / (float) width)) };
        }
        return new int[] { Math.max(1, Math.round(width * size / (float) height)), size };
    }
}
