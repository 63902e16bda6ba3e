/*
 * Stand-in for LatLonPoint of the AMap search SDK (com.amap.api.services; the served search 9.7.1
 * has other shapes): a latitude and longitude.
 */
package com.amap.api.services.core;

public class LatLonPoint {

    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
