/*
 * Exception with one fixed message, passed to BaseException either alone or together with a
 * wrapped cause.
 */
package com.neusoft.learning.exception;

import com.neusoft.learning.base.BaseException;

public class NetworkException extends BaseException {

	private static final long serialVersionUID = 7678782418915746630L;

	public NetworkException() {
		super("\u7f51\u7edc\u5f02\u5e38");
	}

	public NetworkException(Throwable e) {
		super("\u7f51\u7edc\u5f02\u5e38", e);
	}

}
