/*
 * Stand-in for PoiSearch of the AMap search SDK (com.amap.api.services; the served search 9.7.1
 * has other shapes): a search for places matching a Query. The AMap server can't be reached from
 * here, so every search answers, on the main thread as the SDK does, with an empty result and the
 * SDK's network-error code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    /** The code the SDK reports when its server can't be reached (0 is success). */
    private static final int CODE_NETWORK_ERROR = 27;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /** What a search asks for (kept only: there is no server to ask). */
    public static class Query {

        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        public Query(String query, String category, String city) {
            mQueryString = query;
            mCategory = category;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the SDK, no request is made: the Query's text, category, city and paging are never
     * read, and with no listener set the call does nothing.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), CODE_NETWORK_ERROR);
            }
        });
    }
}
