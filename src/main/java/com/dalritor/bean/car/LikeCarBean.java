/*
 * Filled by field name without setters; count arrives as text while total_page is an int that
 * stays 0 when the reply lacks it, and cars stays null rather than empty in that case.
 */
package com.dalritor.bean.car;

import java.util.List;

/**
 * One page of recommended promotion cars, parsed by Gson: the cars, their total count and the
 * number of pages.
 */
public class LikeCarBean {

    private String status;
    private String msg;
    private String count;
    private int total_page;
    private List<RecomendCarBean> cars;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getCount() {
        return count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<RecomendCarBean> getCars() {
        return cars;
    }
}
