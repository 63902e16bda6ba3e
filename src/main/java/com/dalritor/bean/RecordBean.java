/*
 * Models a response made of a status string, a message string and a data object, where the data
 * object groups three lists of nested records: VIP purchase entries, car-finding requests and
 * price-change reminders. Every class here only stores what its setters are given and returns it
 * through matching getters, with no validation, copying or defaults beyond Java's own. So unset
 * strings and lists are null and unset ints are 0. Only VipBuyEntity implements Parcelable,
 * writing and reading its thirteen values in one fixed order so it can be carried inside an
 * Android Parcel, for example through an Intent or Bundle.
 */
package com.dalritor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecordBean {

    /**
     * Kept as raw strings; nothing here checks or interprets the status or message, so callers
     * decide what counts as a successful status.
     */
    private String status;
    private String msg;

    /**
     * Null until setData is called, so a caller reading getData().getVip_buy() must check it first
     * or get a NullPointerException.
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

    /**
     * Groups the three record lists; each list is stored by reference and stays null if its setter
     * was never called, so for callers an empty list and a missing one are different states.
     */
    public static class DataEntity {

        private List<VipBuyEntity> vip_buy;

        private List<HelpFindCarEntity> help_find_car;

        private List<PriceChangeRemindsEntity> price_change_reminds;


        /**
         * Stores the given list itself rather than a copy, so later changes to the caller's list
         * show up here too.
         */
        public void setVip_buy(List<VipBuyEntity> vip_buy) {
            this.vip_buy = vip_buy;
        }


        public void setPrice_change_reminds(List<PriceChangeRemindsEntity> price_change_reminds) {
            this.price_change_reminds = price_change_reminds;
        }

        public void setHelp_find_car(List<HelpFindCarEntity> help_find_car) {
            this.help_find_car = help_find_car;
        }


        /**
         * Returns the stored list reference itself, so a caller that modifies the returned list
         * changes this bean's contents.
         */
        public List<VipBuyEntity> getVip_buy() {
            return vip_buy;
        }



        public List<PriceChangeRemindsEntity> getPrice_change_reminds() {
            return price_change_reminds;
        }

        public List<HelpFindCarEntity> getHelp_find_car() {
            return help_find_car;
        }

        /**
         * One car-finding request: an int id, a push setting, a model name string, a list of
         * control strings and three range lists, each a list of string lists; no inner list length
         * is enforced, so readers must check sizes before indexing into an inner list.
         */
        public static class HelpFindCarEntity {
            private String push_setting;
            private String brand_model_zh;
            /**
             * Defaults to 0 when never set, which cannot be told apart from a real id of 0.
             */
            private int id;
            private List<String> control;
            private List<List<String>> price_ranges;
            private List<List<String>> volume_ranges;
            private List<List<String>> year_ranges;

            public void setPush_setting(String push_setting) {
                this.push_setting = push_setting;
            }

            public void setBrand_model_zh(String brand_model_zh) {
                this.brand_model_zh = brand_model_zh;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setControl(List<String> control) {
                this.control = control;
            }

            public void setPrice_ranges(List<List<String>> price_ranges) {
                this.price_ranges = price_ranges;
            }

            public void setVolume_ranges(List<List<String>> volume_ranges) {
                this.volume_ranges = volume_ranges;
            }

            public void setYear_ranges(List<List<String>> year_ranges) {
                this.year_ranges = year_ranges;
            }

            public String getPush_setting() {
                return push_setting;
            }

            public String getBrand_model_zh() {
                return brand_model_zh;
            }

            public int getId() {
                return id;
            }

            public List<String> getControl() {
                return control;
            }

            public List<List<String>> getPrice_ranges() {
                return price_ranges;
            }

            public List<List<String>> getVolume_ranges() {
                return volume_ranges;
            }

            public List<List<String>> getYear_ranges() {
                return year_ranges;
            }
        }

        /**
         * One price-change reminder holding mostly string fields (prices, mileage, year, times,
         * slugs and tags) plus two int ids and one boolean; prices and times stay as strings, so
         * any arithmetic or date handling must parse them first.
         */
        public static class PriceChangeRemindsEntity {
            private String status;
            private String domain;
            private String model_slug;

            /**
             * Returns the same is_certify field as isIs_certify further down, so either accessor
             * reads the current value.
             */
            public boolean is_certify() {
                return is_certify;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public void setModel_slug(String model_slug) {
                this.model_slug = model_slug;
            }

            /**
             * Fields are declared in several groups between the methods; none has an initializer,
             * so where each is declared changes nothing about how instances are built.
             */
            private String has_model_detail;
            private String last_price;
            private String mile;



            private String pub_timestamp;
            private String year;
            /**
             * id and car_id are separate ints, each 0 until set, so a reminder can carry two
             * different identifiers.
             */
            private int id;
            private String brand_slug;
            private String gpj_index;
            /**
             * price, last_price, lowest_price and origin_price are four distinct string fields;
             * nothing here relates or compares them.
             */
            private String price;


            private String city;
            private String pub_time;
            private String title;
            private String qs_tags;
            private String lowest_price;
            private String car_tag;
            private String thumbnail;

            public void setHas_model_detail(String has_model_detail) {
                this.has_model_detail = has_model_detail;
            }

            public void setLast_price(String last_price) {
                this.last_price = last_price;
            }



            public void setMile(String mile) {
                this.mile = mile;
            }

            public void setPub_timestamp(String pub_timestamp) {
                this.pub_timestamp = pub_timestamp;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setBrand_slug(String brand_slug) {
                this.brand_slug = brand_slug;
            }

            public void setGpj_index(String gpj_index) {
                this.gpj_index = gpj_index;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setPub_time(String pub_time) {
                this.pub_time = pub_time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setQs_tags(String qs_tags) {
                this.qs_tags = qs_tags;
            }

            public void setLowest_price(String lowest_price) {
                this.lowest_price = lowest_price;
            }

            public void setCar_tag(String car_tag) {
                this.car_tag = car_tag;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public void setModel_slug_zh(String model_slug_zh) {
                this.model_slug_zh = model_slug_zh;
            }

            public void setSource_type(String source_type) {
                this.source_type = source_type;
            }

            public void setModel_detail_slug_zh(String model_detail_slug_zh) {
                this.model_detail_slug_zh = model_detail_slug_zh;
            }

            public void setDealer_category(String dealer_category) {
                this.dealer_category = dealer_category;
            }

            public void setOrigin_price(String origin_price) {
                this.origin_price = origin_price;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setIs_certify(boolean is_certify) {
                this.is_certify = is_certify;
            }

            public void setCar_id(int car_id) {
                this.car_id = car_id;
            }

            public void setBrand_slug_zh(String brand_slug_zh) {
                this.brand_slug_zh = brand_slug_zh;
            }

            private String model_slug_zh;
            private String source_type;
            private String model_detail_slug_zh;
            private String dealer_category;
            private String origin_price;
            private String time;
            /**
             * Defaults to false when never set, so a missing value reads the same as an explicit
             * false.
             */
            private boolean is_certify;
            private int car_id;
            private String brand_slug_zh;


            public String getDomain() {
                return domain;
            }

            public String getModel_slug() {
                return model_slug;
            }

            public String getHas_model_detail() {
                return has_model_detail;
            }

            public String getLast_price() {
                return last_price;
            }


            public String getMile() {
                return mile;
            }

            public String getPub_timestamp() {
                return pub_timestamp;
            }

            public String getYear() {
                return year;
            }

            public int getId() {
                return id;
            }

            public String getBrand_slug() {
                return brand_slug;
            }

            public String getGpj_index() {
                return gpj_index;
            }

            public String getCity() {
                return city;
            }

            public String getPub_time() {
                return pub_time;
            }

            public String getTitle() {
                return title;
            }

            public String getQs_tags() {
                return qs_tags;
            }

            public String getLowest_price() {
                return lowest_price;
            }

            public String getCar_tag() {
                return car_tag;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getPrice() {
                return price;
            }

            public String getModel_slug_zh() {
                return model_slug_zh;
            }
            public String getSource_type() {
                return source_type;
            }

            public String getModel_detail_slug_zh() {
                return model_detail_slug_zh;
            }

            public String getDealer_category() {
                return dealer_category;
            }

            public String getOrigin_price() {
                return origin_price;
            }


            public String getTime() {
                return time;
            }

            /**
             * Same field as is_certify(); renaming the field means updating both getters.
             */
            public boolean isIs_certify() {
                return is_certify;
            }

            public int getCar_id() {
                return car_id;
            }

            public String getBrand_slug_zh() {
                return brand_slug_zh;
            }
        }

        /**
         * One VIP purchase entry that can be written into and rebuilt from an Android Parcel. Its
         * Parcelable methods must stay in lockstep: writeToParcel and the Parcel constructor
         * handle the same thirteen values in the same order, because a Parcel stores no field
         * names and is read back strictly by position.
         */
        public static class VipBuyEntity implements Parcelable {
            private String push_setting;
            private String end_time;
            private String price_h;
            private String start_time;
            private String price_l;
            private int id;

            /**
             * Returns the vip_buy_type field, so the accessor name does not match the stored field
             * name.
             */
            public String getType() {
                return vip_buy_type;
            }

            public void setType(String type) {
                // Writes vip_buy_type; the parameter is named type after the accessor, not the
                // field.
                this.vip_buy_type = type;
            }

            private String vip_buy_type;

            public String getExpect_period() {
                return expect_period;
            }

            public void setExpect_period(String expect_period) {
                this.expect_period = expect_period;
            }

            private String expect_period;

            /**
             * price is separate from price_l and price_h; nothing here checks that price lies
             * between them or that price_l is below price_h.
             */
            private String price;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            private List<String> brand_model_zhs;

            /**
             * Reads brand_model_zhs; models is only the accessor name.
             */
            public List<String> getModels() {
                return brand_model_zhs;
            }

            public void setModels(List<String> models) {
                this.brand_model_zhs = models;
            }

            private List<String> uses;
            private List<String> vehicle_model;
            private List<String> other_recommend;


            public void setPush_setting(String push_setting) {
                this.push_setting = push_setting;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setPrice_h(String price_h) {
                this.price_h = price_h;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setPrice_l(String price_l) {
                this.price_l = price_l;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUses(List<String> uses) {
                this.uses = uses;
            }

            public void setVehicle_model(List<String> vehicle_model) {
                this.vehicle_model = vehicle_model;
            }

            public void setOther_recommend(List<String> other_recommend) {
                this.other_recommend = other_recommend;
            }

            public String getPush_setting() {
                return push_setting;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getPrice_h() {
                return price_h;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getPrice_l() {
                return price_l;
            }

            public int getId() {
                return id;
            }

            public List<String> getUses() {
                return uses;
            }

            public List<String> getVehicle_model() {
                return vehicle_model;
            }

            public List<String> getOther_recommend() {
                return other_recommend;
            }

            /**
             * 0 means the parcel holds no file descriptors or other special objects.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.push_setting);
                dest.writeString(this.end_time);
                dest.writeString(this.price_h);
                dest.writeString(this.start_time);
                dest.writeString(this.price_l);
                dest.writeInt(this.id);
                dest.writeString(this.vip_buy_type);
                dest.writeString(this.expect_period);
                dest.writeString(this.price);
                dest.writeStringList(this.brand_model_zhs);
                dest.writeStringList(this.uses);
                dest.writeStringList(this.vehicle_model);
                dest.writeStringList(this.other_recommend);
            }

            /**
             * Java supplies no default constructor once the Parcel constructor exists, so this one
             * keeps new VipBuyEntity() available, leaving every field at its default.
             */
            public VipBuyEntity() {
            }

            /**
             * Rebuilds an entry by reading values in exactly the order writeToParcel wrote them;
             * createStringArrayList returns a new ArrayList, or null where a null list was
             * written.
             */
            protected VipBuyEntity(Parcel in) {
                this.push_setting = in.readString();
                this.end_time = in.readString();
                this.price_h = in.readString();
                this.start_time = in.readString();
                this.price_l = in.readString();
                this.id = in.readInt();
                this.vip_buy_type = in.readString();
                this.expect_period = in.readString();
                this.price = in.readString();
                this.brand_model_zhs = in.createStringArrayList();
                this.uses = in.createStringArrayList();
                this.vehicle_model = in.createStringArrayList();
                this.other_recommend = in.createStringArrayList();
            }

            /**
             * Android looks up this public static field named CREATOR to recreate Parcelable
             * objects; createFromParcel delegates to the Parcel constructor and newArray allocates
             * an array of the requested size filled with nulls.
             */
            public static final Parcelable.Creator<VipBuyEntity> CREATOR = new Parcelable.Creator<VipBuyEntity>() {
                public VipBuyEntity createFromParcel(Parcel source) {
                    return new VipBuyEntity(source);
                }

                public VipBuyEntity[] newArray(int size) {
                    return new VipBuyEntity[size];
                }
            };
        }



    }
}
