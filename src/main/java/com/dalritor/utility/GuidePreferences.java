/*
 * Records whether each activity's guide page has been shown, as boolean flags keyed by activity
 * name in the "guide" shared preferences file. activityIsGuided reads the flag, and setIsGuided
 * sets it to true.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferences {
	
	/** 引导页状态保存的配置文件的名称 */
	public static final String SHAREDPREFERENCES_NAME = "guide";
	
	
	/**
	 * 获取相关activity是否要显示引导页
	 * @param context
	 * @param name
	 * @return true 显示过引导页  false 没显示过引导页
	 */
	public static boolean activityIsGuided(Context context , String name){
		boolean isGuided = false;
		// A null context or a null or empty name reads as not yet guided; setIsGuided writes
		// nothing in those cases.
		if(context == null || name == null || "".equalsIgnoreCase(name)){
			return isGuided;
		}
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE);
		isGuided = mSharedPreferences.getBoolean(name, false);
		
		return isGuided;
	}
	/**
	 * 设置相关activity已显示过引导页
	 * @param context
	 * @param name
	 */
	public static void setIsGuided(Context context , String name){
		if(context == null || name == null || "".equalsIgnoreCase(name)){
			return ;
		} 
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE);
		// commit writes to disk before returning, and the flag is never reset to false here.
		mSharedPreferences.edit().putBoolean(name, true).commit();  // 相关activity显示过引导页了
	}
}
