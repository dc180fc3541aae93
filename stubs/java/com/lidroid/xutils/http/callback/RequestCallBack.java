/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用：onStart，若干次 onLoading，然后 onSuccess 或 onFailure（取消后不再回调）
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param total 总字节数，未知时为 -1
	 * @param current 已完成字节数
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
