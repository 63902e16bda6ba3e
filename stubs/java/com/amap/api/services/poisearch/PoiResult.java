/*
 * Stand-in for PoiResult of the AMap search SDK (com.amap.api.services; the served search 9.7.1
 * has other shapes): the places a POI search found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> mPois;

    public PoiResult(ArrayList<PoiItem> pois) {
        mPois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
