/*
 * Brand, model, slug and maxprice fields, all public and starting as "".
 */
package com.dalritor.bean;

public class CarBean {

	public String brand_name = "";
	public String brand_slug = "";
	public String modle_name = "";
	public String modle_slug = "";
	public String maxprice = "";

}
