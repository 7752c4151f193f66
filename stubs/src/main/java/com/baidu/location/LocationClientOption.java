/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: the
 * settings of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    /** Which Android providers are used: Hight_Accuracy uses GPS and network. */
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan = 0;
    boolean needAddress = false;

    public void setLocationMode(LocationMode mode) {
    }

    /** The scan span: the least time in ms between two fixes. */
    public void a(int scanSpanMillis) {
        scanSpan = Math.max(0, scanSpanMillis);
    }

    /** Whether each fix should carry an address (the city). */
    public void a(boolean wantAddress) {
        needAddress = wantAddress;
    }
}
