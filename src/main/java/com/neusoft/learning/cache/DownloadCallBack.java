/*
 * Receives download start, success, and failure with its error and message.
 */
package com.neusoft.learning.cache;

import com.lidroid.xutils.exception.HttpException;

public interface DownloadCallBack {
	public void onStart() ;
	public void onSuccess() ;
	public void onFailure(HttpException error, String msg);
}
