/*
 * Wraps a broadcast receiver for screen-on, screen-off and user-present intents and forwards each
 * one to a ScreenStateListener. begin stores the callback and registers the receiver with the
 * given context. unregisterListener removes it, guarded by the registered flag, so a second call
 * or a call before begin does nothing.
 */
package com.neusoft.learning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听灭屏、亮屏和解锁的广播
 */
public class ScreenListener {
	private Context context;
	private ScreenBroadcastReceiver receiver;
	private ScreenStateListener screenStateListener;
	/** 是否已注册 */
	private boolean registered;

	public ScreenListener(Context context) {
		this.context = context;
		receiver = new ScreenBroadcastReceiver();
	}

	/** 屏幕状态回调 */
	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				screenStateListener.onUserPresent();
			}
		}
	}

	/**
	 * 开始监听
	 */
	public void begin(ScreenStateListener listener) {
		// The callback is stored before registering, so it exists by the time the first broadcast
		// arrives. Calling begin again replaces the callback.
		screenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts reach only receivers registered in code, so registration
		// has to happen here instead of in a manifest.
		context.registerReceiver(receiver, filter);
		registered = true;
	}

	/**
	 * 停止监听
	 */
	public void unregisterListener() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
