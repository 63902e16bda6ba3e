/*
 * Holds one car of the promotion list as text only: prices, the booking count and both remaining
 * times are Strings, so any sum, comparison or countdown needs the caller to parse them first.
 * Every field starts null and changes only through its setter or through filling by field name,
 * which makes each field name part of the JSON contract.
 */
package com.dalritor.bean.car;

/**
 * One promotion car of the discount list, filled from the list JSON: prices, dealer tag, bookings,
 * status and the time left of the offer and of its viewing window.
 */
public class DiscountCar {

    private String id;
    private String title;
    private String price;
    private String promo_price;
    /**
     * If the source is read by field name, its key must be dealar_tag letter for letter, or this
     * value stays null.
     */
    private String dealar_tag;
    private String appoint_count;
    private String status;
    private String remain_time;
    private String remain_view_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromo_price() {
        return promo_price;
    }

    public void setPromo_price(String promo_price) {
        this.promo_price = promo_price;
    }

    public String getDealar_tag() {
        return dealar_tag;
    }

    public void setDealar_tag(String dealar_tag) {
        this.dealar_tag = dealar_tag;
    }

    public String getAppoint_count() {
        return appoint_count;
    }

    public void setAppoint_count(String appoint_count) {
        this.appoint_count = appoint_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(String remain_time) {
        this.remain_time = remain_time;
    }

    public String getRemain_view_time() {
        return remain_view_time;
    }

    public void setRemain_view_time(String remain_view_time) {
        this.remain_view_time = remain_view_time;
    }
}
