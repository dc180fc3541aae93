/*
 * Exception with one fixed message, passed to BaseException either alone or together with a
 * wrapped cause.
 */
package com.neusoft.learning.exception;

import com.neusoft.learning.base.BaseException;

public class NoDataException extends BaseException {

	private static final long serialVersionUID = 7781115104525400080L;

	public NoDataException() {
		super("\u6682\u65e0\u6570\u636e");
	}

	public NoDataException(Throwable e) {
		super("\u6682\u65e0\u6570\u636e", e);
	}

}
