package com.neusoft.mobilelearning.auth.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.auth.server.AuthServer;

import java.util.Date;

public class AuthRemoteBean extends AuthBean {
	private AuthServer authServer = new AuthServer();

	@Override
	public boolean login(String userName, String password)
			throws BaseException {
		boolean ret = false;
		if (userName != null && password != null) {
			UserBean bean;
			bean = authServer.login(userName, password);
			if (bean != null) {
				bean.setUserName(userName);
				bean.setPassword(Utils.md5(password));
				bean.setSavePassword(password);
				bean.setLoginTime(new Date().getTime());
				bean.save();
				OnLineLearningApplication.setUser(bean);
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void logout() {
		authServer.logout();
		
	}
	
	
}
