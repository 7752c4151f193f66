package com.zenrivo.imark;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The editor's done action: composes the photo (cropped and filtered) and the template's layers
 * into one square image at the photo-definition size, saves it as the file the share step sends
 * (and, when saving to the album is on, into the album folder, scanned into the media store), then
 * shows the image-share apps; a tap on an installed one sends it the image.
 */
public class ApplyMarkTask extends AsyncTask<Void, Void, String> {

    /** Side of the saved image for high and normal photo definition. */
    public static final int SIZE_HIGH = 1280;
    public static final int SIZE_NORMAL = 640;

    private Context context;

    private PhotoDataS photoData;

    private WMTemplate template;

    private ProgressDialog progressDialog;

    public ApplyMarkTask(Context context, PhotoDataS photoData, WMTemplate template) {
        this.context = context;
        this.photoData = photoData;
        this.template = template;
    }

    @Override
    protected void onPreExecute() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ActionNames.MarkActions.APPLY_MARK, template == null ? "" : template.getName());
        MobclickAgent.onEvent(context, ActionNames.MARK, map);
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.tip_photo_save));
    }

    @Override
    protected String doInBackground(Void... params) {
        int size = PreferenceSettings.getInstance().getPhotoDefinition() == PreferenceSettings.DEFINITION_HIGH
                ? SIZE_HIGH : SIZE_NORMAL;
        Bitmap image = composePhoto(photoData, template, size);
        if (image == null) {
            return null;
        }
        // One share file, written again each time; the album gets its own copy.
        String path = TemplateFileHelper.getTempPhotoDir(context) + "/mark.jpg";
        try {
            FileOutputStream out = new FileOutputStream(path);
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            return null;
        } finally {
            image.recycle();
        }
        if (PreferenceSettings.getInstance().isSaveAsCamera()) {
            File album = new File(TemplateFileHelper.getYinJiDir(context), System.currentTimeMillis() + ".jpg");
            if (TemplateFileHelper.copyFile(path, album)) {
                TemplateFileHelper.scanMediaFile(context, album.getPath());
            }
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        progressDialog.dismiss();
        if (path != null) {
            showShareApps(path);
        }
    }

    /**
     * The photo fitted into a size x size square with the template's layers over it, built again
     * at that size from the template's items (so edited texts and places show). The blank
     * template and templates the editor shows locked add nothing.
     *
     * @return the new bitmap, or null if the photo cannot be decoded
     */
    private static Bitmap composePhoto(PhotoDataS data, WMTemplate template, int size) {
        Bitmap photo = ApplyFilterTask.renderPhoto(data, size);
        if (photo == null) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, size, size), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        // Locked ones as in MarkPagerAdapter.renderPage; the blank has no items, so no layers.
        if (template != null && !(template.isLocked() && IApplication.lockV10)
                && !(template.getTag() == 0 && template.isLocked()
                        && PreferenceSettings.getInstance().isLockV11())) {
            GroupLayer layers = LayerBuilder.buildLayer(template, size, size);
            if (layers != null) {
                canvas.drawBitmap(layers.obtainBitmap(), 0, 0, null);
                layers.release();
            }
        }
        return image;
    }

    /**
     * The image-share apps in a grid; share_list's apps that are not installed show as
     * placeholders and do nothing when tapped.
     */
    private void showShareApps(final String path) {
        final ArrayList<ShareItem> items = new ArrayList<ShareItem>(
                ShareAppProvider.getInstance(context.getApplicationContext()).getImageShareApps());
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new ShareIconAdapter(context, items, null));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.get(position).isInstalled()) {
                    sendTo(items.get(position), path);
                }
            }
        });
        new AlertDialog.Builder(context).setTitle(R.string.share_photo_title).setView(grid).show();
    }

    /**
     * Sends the saved image straight to the item's activity.
     */
    private void sendTo(ShareItem item, String path) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setComponent(new ComponentName(item.getPackageName(), item.getActivityName()));
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        i.setType("image/*");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ActionNames.ShareActions.SHARE_ACTION, item.getPackageName());
        MobclickAgent.onEvent(context, ActionNames.SHARE, map);
    }
}
