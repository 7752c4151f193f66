/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: one
 * location result. getErrorCode() is FIX (61) for a fix and NO_FIX (167) when none could be had
 * (no permission, no usable provider); a NO_FIX result has latitude and longitude 0.
 */
package com.baidu.location;

public class LocationResult {
    public static final int FIX = 61;
    public static final int NO_FIX = 167;

    private final double latitude;
    private final double longitude;
    private final String address;
    private final int errorCode;

    LocationResult(double latitude, double longitude, String address, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city (Geocoder locality, else admin area); null when none or not asked for. */
    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
