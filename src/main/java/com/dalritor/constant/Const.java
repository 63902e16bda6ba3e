/*
 * Collects app-wide settings: a download subfolder path, the server URI, request codes for
 * picking, taking and zooming photos, upload result codes, database name and version, and mutable
 * static slots for the chosen brand, model and model detail. Parallel arrays pair photo-type keys
 * with display labels by index. clear() resets the six selection slots to empty strings. Because
 * those slots are non-final statics, every reader in the process shares one copy.
 */
package com.dalritor.constant;

import java.io.File;

public class Const {
	/**
	 * The platform separator sits on both sides, giving /download/ where the separator is /.
	 */
	public final static String DM_TARGET_FOLDER = File.separator
			+ "download" + File.separator;
	public static final String PRODUCT_SERVER_URI = "http://api8.carprice.example";

	public static final int BLUR_VALUE = 6;
	
	/**
	 * 图片选取
	 */
	public static final int PICK_PHOTO = 1001;
	public static final int TAKE_PHOTO = 1002;
	public static final int ZOOM_PIC = 1003;
	public static final int PICK_MAINTAIN = 1004;
	public static final int CAREAM_MAINTAIN = 1009;

	public static final int CODE_TIME = 30;
	public static final int UPLOAD_SUCCESS = 10000;
	public static final int UPLOAD_FAIL = 10001;

	// 数据库名称：
	public static String DataBaseName = "carprice.db";
	public static int DBVersion = 7;
	public static String BRAND_NAME = "";
	public static String BRAND_SLUG = "";
	public static String MODEL_NAME = "";
	public static String MODEL_SLUG = "";
	public static String MODEL_DETAIL_NAME = "";
	public static String MODEL_DETAIL_SLUG = "";
	//卖车页面的链接
	public static String maiche = "http://m.carprice.example/static/mobile_others/maiche.html";
	/**
	 * 车型筛选数据存储的key
	 */
	public static String BRAND_NAME_KEY = "BRAND_NAME";
	public static String BRAND_SLUG_KEY = "BRAND_SLUG";
	public static String MODEL_NAME_KEY = "MODEL_NAME";
	public static String MODEL_SLUG_KEY = "MODEL_SLUG";
	public static String MODEL_DETAIL_NAME_KEY = "MODEL_DETAIL_NAME";
	public static String MODEL_DETAIL_SLUG_KEY = "MODEL_DETAIL_SLUG";

	/**
	 * 车辆信息的拍照类型
	 */
	public static String CarTypes[] = { "frontImage", "frontDegreeImage",
			"dashboardImage", "consoleImage", "frontPlaceImage",
			"backPlaceImage", "trunkImage", "backImage", "engineImage" };
	/**
	 * 车辆信息的拍照类型对应的名称
	 */
	public static String CarNames[] = { "正前方", "车前45度", "仪表盘", "中控台", "前排空间",
			"后排空间", "后备箱", "车尾部", "发动机舱" };
	/**
	 * IndNames holds the label for the same index, so both arrays must keep equal length and
	 * order; index 0 pairs drivingPermit with the first label. CarTypes and CarNames follow the
	 * same rule.
	 */
	public static String IndTypes[] = { "drivingPermit", "registration", "extraTaxes", "invoice", "InsurancePolicy"};
	public static String IndNames[] = { "机动车行驶证", "车辆登记证(大绿本)", "车辆购置附加税", "购车发票", "保单"};
	
	/*
	 * 微信的KEY
	 */
	public static String WX_APP_KEY="YOUR_WX_APP_ID";

	public static long XM_APP_ID = 0L;
	public static String XM_APP_RETURN_URL = "http://carprice.example";
	
	/**
	 * 清空车型相关的数据
	 */
	public static void clear() {
		// Only the in-memory selection is reset; the *_KEY name strings above are left as they
		// are.
		BRAND_NAME = "";
		BRAND_SLUG = "";
		MODEL_NAME = "";
		MODEL_SLUG = "";
		MODEL_DETAIL_NAME = "";
		MODEL_DETAIL_SLUG = "";
	}
}
