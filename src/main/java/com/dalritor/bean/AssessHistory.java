/*
 * A mutable record made of public fields with no logic. The four getters only return model fields
 * that can also be read directly. Every field starts null except isDelete, so screens must check
 * any field they did not fill themselves. plat_list and platsJSONArray are separate fields, one a
 * bean list and one raw JSON, and nothing here keeps them in step.
 */
package com.dalritor.bean;

import org.json.JSONArray;

import java.util.List;

/**
 * One history record (valuation, browsing, favourite, contact, sale...), filled field by field from
 * the server's record JSON by the history screens. url holds the car's thumbnail. isDelete marks
 * the row for deletion in edit mode.
 */
public class AssessHistory {

    public String record_id;
    public String record_type;
    public String car_id;
    public String promo_car_id;
    public String title;
    public String brand;
    public String brand_slug;
    public String model;
    public String model_slug;
    public String model_detail;
    public String model_detail_slug;
    public String year;
    public String month;
    public String mile;
    public String city;
    public String condition;
    public String price;
    public String promo_price;
    public String price_decrease;
    public String eval_price;
    public String eval_price_change;
    public String pricetype;
    public String create_time;
    public String publish_days;
    public String url;
    public String type;
    public String car_status;
    public String sell_type;
    public String trade_way;
    public String contact_result;
    public String review;
    public String review_type;
    public String plat_counts;
    public String replied_plat_num;
    public String not_replied_plat_num;
    public List<PlatBean> plat_list;
    public JSONArray platsJSONArray;
    /**
     * Starts false, so a record is unmarked until edit mode sets the flag.
     */
    public boolean isDelete = false;

    public String getModel() {
        return model;
    }

    public String getModel_slug() {
        return model_slug;
    }

    public String getModel_detail() {
        return model_detail;
    }

    public String getModel_detail_slug() {
        return model_detail_slug;
    }
}
