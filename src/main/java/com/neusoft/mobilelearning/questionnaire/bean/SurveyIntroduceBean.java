/*
 * Holds a survey's summary, rules and gray text, and fills them from SurveyServer for the survey
 * id. Callers set the id first and then call getSurveyIntroduce, which copies the three text
 * fields from the server's result into this instance and returns it.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.questionnaire.server.SurveyServer;

public class SurveyIntroduceBean {
	//问卷id
	protected String surveyId;

	private String C_SUMMARY;// 简介

	private String C_RULES;// 说明

	private String C_GRAY;// 灰色字

	private SurveyServer surveyServer = new SurveyServer();
	
	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getC_SUMMARY() {
		return C_SUMMARY;
	}

	public void setC_SUMMARY(String c_SUMMARY) {
		C_SUMMARY = c_SUMMARY;
	}

	public String getC_RULES() {
		return C_RULES;
	}

	public void setC_RULES(String c_RULES) {
		C_RULES = c_RULES;
	}

	public String getC_GRAY() {
		return C_GRAY;
	}

	public void setC_GRAY(String c_GRAY) {
		C_GRAY = c_GRAY;
	}

	public SurveyIntroduceBean getSurveyIntroduce()throws BaseException {
		// surveyId must be set beforehand. The server's result is a separate instance, and only
		// its three text fields are copied, so surveyId here stays as set.
		SurveyIntroduceBean surveyIntroduceBean = surveyServer.getSurveyIntroduce(getSurveyId());
			setC_RULES(surveyIntroduceBean.getC_RULES());
			setC_SUMMARY(surveyIntroduceBean.getC_SUMMARY());
			setC_GRAY(surveyIntroduceBean.getC_GRAY());
		return this;
	}
	
}
