/*
 * Mutable tile record: every field starts null (isShowImg false) and is set one at a time through
 * its setter. Nothing in the class ties type to the other fields, so code reading a tile must
 * check type first and treat the rest as possibly null. The filter values are all strings, even
 * price, index, age and mile, so any numeric use needs parsing.
 */
package com.dalritor.bean;

/**
 * One quick-filter tile of the valuation page (hot price ranges, body types, brands...). type
 * tells which filter it sets ("price", "car_model", "brand", "price_other", "index", "age_mile",
 * "all_brand"), name is the tile text and the other fields the filter values.
 */
public class HotCarBean {

    private String type;
    private String name;
    private String price;
    private String car_model;
    private String brand;
    private String index;
    private String age;
    private String mile;
    private String url;
    /**
     * Defaults to false until setIsShowImg is called; its getter is named getIsShowImg rather than
     * with the usual is prefix.
     */
    private boolean isShowImg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsShowImg() {
        return isShowImg;
    }

    public void setIsShowImg(boolean isShowImg) {
        this.isShowImg = isShowImg;
    }
}
