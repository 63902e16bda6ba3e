/*
 * Serializable next-maintenance summary made of four ints and one boolean, each with a plain
 * getter and setter. Primitive fields start at 0 or false, so an unset value reads as zero
 * kilometers or zero days.
 */
package com.dalritor.bean.car;

import java.io.Serializable;

public class MainTainNextBean implements Serializable {

    private int max_kilometers;
    private int maintain_interval_kilometers;
    private int kilometers;
    /**
     * Boolean getters use the "is" prefix, so the accessor is isNeed_maintain_immediately.
     */
    private boolean need_maintain_immediately;
    /**
     * A stored int with no unit attached; nothing here converts it.
     */
    private int day;

    public int getMax_kilometers() {
        return max_kilometers;
    }

    public void setMax_kilometers(int max_kilometers) {
        this.max_kilometers = max_kilometers;
    }

    public int getMaintain_interval_kilometers() {
        return maintain_interval_kilometers;
    }

    public void setMaintain_interval_kilometers(int maintain_interval_kilometers) {
        this.maintain_interval_kilometers = maintain_interval_kilometers;
    }

    public int getKilometers() {
        return kilometers;
    }

    public void setKilometers(int kilometers) {
        this.kilometers = kilometers;
    }

    public boolean isNeed_maintain_immediately() {
        return need_maintain_immediately;
    }

    public void setNeed_maintain_immediately(boolean need_maintain_immediately) {
        this.need_maintain_immediately = need_maintain_immediately;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
