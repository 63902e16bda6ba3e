/*
 * Public string fields naming a brand and model with their slugs and a price.
 */
package com.dalritor.bean.car;

public class BrandBean {

    public String model_slug;
    public String price;
    public String brand;
    public String brand_slug;
    public String model;
}
