/*
 * ORMLite maps each annotated public field to a column of favcar, and the setters and the public
 * fields are two ways to fill the same row before it is stored. Every value except the two ids is
 * kept as text, so price, year and mileage are stored as whatever strings the caller set.
 */
package com.dalritor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite car kept in the favcar table, keyed by car_id, so saving the same car twice keeps
 * one row. collect_id is the server's collection id (the list is ordered by it); url is the
 * thumbnail address.
 */
@DatabaseTable(tableName = "favcar")
public class FavCar {
    /**
     * Primary key chosen by the caller rather than generated, so it must be set before the row is
     * written; an unset int is 0, and every such row would share that key.
     */
    @DatabaseField(id = true)
    public int car_id;
    @DatabaseField
    public int collect_id;
    @DatabaseField
    public String car_title;
    @DatabaseField
    public String car_price;
    @DatabaseField
    public String car_year;
    @DatabaseField
    public String car_mile;
    @DatabaseField
    public String car_thumbnail;
    @DatabaseField
    public String update_on;
    @DatabaseField
    public String url;

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public void setCar_title(String car_title) {
        this.car_title = car_title;
    }

    public void setCar_price(String car_price) {
        this.car_price = car_price;
    }

    public void setCar_year(String car_year) {
        this.car_year = car_year;
    }

    public void setCar_mile(String car_mile) {
        this.car_mile = car_mile;
    }

    public void setCar_thumbnail(String car_thumbnail) {
        this.car_thumbnail = car_thumbnail;
    }

    public void setUpdate_on(String update_on) {
        this.update_on = update_on;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
