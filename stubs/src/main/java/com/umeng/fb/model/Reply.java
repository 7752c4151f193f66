/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls: one message of
 * the feedback conversation, from the user or from the developer.
 */
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    /** TYPE_USER_REPLY or TYPE_DEV_REPLY. */
    public final String type;

    Reply(String content, String type) {
        this.content = content;
        this.type = type;
    }
}
