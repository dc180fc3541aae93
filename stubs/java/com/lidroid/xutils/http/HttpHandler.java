/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

/**
 * 一次请求的句柄，可取消。取消后不再回调，正在进行的连接被断开。
 */
public class HttpHandler<T> {

	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 由 HttpUtils 在后台线程设置当前连接，供 cancel() 断开
	 */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (cancelled && connection != null) {
			connection.disconnect();
		}
	}
}
