/*
 * Holds a platform entry's status_str, plat_name and update_time as private strings with plain
 * getters and setters; each stays null until set.
 */
package com.dalritor.bean;

public class PlatBean {
    private String status_str;

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public String getPlat_name() {
        return plat_name;
    }

    public void setPlat_name(String plat_name) {
        this.plat_name = plat_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    private String plat_name;
    private String update_time;
}
