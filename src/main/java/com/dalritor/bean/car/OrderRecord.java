/*
 * Holds a Gson-parsed response as a tree of plain beans: a status and msg string and a DataBean,
 * which carries total_page and a list of RecordsBean entries. Each RecordsBean holds its own
 * scalar fields plus a nested CarBean and PromoCarBean. Gson binds each JSON key to the field of
 * the same name, so the snake_case field names are what the JSON must use, and three PromoCarBean
 * fields are mapped onto their keys with @SerializedName. The accessors only read or write one
 * field each, and nothing checks values or keeps one field consistent with another.
 */
package com.dalritor.bean.car;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top of the tree. A missing data key leaves data null, and a data object with no records key
 * leaves records null, so getData().getRecords() needs both checks before use.
 */
public class OrderRecord {

    /**
     * status is a String, so a numeric JSON status such as 0 is read as the text "0" and must be
     * compared as text, not as a number.
     */
    private String status;
    /**
     * msg is stored as received, with no link to status enforced here.
     */
    private String msg;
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
     * One page of results. total_page is a primitive int, so an absent or null key reads as 0, the
     * same as a real count of zero.
     */
    public static class DataBean {

        private int total_page;
        /**
         * Gson fills this list in JSON array order. An empty array gives an empty list, while a
         * missing key leaves null.
         */
        private List<RecordsBean> records;

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One entry of records. car and promo_car are separate nested objects, and each is null
         * when its key is absent, so callers check them before reading through them.
         */
        public static class RecordsBean {

            /**
             * A primitive boolean: a missing or null can_refund key reads as false and cannot be
             * told apart from an explicit false.
             */
            private boolean can_refund;
            private CarBean car;
            /**
             * The record's own id, separate from car.id, car.car_id, promo_car_id and promo_car's
             * idX; nothing here keeps any of them equal.
             */
            private int id;
            /**
             * A double here, unlike the string prices in CarBean. A JSON number or numeric string
             * parses, but non-numeric text makes Gson throw and abort the whole response.
             */
            private double promo_price;
            private PromoCarBean promo_car;
            /**
             * status_zh and type are kept as received text, and no mapping from the int status
             * codes to them happens here.
             */
            private String status_zh;
            private String type;
            /**
             * serve_status and refund_status are uninterpreted int codes. Because an absent key
             * also yields 0, a code of 0 cannot be told apart from a missing one.
             */
            private int serve_status;
            private String contact_type;
            private int refund_status;
            /**
             * Stored apart from promo_car. If the JSON omits it, it is 0 even when promo_car
             * carries an id.
             */
            private int promo_car_id;

            /**
             * Gson reads and writes the fields directly and ignores these accessors. Renaming a
             * getter or setter therefore has no effect on parsing, while renaming a field changes
             * which JSON key fills it.
             */
            public String getContact_type() {
                return contact_type;
            }

            public void setContact_type(String contact_type) {
                this.contact_type = contact_type;
            }

            public boolean isCan_refund() {
                return can_refund;
            }

            public void setCan_refund(boolean can_refund) {
                this.can_refund = can_refund;
            }

            public CarBean getCar() {
                return car;
            }

            public void setCar(CarBean car) {
                this.car = car;
            }

            public String getStatus_zh() {
                return status_zh;
            }

