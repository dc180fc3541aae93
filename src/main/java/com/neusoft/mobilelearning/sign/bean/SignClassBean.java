/*
 * Represents one class the user belongs to. It holds a numeric id, the name shown in the class
 * picker, and a flag marking whether the user leads that class.
 */
package com.neusoft.mobilelearning.sign.bean;

/**
 * 用户所在的班级
 */
public class SignClassBean {
	private int orgid;// 班级Id
	private String orgname;// 班级名称
	private boolean flag;// 是否是该班班长

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
