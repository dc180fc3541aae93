/*
 * Describes one attendee row in the attendance list: identity fields, the attendance status as a
 * text code, and a checked flag the list can toggle to mark the row for submission. The creation
 * time can be set but has no getter here.
 */
package com.neusoft.mobilelearning.sign.bean;

/**
 * 考勤列表中的学员及其签到状态
 */
public class SignBean {
	private String creatdate;// 创建时间
	private String signStatu;// 签到状态：1 出勤，2 弹休，3 休假，4 事假
	private String userId;// 用户Id
	private String userName;// 登录名
	private String realName;// 姓名
	/**
	 * Defaults to false, so new rows start unselected.
	 */
	private boolean checked;// 是否选中提交

	public void setCreatdate(String creatdate) {
		this.creatdate = creatdate;
	}

	public String getSignStatu() {
		return signStatu;
	}

	public void setSignStatu(String signStatu) {
		this.signStatu = signStatu;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
