/*
 * Serializable so writing a MainTainBean, which holds a list of these, does not fail.
 */
package com.dalritor.bean.car;

import java.io.Serializable;

/**
 * One work item of a maintenance package (MainTainBean.projects).
 */
public class MainTainItem implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
