/*
 * Shows one dialog chosen by the "type" intent extra: a download warning by default, or, for any
 * other type, a preview of the ShopTemplateData passed as "data". On API 11 and above it uses
 * ShareDialogFragment or TemplatePreviewFragment with a no-title style; below that it uses
 * DownloadWarningDialog or TemplatePreviewDialog. Public methods close the activity, send the
 * app's share text and image to a chosen app through ACTION_SEND, post to the WeChat moments
 * channel through the Umeng social service, and choose a share dialog height for a given number of
 * apps. Both share paths record a MobclickAgent analytics event.
 */
package com.zenrivo.imark.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ShareItem;
import com.zenrivo.imark.DownloadWarningDialog;
import com.zenrivo.imark.ShareDialogFragment;
import com.zenrivo.imark.TemplatePreviewDialog;
import com.zenrivo.imark.TemplatePreviewFragment;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.HashMap;

public class SignDialogFragmentAct extends SherlockFragmentActivity {

    public static final int TYPE_DOWNLOAD_WARNING = 0;
    public static final int TYPE_PREVIEW = 1;
    private Context context;
    private ShopTemplateData data;
    /**
     * Defaults to the download warning when the intent has no "type" extra.
     */
    private int type = TYPE_DOWNLOAD_WARNING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IApplication.activityManager.addActivity(this);
        if (IApplication.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        context = this;
        // A window feature must be requested before any content is added, so this comes before
        // either dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any value other than TYPE_DOWNLOAD_WARNING takes the preview branch, not just
        // TYPE_PREVIEW.
        type = getIntent().getIntExtra("type", TYPE_DOWNLOAD_WARNING);
        if (type == TYPE_DOWNLOAD_WARNING) {
            showDownloadWarning();
        } else {
            data = (ShopTemplateData) getIntent().getSerializableExtra("data");
            // If the "data" extra is missing, no dialog is shown.
            if (data != null) {
                showTemplatePreview();
            }
        }
    }

    @Override
    protected void onDestroy() {
        IApplication.activityManager.removeActivity(this);
        super.onDestroy();
    }

