/*
 * Mutable pair of brand_slug and brand strings, both null until their setters run.
 */
package com.dalritor.data;

public class NewCarBrand {
	private String brand_slug;
	private String brand;

	public String getBrand_slug() {
		return brand_slug;
	}

	public void setBrand_slug(String brand_slug) {
		this.brand_slug = brand_slug;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
}
