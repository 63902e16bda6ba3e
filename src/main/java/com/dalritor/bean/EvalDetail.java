/*
 * Holds an evaluation response: a status, a msg and a nested DataEntity with the car's city, year,
 * month, mile, brand and model identifiers, their Chinese display names and a year_list. Fields
 * are named after the response keys shown in the sample comments, and each has a plain getter and
 * setter.
 */
package com.dalritor.bean;

import java.util.List;

public class EvalDetail {

    /**
     * status : success
     * msg :
     * data : {"city":"北京市","year":2002,"month":0,"year_list":[2002,2003,2004,2005,2006,2007,2008,2009,2010,2011,2012,2013,2014,2015,2016],"mile":0,"brand":"cadillac","model":"xts","model_detail":"luxury-2014","brand_zh":"别克","model_zh":"君威","model_detail_zh":"2005 2.5L 系"}
     */

    private String status;
    /**
     * In the sample msg is empty, alongside status "success".
     */
    private String msg;
    /**
     * city : 北京市
     * year : 2002
     * month : 0
     * year_list : [2002,2003,2004,2005,2006,2007,2008,2009,2010,2011,2012,2013,2014,2015,2016]
     * mile : 0
     * brand : cadillac
     * model : xts
     * model_detail : luxury-2014
     * brand_zh : 别克
     * model_zh : 君威
     * model_detail_zh : 2005 2.5L 系
     */

    private DataEntity data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null until setData is called.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without an EvalDetail instance; brand, model and
     * model_detail hold lowercase identifiers such as "cadillac", "xts" and "luxury-2014" in the
     * sample, while the _zh fields hold the Chinese display text.
     */
    public static class DataEntity {
        private String city;
        /**
         * year and month are ints; the sample gives year 2002 and month 0.
         */
        private int year;
        private int month;
        /**
         * mile is held as a String; the sample value is 0.
         */
        private String mile;
        private String brand;
        private String model;
        private String model_detail;
        private String brand_zh;
        private String model_zh;
        private String model_detail_zh;
        /**
         * In the sample year_list runs from 2002 to 2016, 15 entries, and the year value 2002 is
         * its first element.
         */
        private List<Integer> year_list;

        public void setCity(String city) {
            this.city = city;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setMile(String mile) {
            this.mile = mile;
        }


        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setModel_detail(String model_detail) {
            this.model_detail = model_detail;
        }

        public void setBrand_zh(String brand_zh) {
            this.brand_zh = brand_zh;
        }

        public void setModel_zh(String model_zh) {
            this.model_zh = model_zh;
        }

        public void setModel_detail_zh(String model_detail_zh) {
            this.model_detail_zh = model_detail_zh;
        }


        public void setYear_list(List<Integer> year_list) {
            this.year_list = year_list;
        }

        public String getCity() {
            return city;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public String getMile() {
            return mile;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getModel_detail() {
            return model_detail;
        }

        public String getBrand_zh() {
            return brand_zh;
        }

        public String getModel_zh() {
            return model_zh;
        }

        public String getModel_detail_zh() {
            return model_detail_zh;
        }


        public List<Integer> getYear_list() {
            return year_list;
        }
    }
}
