/*
 * Declares no fields of its own, only the nested DataEntity, whose private fields have getters but
 * no setters. Counts and distance are kept as strings, so sorting or summing needs parsing, and
 * is_certify is false whenever no value was written.
 */
package com.dalritor.bean;

/**
 * Dealer search results; DataEntity is one dealer (name, address, distance, cars on sale, last
 * update, certified or not).
 */
public class SearchDealerBean {

    public static class DataEntity {
        private String company_name;
        private String address;
        private String distance;
        private String on_sale_count;
        private String update_time;
        private boolean is_certify;

        public String getCompany_name() {
            return company_name;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getOn_sale_count() {
            return on_sale_count;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public boolean isIs_certify() {
            return is_certify;
        }
    }
}
