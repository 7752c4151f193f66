/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: the
 * settings of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    /** Hight_Accuracy: GPS and network, the two providers LocationClient always asks. */
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan = 0;
    boolean needAddress = false;

    /** Nothing to keep: the one mode is what LocationClient does. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The scan span: the least time in ms between two fixes. */
    public void setScanSpan(int scanSpanMillis) {
        scanSpan = Math.max(0, scanSpanMillis);
    }

    /** Whether each fix should carry an address (the city). */
    public void setIsNeedAddress(boolean wantAddress) {
        needAddress = wantAddress;
    }
}
