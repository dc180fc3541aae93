/*
 * Base login contract: login always returns false and logout does nothing unless a subclass
 * overrides them.
 */
package com.neusoft.mobilelearning.auth.bean;

import com.neusoft.learning.base.BaseException;

public class AuthBean {
	
	public boolean login( String userName, String password) throws BaseException{
		return false;
	}
	
	public void logout() {
	}
	
}
