/*
 * Stand-in for the analytics SDK, written for this project (only the members the app calls):
 * nothing is sent anywhere, calls are written to the Android log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode = false;

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * 记录未捕获的异常
	 */
	public static void reportError(Context context, Throwable error) {
		Log.e(TAG, "reportError", error);
	}

	/**
	 * 进程即将结束
	 */
	public static void onKillProcess(Context context) {
		if (debugMode) {
			Log.d(TAG, "onKillProcess");
		}
	}
}
