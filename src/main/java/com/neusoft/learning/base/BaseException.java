/*
 * Checked exception with a message and an optional cause, declared by the update-check and HTTP
 * methods in these files.
 */
package com.neusoft.learning.base;

/**
 * <p>Description:程序异常的基类</p>
 * @Title: BaseException.java
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = -3620593564722467385L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
