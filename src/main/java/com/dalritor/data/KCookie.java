/*
 * Plain name/value pair with public fields; the empty constructor leaves both null.
 */
package com.dalritor.data;

public class KCookie {
	public String name;
	public String value;

	public KCookie() {
	}

	public KCookie(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
