/*
 * Stand-in for the Umeng update SDK (com.umeng.update), written from the app's calls. There is no
 * update service here: the agent keeps the flags it is given, and every check finds no update,
 * telling the listener (if one is set) UpdateStatus.No with null info on the main thread. Nothing
 * pops up.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static boolean checkConfig = true;
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateCheckConfig(boolean check) {
        checkConfig = check;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        reportNoUpdate();
    }

    public static void forceUpdate(Context context) {
        reportNoUpdate();
    }

    private static void reportNoUpdate() {
        final UmengUpdateListener current = listener;
        if (current == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(UpdateStatus.No, null);
            }
        });
    }
}
