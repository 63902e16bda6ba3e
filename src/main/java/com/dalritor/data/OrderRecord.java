/*
 * A top-level data array of orders, each with its number, status name, requested amount and update
 * time, all kept as text.
 */
package com.dalritor.data;

import java.util.List;

/**
 * The user's loan orders, parsed by Gson from the loan orders endpoint. requestValue is the amount
 * in yuan and updated_at a Unix time in seconds, both as text.
 */
public class OrderRecord {

    /**
     * Null rather than empty when the reply has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String status_name;
        /**
         * Camel case unlike its neighbours; the reply key must match this spelling exactly.
         */
        private String requestValue;
        private String updated_at;

        public String getOrder_no() {
            return order_no;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getRequestValue() {
            return requestValue;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
