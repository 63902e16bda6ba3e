/*
 * Pairs a type string with a value string, both public and set by the constructor.
 */
package com.dalritor.bean;

public class ModifyBean {
    public String type;
    public String value;

    public ModifyBean(String type, String value) {
        this.type = type;
        this.value = value;
    }


}
