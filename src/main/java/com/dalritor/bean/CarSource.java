/*
 * Mutable record whose public fields list code writes and reads directly, with only a few getters
 * and setters around them. The defaults matter: a fresh instance is on sale (review "false"), not
 * viewed and not marked for deletion. mPrice, a boxed Double, is null until set, while mGpjIndex
 * and car_num start at 0.
 */
package com.dalritor.bean;

/**
 * One car listing in the market, ranking, recommendation and dealer lists, filled field by field
 * from the server's car JSON. The m-prefixed fields are the list columns (id, title, price in
 * 万元, year, month, mile, city, thumbnail, source platform...). isDelete marks the row for deletion
 * in edit mode, isViewed a car already opened.
 */
public class CarSource {

    public int mId;
    public String mTitle;
    /**
     * Boxed, so an absent price stays null; unboxing a null into a double throws
     * NullPointerException.
     */
    public Double mPrice;
    public String mYear;
    public String mMouth;
    public String mMile;
    public String mCity;
    public String newCity;
    public String mThumbnail;
    public String mUrl;
    public String mSource;
    public String mSourceType;
    public String mTime;
    public String pubTime;
    public String pub_timestamp;
    public String eval_time;
    public String mFlag;
    public String mRecommend;
    public String mQsTags;
    public double mGpjIndex;
    public String brand_zh;
    public String model_zh;
    public String model_detail_zh;
    public String hasmodel;
    public String dealer_category;
    public String distance;
    public String car_tag;
    public int car_num;
    public String origin_price;
    public String lowest_price;
    public String last_price;
    public String review = "false"; // on sale unless a list names it otherwise (CarSourceListAdapter shows 已下架)
    public String review_type;
    public boolean is_certify;
    public boolean is_default;
    public boolean isactive;
    public boolean cs_clean;
    public boolean isViewed = false;
    public boolean isDelete = false;

    /**
     * brand, model and model_detail are private and can only be written through the setters below,
     * whose parameter names show slug values for brand and model.
     */
    private String brand;
    private String model;
    private String model_detail;

    public String getmTitle() {
        return mTitle;
    }

    public String getmYear() {
        return mYear;
    }

    public String getmMile() {
        return mMile;
    }

    public void setmCity(String city) {
        this.mCity = city;
    }

    public void setBrand(String brand_slug) {
        this.brand = brand_slug;
    }

    public void setModel(String model_slug) {
        this.model = model_slug;
    }

    public void setModel_detail(String model_detail) {
        this.model_detail = model_detail;
    }
}
