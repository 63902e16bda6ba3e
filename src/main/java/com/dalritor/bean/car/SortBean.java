/*
 * Both values are fixed at construction and value is sent as given, so the "-" that makes an order
 * descending must already be part of the value string.
 */
package com.dalritor.bean.car;

/**
 * One choice of a sort popup: shown title and the ordering value sent ("" for the default; a
 * leading "-" means descending).
 */
public class SortBean {

    private String title;
    private String value;

    public SortBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
