/*
 * Each field is set on its own through a setter; create_time, price and price_change are kept as
 * text, so ordering by time or comparing prices needs parsing by the caller.
 */
package com.dalritor.bean.car;

/**
 * One price change of a car: when, the new price, the change, and whether it is the lowest so far.
 */
public class PriceAdjustmentBean {

    private String create_time;
    private String price;
    private String price_change;
    /**
     * Primitive, so a new entry reads false until setIs_lowest(true) marks it.
     */
    private boolean is_lowest;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_change() {
        return price_change;
    }

    public void setPrice_change(String price_change) {
        this.price_change = price_change;
    }

    public boolean is_lowest() {
        return is_lowest;
    }

    public void setIs_lowest(boolean is_lowest) {
        this.is_lowest = is_lowest;
    }
}
