/*
 * Base for database classes; getUserId returns the current user's id, or "" when none is set.
 */
package com.neusoft.learning.base;

/**
 * <p>Description:dataBase基类</p>
 * @Title: BaseDB.java
 */
public class BaseDB {
	protected String getUserId(){
		return OnLineLearningApplication.getUser_2() != null ? OnLineLearningApplication.getUser_2().getUserId() : "";
	}
}
