/*
 * Because a package is written out as a Serializable, its projects list and every MainTainItem in
 * it are written too, so any type added to these fields must also be Serializable.
 */
package com.dalritor.bean.car;

import java.io.Serializable;
import java.util.List;

/**
 * One maintenance package of MainTainData: title, price and its work items. Serializable because
 * it travels in the "maintainbean" extra.
 */
public class MainTainBean implements Serializable {

    private String title;
    private int price;
    private List<MainTainItem> projects;

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public List<MainTainItem> getProjects() {
        return projects;
    }
}
