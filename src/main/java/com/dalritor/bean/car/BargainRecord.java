/*
 * Public fields for one bargain record; ids are ints, while prices, dates, year and mile are all
 * strings that callers parse themselves.
 */
package com.dalritor.bean.car;

/**
 * 议价记录
 */
@SuppressWarnings("unused")
public class BargainRecord {
    public String eval_price;
    public String car_status;
    public String thumbnail;
    public int id;
    public String month;
    public String status;
    public int car_id;
    public String title;
    public String pub_time;
    public String year;
    public String mile;
    public String price;
    public String expected_price;
}
