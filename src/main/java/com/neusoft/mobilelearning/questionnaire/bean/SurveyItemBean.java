/*
 * Describes one option of a survey question as a row stored through the xUtils database
 * annotations. Each row has a numeric id, is linked to its survey and question, and is tied to a
 * user. It records whether the option is chosen and any text typed for it.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 问卷选项实体bean
 */
public class SurveyItemBean {
	
	@Id
	private int id;

	@Column
	protected int surveyId;//问卷Id
	
	@Column
	private int qId;//问题Id
	
	@Column
	private String iId;//选项Id

	/**
	 * Selection flag. The other beans here treat "Y" as chosen and "N" as not chosen, so a new
	 * item starts unselected.
	 */
	@Column
	private String iAnswer = "N";//学生选题状态

	/**
	 * Free-text answer. Questions of type H, and the "其他" option of type F questions, read this to
	 * decide whether a survey can be submitted.
	 */
	@Column
	private String iEnter;//填写答案
	
	@Column
	private String iBody;// 选项内容
	
	@Column
	private String iNum;// 选项序号
	
	@Column
	private String userId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}
	
	public int getqId() {
		return qId;
	}

	public void setqId(int qId) {
		this.qId = qId;
	}

	public String getiId() {
		return iId;
	}

	public void setiId(String iId) { 
		this.iId = iId;
	}

	public String getiAnswer() {
		return iAnswer;
	}

	public void setiAnswer(String iAnswer) {
		this.iAnswer = iAnswer;
	}

	public String getiEnter() {
		return iEnter;
	}

	public void setiEnter(String iEnter) {
		this.iEnter = iEnter;
	}

	public String getiBody() {
		return iBody;
	}

	public void setiBody(String iBody) {
		this.iBody = iBody;
	}

	public String getiNum() { 
		return iNum;
	}

	public void setiNum(String iNum) {
		this.iNum = iNum;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) { 
		this.userId = userId;
	}
}
