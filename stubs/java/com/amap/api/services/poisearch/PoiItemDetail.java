/*
 * Stand-in for PoiItemDetail of the AMap search SDK (com.amap.api.services; gone from the served
 * search 9.7.1): the details of one place, as OnPoiSearchListener receives them.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
        super(id, point, title, snippet);
    }
}
