/*
 * Sends named analytics events to Umeng's MobclickAgent through one lazily created shared
 * instance.
 */
package com.dalritor.manage;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 *   友盟数据分析
 *
 */
public class PointRecordManage {
	public static PointRecordManage instance;
	public static PointRecordManage getInstance() {
		if (instance == null) {
			instance = new PointRecordManage();
		}
		return instance;
	}
	
	
	public void addPoint(Context context, String str){
		// The string is reported as the event ID for this context.
		MobclickAgent.onEvent(context, str);
	}
}
