/*
 * Holds one questionnaire's id, title, participant count, times and status, all as plain strings.
 * It is Serializable so it can be passed between screens in an Intent or Bundle. The start, end
 * and server time fields have setters only, so this class gives no way to read them back.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import java.io.Serializable;

/**
 * 问卷列表中的单个问卷信息，在列表、开始和问卷详情界面之间传递
 */
public class SurveyBean implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String surveyId;// 问卷Id
	private String surveyTitle;// 问卷标题
	private String havePerson;// 参加人数
	private String surveyStartTime;// 开始时间
	private String surveyEndTime;// 结束时间
	private String serverTime;// 服务器时间
	private String surplusTime;// 剩余时间
	private String surveyStatus;// 状态：0 过期，1 未提交，2 已完成

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public void setSurveyTitle(String surveyTitle) {
		this.surveyTitle = surveyTitle;
	}

	public String getHavePerson() {
		return havePerson;
	}

	public void setHavePerson(String havePerson) {
		this.havePerson = havePerson;
	}

	public void setSurveyStartTime(String surveyStartTime) {
		this.surveyStartTime = surveyStartTime;
	}

	public void setSurveyEndTime(String surveyEndTime) {
		this.surveyEndTime = surveyEndTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	/**
	 * The status is returned as text, so callers compare it against strings rather than numbers.
	 */
	public String getSurveyStatus() {
		return surveyStatus;
	}

	public void setSurveyStatus(String surveyStatus) {
		this.surveyStatus = surveyStatus;
	}
}
