/*
 * Serializable holder that forwards every sign-in query and submission to its own SignServer
 * instance. It returns whatever the server layer returns and propagates its BaseException
 * unchanged.
 */
package com.neusoft.mobilelearning.sign.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.sign.server.SignServer;

import java.io.Serializable;
import java.util.List;

public class SignListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	SignServer signServer=new SignServer();	
	public List<SignBean> getUserSign(String selectName, String selectUser,
			String classId)throws BaseException {
		
		return signServer.getUserSign(selectName, selectUser, classId) ;
	}

	public List<SignClassBean> getUserClass()throws BaseException {
		
		return signServer.getUserClass();
	}

	public boolean submituserSign(List<SignBean> list)throws BaseException {
		
		return signServer.submituserSign(list);
	}
	
	
}
