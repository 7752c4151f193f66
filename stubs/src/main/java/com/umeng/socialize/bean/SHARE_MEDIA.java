/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** The WeChat moments feed. */
    WEIXIN_CIRCLE
}
