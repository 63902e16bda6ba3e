/*
 * Holds one code string; the constructor overwrites the "" initializer.
 */
package com.dalritor.bean;

public class AuthBen {


	public String code = "";
	
	public AuthBen(String code) {
		this.code = code;
	}
}
