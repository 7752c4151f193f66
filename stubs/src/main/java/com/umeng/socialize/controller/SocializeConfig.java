/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * service's settings. Unless closeToast() is called, postShare shows a short toast of its result.
 */
package com.umeng.socialize.controller;

public class SocializeConfig {
    private boolean toast = true;

    SocializeConfig() {
    }

    public void closeToast() {
        toast = false;
    }

    boolean isToastOpen() {
        return toast;
    }
}
