/*
 * Holds the car-list filter state in one lazily created shared object. Raw filter values (city,
 * brand and model slugs, price, year, mileage, sort and others) sit beside show_-prefixed strings
 * kept for the same choices. Screens read and write it through plain accessors. Three reset
 * methods clear different scopes: clear() returns nearly every field to its default, cleanBrand()
 * empties only the brand chain, and clearModelData() empties a smaller group of type-related
 * fields.
 */
package com.dalritor.data;

public class CarListFilterData {
	/**
	 * Builds the instance on the first call and returns that same object afterwards, so every
	 * caller that goes through here edits one common filter.
	 */
	public static CarListFilterData getInstance() {
		if (instance == null) {
			instance = new CarListFilterData();
		}
		return instance;
	}

	/**
	 * Public and assignable, so setting it to null makes the next getInstance() build a fresh
	 * object with all defaults.
	 */
	public static CarListFilterData instance;
	private String province = "";
	/**
	 * Only its setter and clear() touch it; clear() puts it back to false.
	 */
	private boolean isCleanData = false;
	private boolean isCanClick = true;
	private String city = ""; // 城市
	private String brandSlug = ""; // 车辆品牌
	private String modelSlug = ""; // 车辆车型
	private String model_detailSlug = ""; // 车辆手动型号
	private String brandName = ""; // 车辆品牌
	private String modelName = ""; // 车辆车型
	private String model_detailName = ""; // 车辆手动型号
	private String price = "";
	private String year = "";
	private String vehicle_model = "";
	private String car_type = "";
	private String car_attribute = "";
	private String car_volume = "";
	private String control = "";
	private String color = "";
	/**
	 * Starts as the string "0" rather than empty, and clear() restores "0", the same as
	 * is_certify.
	 */
	private String isCut = "0";
	private String show_price = "";
	private String show_age = "";
	private String show_vehicle_model = "";
	private String show_car_type = "";
	private String show_source = "";
	private String show_speedchange = "";
	private String show_displacement = "";
	private String show_color = "";
	// 认证
	private String is_certify = "0";
	private String mile = "";
	/**
	 * The display text for mileage is stored apart from mile; setting one never updates the other.
	 */
	private String showmile = "";
	// 来源域
	private String show_domain = "";
	// 车辆来源
	private String car_domain = "";
	// 排序
	private String sort = "";
	/**
	 * Set only through its setter and put back to false by clear().
	 */
	private boolean cs_clean = false;
	private boolean isCounty = false;//是否为县级市
	/**
	 * clear() does not reset this field, so a value such as "30" survives a full reset until it is
	 * set again.
	 */
	private String max_price="";//最大价钱

	public boolean isCounty() {
		return isCounty;
	}

	public void setIsCounty(boolean isCounty) {
		this.isCounty = isCounty;
	}

	public String getMax_price() {
		return max_price;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}
	

	public String getShowmile() {
		return showmile;
	}

	public void setShowmile(String showmile) {
		this.showmile = showmile;
	}

	public String getMile() {
		return mile;
	}

	/**
	 * Pairs with setShowmile; callers must set both for the value and its display text to agree.
	 */
	public void setMile(String mile) {
		this.mile = mile;
	}

	public boolean isCs_clean() {
		return cs_clean;
	}

	public void setCs_clean(boolean cs_clean) {
		this.cs_clean = cs_clean;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getShow_domain() {
		return show_domain;
	}

	public void setShow_domain(String show_domain) {
		this.show_domain = show_domain;
	}

	public String getCar_domain() {
		return car_domain;
	}

	public void setCar_domain(String car_domain) {
		this.car_domain = car_domain;
	}

	public String getIs_certify() {
		return is_certify;
	}

	public void setIs_certify(String is_certify) {
		this.is_certify = is_certify;
	}

	public String getIsCut() {
		return isCut;
	}

	public void setIsCut(String isCut) {
		this.isCut = isCut;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * Stored apart from city; nothing here keeps the two consistent.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public boolean isCleanData() {
		return isCleanData;
	}

	public void setIsCleanData(boolean isCleanData) {
		this.isCleanData = isCleanData;
	}

	public boolean isCanClick() {
		return isCanClick;
	}

	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getCar_attribute() {
		return car_attribute;
	}

	public void setCar_attribute(String car_attribute) {
		this.car_attribute = car_attribute;
	}

	public String getCar_volume() {
		return car_volume;
	}

	public void setCar_volume(String car_volume) {
		this.car_volume = car_volume;
	}

	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	/**
	 * Restores defaults field by field: strings become "", is_certify and isCut become "0",
	 * isCanClick becomes true and the other flags become false. max_price is the one field left
	 * untouched.
	 */
	public void clear() {
		isCounty = false;
		city = "";
		brandSlug = "";
		modelSlug = "";
		model_detailSlug = "";
		brandName = "";
		modelName = "";
		model_detailName = "";
		price = "";
		year = "";
		vehicle_model = "";
		car_type = "";
		car_attribute = "";
		car_volume = "";
		control = "";
		province = "";
		color = "";
		show_color = "";
		show_age = "";
		show_vehicle_model = "";
		show_car_type = "";
		show_price = "";
		show_source = "";
		show_speedchange = "";
		show_displacement = "";
		show_domain = "";
		car_domain = "";
		// Back to the declared default "0", not to an empty string.
		is_certify = "0";
		isCut = "0";
		// true is this flag's declared default; every other boolean here goes to false.
		isCanClick = true;
		isCleanData = false;
		sort = "";
		cs_clean = false;
		mile = "";
		showmile = "";
	}

	/**
	 * Clears only the brand, model and model-detail chain. Slugs and names are cleared together,
	 * so no name is left beside an emptied slug. City, price, sort and the other filters stay.
	 */
	public void cleanBrand() {
		brandSlug = "";
		modelSlug = "";
		model_detailSlug = "";
		brandName = "";
		modelName = "";
		model_detailName = "";
	}

	/**
	 * Clears vehicle_model, car_volume, car_type and control plus four show_ labels. Brand, price,
	 * year and location are kept. show_price, show_age and show_color are not touched here, though
	 * clear() resets them.
	 */
	public void clearModelData() {
		vehicle_model = "";
		car_volume = "";
		car_type = "";
		control = "";
		show_vehicle_model = "";
		show_car_type = "";
		show_speedchange = "";
		show_displacement = "";
	}

	public String getShow_price() {
		return show_price;
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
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

	public String getShow_color() {
		return show_color;
	}

	public void setShow_color(String show_color) {
		this.show_color = show_color;
	}

}
