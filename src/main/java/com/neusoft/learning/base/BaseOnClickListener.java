/*
 * Click listener that drops clicks arriving within one second of the last accepted click and
 * forwards the rest to onNoDoubleClick. Each instance keeps its own timing.
 */
package com.neusoft.learning.base;

import android.view.View;

/**
 * 防止重复点击的点击监听：距上一次有效点击不足MIN_CLICK_DELAY_TIME的点击被忽略
 */
public abstract class BaseOnClickListener implements View.OnClickListener {

	/** 两次有效点击的最小间隔（毫秒） */
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	/** 上一次有效点击的时间，0为还没有点击过 */
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// Dropped clicks do not move lastClickTime. For example, if a click is accepted at 5000
		// ms, a click at 5800 or 6000 is dropped and a click at 6001 passes.
		if (lastClickTime == 0 || currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	/**
	 * 有效的（非重复的）点击
	 */
	public abstract void onNoDoubleClick(View v);
}
