/*
 * Plain data holder for a response that lists detail models: a status, a message and a list of
 * DetailModelEntity, each entry carrying descriptive strings and three int year values. Setters
 * and getters only read and write fields and appear in mixed order, so match them by name, not
 * position.
 */
package com.dalritor.bean.car;

import java.util.List;

/**
 * Status and msg are Strings; the list stays null until set.
 */
public class ModelDetialBean {
    /**
     * Shares its name with the String field inside DetailModelEntity; the outer one is the list
     * and the inner one is a single value.
     */
    private List<DetailModelEntity> detail_model;
    private String msg;
    private String status;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDetail_model(List<DetailModelEntity> detail_model) {
        this.detail_model = detail_model;
    }

    public String getMsg() {
        return msg;
    }

    public List<DetailModelEntity> getDetail_model() {
        return detail_model;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * One detail model; strings hold text such as volume and price_bn, and the year fields are
     * ints.
     */
    public static class DetailModelEntity {

        private String detail_model;
        private String vehicle_model;
        private String emission_standard;
        private String control;
        /**
         * Primitive int, so an unset year reads as 0.
         */
        private int year;
        private String transmission;
        /**
         * Set independently of min_reg_year; the class keeps no relation between the two.
         */
        private int max_reg_year;
        private String volume;
        /**
         * A String like volume, so callers parse any number it holds.
         */
        private String price_bn;
        private String detail_model_slug;
        private String car_type;
        /**
         * Defaults to 0 when never set, same as max_reg_year and year.
         */
        private int min_reg_year;

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setDetail_model(String detail_model) {
            this.detail_model = detail_model;
        }

        public void setVehicle_model(String vehicle_model) {
            this.vehicle_model = vehicle_model;
        }

        public void setEmission_standard(String emission_standard) {
            this.emission_standard = emission_standard;
        }

        public void setTransmission(String transmission) {
            this.transmission = transmission;
        }

        public void setDetail_model_slug(String detail_model_slug) {
            this.detail_model_slug = detail_model_slug;
        }

        public void setMin_reg_year(int min_reg_year) {
            this.min_reg_year = min_reg_year;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setPrice_bn(String price_bn) {
            this.price_bn = price_bn;
        }

        public void setMax_reg_year(int max_reg_year) {
            this.max_reg_year = max_reg_year;
        }

        public String getVolume() {
            return volume;
        }

        public String getDetail_model() {
            return detail_model;
        }

        public String getVehicle_model() {
            return vehicle_model;
        }

        public String getEmission_standard() {
            return emission_standard;
        }

        public String getTransmission() {
            return transmission;
        }

        public String getDetail_model_slug() {
            return detail_model_slug;
        }

        public int getMin_reg_year() {
            return min_reg_year;
        }

        public String getControl() {
            return control;
        }

        public int getYear() {
            return year;
        }

        public String getPrice_bn() {
            return price_bn;
        }

        public int getMax_reg_year() {
            return max_reg_year;
        }
    }
}
