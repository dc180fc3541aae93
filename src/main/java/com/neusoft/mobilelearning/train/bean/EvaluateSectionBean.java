/*
 * Groups one section of an evaluation: its title, the page title of the whole evaluation, its type
 * code and the questions it contains. The type is text, so it is compared against the string "3",
 * not a number. The section id can be set but has no getter here.
 */
package com.neusoft.mobilelearning.train.bean;

import java.util.List;

/**
 * 评估试题大题：sectionType为"3"的是主观题，其余为客观题
 */
public class EvaluateSectionBean {
	private String sectionId;
	// 大题标题
	private String title;
	// 评估名称（页面标题）
	private String titleName;
	// 题型
	private String sectionType;
	private List<EvaluateQuestionsBean> evaluateQuestionsBeanList;

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public List<EvaluateQuestionsBean> getEvaluateQuestionsBeanList() {
		return evaluateQuestionsBeanList;
	}

	public void setEvaluateQuestionsBeanList(
			List<EvaluateQuestionsBean> evaluateQuestionsBeanList) {
		this.evaluateQuestionsBeanList = evaluateQuestionsBeanList;
	}
}
