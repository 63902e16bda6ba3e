/*
 * Holds one car's valuation inputs in a singleton that is created on first use. getInstance makes
 * the object on its first call, under the class lock, and returns that same object every time
 * after. Every screen that reads it therefore sees the last values any other screen wrote. clear()
 * resets every field to null, false or 0 without replacing the object, so references already held
 * stay valid and see the empty state. Most fields have a getter and a setter, but from, modelName
 * and modelDetailName are also public and can be written directly.
 */
package com.dalritor.bean;

/**
 * The car being valued (brand/model/detail slugs and names, year, month, mile, city, condition),
 * shared by the valuation and sell screens through one instance. type is the sale type picked in
 * SellCarActivity (1-4); from tells a valuation start from a history start. The three photo paths
 * and the message are what WriteContactActivity sends with a sale when they are set.
 */
public class AssessmentData {

    /**
     * Static, so the data lasts as long as the process and survives moves between activities, but
     * is gone if the process is killed.
     */
    private static AssessmentData instance;

    /**
     * False by default and again after clear().
     */
    public boolean from;
    public String modelName;
    public String modelDetailName;

    private String brandName;
    private String brandSlug;
    private String modelSlug;
    private String modelDetailSlug;
    private String modelThumbnail;
    private String year;
    private String month;
    private String mile;
    private String city;
    private String status;// 车况
    private String pricetype;
    /**
     * Kept as a string, exactly as stored, with no parsing.
     */
    private String eval_price;
    private String car_id;
    private String new_brand;
    private String new_model;
    private String new_model_detail;
    private int type;
    private String firstPath;
    private String secondPath;
    private String thirdPath;
    private String message;

    /**
     * Because the method is synchronized, two threads racing on the first call get the same
     * instance. Later calls still take the lock.
     */
    public static synchronized AssessmentData getInstance() {
        if (instance == null) {
            instance = new AssessmentData();
        }
        return instance;
    }

    /**
     * Empties the shared instance in place, so that callers fill it again after clear().
     */
    public void clear() {
        from = false;
        // Each chained assignment sets every listed field to null in one statement. A field added
        // to the class must also be added here, or its value would survive clear().
        modelName = modelDetailName = brandName = brandSlug = modelSlug = modelDetailSlug = modelThumbnail = null;
        year = month = mile = city = status = pricetype = eval_price = car_id = null;
        new_brand = new_model = new_model_detail = firstPath = secondPath = thirdPath = message = null;
        // 0 is outside the 1-4 sale types, so after clear() no type is picked.
        type = 0;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandSlug() {
        return brandSlug;
    }

    public void setBrandSlug(String brandSlug) {
        this.brandSlug = brandSlug;
    }

    /**
     * Reads the public modelName field, so a direct write and setModelName give the same result.
     */
    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelSlug() {
        return modelSlug;
    }

    public void setModelSlug(String modelSlug) {
        this.modelSlug = modelSlug;
    }

    public String getModelDetailName() {
        return modelDetailName;
    }

    public void setModelDetailName(String modelDetailName) {
        this.modelDetailName = modelDetailName;
    }

    public String getModelDetailSlug() {
        return modelDetailSlug;
    }

    public void setModelDetailSlug(String modelDetailSlug) {
        this.modelDetailSlug = modelDetailSlug;
    }

    public void setModelThumbnail(String modelThumbnail) {
        this.modelThumbnail = modelThumbnail;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String car_year) {
        this.year = car_year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String car_mouth) {
        this.month = car_mouth;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The condition is stored in status, so getStatus returns what was passed here.
     */
    public void setStatus(String condition) {
        this.status = condition;
    }

    public String getPricetype() {
        return pricetype;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public String getEval_price() {
        return eval_price;
    }

    /**
     * Stores the price string as passed, with no parsing or format check.
     */
    public void setEval_price(String evalprice) {
        this.eval_price = evalprice;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getNew_brand() {
        return new_brand;
    }

    public void setNew_brand(String new_brand) {
        this.new_brand = new_brand;
    }

    public String getNew_model() {
        return new_model;
    }

    public void setNew_model(String new_model) {
        this.new_model = new_model;
    }

    public String getNew_model_detail() {
        return new_model_detail;
    }

    public void setNew_model_detail(String new_model_detail) {
        this.new_model_detail = new_model_detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null after clear(), like the other photo paths and the message.
     */
    public String getFirstPath() {
        return firstPath;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public String getThirdPath() {
        return thirdPath;
    }

    public String getMessage() {
        return message;
    }
}
