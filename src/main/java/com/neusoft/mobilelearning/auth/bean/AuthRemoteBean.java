/*
 * Online login asks AuthServer for the user, stores the result with the credentials and login
 * time, makes it the current user, and then starts a background course data pass.
 */
package com.neusoft.mobilelearning.auth.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.auth.server.AuthServer;
import com.neusoft.mobilelearning.course.bean.CourseDaemonBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;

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
				// The password is kept in the Utils.md5 form that AuthLocalBean.login compares
				// against, while the typed text goes into savePassword.
				bean.setPassword(Utils.md5(password));
				bean.setSavePassword(password);
				bean.setLoginTime(new Date().getTime());
				bean.save();
				OnLineLearningApplication.setUser(bean);
				startCourseDaemon();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 在线登录后在后台运行一次数据守护：清理服务器上已删除的课程，上传离线时的评分、点赞、进度和讨论
	 */
	private void startCourseDaemon() {
		// login returns without waiting for this task; a failing clear is only printed and
		// uploadData still runs.
		OnLineLearningApplication.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				CourseDaemonBean daemon = CourseFactory.getCourseDaemonBean();
				try {
					daemon.clear();
				} catch (BaseException e) {
					e.printStackTrace();
				}
				daemon.uploadData();
			}
		});
	}

	@Override
	public void logout() {
		authServer.logout();
		
	}
	
	
}
