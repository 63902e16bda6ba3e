/*
 * Gson target for the deals reply: status and msg describe the call, and data lists one deal per
 * entry. Every deal field is a string, including price, mile, year and deal_time, so each has to
 * be parsed before any numeric comparison or sorting. The classes have no setters, so values come
 * only from parsing, and data is null when the reply has no data key.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * Recent deals of a model, parsed by Gson from /mobile/eval/deal-prices/.
 */
public class SellRecordBean {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String model_zh;
        private String model_detail_zh;
        private String model_detail_slug;
        private String price;
        private String mile;
        private String year;
        private String city;
        private String deal_time;
        private String deal_type;

        public String getModel_zh() {
            return model_zh;
        }

        public String getModel_detail_zh() {
            return model_detail_zh;
        }

        public String getModel_detail_slug() {
            return model_detail_slug;
        }

        public String getPrice() {
            return price;
        }

        public String getMile() {
            return mile;
        }

        public String getYear() {
            return year;
        }

        public String getCity() {
            return city;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public String getDeal_type() {
            return deal_type;
        }
    }
}
