/*
 * Gson target with a single list of shops, each carrying id, company name, address and image as
 * strings. Without setters, the fields are filled only by parsing, and a missing key leaves its
 * field null.
 */
package com.dalritor.bean;

import java.util.List;

/**
 * Shops that inspect cars in store, parsed by Gson.
 */
public class CheckShopData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String company;
        private String address;
        private String img;

        public String getId() {
            return id;
        }

        public String getCompany() {
            return company;
        }

        public String getAddress() {
            return address;
        }

        public String getImg() {
            return img;
        }
    }
}
