/*
 * Public string fields for one brand entry, including score kept as text.
 */
package com.dalritor.bean;

public class TopBrandData {

    public String logo_img;
    public String name;
    public String score;
    public String slug;
}
