/*
 * Serializable pair of the next-maintenance summary and a list of maintenance entries; either
 * stays null until set.
 */
package com.dalritor.bean.car;

import java.io.Serializable;
import java.util.List;

/**
 * Any class stored in these fields must also be Serializable for Java serialization to succeed.
 */
public class MainTainData implements Serializable {

    private MainTainNextBean next;

    private List<MainTainBean> maintain;

    public MainTainNextBean getNext() {
        return next;
    }

    public void setNext(MainTainNextBean next) {
        this.next = next;
    }

    public List<MainTainBean> getMaintain() {
        return maintain;
    }

    public void setMaintain(List<MainTainBean> maintain) {
        this.maintain = maintain;
    }
}
