/*
 * Holds car details as fields behind plain getters and setters, with no checks on what is stored.
 * String fields start as null. The two count fields start at -1, so a value that was never set can
 * be told apart from a stored 0.
 */
package com.dalritor.bean;

public class Carinfo {

	// 保险年限
	private String baoxian;
	// 车身颜色
	private String color;
	// 城市
	private String city;
	// 维修价格
	private String weixiuprice;
	// 过户次数
	private int guohucishu = -1;
	// 保养情况
	private String baoyangqingkuang;
	// 钥匙数量
	private int yaoshishuliang = -1;
	//商业保险年限
	private String shangyebaoxian;
	// 年检时间
	private String nianjian;

	public String getBaoxian() {
		return baoxian;
	}

	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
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

	public String getWeixiuprice() {
		return weixiuprice;
	}

	public void setWeixiuprice(String weixiuprice) {
		this.weixiuprice = weixiuprice;
	}

	/**
	 * Returns -1 until setGuohucishu is called. A caller reading 0 therefore knows a value of 0
	 * was stored, not that nothing was set.
	 */
	public int getGuohucishu() {
		return guohucishu;
	}

	public void setGuohucishu(int guohucishu) {
		this.guohucishu = guohucishu;
	}

	public String getBaoyangqingkuang() {
		return baoyangqingkuang;
	}

	public void setBaoyangqingkuang(String baoyangqingkuang) {
		this.baoyangqingkuang = baoyangqingkuang;
	}

	public String getNianjian() {
		return nianjian;
	}

	public void setNianjian(String nianjian) {
		this.nianjian = nianjian;
	}

	/**
	 * Starts at -1 like guohucishu, so anything below zero means setYaoshishuliang was never
	 * called with a count.
	 */
	public int getYaoshishuliang() {
		return yaoshishuliang;
	}

	public void setYaoshishuliang(int yaoshishuliang) {
		this.yaoshishuliang = yaoshishuliang;
	}

	public String getShangyebaoxian() {
		return shangyebaoxian;
	}

	public void setShangyebaoxian(String shangyebaoxian) {
		this.shangyebaoxian = shangyebaoxian;
	}

}
