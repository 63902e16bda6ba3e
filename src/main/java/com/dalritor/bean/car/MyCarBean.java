/*
 * Serializable record of one user car, with getters and setters only. Names, slugs, mileage and
 * evaluated price are Strings, while violate, price_diff, id, year and month are ints that default
 * to 0. Accessors follow each field's spelling exactly, so license_num and licence_prefix keep
 * their different spellings in their method names.
 */
package com.dalritor.bean.car;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding or removing
 * fields changes it and stored instances from the old shape fail to read back.
 */
public class MyCarBean implements Serializable {

    private String brand_slug;
    /**
     * mile and probable_mile are Strings, while year and month are ints, so the two groups need
     * different handling when compared or shown.
     */
    private String mile;
    private int violate;
    private String probable_mile;
    /**
     * An int, unlike eval_price which is a String, so callers combine them only after parsing.
     */
    private int price_diff;
    private String model_detail_zh;
    private String model_slug;
    private String thumbnail;
    private String model_detail_slug;
    private int id;
    private String model_zh;
    private String eval_price;
    private String province;
    private String city_pinyin;
    /**
     * Spelled license_num here but licence_prefix below; each accessor keeps its own spelling.
     */
    private String license_num;
    private String engine_number;
    private String vin;
    private String brand_log;
    private String city;
    private String licence_prefix;
    private int year;
    private int month;

    /**
     * Accessors are not in field order; find them by name.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getModel_slug() {
        return model_slug;
    }

    public void setModel_slug(String model_slug) {
        this.model_slug = model_slug;
    }

    public String getBrand_slug() {
        return brand_slug;
    }

    public void setBrand_slug(String brand_slug) {
        this.brand_slug = brand_slug;
    }

    public String getModel_detail_slug() {
        return model_detail_slug;
    }

    public void setModel_detail_slug(String model_detail_slug) {
        this.model_detail_slug = model_detail_slug;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLicense_num() {
        return license_num;
    }

    public void setLicense_num(String license_num) {
        this.license_num = license_num;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getBrand_log() {
        return brand_log;
    }

    public void setBrand_log(String brand_log) {
        this.brand_log = brand_log;
    }

    public String getLicence_prefix() {
        return licence_prefix;
    }

    public void setLicence_prefix(String licence_prefix) {
        this.licence_prefix = licence_prefix;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getModel_detail_zh() {
        return model_detail_zh;
    }

    public void setModel_detail_zh(String model_detail_zh) {
        this.model_detail_zh = model_detail_zh;
    }

    public String getProbable_mile() {
        return probable_mile;
    }

    public void setProbable_mile(String probable_mile) {
        this.probable_mile = probable_mile;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public int getViolate() {
        return violate;
    }

    public void setViolate(int violate) {
        this.violate = violate;
    }

    public int getPrice_diff() {
        return price_diff;
    }

    public void setPrice_diff(int price_diff) {
        this.price_diff = price_diff;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Stored as a plain int with no range check; any value set is kept as given.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel_zh() {
        return model_zh;
    }

    public void setModel_zh(String model_zh) {
        this.model_zh = model_zh;
    }

    public String getEval_price() {
        return eval_price;
    }

    public void setEval_price(String eval_price) {
        this.eval_price = eval_price;
    }

    public String getCity_pinyin() {
        return city_pinyin;
    }

    public void setCity_pinyin(String city_pinyin) {
        this.city_pinyin = city_pinyin;
    }

    /**
     * engine_number and vin are kept as given, with no format check.
     */
    public String getEngine_number() {
        return engine_number;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }
}
