/*
 * Holds one filter option as public fields: a name and a key, both starting as empty strings, and
 * an isSelected flag that starts true.
 */
package com.dalritor.bean;

public class FilterItemData {

    /**
     * 名称
     */
    public String name = "";

    /**
     * 值的key
     */
    public String key = "";

    /**
     * 是否被选中,默认是选中的
     */
    public boolean isSelected = true;
}
