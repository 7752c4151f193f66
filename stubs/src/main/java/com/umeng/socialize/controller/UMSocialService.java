/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls. There is
 * no Umeng server: postShare hands the content straight to the installed WeChat client with an
 * ACTION_SEND intent to its moments page (ShareToTimeLineUI). The image, if any, is written to
 * android/temp on the external storage, which WeChat can read, and passed as EXTRA_STREAM (type
 * image/*), else the intent is text/plain. Result codes: 200 handed over, 40000 client not installed, 40001
 * startActivity failed.
 */
package com.umeng.socialize.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMSocialService {
    private static final int OK = 200;
    private static final int NOT_INSTALLED = 40000;
    private static final int LAUNCH_FAILED = 40001;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private CircleShareContent media;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(CircleShareContent media) {
        this.media = media;
    }

    public void postShare(final Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
                final int code = share(context);
                if (config.isToastOpen()) {
                    Toast.makeText(context, code == OK ? "Shared" : "Share failed (" + code + ")",
                            Toast.LENGTH_SHORT).show();
                }
                if (listener != null) listener.onComplete(platform, code, entity);
            }
        });
    }

    private int share(Context context) {
        if (!new UMWXHandler(context, null, null).isClientInstalled()) return NOT_INSTALLED;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        StringBuilder text = new StringBuilder();
        File image = null;
        if (media != null) {
            for (String part : new String[]{media.getTitle(), media.getShareContent(),
                    media.getTargetUrl()}) {
                if (part == null || part.length() == 0) continue;
                if (text.length() > 0) text.append('\n');
                text.append(part);
            }
            image = saveImage(media.getShareImage());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return OK;
        } catch (RuntimeException e) {
            return LAUNCH_FAILED;
        }
    }

    /**
     * Writes the image as a PNG in android/temp on the external storage; null when there is none,
     * no storage is mounted or it cannot be written.
     */
    private static File saveImage(UMImage image) {
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "android/temp");
        dir.mkdirs();
        File file = new File(dir, "umeng_share_image.png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
