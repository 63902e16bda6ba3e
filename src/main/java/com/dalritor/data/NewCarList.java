/*
 * Paging is by the URL in next rather than by a page number, ending when next is null. Each
 * ResultsBean is one car, with both prices and the lowest monthly payment kept as text.
 */
package com.dalritor.data;

import java.util.List;

/**
 * One page of campaign cars, parsed by Gson from /api/v2/tesla/campaign_cars/. next is the URL of
 * the following page, null on the last one.
 */
public class NewCarList {

    private String next;
    private List<ResultsBean> results;

    public String getNext() {
        return next;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String id;
        private String model;
        private String model_detail;
        private String image_url;
        private String price;// 指导价
        private String conc_price;// 团购价
        /**
         * Text like the prices; only the lowest monthly payment is given, not the plan behind it.
         */
        private String low_month_pay;
        /**
         * Primitive, so an entry without this key reads false.
         */
        private boolean is_displaced;// 是否置换

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getModel_detail() {
            return model_detail;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getPrice() {
            return price;
        }

        public String getConc_price() {
            return conc_price;
        }

        public String getLow_month_pay() {
            return low_month_pay;
        }

        public boolean isIs_displaced() {
            return is_displaced;
        }
    }
}
