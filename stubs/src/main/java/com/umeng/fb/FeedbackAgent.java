/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls. There is no
 * Umeng server here: the conversation lives on the device (see Conversation).
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** The single conversation this device keeps. */
    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }
}
