/*
 * Gives the new order's number and user id as text through getData(), which returns null when the
 * reply has no data object.
 */
package com.dalritor.data;

/**
 * A new loan order, parsed by Gson from the loan orders endpoint: data.order_no and data.user_id.
 */
public class LoanOrderData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_no;
        private String user_id;

        public String getOrder_no() {
            return order_no;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
