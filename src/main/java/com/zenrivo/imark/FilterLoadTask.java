package com.zenrivo.imark;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrivo.imark.bean.PhotoBean;
import com.zenrivo.imark.utilf.GPUImageFilterTools;

import java.util.ArrayList;

/**
 * Loads the filter screen: decodes the PhotoBean's photo at about the screen width, cropped to
 * its RectF (pixels of the original photo; null or all 0 = the whole photo), sets it on the bean
 * and builds one FilterItem with a small preview per filter type. The items are added to the
 * given list on the main thread, just before the listener is called.
 */
public class FilterLoadTask extends AsyncTask<Void, Void, ArrayList<FilterItem>> {

    /** Longer side of the previews, in pixels. */
    private static final int PREVIEW_SIZE = 120;

    private Context context;

    private PhotoBean photoBean;

    private ArrayList<FilterItem> items;

    private FilterLoadListener listener;

    public FilterLoadTask(Context context, PhotoBean photoBean, ArrayList<FilterItem> items,
            FilterLoadListener listener) {
        this.context = context;
        this.photoBean = photoBean;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected ArrayList<FilterItem> doInBackground(Void... params) {
        ArrayList<FilterItem> loaded = new ArrayList<FilterItem>();
        Bitmap small = null;
        try {
            int size = context.getResources().getDisplayMetrics().widthPixels;
            Bitmap photo = ApplyFilterTask.decodePhoto(photoBean.getPhotoPath(),
                    photoBean.getRectF(), size);
            if (photo == null) {
                return null;
            }
            photoBean.setBitmap(photo);

            int[] previewSize = ApplyFilterTask.outputSize(photo.getWidth(), photo.getHeight(),
                    PREVIEW_SIZE);
            small = Bitmap.createScaledBitmap(photo, previewSize[0], previewSize[1], true);
            for (GPUImageFilterTools.FilterType type : GPUImageFilterTools.FilterType.values()) {
                GpuFilter filter = GPUImageFilterTools.createFilterForType(context, type);
                int alpha = filter.getStrength(filter.alphaProgress);
                loaded.add(new FilterItem(type, alpha, filter.apply(small, alpha)));
            }
            return loaded;
        } catch (RuntimeException e) {
            release(loaded);
            return null;
        } catch (OutOfMemoryError e) {
            release(loaded);
            return null;
        } finally {
            if (small != null && small != photoBean.getBitmap()) {
                small.recycle();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FilterItem> loaded) {
        if (loaded != null) {
            items.addAll(loaded);
        }
        if (listener == null) {
            return;
        }
        if (loaded != null) {
            listener.onFiltersLoaded();
        } else {
            listener.onFiltersLoadFailed();
        }
    }

    /** A cancelled load hands nothing on; its previews are recycled. */
    @Override
    protected void onCancelled(ArrayList<FilterItem> loaded) {
        if (loaded != null) {
            release(loaded);
        }
    }

    private static void release(ArrayList<FilterItem> loaded) {
        for (FilterItem item : loaded) {
            item.release();
        }
    }
}
