/*
 * Stand-in for the Umeng update SDK (com.umeng.update), written from the app's calls: the status
 * codes of an update check.
 */
package com.umeng.update;

public class UpdateStatus {
    public static final int No = 1;

    private UpdateStatus() {
    }
}
