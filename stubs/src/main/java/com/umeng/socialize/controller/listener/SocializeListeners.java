/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * listeners of the social service.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    private SocializeListeners() {
    }

    /** Both calls come on the main thread; eCode 200 means the share was handed over. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