            public void setStatus_zh(String status_zh) {
                this.status_zh = status_zh;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPromo_car_id() {
                return promo_car_id;
            }

            public void setPromo_car_id(int promo_car_id) {
                this.promo_car_id = promo_car_id;
            }

            public double getPromo_price() {
                return promo_price;
            }

            public void setPromo_price(double promo_price) {
                this.promo_price = promo_price;
            }

            public PromoCarBean getPromo_car() {
                return promo_car;
            }

            public void setPromo_car(PromoCarBean promo_car) {
                this.promo_car = promo_car;
            }

            public int getRefund_status() {
                return refund_status;
            }

            public void setRefund_status(int refund_status) {
                this.refund_status = refund_status;
            }

            public int getServe_status() {
                return serve_status;
            }

            public void setServe_status(int serve_status) {
                this.serve_status = serve_status;
            }

            public static class PromoCarBean {
                /**
                 * Only the annotation string decides which key fills statusX; editing it, not the
                 * field name, changes the binding.
                 */
                @SerializedName("status")
                private String statusX;
                private int car_id;
                /**
                 * begin_time is kept as raw text, with no date parsing here.
                 */
                private String begin_time;
                private String staff_status;
                private String flag;
                /**
                 * refresh_time, sold_time and tags are typed Object, so Gson stores whatever
                 * arrives in its generic form: a String, a Double for any number, a List for an
                 * array, a Map for an object, or null. Callers must check the runtime type before
                 * casting.
                 */
                private Object refresh_time;
                private Object sold_time;
                private String city;
                /**
                 * dealer_id and last_days are primitive ints, so missing keys read as 0.
                 */
                private int dealer_id;
                private String staff_note;
                private Object tags;
                @SerializedName("promo_price")
                private double promo_priceX;
                private int last_days;
                @SerializedName("id")
                private int idX;

                public String getStatusX() {
                    return statusX;
                }

                public void setStatusX(String statusX) {
                    this.statusX = statusX;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public Object getRefresh_time() {
                    return refresh_time;
                }

                public void setRefresh_time(Object refresh_time) {
                    this.refresh_time = refresh_time;
                }

                public int getDealer_id() {
                    return dealer_id;
                }

                public void setDealer_id(int dealer_id) {
                    this.dealer_id = dealer_id;
                }

                public Object getTags() {
                    return tags;
                }

                public void setTags(Object tags) {
                    this.tags = tags;
                }

                public String getStaff_status() {
                    return staff_status;
                }

                public void setStaff_status(String staff_status) {
                    this.staff_status = staff_status;
                }

                /**
                 * Reads the promo_price key of the promo_car object. It is bound independently of
                 * the enclosing record's promo_price, so the two may differ.
                 */
                public double getPromo_priceX() {
                    return promo_priceX;
                }

                public void setPromo_priceX(double promo_priceX) {
                    this.promo_priceX = promo_priceX;
                }

                public int getLast_days() {
                    return last_days;
                }

                public void setLast_days(int last_days) {
                    this.last_days = last_days;
                }

                public String getFlag() {
                    return flag;
                }

                public void setFlag(String flag) {
                    this.flag = flag;
                }

                public Object getSold_time() {
                    return sold_time;
                }

                public void setSold_time(Object sold_time) {
                    this.sold_time = sold_time;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public String getStaff_note() {
                    return staff_note;
                }

                public void setStaff_note(String staff_note) {
                    this.staff_note = staff_note;
                }

                public int getCar_id() {
                    return car_id;
                }

                public void setCar_id(int car_id) {
                    this.car_id = car_id;
                }

                /**
                 * The promotion's id, from key id inside promo_car; the record's promo_car_id is a
                 * separate field that this class does not keep in sync with it.
                 */
                public int getIdX() {
                    return idX;
                }

                public void setIdX(int idX) {
                    this.idX = idX;
                }
            }

            /**
             * Car details nested in a record. Almost every value, prices, mileage, year and
             * timestamps included, is a String, so a JSON number arrives as its literal text, e.g.
             * 12.5 becomes "12.5", and any arithmetic needs explicit parsing by the caller.
             */
            public static class CarBean {

                private String origin_price;
                private String distance;
                private String mile;
                private String lowest_price;
                /**
                 * pub_timestamp and pub_time are both stored as text, with no conversion between
                 * them.
                 */
                private String pub_timestamp;
                private String brand_slug;
                private String last_price;
                private String domain;
                private String title;
                private String pub_time;
                private String model_detail_slug_zh;
                private String price;
                private String has_model_detail;
                /**
                 * This city comes from the car object and is independent of PromoCarBean.city.
                 */
                private String city;
                private String dealer_category;
                private String thumbnail;
                private String qs_tags;
                private String source_type;
                /**
                 * id and car_id are separate ints that both default to 0 when absent; nothing here
                 * relates them.
                 */
                private int id;
                private String model_slug;
                private String status;
                private String model_slug_zh;
                private String brand_slug_zh;
                private String car_tag;
                private String gpj_index;
                private String phone;
                private int car_id;
                private String year;
                private String time;
                /**
                 * Binds to the JSON key is_certify, not certify; the doubled prefix appears only
                 * in the getter name.
                 */
                private boolean is_certify;

                public boolean isIs_certify() {
                    return is_certify;
                }

                public void setIs_certify(boolean is_certify) {
                    this.is_certify = is_certify;
                }

                public String getDomain() {
                    return domain;
                }

                public void setDomain(String domain) {
                    this.domain = domain;
                }

                /**
                 * Reads a field declared further down among the accessors; declaration order has
                 * no effect on Gson binding.
                 */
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

                public String getHas_model_detail() {
                    return has_model_detail;
                }

                public void setHas_model_detail(String has_model_detail) {
                    this.has_model_detail = has_model_detail;
                }

                public String getLast_price() {
                    return last_price;
                }

                public void setLast_price(String last_price) {
                    this.last_price = last_price;
                }

                public String getMile() {
                    return mile;
                }

                public void setMile(String mile) {
                    this.mile = mile;
                }

                public String getPub_timestamp() {
                    return pub_timestamp;
                }

                public void setPub_timestamp(String pub_timestamp) {
                    this.pub_timestamp = pub_timestamp;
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

                public String getQs_tags() {
                    return qs_tags;
                }

                public void setQs_tags(String qs_tags) {
                    this.qs_tags = qs_tags;
                }

                public String getGpj_index() {
                    return gpj_index;
                }

                public void setGpj_index(String gpj_index) {
                    this.gpj_index = gpj_index;
                }

                public boolean isViewed() {
                    return viewed;
                }

                public void setViewed(boolean viewed) {
                    this.viewed = viewed;
                }

                /**
                 * gpj_pub_personal, viewed and, below, cs_clean are primitive booleans like
                 * is_certify, so each reads false when its key is absent or null.
                 */
                private boolean gpj_pub_personal;
                private boolean viewed;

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

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public boolean isCs_clean() {
                    return cs_clean;
                }

                public void setCs_clean(boolean cs_clean) {
                    this.cs_clean = cs_clean;
                }

                public String getLowest_price() {
                    return lowest_price;
                }

                public void setLowest_price(String lowest_price) {
                    this.lowest_price = lowest_price;
                }

                private boolean cs_clean;

                public String getThumbnail() {
                    return thumbnail;
                }

                public void setThumbnail(String thumbnail) {
                    this.thumbnail = thumbnail;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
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

                public String getModel_detail_slug_zh() {
                    return model_detail_slug_zh;
                }

                public void setModel_detail_slug_zh(String model_detail_slug_zh) {
                    this.model_detail_slug_zh = model_detail_slug_zh;
                }

                public String getDealer_category() {
                    return dealer_category;
                }

                public void setDealer_category(String dealer_category) {
                    this.dealer_category = dealer_category;
                }

                /**
                 * distance is raw text and is not parsed or converted to a number here.
                 */
                public String getDistance() {
                    return distance;
                }

                public void setDistance(String distance) {
                    this.distance = distance;
                }

                public int getCar_id() {
                    return car_id;
                }

                public void setCar_id(int car_id) {
                    this.car_id = car_id;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                /**
                 * origin_price, price, last_price and lowest_price are four independent strings;
                 * no ordering or relation among them is checked.
                 */
                public String getOrigin_price() {
                    return origin_price;
                }

                public void setOrigin_price(String origin_price) {
                    this.origin_price = origin_price;
                }

                /**
                 * A separate text field from brand_slug; neither is derived from the other.
                 */
                public String getBrand_slug_zh() {
                    return brand_slug_zh;
                }

                public void setBrand_slug_zh(String brand_slug_zh) {
                    this.brand_slug_zh = brand_slug_zh;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }
            }
        }
    }
}
