/*
 * Public string fields for one model entry; score is text, not a number.
 */
package com.dalritor.bean;

public class TopModelData {

    public String brand;
    public String factory;
    public String logo;
    public String model;
    public String name;
    public String score;
}
