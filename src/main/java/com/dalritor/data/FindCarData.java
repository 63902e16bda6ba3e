/*
 * Holds one car search filter state: brand, model and model-detail choices as slug/name pairs,
 * eight filter values each paired with a show_ text, a city, a click flag and a registered-user
 * flag. Callers fill it through setters and reset it in layers. cleanBrand empties only the brand
 * and model pairs, clearModelData empties four filter pairs, and clear returns every field to its
 * declared default. isEmpty reports whether the brand and seven filter values are all blank. Every
 * string field starts as an empty string, not null.
 */
package com.dalritor.data;

public class FindCarData {
	/**
	 * Each slug field pairs with a name field below; cleanBrand and clear reset all six together,
	 * while isEmpty looks only at brandSlug.
	 */
	private String brandSlug = "";
	private String modelSlug = "";
	private String model_detailSlug = "";

	private String brandName = "";
	private String modelName = "";
	private String model_detailName = "";

	/**
	 * Starts true and clear sets it back to true; cleanBrand and clearModelData leave it as is.
	 */
	private boolean isCanClick = true;

	public boolean isCanClick() {
		return isCanClick;
	}

	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	public String getCar_color() {
		return car_color;
	}

	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}

	public String getShow_color() {
		return show_color;
	}

	public void setShow_color(String show_color) {
		this.show_color = show_color;
	}

	/**
	 * Kept as text, not a boolean: it starts as the string "false" and clear restores that string.
	 */
	private String isRegister = "false";// 是否是已经登录的用户

	/**
	 * Raw filter values, each with a show_ counterpart below matched by order, so year goes with
	 * show_age and car_source with show_source.
	 */
	private String price = "";
	private String year = "";
	private String vehicle_model = "";
	private String car_type = "";
	private String car_source = "";
	private String car_speedchange = "";
	private String car_displacement = "";
	private String car_color = "";
	
	private String show_price = "";
	private String show_age = "";
	private String show_vehicle_model = "";
	private String show_car_type = "";
	private String show_source = "";
	private String show_speedchange = "";
	private String show_displacement = "";
	private String show_color = "";
	
	
	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

	/**
	 * Only clear empties the city; cleanBrand and clearModelData keep it.
	 */
	private String city = ""; // 二手车城市列表选中城市

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCar_source() {
		return car_source;
	}

	public void setCar_source(String car_source) {
		this.car_source = car_source;
	}

	public String getCar_speedchange() {
		return car_speedchange;
	}

	public void setCar_speedchange(String car_speedchange) {
		this.car_speedchange = car_speedchange;
	}

	public String getCar_displacement() {
		return car_displacement;
	}

	public void setCar_displacement(String car_displacement) {
		this.car_displacement = car_displacement;
	}

	public String getShow_source() {
		return show_source;
	}

	public void setShow_source(String show_source) {
		this.show_source = show_source;
	}

	public String getShow_speedchange() {
		return show_speedchange;
	}

	public void setShow_speedchange(String show_speedchange) {
		this.show_speedchange = show_speedchange;
	}

	public String getShow_displacement() {
		return show_displacement;
	}

	public void setShow_displacement(String show_displacement) {
		this.show_displacement = show_displacement;
	}

	public String getShow_age() {
		return show_age;
	}

	public void setShow_age(String show_age) {
		this.show_age = show_age;
	}

	public String getShow_vehicle_model() {
		return show_vehicle_model;
	}

	public void setShow_vehicle_model(String show_vehicle_model) {
		this.show_vehicle_model = show_vehicle_model;
	}

	public String getShow_car_type() {
		return show_car_type;
	}

	public void setShow_car_type(String show_car_type) {
		this.show_car_type = show_car_type;
	}

	public String getShow_price() {
		return show_price;
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	/**
	 * 清除所有值,包括城市
	 */
	public void clear() {
		// Resets every field of the class, including city and both flags, so the object matches a
		// freshly constructed one.
		brandSlug = "";
		modelSlug = "";
		model_detailSlug = "";

		brandName = "";
		modelName = "";
		model_detailName = "";

		city = "";

		price = "";
		year = "";
		vehicle_model = "";
		car_type = "";
		car_source = "";
		car_speedchange = "";
		car_displacement = "";
		car_color = "";
		
		show_color = "";
		show_age = "";
		show_vehicle_model = "";
		show_car_type = "";
		show_price = "";
		show_source = "";
		show_speedchange = "";
		show_displacement = "";
		isCanClick = true;
		isRegister = "false";
	}

	/**
	 * 只清除除品牌以外的车型等
	 */
	public void clearModelData() {
		// Empties vehicle_model, car_type, car_speedchange and car_displacement with their show_
		// texts. The brand and model pairs, price, year, source, color and city stay, so an object
		// with a brand chosen still reports isEmpty false afterwards.
		vehicle_model = "";
		car_type = "";
		car_speedchange = "";
		car_displacement = "";

		show_vehicle_model = "";
		show_car_type = "";
		show_speedchange = "";
		show_displacement = "";
	}

	/**
	 * 判断是否为空,一般对非基本车型校验
	 */
	public boolean isEmpty() {
		// Tests brandSlug and seven filter values. car_color, city, the model slugs, the names and
		// the show_ fields are ignored, so an object with only car_color set still returns true. A
		// tested field set to null through its setter makes this throw NullPointerException.
		if (brandSlug.isEmpty() && price.isEmpty() && year.isEmpty()
				&& vehicle_model.isEmpty() && car_type.isEmpty()
				&& car_source.isEmpty() && car_speedchange.isEmpty()
				&& car_displacement.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the three slug/name pairs only; filter values, show_ texts, city and flags are kept,
	 * so isEmpty can still be false afterwards.
	 */
	public void cleanBrand() {
		brandSlug = "";
		modelSlug = "";
		model_detailSlug = "";

		brandName = "";
		modelName = "";
		model_detailName = "";
	}

	public String getBrandSlug() {
		return brandSlug;
	}

	public void setBrandSlug(String brandSlug) {
		this.brandSlug = brandSlug;
	}

	public String getModelSlug() {
		return modelSlug;
	}

	public void setModelSlug(String modelSlug) {
		this.modelSlug = modelSlug;
	}

	public String getModel_detailSlug() {
		return model_detailSlug;
	}

	public void setModel_detailSlug(String model_detailSlug) {
		this.model_detailSlug = model_detailSlug;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModel_detailName() {
		return model_detailName;
	}

	public void setModel_detailName(String model_detailName) {
		this.model_detailName = model_detailName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVehicle_model() {
		return vehicle_model;
	}

	public void setVehicle_model(String vehicle_model) {
		this.vehicle_model = vehicle_model;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

}
