/*
 * Callbacks invoked by the countdown view after each tick's text update and at finish.
 */
package com.neusoft.learning.view;

/**
 * 接口的目的是让调用者选择倒计时开始和结束的操作
 * 
 */
public interface CountDownInterface {

	public void onTick();

	public void onFinish();
}
