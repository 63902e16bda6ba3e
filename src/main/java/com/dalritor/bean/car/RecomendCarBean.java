/*
 * Holds one car listing: mostly string prices, promotion timing and tag fields, int year, month
 * and id, a Loaninfo with loan figures and a list of OtherCarBean price entries from other
 * platforms. Most members are plain field accessors, and only two getters compute anything.
 * getD_remain_time falls back to remain_time and stores that result in d_remain_time.
 * OtherCarBean.getUri replaces its uri field with a lookup keyed by plat in
 * DiscountImageUtils.images.
 */
package com.dalritor.bean.car;

import android.text.TextUtils;

import com.dalritor.utility.DiscountImageUtils;

import java.util.List;

public class RecomendCarBean {

    private String domain;

    private String promo_id;
    private String recommend_type;
    private String tags;
    /**
     * Read it through getD_remain_time, which may overwrite this field with remain_time.
     */
    private String d_remain_time;
    private String remain_time;
    /**
     * promo_price and the other price fields are strings. Callers parse them for arithmetic, and
     * null or empty values pass through unchanged.
     */
    private String promo_price;
    private String promo_total_seconds;
    private String last_price;
    private String mile;
    /**
     * year and month are ints, so an unset value is 0 rather than null.
     */
    private int year;
    private String lowest_price;
    private String origin_price;
    private String price;
    private String appoint_count;
    private String qs_tags;
    private int month;
    private String status;
    private String image_urls;
    private String dealer_tag;
    private int id;
    /**
     * Its getter is is_appointed() and its setter setIs_appointed, unlike the isX getter form.
     */
    private boolean is_appointed;

    public Loaninfo getLoan_info() {
        return loan_info;
    }

    public void setLoan_info(Loaninfo loan_info) {
        this.loan_info = loan_info;
    }

    private Loaninfo loan_info;


    public String getEval_price() {
        return eval_price;
    }

    public void setEval_price(String eval_price) {
        this.eval_price = eval_price;
    }

    /**
     * eval_price and cut_price are stored as text, and no relation to price is computed here.
     */
    private String eval_price;

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public void setLowest_price(String lowest_price) {
        this.lowest_price = lowest_price;
    }

    public String getLast_price() {
        return last_price;
    }

    public void setLast_price(String last_price) {
        this.last_price = last_price;
    }

    public String getPromo_total_seconds() {
        return promo_total_seconds;
    }

    public void setPromo_total_seconds(String promo_total_seconds) {
        this.promo_total_seconds = promo_total_seconds;
    }

    /**
     * good_car_tags is a list, while tags and qs_tags are single strings; none of them is split,
     * merged or checked against another here.
     */
    private List<String> good_car_tags;

    public boolean is_appointed() {
        return is_appointed;
    }

    public void setIs_appointed(boolean is_appointed) {
        this.is_appointed = is_appointed;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    private String cut_price;

    public List<OtherCarBean> getOther_plat_price() {
        return other_plat_price;
    }

    public void setOther_plat_price(List<OtherCarBean> other_plat_price) {
        this.other_plat_price = other_plat_price;
    }

    /**
     * Each entry resolves its platform image on demand through getUri; the list itself is null
     * until set.
     */
    private List<OtherCarBean> other_plat_price;

    public String getDealer_tag() {
        return dealer_tag;
    }

    public void setDealer_tag(String dealer_tag) {
        this.dealer_tag = dealer_tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(String image_urls) {
        this.image_urls = image_urls;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(String remain_time) {
        this.remain_time = remain_time;
    }

    public String getPromo_price() {
        return promo_price;
    }

    public void setPromo_price(String promo_price) {
        this.promo_price = promo_price;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<String> getGood_car_tags() {
        return good_car_tags;
    }

    public void setGood_car_tags(List<String> good_car_tags) {
        this.good_car_tags = good_car_tags;
    }

    public String getAppoint_count() {
        return appoint_count;
    }

    public void setAppoint_count(String appoint_count) {
        this.appoint_count = appoint_count;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getQs_tags() {
        return qs_tags;
    }

    public void setQs_tags(String qs_tags) {
        this.qs_tags = qs_tags;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPromo_id() {
        return promo_id;
    }

    public void setPromo_id(String promo_id) {
        this.promo_id = promo_id;
    }

    // Falls back to remain_time when d_remain_time is empty.
    public String getD_remain_time() {
        // TextUtils.isEmpty treats null and "" alike. The fallback is written into the field, so
        // it sticks: with d_remain_time null and remain_time "120", this returns "120", and a
        // later setRemain_time("60") no longer changes the result. If remain_time is also empty,
        // that empty value is returned and the check repeats on the next call.
        if (TextUtils.isEmpty(d_remain_time)) {
            d_remain_time = remain_time;
        }
        return d_remain_time;
    }

    public void setD_remain_time(String d_remain_time) {
        this.d_remain_time = d_remain_time;
    }


    /**
     * One price entry from another platform; plat is the key getUri uses for its image lookup.
     */
    public static class OtherCarBean {

        private String title;
        private String plat;
        private String price;
        /**
         * Overwritten by every getUri call, so a value passed to setUri lasts only until getUri
         * next runs.
         */
        private int uri;

        // Looks up the platform's image resource; 0 when the platform is unknown.
        public int getUri() {
            try {
                // Any exception from this statement lands in the catch and sets 0, and either
                // result is stored in uri before returning.
                uri = DiscountImageUtils.images.get(plat);
            } catch (Exception e) {
                uri = 0;
            }
            return uri;
        }

        public void setUri(int uri) {
            this.uri = uri;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlat() {
            return plat;
        }

        public void setPlat(String plat) {
            this.plat = plat;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }

    /**
     * Three independent int loan figures. Each stays 0 until set, and no relation such as months
     * times monthly_payments is computed or checked.
     */
    public static class Loaninfo {
        public int getDown_payments() {
            return down_payments;
        }

        public void setDown_payments(int down_payments) {
            this.down_payments = down_payments;
        }

        public int getMonthly_payments() {
            return monthly_payments;
        }

        public void setMonthly_payments(int monthly_payments) {
            this.monthly_payments = monthly_payments;
        }

        public int getMonths() {
            return months;
        }

        public void setMonths(int months) {
            this.months = months;
        }

        private int down_payments;
        private int monthly_payments;
        private int months;
    }

}
