/*
 * Immutable triple fixed by the constructor and exposed only through getters, so a choice cannot
 * change once the tab lists are built. key lets choices of different filters share one list and
 * still be told apart.
 */
package com.dalritor.bean;

/**
 * One choice of a dealer-page filter tab: the text shown (name), the value sent (empty for
 * "不限") and the filter it belongs to (key: "price", "year", "sort").
 */
public class DealerCat {

    private String name;
    private String value;
    private String key;

    public DealerCat(String name, String value, String key) {
        this.name = name;
        this.value = value;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
