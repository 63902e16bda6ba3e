/*
 * All three values are fixed by the constructor and have no setters, so changing a chip's value
 * means building a new object, and a null argument is kept as null.
 */
package com.dalritor.bean.car;

/**
 * One active filter chip of the market list: shown title, its value and the filter it belongs to
 * (type: "brand", "model", "price", "is_certify", ...).
 */
public class FindCarBean {

    private String title;
    private String value;
    private String type;

    public FindCarBean(String title, String value, String type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
