/*
 * A new choice has null title and type and starts unpicked, since isSelect defaults to false; the
 * pair isSelect()/setIsSelect() reads and writes that flag.
 */
package com.dalritor.bean.car;

/**
 * One choice of the discount-car filter: shown title, value sent (type) and whether it is picked.
 */
public class DiscountFliterBean {

    private String title;
    private String type;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
