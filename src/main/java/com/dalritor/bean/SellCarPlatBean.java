/*
 * Models a response carrying a status string, a message string and a list of cooperating dealers,
 * each dealer record holding descriptive strings such as name, address, logo, price and sales
 * figures. Accessors only store and return values, with no validation or copying. Two dealer
 * fields differ from the rest: cashback starts as the string "0" rather than null, and a public
 * isChecked flag starts true. So a newly built dealer counts as checked with zero cashback until
 * told otherwise.
 */
package com.dalritor.bean;

import java.util.List;

public class SellCarPlatBean {

    private String status;
    private String msg;

    /**
     * Null until set; the list reference is stored as given, so changes made through the returned
     * list affect this bean.
     */
    private List<CooperationDealersEntity> cooperation_dealers;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCooperation_dealers(List<CooperationDealersEntity> cooperation_dealers) {
        this.cooperation_dealers = cooperation_dealers;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<CooperationDealersEntity> getCooperation_dealers() {
        return cooperation_dealers;
    }

    public static class CooperationDealersEntity {
        private String description;
        private String average_price;
        private String company_name;
        private String address;
        private String logo;
        private String sell_count;
        private String sell_period;
        /**
         * id is a String here, unlike the int ids in RecordBean's entries, so comparisons must use
         * equals rather than ==.
         */
        private String id;
        private String dealer_type;
        /**
         * Starts as "0" so a dealer with no cashback reads as zero instead of null;
         * setCashback(null) still replaces it with null.
         */
        private String cashback = "0";
        /**
         * Public and read or written directly, without accessors; true on creation.
         */
        public boolean isChecked = true;

        public String getCashback() {
            return cashback;
        }

        public void setCashback(String cashback) {
            this.cashback = cashback;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAverage_price(String average_price) {
            this.average_price = average_price;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setSell_count(String sell_count) {
            this.sell_count = sell_count;
        }

        public void setSell_period(String sell_period) {
            this.sell_period = sell_period;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDealer_type(String dealer_type) {
            this.dealer_type = dealer_type;
        }

        public String getDescription() {
            return description;
        }

        public String getAverage_price() {
            return average_price;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getAddress() {
            return address;
        }

        public String getLogo() {
            return logo;
        }

        public String getSell_count() {
            return sell_count;
        }

        public String getSell_period() {
            return sell_period;
        }

        public String getId() {
            return id;
        }

        public String getDealer_type() {
            return dealer_type;
        }
    }
}
