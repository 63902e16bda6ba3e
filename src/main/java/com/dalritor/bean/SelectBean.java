/*
 * Holds one selectable option: a display string, a separate value string, and a checked flag that
 * starts false; the no-argument constructor leaves both strings null.
 */
package com.dalritor.bean;

public class SelectBean {
	String show_name;
	String need_name;
	boolean cheack = false;

	public SelectBean() {
	}

	public SelectBean(String show_name, String need_name, boolean cheack) {
		super();
		this.show_name = show_name;
		this.need_name = need_name;
		this.cheack = cheack;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getNeed_name() {
		return need_name;
	}

	public void setNeed_name(String need_name) {
		this.need_name = need_name;
	}

	public boolean isCheack() {
		return cheack;
	}

	public void setCheack(boolean cheack) {
		this.cheack = cheack;
	}

}
