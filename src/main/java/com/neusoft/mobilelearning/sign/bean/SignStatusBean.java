/*
 * Pairs a status value with a label. The name is what SelectSignStatusAdapter puts in each row of
 * the status list.
 */
package com.neusoft.mobilelearning.sign.bean;

/**
 * 签到状态：id 为提交的状态值，name 为显示的名称
 */
public class SignStatusBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
