/*
 * Stand-in for PoiItem of the AMap search SDK (com.amap.api.services; the served search 9.7.1 has
 * other shapes): a place found by a POI search.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String mId;
    private final LatLonPoint mPoint;
    private final String mTitle;
    private final String mSnippet;

    /**
     * Unlike the SDK's PoiItem, id and title have no getters here.
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        mId = id;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
