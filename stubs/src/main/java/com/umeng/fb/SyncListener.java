/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls: the callback
 * of Conversation.sync, always called on the main thread.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    /** Developer replies not reported by an earlier sync (possibly empty). */
    void onReceiveDevReply(List<Reply> replies);

    /** User replies that this sync "sent" (possibly empty). */
    void onSendUserReply(List<Reply> replies);
}
