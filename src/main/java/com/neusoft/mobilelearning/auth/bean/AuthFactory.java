/*
 * Returns a new offline or online AuthBean on every call, following
 * OnLineLearningApplication.isLocal().
 */
package com.neusoft.mobilelearning.auth.bean;

import com.neusoft.learning.base.OnLineLearningApplication;

public class AuthFactory {

	public static AuthBean getAuthBean() {
		if (OnLineLearningApplication.isLocal()) {
			return new AuthLocalBean();
		} else {
			return new AuthRemoteBean();
		}
	}
}
