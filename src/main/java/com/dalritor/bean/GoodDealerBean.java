/*
 * Holds a paged dealer list response: status, msg and a DataEntity with total_page and a list of
 * DealersEntity records. Fields follow the keys in the sample response comments, each with a plain
 * setter and getter. Boolean getters put is in front of the field name. Nothing here checks or
 * converts values, and fields never set keep Java defaults: null, 0 or false.
 */
package com.dalritor.bean;

import java.util.List;

public class GoodDealerBean {

    /**
     * status : success
     * msg :
     * data : {"total_page":19,"dealers":[{"contact":"","description":"","score":0,"category":"agent","id":23,"on_sale_count":0,"latitude":39.970982,"avg_sale_count":0,"is_verify":false,"weight":10,"rate":10,"is_closed":false,"city":"上海市","brand_slug_id":null,"is_certify":false,"last_device":"android","certify_time":"","longitude":116.507614,"balance":0}]}
     */

    private String status;
    /**
     * Empty in the sample, where status is "success".
     */
    private String msg;
    /**
     * total_page : 19
     * dealers : [{"contact":"","description":"","score":0,"category":"agent","id":23,"on_sale_count":0,"latitude":39.970982,"avg_sale_count":0,"is_verify":false,"weight":10,"rate":10,"is_closed":false,"city":"上海市","brand_slug_id":null,"is_certify":false,"last_device":"android","certify_time":"","longitude":116.507614,"balance":0}]
     */

    private DataEntity data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null until setData is called.
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * The sample gives total_page 19 next to a dealers list of one entry.
         */
        private int total_page;
        /**
         * contact :
         * description :
         * score : 0
         * category : agent
         * id : 23
         * on_sale_count : 0
         * latitude : 39.970982
         * avg_sale_count : 0
         * is_verify : false
         * weight : 10
         * rate : 10
         * is_closed : false
         * city : 上海市
         * brand_slug_id : null
         * is_certify : false
         * last_device : android
         * certify_time :
         * longitude : 116.507614
         * balance : 0
         */

        private List<DealersEntity> dealers;

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setDealers(List<DealersEntity> dealers) {
            this.dealers = dealers;
        }

        public int getTotal_page() {
            return total_page;
        }

        /**
         * Null until setDealers is called.
         */
        public List<DealersEntity> getDealers() {
            return dealers;
        }

        /**
         * Static nested class holding one dealer; address, phone, company_name and short_name have
         * fields here but do not appear in the sample entry.
         */
        public static class DealersEntity {
            private String contact;
            private String address;
            private String description;
            /**
             * score and rate are doubles, though the sample gives whole numbers, 0 and 10.
             */
            private double score;
            private String category;
            private String phone;
            private int id;
            private int on_sale_count;
            /**
             * latitude and longitude hold coordinates; the sample gives 39.970982 and 116.507614.
             */
            private double latitude;
            private int avg_sale_count;
            /**
             * is_verify, is_closed and is_certify are all false in the sample.
             */
            private boolean is_verify;
            /**
             * weight is an int, 10 in the sample.
             */
            private int weight;
            private double rate;
            private String company_name;
            private boolean is_closed;
            private String city;
            private String short_name;
            /**
             * Typed Object; the sample value is null, so a caller gets back whatever object was
             * set, or null.
             */
            private Object brand_slug_id;
            private boolean is_certify;
            /**
             * The sample gives "android" for last_device and an empty certify_time.
             */
            private String last_device;
            private String certify_time;
            private double longitude;
            /**
             * balance is a double; the sample gives 0.
             */
            private double balance;

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOn_sale_count(int on_sale_count) {
                this.on_sale_count = on_sale_count;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setAvg_sale_count(int avg_sale_count) {
                this.avg_sale_count = avg_sale_count;
            }

            public void setIs_verify(boolean is_verify) {
                this.is_verify = is_verify;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public void setIs_closed(boolean is_closed) {
                this.is_closed = is_closed;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
            }

            public void setBrand_slug_id(Object brand_slug_id) {
                this.brand_slug_id = brand_slug_id;
            }

            public void setIs_certify(boolean is_certify) {
                this.is_certify = is_certify;
            }

            public void setLast_device(String last_device) {
                this.last_device = last_device;
            }

            public void setCertify_time(String certify_time) {
                this.certify_time = certify_time;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public String getContact() {
                return contact;
            }

            public String getAddress() {
                return address;
            }

            public String getDescription() {
                return description;
            }

            public double getScore() {
                return score;
            }

            public String getCategory() {
                return category;
            }

            public String getPhone() {
                return phone;
            }

            public int getId() {
                return id;
            }

            public int getOn_sale_count() {
                return on_sale_count;
            }

            public double getLatitude() {
                return latitude;
            }

            public int getAvg_sale_count() {
                return avg_sale_count;
            }

            /**
             * With is put in front of the field name, the getter for is_verify becomes
             * isIs_verify; isIs_closed and isIs_certify follow the same pattern.
             */
            public boolean isIs_verify() {
                return is_verify;
            }

            public int getWeight() {
                return weight;
            }

            public double getRate() {
                return rate;
            }

            public String getCompany_name() {
                return company_name;
            }

            public boolean isIs_closed() {
                return is_closed;
            }

            public String getCity() {
                return city;
            }

            public String getShort_name() {
                return short_name;
            }

            /**
             * Returns the raw Object given to setBrand_slug_id, null in the sample.
             */
            public Object getBrand_slug_id() {
                return brand_slug_id;
            }

            public boolean isIs_certify() {
                return is_certify;
            }

            public String getLast_device() {
                return last_device;
            }

            public String getCertify_time() {
                return certify_time;
            }

            public double getLongitude() {
                return longitude;
            }

            public double getBalance() {
                return balance;
            }
        }
    }
}
