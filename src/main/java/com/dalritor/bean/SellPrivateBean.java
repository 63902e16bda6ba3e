/*
 * Mutable record built one setter at a time from the records reply, then read by list code through
 * the getters and the public isDelete flag. Year, mile and publication time are kept as strings,
 * so they can be shown as given but must be parsed for any arithmetic, while the boolean and int
 * fields start at false and 0.
 */
package com.dalritor.bean;

/**
 * One private listing of the user, filled from /mobile/record/get-personal-sell-car-records/.
 * isDelete marks the row for deletion in edit mode.
 */
public class SellPrivateBean {

    /**
     * Public and starting false, so every row begins unmarked, and edit-mode code flips it
     * directly without a setter.
     */
    public boolean isDelete = false;

    /**
     * id and car_id are distinct strings with separate setters, so filling one never fills the
     * other.
     */
    private String id;
    private String car_id;
    private String title;
    private String year;
    private String mile;
    private String city;
    private String pub_time;
    /**
     * status and status_zh are stored independently; setting one does not change the other.
     */
    private String status;
    private String status_zh;
    private String failed_reason;
    private boolean can_edit;
    private boolean car_refresh;
    /**
     * Counters default to 0, so a record whose counts were never set reads as zero views and zero
     * likes.
     */
    private int view_times;
    private int like_times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getCity() {
        return city;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_zh() {
        return status_zh;
    }

    public void setStatus_zh(String status_zh) {
        this.status_zh = status_zh;
    }

    public void setFailed_reason(String failed_reason) {
        this.failed_reason = failed_reason;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public boolean isCar_refresh() {
        return car_refresh;
    }

    public void setCar_refresh(boolean car_refresh) {
        this.car_refresh = car_refresh;
    }

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public int getLike_times() {
        return like_times;
    }

    public void setLike_times(int like_times) {
        this.like_times = like_times;
    }
}
