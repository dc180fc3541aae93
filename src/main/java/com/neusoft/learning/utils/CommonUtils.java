/*
 * Static helpers that store and read string values in one private preferences file shared by all
 * callers, so keys from different features share one namespace.
 */
package com.neusoft.learning.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的存取
 */
public class CommonUtils {

	/** 偏好文件名 */
	private static final String PREFERENCES_NAME = "onlinelearning";

	private CommonUtils() {
	}

	/**
	 * 保存一个键值
	 */
	public static void addToSharedPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, blocking until the file is saved, and its success result is
		// ignored.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取一个键值，没有时返回defValue
	 */
	public static String getValueOfSharedPreferences(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
