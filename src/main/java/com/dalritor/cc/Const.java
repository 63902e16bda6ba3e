/*
 * Holds compile-time constants shared across the app: cache folder name and size limits,
 * web-service result codes, a network-failure message, image URL prefixes built from one domain, a
 * stored-data key and HTTP request type codes.
 */
package com.dalritor.cc;

public class Const {
	public static final String CACHE_DIR = "cache";
	public static final boolean IS_DEBUG = true;

	/**
	 * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
	 */
	public static final int MAX_CACHE_SIZE = 500 * 1024 * 1024;
	public static final int MIN_AVAILABLE_CACHE_SIZE = 10 * 1024 * 1024;
	public static final int SIMPLE_CLEAR_CACHE_NUM = 500;
	

	public static final String WS_SUCCESS = "600";
	public static final String WS_FAIL = "0";
	public static final String ERROR_NOT_CONNECT_MSG = "网络连接失败，请检查一下网络设置";
	public static final String DIR_NAME = "carprice_img";
	public static final String IMG_DOMAIN = "http://cdn.carprice.example/";
	/**
	 * Both parts are constants, so this joins at compile time into the domain followed by
	 * img/logo/.
	 */
	public static final String IMG_BASE = IMG_DOMAIN + "img/logo/";
	
	
	
	public static final String DEALER_DATA = "DEALER_DATA";
	public static final int HTTP_TYPE_MSG = 1;
	public static final int HTTP_TYPE_MAP = 2;
	public static final int HTTP_TYPE_LIST = 3;
	public static final int HTTP_TYPE_OHTER = 4;
	public static final int HTTP_TYPE_MAP_AND_LIST = 5;
	
}
