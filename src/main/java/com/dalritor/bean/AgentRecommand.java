/*
 * Maps a JSON reply of status, msg and data onto nested beans, for use with Gson as the
 * LinkedTreeMap import shows. The data object holds a page number, a string-keyed map of filters
 * and a list of records. Each record carries contact and id fields plus one car object. Nothing is
 * validated or derived, so a missing JSON key leaves null for objects and strings, 0 for ints and
 * false for booleans. Field names copy the JSON keys in snake_case, so under Gson's default naming
 * a renamed field is left unfilled.
 */
package com.dalritor.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * Only getters and setters are declared, and they read and write the fields directly. Whatever
 * Gson puts in a field is what callers get back.
 */
public class AgentRecommand {

    /**
     * status is held as a String, so any success test compares text rather than numbers.
     */
    private String status;
    private String msg;
    /**
     * data stays null when the reply has no data key. Callers must check it before reaching
     * getRecords or getPage_num.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so Gson can create it without an enclosing AgentRecommand instance.
     */
    public static class DataBean {

        /**
         * LinkedTreeMap iterates in insertion order, so entries come out in the order they
         * appeared in the JSON object. The field and setter use this concrete Gson-internal type,
         * so a caller holding another Map must copy it into a LinkedTreeMap before calling the
         * setter.
         */
        private LinkedTreeMap<String,SpecificBean> recommend_filters;
        /**
         * Held as an int, so a reply without page_num reads back as 0.
         */
        private int page_num;
        /**
         * Stays null when the key is absent and becomes an empty list for []. Callers must handle
         * both before iterating.
         */
        private List<RecordsBean> records;

        /**
         * Returns the stored map itself, so changes made through it alter this bean.
         */
        public LinkedTreeMap<String, SpecificBean> getRecommend_filters() {
            return recommend_filters;
        }

        public void setRecommend_filters(LinkedTreeMap<String, SpecificBean> recommend_filters) {
            this.recommend_filters = recommend_filters;
        }

        public int getPage_num() {
            return page_num;
        }

