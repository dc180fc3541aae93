/*
 * Offline login succeeds only when UserDB has a user with this name and Utils.md5 of the typed
 * password equals that user's stored password; that user then becomes the current user.
 */
package com.neusoft.mobilelearning.auth.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.db.UserDB;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.utils.Utils;

public class AuthLocalBean extends AuthBean {

	/**
	 * 使用保存在本地的用户登录信息和基本信息进行登录
	 */
	@Override
	public boolean login(String userName, String password) throws BaseException {
		boolean ret = false;
		// Null input returns false without touching the database.
		if (userName != null && password != null) {
			UserDB db = new UserDB();
			UserBean bean = db.getUser(userName);
			if (bean != null) {
				String savepwd = Utils.md5(password);
				if (savepwd.equals(bean.getPassword())) {
					OnLineLearningApplication.setUser(bean);
					ret = true;
				}
			}
		}
		return ret;
	}
}
