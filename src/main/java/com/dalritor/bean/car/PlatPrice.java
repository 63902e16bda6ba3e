/*
 * Plain text holder built through setters; an instance starts with every text null and imageId 0,
 * and price and discount stay Strings, so the caller formats or parses them.
 */
package com.dalritor.bean.car;

/**
 * The same car's offer on another platform: platform name, listing id and URL, price, discount and
 * title. imageId is the platform logo drawable; 0 means none, and the name is shown instead.
 */
public class PlatPrice {

    private String id;
    private String name;
    private String uri;
    private String price;
    private String discount;
    private String title;
    /**
     * No setter exists for it, so an object filled only through the setters below keeps the
     * default 0.
     */
    private int imageId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }
}