        public void setPage_num(int page_num) {
            this.page_num = page_num;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing records through it
         * changes what later callers see.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Static for the same reason as DataBean. Its id is a String, while CarBean's id and
         * car_id are ints, so comparing ids across the two needs a conversion first.
         */
        public static class RecordsBean {

            private String phone;
            private String filter_id;
            /**
             * An int, so a record without this key reads back as 0, the same as a real count of
             * zero.
             */
            private int dealer_serve_count;
            private String id;
            private CarBean car;

            public CarBean getCar() {
                return car;
            }

            public void setCar(CarBean car) {
                this.car = car;
            }

            public String getFilter_id() {
                return filter_id;
            }

            public void setFilter_id(String filter_id) {
                this.filter_id = filter_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getDealer_serve_count() {
                return dealer_serve_count;
            }

            public void setDealer_serve_count(int dealer_serve_count) {
                this.dealer_serve_count = dealer_serve_count;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * Not the same class as com.dalritor.bean.CarBean, so code that needs both must
             * qualify one of them. Prices, mileage, year and distance are Strings holding the JSON
             * text and need parsing before arithmetic. Gson writes a JSON number into such a field
             * as its digits.
             */
            public static class CarBean {

                /**
                 * brand_slug and brand_slug_zh are filled from separate keys, and setting one
                 * never fills the other. The same holds for model_slug and model_slug_zh.
                 */
                private String brand_slug;
                /**
                 * The boolean fields default to false, so a missing key and an explicit false read
                 * the same.
                 */
                private boolean cs_clean;
                private String brand_slug_zh;
                private String distance;
                /**
                 * Held as a String, not a boolean, so a truth test has to compare its text.
                 */
                private String has_model_detail;
                private String domain;
                private String time;
                private String last_price;
                private String pub_time;
                private String price;
                private String model_slug;
                private boolean viewed;
                private String model_slug_zh;
                private String mile;
                private String eval_price;
                /**
                 * id and car_id are two separate ints, each bound to its own JSON key. Both read 0
                 * when their key is absent.
                 */
                private int id;
                private String origin_price;
                private String model_detail_slug_zh;
                private String car_tag;
                private String title;
                private boolean gpj_pub_personal;
                private String status;
                private String year;
                private String city;
                private String source_type;
                private String qs_tags;
                private String thumbnail;
                private String gpj_index;
                /**
                 * Exposed through isIs_certify, so bean-style property lookups see the doubled
                 * "is" in the name.
                 */
                private boolean is_certify;

                private String dealer_category;
                private String lowest_price;

                /**
                 * pub_timestamp and pub_time are distinct fields with no code tying them together.
                 * Reading one tells nothing about whether the other was set.
                 */
                private String pub_timestamp;
                private int car_id;

                public String getPub_timestamp() {
                    return pub_timestamp;
                }

                public void setPub_timestamp(String pub_timestamp) {
                    this.pub_timestamp = pub_timestamp;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getDomain() {
                    return domain;
                }

                public void setDomain(String domain) {
                    this.domain = domain;
                }

                public String getEval_price() {
                    return eval_price;
                }

                public void setEval_price(String eval_price) {
                    this.eval_price = eval_price;
                }

                public String getBrand_slug_zh() {
                    return brand_slug_zh;
                }

                public void setBrand_slug_zh(String brand_slug_zh) {
                    this.brand_slug_zh = brand_slug_zh;
                }

                public boolean isGpj_pub_personal() {
                    return gpj_pub_personal;
                }

                public void setGpj_pub_personal(boolean gpj_pub_personal) {
                    this.gpj_pub_personal = gpj_pub_personal;
                }

                public String getModel_slug() {
                    return model_slug;
                }

                public void setModel_slug(String model_slug) {
                    this.model_slug = model_slug;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getCar_tag() {
                    return car_tag;
                }

                public void setCar_tag(String car_tag) {
                    this.car_tag = car_tag;
                }

                public String getModel_slug_zh() {
                    return model_slug_zh;
                }

                public void setModel_slug_zh(String model_slug_zh) {
                    this.model_slug_zh = model_slug_zh;
                }

                public String getSource_type() {
                    return source_type;
                }

                public void setSource_type(String source_type) {
                    this.source_type = source_type;
                }

                public String getMile() {
                    return mile;
                }

                public void setMile(String mile) {
                    this.mile = mile;
                }

                public String getModel_detail_slug_zh() {
                    return model_detail_slug_zh;
                }

                public void setModel_detail_slug_zh(String model_detail_slug_zh) {
                    this.model_detail_slug_zh = model_detail_slug_zh;
                }

                public String getYear() {
                    return year;
                }

                public void setYear(String year) {
                    this.year = year;
                }

                public String getBrand_slug() {
                    return brand_slug;
                }

                public void setBrand_slug(String brand_slug) {
                    this.brand_slug = brand_slug;
                }

                public String getLowest_price() {
                    return lowest_price;
                }

                public void setLowest_price(String lowest_price) {
                    this.lowest_price = lowest_price;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public boolean isViewed() {
                    return viewed;
                }

                public void setViewed(boolean viewed) {
                    this.viewed = viewed;
                }

                public String getLast_price() {
                    return last_price;
                }

                public void setLast_price(String last_price) {
                    this.last_price = last_price;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getPub_time() {
                    return pub_time;
                }

                public void setPub_time(String pub_time) {
                    this.pub_time = pub_time;
                }

                public String getGpj_index() {
                    return gpj_index;
                }

                public void setGpj_index(String gpj_index) {
                    this.gpj_index = gpj_index;
                }

                public String getDealer_category() {
                    return dealer_category;
                }

                public void setDealer_category(String dealer_category) {
                    this.dealer_category = dealer_category;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getOrigin_price() {
                    return origin_price;
                }

                public void setOrigin_price(String origin_price) {
                    this.origin_price = origin_price;
                }

                public String getQs_tags() {
                    return qs_tags;
                }

                public void setQs_tags(String qs_tags) {
                    this.qs_tags = qs_tags;
                }

                public boolean isCs_clean() {
                    return cs_clean;
                }

                public void setCs_clean(boolean cs_clean) {
                    this.cs_clean = cs_clean;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public boolean isIs_certify() {
                    return is_certify;
                }

                public void setIs_certify(boolean is_certify) {
                    this.is_certify = is_certify;
                }

                public int getCar_id() {
                    return car_id;
                }

                public void setCar_id(int car_id) {
                    this.car_id = car_id;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public void setThumbnail(String thumbnail) {
                    this.thumbnail = thumbnail;
                }

                public String getHas_model_detail() {
                    return has_model_detail;
                }

                public void setHas_model_detail(String has_model_detail) {
                    this.has_model_detail = has_model_detail;
                }

                public String getDistance() {
                    return distance;
                }

                public void setDistance(String distance) {
                    this.distance = distance;
                }
            }
        }
    }

}
