/*
 * Base for data-access classes: holds a DatabaseHelper for subclasses and returns the current
 * user's id, or "" when no user is set.
 */
package com.neusoft.learning.base;

import com.neusoft.learning.db.DatabaseHelper;

/**
 * <p>Description:数据访问接口DAO的基类</p>
 * @Title: BaseDAO.java
 */
public class BaseDAO {
	/**
	 * SQLlite辅助类
	 */
	protected DatabaseHelper helper;
	
	protected BaseDAO(){
	}
	
	protected String getUserId(){
		return OnLineLearningApplication.getUser_2() != null ? OnLineLearningApplication.getUser_2().getUserId() : "";
	}
}
