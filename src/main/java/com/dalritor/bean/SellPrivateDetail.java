/*
 * Models a response with a status string, a message string and a data object describing one car
 * record. The record holds month and year as ints, strings for price, evaluated price, contact
 * details, location and status, a flag saying whether it can be edited, view and like counters,
 * and five separate image lists. Every accessor just stores or returns the field, so unset strings
 * and lists are null, unset ints are 0 and can_edit is false. All five image lists share the
 * ImagesEntity type, each entry being a url and name pair.
 */
package com.dalritor.bean;

import java.util.List;

public class SellPrivateDetail {

    private String status;
    private String msg;

    /**
     * Null until setData is called; callers must check it before reading any car field.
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

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * month and year are ints, so an unset value reads as 0 rather than null; callers
         * formatting a date should treat 0 as missing.
         */
        private int month;
        /**
         * False when never set, which reads the same as an explicit refusal to allow editing.
         */
        private boolean can_edit;
        /**
         * mile is a string, unlike the int year and month, so it needs parsing before any numeric
         * use.
         */
        private String mile;
        private int year;
        /**
         * id, car_source_id and trade_car_id are three separate string identifiers; nothing here
         * links or checks them against each other.
         */
        private String id;
        private String car_source_id;
        private String city;
        private String failed_reason;
        private String title;
        private String contact;
        /**
         * price and eval_price are kept as strings and never compared or parsed here.
         */
        private String price;
        private String eval_price;

        public boolean isCan_edit() {
            return can_edit;
        }

        public void setCan_edit(boolean can_edit) {
            this.can_edit = can_edit;
        }

        public String getEval_price() {
            return eval_price;
        }

        public void setEval_price(String eval_price) {
            this.eval_price = eval_price;
        }

        /**
         * status holds one value and status_zh a separate string; setting one does not update the
         * other.
         */
        private String status;
        private String model_detail;
        private String description;
        private String brand;
        private String phone;
        private String trade_car_id;
        private String region;
        private String create_time;
        private String status_zh;
        private String model;

        /**
         * Null until set, so getCar_source_info().getView_times() needs a null check first.
         */
        private CarSourceInfoEntity car_source_info;

        /**
         * images, identify_images, maintenance_images, insurance_images and other_images are five
         * independent lists of the same entry type; each is stored by reference and starts null,
         * so a caller showing them must handle null and empty separately.
         */
        private List<ImagesEntity> images;

        private List<ImagesEntity> identify_images;

        private List<ImagesEntity> maintenance_images;

        private List<ImagesEntity> insurance_images;
        private List<ImagesEntity> other_images;

        /**
         * The other_images accessors sit apart from the accessors for the other four image lists
         * below, but behave the same way.
         */
        public List<ImagesEntity> getOther_images() {
            return other_images;
        }

        public void setOther_images(List<ImagesEntity> other_images) {
            this.other_images = other_images;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setMile(String mile) {
            this.mile = mile;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCar_source_id(String car_source_id) {
            this.car_source_id = car_source_id;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setFailed_reason(String failed_reason) {
            this.failed_reason = failed_reason;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setModel_detail(String model_detail) {
            this.model_detail = model_detail;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setTrade_car_id(String trade_car_id) {
            this.trade_car_id = trade_car_id;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setStatus_zh(String status_zh) {
            this.status_zh = status_zh;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setCar_source_info(CarSourceInfoEntity car_source_info) {
            this.car_source_info = car_source_info;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public void setIdentify_images(List<ImagesEntity> identify_images) {
            this.identify_images = identify_images;
        }

        public void setMaintenance_images(List<ImagesEntity> maintenance_images) {
            this.maintenance_images = maintenance_images;
        }

        public void setInsurance_images(List<ImagesEntity> insurance_images) {
            this.insurance_images = insurance_images;
        }

        public int getMonth() {
            return month;
        }

        public String getMile() {
            return mile;
        }

        public int getYear() {
            return year;
        }

        public String getId() {
            return id;
        }

        public String getCar_source_id() {
            return car_source_id;
        }

        public String getCity() {
            return city;
        }

        public String getFailed_reason() {
            return failed_reason;
        }

        public String getTitle() {
            return title;
        }

        public String getContact() {
            return contact;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getModel_detail() {
            return model_detail;
        }

        public String getDescription() {
            return description;
        }

        public String getBrand() {
            return brand;
        }

        public String getPhone() {
            return phone;
        }

        public String getTrade_car_id() {
            return trade_car_id;
        }

        public String getRegion() {
            return region;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus_zh() {
            return status_zh;
        }

        public String getModel() {
            return model;
        }

        public CarSourceInfoEntity getCar_source_info() {
            return car_source_info;
        }

        /**
         * Returns the stored list itself rather than a copy.
         */
        public List<ImagesEntity> getImages() {
            return images;
        }

        public List<ImagesEntity> getIdentify_images() {
            return identify_images;
        }

        public List<ImagesEntity> getMaintenance_images() {
            return maintenance_images;
        }

        public List<ImagesEntity> getInsurance_images() {
            return insurance_images;
        }

        /**
         * Two int counters, each 0 until set; no increment logic lives here, so any count change
         * comes from calling the setters.
         */
        public static class CarSourceInfoEntity {
            private int view_times;
            private int like_times;

            public int getView_times() {
                return view_times;
            }

            public void setView_times(int view_times) {
                this.view_times = view_times;
            }

            public int getLike_times() {
                return like_times;
            }

            public void setLike_times(int like_times) {
                this.like_times = like_times;
            }
        }

        /**
         * One image entry: a url string and a name string, both null until set; the url is
         * returned exactly as stored, with no parsing or checks.
         */
        public static class ImagesEntity {
            private String url;
            private String name;

            public void setUrl(String url) {
                this.url = url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }
        }
    }
}
