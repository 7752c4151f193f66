/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * WeChat platform handler. The stand-in shares by handing an intent to the installed WeChat
 * client (see UMSocialService), so there is nothing to register and no app id or secret to use;
 * the flags change nothing.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

public class UMWXHandler {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.context = context;
    }

    /** Nothing to register: postShare talks to the WeChat client directly. */
    public void addToSocialSDK() {
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean circle) {
    }

    /** True when the package com.tencent.mm is installed (asked of the PackageManager). */
    public boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
