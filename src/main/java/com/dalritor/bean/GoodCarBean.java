/*
 * Read-only Gson target: count is the total over all pages, results holds only this page, and next
 * tells whether another page exists.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * One page of certified cars, parsed by Gson from /api/v2/car/cars/: total count, URL of the next
 * page (empty on the last) and the cars.
 */
public class GoodCarBean {

    private int count;
    private String next;
    private List<GoodCarChildBean> results;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<GoodCarChildBean> getResults() {
        return results;
    }
}
