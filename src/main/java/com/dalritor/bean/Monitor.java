/*
 * Immutable event record: all three constructors chain to the first, so type, action, timestamp
 * and roll_pages are always set, and the optional fields stay null unless a later constructor
 * fills them. Readers can tell the kinds apart by which optional getters return non-null.
 */
package com.dalritor.bean;

import java.util.Map;

/**
 * One user-action record for StepMonitor: type ("click", "enter", "scroll"...), action name, time
 * in milliseconds and scrolled pages; optionally the banner id, or the phone and car id of a
 * contact. map is an extra payload sent as "extra" when set.
 */
public class Monitor {

    private String type;
    private String action;
    private long timestamp;
    private float roll_pages;
    /**
     * Declared Object, so the id keeps whatever type the caller passed, number or string.
     */
    private Object bannerId;
    private String car_id;
    private String phone;
    private Map<String, Object> map;

    public Monitor(String type, String action, long timestamp, float roll_pages) {
        this.type = type;
        this.action = action;
        this.timestamp = timestamp;
        this.roll_pages = roll_pages;
    }

    public Monitor(String type, String action, long timestamp, float roll_pages, Object bannerId) {
        this(type, action, timestamp, roll_pages);
        this.bannerId = bannerId;
    }

    /**
     * roll_pages is an int here and widens to float in the chained call, so 2 is stored as 2.0f.
     */
    public Monitor(String type, String action, long timestamp, int roll_pages, String car_id, String phone) {
        this(type, action, timestamp, roll_pages);
        this.car_id = car_id;
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getRoll_pages() {
        return roll_pages;
    }

    public Object getBannerId() {
        return bannerId;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getPhone() {
        return phone;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