    private void showDownloadWarning() {
        ShareDialogFragment fragment;
        // Platform level 11 and above gets ShareDialogFragment with setStyle. Lower levels get
        // DownloadWarningDialog. Both use the same fragment tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fragment = (ShareDialogFragment) Fragment.instantiate(this,
                    ShareDialogFragment.class.getName());
            // 无标题样式
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            fragment.show(getSupportFragmentManager(), "showDownloadWarning");
        } else {
            DownloadWarningDialog dialog = (DownloadWarningDialog) Fragment.instantiate(this,
                    DownloadWarningDialog.class.getName());
            dialog.show(getSupportFragmentManager(), "showDownloadWarning");
        }
    }

    private void showTemplatePreview() {
        Bundle bundle = new Bundle();
        // The template goes to either preview class in the arguments bundle under "data", the same
        // key this activity read it from.
        bundle.putSerializable("data", data);
        TemplatePreviewFragment fragment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fragment = (TemplatePreviewFragment) Fragment.instantiate(this,
                    TemplatePreviewFragment.class.getName(), bundle);
            // 无标题样式
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // Unlike the download warning, the two preview branches use different fragment tags.
            fragment.show(getSupportFragmentManager(), "TPreviewFragment");
        } else {
            TemplatePreviewDialog dialog = (TemplatePreviewDialog) Fragment.instantiate(this,
                    TemplatePreviewDialog.class.getName(), bundle);
            dialog.show(getSupportFragmentManager(), "TPreviewDialogForLv");
        }
    }

    public void closeActivity() {
        this.finish();
    }

    public void shareToApp(ShareItem item) {
        // For this one package, the activity name in the item is replaced with a fixed publisher
        // activity before the intent is built.
        if (item.getPackageName().equals("com.renren.mobile.android")) {
            item.setActivityName("com.renren.mobile.android.publisher.InputPublisherActivity");
        }

        // 将bitmap图片存储到本地，再发送文件
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat);
        // The drawable is decoded and saved to a temporary file even when the target gets only
        // text, because the Uri is built before the image check.
        Uri imageUri = TemplateFileHelper.saveBitmapToTemp(context, bitmap);

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // setComponent sends the intent straight to the item's activity, with no chooser.
        i.setComponent(new ComponentName(item.getPackageName(), item.getActivityName()));

        // 判断是否支持分享图片
        if (supportsImageShare(item)) {
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            i.putExtra(Intent.EXTRA_TEXT, "http://www.app.example/ <--"
                    + context.getText(R.string.share_text_app).toString());
            i.setType("image/*");
        } else {
            i.putExtra(Intent.EXTRA_TEXT, "http://www.app.example/ <--"
                    + context.getText(R.string.share_text_app).toString());
            i.setType("text/plain");
        }
        // NEW_TASK starts the target app in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        // 统计点击分享的app
        HashMap<String, String> map = new HashMap<String, String>();
        // Here the key is shareYinJi and the value is the chosen package. The WeChat path below
        // logs the reverse, key "setting" with value shareYinJi, under the same event id.
        map.put("shareYinJi", item.getPackageName());
        MobclickAgent.onEvent(context, "setting", map);
    }

    /** 是否支持发送图片 */
    public boolean supportsImageShare(ShareItem item) {
        // Only these five package names receive the image plus text. Every other app gets
        // text/plain.
        if (item.getPackageName().equals("com.sina.weibo") || item.getPackageName().equals("com.tencent.WBlog")
                || item.getPackageName().equals("com.qzone") || item.getPackageName().equals("com.instagram.android")
                || item.getPackageName().equals("com.douban.shuo")) {
            return true;
        } else {
            return false;
        }
    }

    /** 分享微信朋友圈 */
    public void shareToWeixinCircle() {
        final UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");

        CircleShareContent circleMedia = new CircleShareContent();
        // 设置朋友圈分享的内容
        UMImage localImage = new UMImage(context, BitmapFactory.decodeResource(
                context.getResources(), R.drawable.wechat));
        circleMedia
                .setTitle(context.getText(R.string.share_text_title_weixin).toString());
        circleMedia.setShareContent(context.getText(R.string.share_text_content_weixin).toString());
        circleMedia.setShareImage(localImage);
        circleMedia.setTargetUrl("http://www.app.example/");

        // The service's own toast is turned off, and onComplete shows the app's toast instead.
        mController.getConfig().closeToast();
        // 设置分享内容
        mController.setShareMedia(circleMedia);
        mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Any code other than 200 ends with no toast and no analytics event.
                if (eCode == 200) {
                    Toast.makeText(context, R.string.tip_send_share, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("setting", "shareYinJi");
                    MobclickAgent.onEvent(context, "setting", map);
                }
            }
        });
    }

    /**
     * Apps fill rows of three: 1 to 3 gives one row, 4 to 6 two rows, 7 to 9 three rows, and 10 or
     * more uses share_dialog_height. Example: 5 apps gives share_dialog_height2. A count of zero
     * or less falls into the first branch. The cast truncates the float dimension, so 180.7 px
     * becomes 180.
     */
    public int getShareDialogHeight(int appsSize) {
        if (appsSize <= 3) {
            // 1行
            return (int) context.getResources().getDimension(R.dimen.share_dialog_height1);
        } else if (appsSize <= 6) {
            // 2行
            return (int) context.getResources().getDimension(R.dimen.share_dialog_height2);
        } else if (appsSize <= 9) {
            // 3行
            return (int) context.getResources().getDimension(R.dimen.share_dialog_height3);
        } else {
            // 4行
            return (int) context.getResources().getDimension(R.dimen.share_dialog_height);
        }
    }
}
