/*
 * Tracks connectivity in two static flags. checkNetType queries ConnectivityManager and stores
 * whether a network is connected and whether it is WiFi, and connectionReceiver reruns that check
 * on every broadcast it receives. isConnection and isWifi only return the stored values, which
 * stay false until a check has run. isNetworkAvailable queries the system again on every call.
 */
package com.neusoft.learning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：checkNetType检测后记录是否联网、是否为WiFi，connectionReceiver在网络变化时重新检测
 */
public class Network {

	/** 是否有网络连接 */
	private static boolean connection = false;

	/** 当前连接是否为WiFi */
	private static boolean wifi = false;

	/**
	 * 网络变化的广播接收者，收到后重新检测网络状态
	 */
	public static BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A throwaway instance is enough because checkNetType writes only the static fields.
			new Network().checkNetType(context);
		}
	};

	/**
	 * 检测当前网络类型并记录下来
	 */
	public void checkNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		connection = info != null && info.isConnected();
		// wifi implies connection. With no active network both flags become false, and a connected
		// mobile network gives connection true and wifi false.
		wifi = connection && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 最近一次检测时是否有网络连接
	 */
	public static boolean isConnection() {
		return connection;
	}

	/**
	 * 最近一次检测时是否为WiFi连接
	 */
	public static boolean isWifi() {
		return wifi;
	}

	/**
	 * 当前网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
