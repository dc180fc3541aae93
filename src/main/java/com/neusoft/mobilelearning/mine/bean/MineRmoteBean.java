/*
 * MineBean subclass that also holds its own MineServer, created with each object.
 */
package com.neusoft.mobilelearning.mine.bean;

import com.neusoft.mobilelearning.mine.server.MineServer;

/**
 * 培训课件服务器对象
 * 
 */
public class MineRmoteBean extends MineBean {
	
	MineServer mineServer =  new MineServer();
	public MineRmoteBean() {

	}
}
