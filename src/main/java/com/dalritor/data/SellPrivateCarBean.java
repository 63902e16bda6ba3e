/*
 * Process-wide holder for a private car sale form. getInstance lazily creates one shared object
 * whose public fields callers fill in directly, and clear drops it so the next getInstance starts
 * empty.
 */
package com.dalritor.data;

import com.dalritor.bean.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellPrivateCarBean {
	private static SellPrivateCarBean instance;

	public String brandSlug = "";
	public String brandName = "";
	public String modelSlug = "";
	public String modelName = "";
	public String modelDetailSlug = "";
	public String modelDetailName = "";
	public String year = "";
	public String month = "";
	public String mile = "";
	public String city = "";// 所在城市
	public String address = "";// 交易地点
	public String address_title = "";
	public String maxPrice = "";// 期望价格
	public String phone;
	public String images;// 车辆图片
	public String identify_image;
	/**
	 * Both maps start empty; phone, images, identify_image, contract and the two photo lists start
	 * null.
	 */
	public Map<String, String> hashImages = new HashMap<String, String>();
	public Map<String, String> hashIdentifyImage = new HashMap<String, String>();
	public String contract;

	public String maintenance_images; // 维保图片
	public String insurance_images; // 保险图片
	public List<PhotoModel> maintancesPhotoModels;
	public List<PhotoModel> insurancePhotoModels;

	public static synchronized SellPrivateCarBean getInstance() {
		if (instance == null) {
			instance = new SellPrivateCarBean();
		}
		return instance;
	}

	/**
	 * 销毁
	 */
	public void clear() {
		// Only the static reference is reset; a caller still holding the old object keeps its
		// values.
		instance = null;
	}
}
