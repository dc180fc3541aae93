/*
 * Exception with one fixed message, passed to BaseException either alone or together with a
 * wrapped cause.
 */
package com.neusoft.learning.exception;

import com.neusoft.learning.base.BaseException;

public class DataException extends BaseException {

	private static final long serialVersionUID = 7197822606308033582L;

	public DataException() {
		super("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
	}

	public DataException(Throwable e) {
		super("\u83b7\u53d6\u6570\u636e\u5931\u8d25", e);
	}

}
