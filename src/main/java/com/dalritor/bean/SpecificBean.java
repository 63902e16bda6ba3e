/*
 * Holds one set of filter or request values as plain fields, read and written through getters and
 * setters only. Every scalar, including price, mile_h and mile_l, is a String, so callers parse
 * numbers themselves and an empty string and null are different states. The two lists stay null
 * until set, and nothing here links colors to brand_model_zhs or checks their sizes.
 */
package com.dalritor.bean;

import java.util.List;

public class SpecificBean {

    /**
     * Scalars are Strings; no field is parsed or checked here.
     */
    private String age_h;
    private String start_time;
    private String push_setting;
    private String id;
    private String mile_h;
    private String city;
    private String mile_l;
    private String brand_models;
    private String end_time;

    /**
     * Declared among the fields, but the accessor works the same wherever it sits in the class.
     */
    public String getMile_h() {
        return mile_h;
    }

    public void setMile_h(String mile_h) {
        this.mile_h = mile_h;
    }

    /**
     * Declared after the mile_h accessors; field order does not affect how the class is used.
     */
    private String expect_period;

    private String price;
    private String vip_buy_type;
    /**
     * Both lists start as null, not empty, so callers test for null before iterating.
     */
    private List<String> colors;
    private List<String> brand_model_zhs;

    public String getAge_h() {
        return age_h;
    }

    public void setAge_h(String age_h) {
        this.age_h = age_h;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPush_setting() {
        return push_setting;
    }

    public void setPush_setting(String push_setting) {
        this.push_setting = push_setting;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMile_l() {
        return mile_l;
    }

    public void setMile_l(String mile_l) {
        this.mile_l = mile_l;
    }

    public String getBrand_models() {
        return brand_models;
    }

    public void setBrand_models(String brand_models) {
        this.brand_models = brand_models;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getExpect_period() {
        return expect_period;
    }

    public void setExpect_period(String expect_period) {
        this.expect_period = expect_period;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVip_buy_type() {
        return vip_buy_type;
    }

    public void setVip_buy_type(String vip_buy_type) {
        this.vip_buy_type = vip_buy_type;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getBrand_model_zhs() {
        return brand_model_zhs;
    }

    public void setBrand_model_zhs(List<String> brand_model_zhs) {
        this.brand_model_zhs = brand_model_zhs;
    }
}
