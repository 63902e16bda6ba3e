/*
 * Gson tree of nested static classes shaped like the reply: the root holds a list of services,
 * each with an id, an image and a ChargeInfo of two fee strings. There are no setters, so values
 * come only from parsing, and any missing object, such as charge_info, is left null.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * On-site inspection services, parsed by Gson; charge_info holds the fee per car and per visit.
 */
public class CheckOnsiteData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String img;
        private ChargeInfo charge_info;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public ChargeInfo getCharge_info() {
            return charge_info;
        }

        public static class ChargeInfo {
            private String car;
            private String time;

            public String getCar() {
                return car;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
