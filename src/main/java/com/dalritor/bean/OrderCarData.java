/*
 * Gson tree that matches the partners reply: a root list of partners, each with a nested
 * ChargeInfo holding two fee strings. Fields are private with getters only, so values come solely
 * from parsing, and a partner without charge_info returns null from getCharge_info.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * Inspection partners, parsed by Gson from /mobile/more/supported-validation-partners/: name,
 * logo and the fee per car and per visit.
 */
public class OrderCarData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String img;
        private ChargeInfo charge_info;

        public String getName() {
            return name;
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
