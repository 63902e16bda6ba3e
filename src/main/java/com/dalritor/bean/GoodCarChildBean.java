/*
 * Gson target whose fields are all read-only except recommend_type, the one value that code
 * changes after parsing. Numbers such as id, year, mile and price stay strings, so any comparison
 * or sum must parse them first. Brand and model come as pairs of slug and Chinese name, while the
 * model detail has only its Chinese name.
 */
package com.dalritor.bean;

import java.util.ArrayList;

/**
 * One certified car of GoodCarBean, with its loan plans. recommend_type is set locally on the
 * list's footer entry.
 */
public class GoodCarChildBean {

    private String id;
    private String brand_slug;
    private String brand_slug_zh;
    private String model_slug;
    private String model_slug_zh;
    private String model_detail_slug_zh;
    private String year;
    private String month;
    private String mile;
    private String city;
    private String price;
    private String thumbnail;
    private String recommend_type;
    /**
     * Null when the reply lacks loan_options, so loops over it need a null check.
     */
    private ArrayList<LoanOptions> loan_options;

    public String getId() {
        return id;
    }

    public String getBrand_slug() {
        return brand_slug;
    }

    public String getBrand_slug_zh() {
        return brand_slug_zh;
    }

    public String getModel_slug() {
        return model_slug;
    }

    public String getModel_slug_zh() {
        return model_slug_zh;
    }

    public String getModel_detail_slug_zh() {
        return model_detail_slug_zh;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getMile() {
        return mile;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public ArrayList<LoanOptions> getLoan_options() {
        return loan_options;
    }

    /**
     * 贷款方案：首付比例（如 "30%"）和月供
     */
    public static class LoanOptions {
        /**
         * Both values stay strings as parsed, so the ratio keeps its percent sign and has to be
         * parsed before any arithmetic.
         */
        private String proportion;
        private String month_pay;

        public String getProportion() {
            return proportion;
        }

        public String getMonth_pay() {
            return month_pay;
        }
    }
}
