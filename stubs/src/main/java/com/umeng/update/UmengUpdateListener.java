/*
 * Stand-in for the Umeng update SDK (com.umeng.update), written from the app's calls: the result
 * of an update check, called on the main thread.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus is one of UpdateStatus's constants; updateInfo is null when there is no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
