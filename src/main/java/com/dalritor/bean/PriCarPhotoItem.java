/*
 * Holder whose key and title are fixed by the constructor, while imgUrl alone has a setter, so a
 * slot keeps its place and its label and only its picture changes as photos are added or removed.
 */
package com.dalritor.bean;

/**
 * One photo slot of a private listing: image URL ("" when empty), the slot's key (Const.CarTypes /
 * IndTypes) and its shown title (Const.CarNames / IndNames).
 */
public class PriCarPhotoItem {

    private String imgUrl;
    private String name;
    private String title;

    public PriCarPhotoItem(String imgUrl, String name, String title) {
        this.imgUrl = imgUrl;
        this.name = name;
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
