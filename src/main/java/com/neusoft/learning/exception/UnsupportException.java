/*
 * Exception carrying a single fixed message; both constructors hand that same text to
 * BaseException, the second also passing the cause.
 */
package com.neusoft.learning.exception;

import com.neusoft.learning.base.BaseException;

public class UnsupportException extends BaseException {

	private static final long serialVersionUID = 3028513854363213041L;

	public UnsupportException() {
		super("\u5f53\u524d\u73af\u5883\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
	}

	public UnsupportException(Throwable e) {
		super("\u5f53\u524d\u73af\u5883\u4e0d\u652f\u6301\u8be5\u529f\u80fd", e);
	}

}
