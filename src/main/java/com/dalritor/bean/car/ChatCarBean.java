/*
 * Serializable public fields for one car in a chat list; isChecked is the only non-String field.
 */
package com.dalritor.bean.car;

import java.io.Serializable;

public class ChatCarBean implements Serializable {
    public String id;
    public String car_id;
    public String status;
    public String mile;
    public String pub_time;
    public String year;
    public String order_status;
    public String status_zh;
    public String title;
    /**
     * A boolean field defaults to false, so every new instance starts unselected.
     */
    public boolean isChecked; // 默认全不选
}
